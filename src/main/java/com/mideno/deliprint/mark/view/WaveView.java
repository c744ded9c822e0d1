/*
 * The searching animation of the printer scan screens: rings that grow from the centre and fade
 * out, one after another, from start() until stop().
 */
package com.mideno.deliprint.mark.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.mideno.deliprint.mark.R;

/**
 * Draws RINGS filled circles whose radius and fade follow one shared phase that loops from 0 to 1
 * every two seconds while started.
 */
public class WaveView extends View {
    private static final int RINGS = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    /**
     * Latest animator value in [0, 1]; each ring adds its own offset to it.
     */
    private float mPhase;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(context, R.color.color_wave));
    }

    public void start() {
        // start while already running keeps the current animator, so the rings do not jump back.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(2000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mPhase = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Cleared, so the next start builds a fresh animator.
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator repeats forever, so it is stopped here to end its updates once the view
        // leaves the window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RINGS; i++) {
            // Ring i lags by i/3 of a cycle: at phase 0.5 the rings are at 0.5, 0.833 and 0.167 of
            // the largest radius.
            float f = (mPhase + (float) i / RINGS) % 1f;
            // Alpha falls from 120 at the centre to 0 at full size; f = 0.5 gives 60.
            mPaint.setAlpha((int) (120 * (1f - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * f, mPaint);
        }
    }
}
