/*
 * A round progress bar: a grey ring, the part done drawn over it from the top, clockwise, and the
 * percentage in the middle. SetCurrent takes 0..100.
 */
package com.mideno.deliprint.mark.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MyCircleProgress extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mCurrent;

    public MyCircleProgress(Context context) {
        this(context, null);
    }

    public MyCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width and text size are given in dp and multiplied by the screen density, so a
        // width of 6 becomes 18 px at density 3.
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(6 * density);
        mRingPaint.setColor(Color.parseColor("#EDEDED"));
        mDonePaint.setStyle(Paint.Style.STROKE);
        mDonePaint.setStrokeWidth(6 * density);
        // Only the done arc has round caps, so its ends look rounded while the grey ring is drawn
        // plain.
        mDonePaint.setStrokeCap(Paint.Cap.ROUND);
        mDonePaint.setColor(Color.parseColor("#FF5F59"));
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(18 * density);
    }

    public void SetCurrent(int current) {
        // Clamps into 0..100 before redrawing: 150 is kept as 100 and -5 as 0.
        mCurrent = Math.max(0, Math.min(100, current));
        invalidate();
    }

    public int getCurrent() {
        return mCurrent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mRingPaint.getStrokeWidth() / 2;
        // Insets the oval by half the stroke width, so the stroke, which is centred on the oval's
        // edge, stays inside the view.
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        // Starts at -90 degrees, the top, because Canvas angles run clockwise from three o'clock;
        // 25 percent sweeps 360f * 25 / 100 = 90 degrees.
        canvas.drawArc(mOval, -90, 360f * mCurrent / 100, false, mDonePaint);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the text is centred vertically.
        float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mCurrent + "%", getWidth() / 2f, y, mTextPaint);
    }
}
