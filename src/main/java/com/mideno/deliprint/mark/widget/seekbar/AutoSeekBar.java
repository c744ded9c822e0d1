/*
 * A stepped seek bar drawn by hand: a rounded track (background colour, progress colour up to the
 * thumb), a round thumb with an outer ring, and the thumb's label (text from the
 * ShowProgressChangedListener, plain digits by default) drawn inside it. setSeekBar(max, min, step)
 * sets the range; a touch or drag snaps the progress to the nearest step and reports it to the
 * OnProgressListener.
 */
package com.mideno.deliprint.mark.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class AutoSeekBar extends View {
    private int mMax = 100;
    private int mMin = 0;
    private int mStep = 1;
    private int mProgress = 0;
    private int mProgressColor = Color.RED;
    private int mProgressBackgroundColor = Color.LTGRAY;
    /**
     * Track height and thumb radius are raw pixels and are not scaled by density.
     */
    private int mProgressHeight = 8;
    private int mThumbRadius = 24;
    /**
     * The width of the outer ring around the thumb; it adds to the view's height and to the
     * track's insets.
     */
    private int mThumbStrokeWidth = 0;
    private int mThumbColor = Color.RED;
    private int mThumbOutColor = Color.RED;
    private Paint.Style mThumbStyle = Paint.Style.FILL;
    private Paint.Style mThumbOutStyle = Paint.Style.FILL;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private ShowProgressChangedListener mShowListener;
    private OnProgressListener mListener;

    public interface OnProgressListener {
        void onProgressChanged(int preProgress, int progress);

        void onStartTouch(int progress);

        void onStopTouch(int progress);
    }

    public interface ShowProgressChangedListener {
        String onShow(int progress);
    }

    public AutoSeekBar(Context context) {
        this(context, null);
    }

    public AutoSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The label size is set in raw pixels.
        mTextPaint.setTextSize(28);
    }

    /** Range and step: setSeekBar(3, 1, 1) gives the values 1, 2 and 3. */
    public void setSeekBar(int max, int min, int step) {
        mMax = max;
        mMin = min;
        // A step of 0 or less falls back to 1, which also keeps moveTo from dividing by zero.
        mStep = step > 0 ? step : 1;
        // Re-clamps the current value into the new range but does not snap it to the new step.
        mProgress = clamp(mProgress);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps without snapping to a step and without calling the listener; only touches report
        // changes.
        mProgress = clamp(progress);
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        mProgressBackgroundColor = color;
        invalidate();
    }

    public void setProgressHeight(int height) {
        mProgressHeight = height;
        requestLayout();
    }

    public void setThumbRadius(int radius) {
        mThumbRadius = radius;
        requestLayout();
    }

    public void setThumbStyle(Paint.Style style) {
        mThumbStyle = style;
        invalidate();
    }

    public void setThumbColor(int color) {
        mThumbColor = color;
        invalidate();
    }

    public void setThumbOutStyle(Paint.Style style) {
        mThumbOutStyle = style;
        invalidate();
    }

    public void setThumbOutColor(int color) {
        mThumbOutColor = color;
        invalidate();
    }

    public void setThumbStrokeWidth(int width) {
        mThumbStrokeWidth = width;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(int size) {
        mTextPaint.setTextSize(size);
        invalidate();
    }

    public void setShowProgressChangedListener(ShowProgressChangedListener listener) {
        mShowListener = listener;
        invalidate();
    }

    public void setListener(OnProgressListener listener) {
        mListener = listener;
    }

    private int clamp(int progress) {
        // Checks the minimum first, then caps at the maximum: with a range of 1..3, 0 gives 1 and
        // 5 gives 3.
        if (progress < mMin) {
            return mMin;
        }
        return Math.min(progress, mMax);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Makes the view tall enough for the thumb with its ring plus padding, so the defaults
        // give 24 * 2 = 48 px plus padding; the width comes from the spec.
        int height = (mThumbRadius + mThumbStrokeWidth) * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float left() {
        // The track starts and ends one thumb-plus-ring radius inside the padding, so a thumb at
        // either end stays inside the view.
        return getPaddingLeft() + mThumbRadius + mThumbStrokeWidth;
    }

    private float right() {
        return getWidth() - getPaddingRight() - mThumbRadius - mThumbStrokeWidth;
    }

    private float thumbX() {
        // An empty or inverted range pins the thumb at the left end and avoids dividing by zero.
        if (mMax <= mMin) {
            return left();
        }
        // Maps the value to x linearly: with range 1..3, left 24 and right 224, the value 2 lands
        // at 124.
        return left() + (right() - left()) * (mProgress - mMin) / (mMax - mMin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float x = thumbX();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mProgressBackgroundColor);
        // Draws the full track in the background colour; the same rect, cut at the thumb's x, is
        // then redrawn in the progress colour.
        mRect.set(left(), cy - mProgressHeight / 2f, right(), cy + mProgressHeight / 2f);
        canvas.drawRoundRect(mRect, mProgressHeight / 2f, mProgressHeight / 2f, mPaint);
        mPaint.setColor(mProgressColor);
        mRect.right = x;
        canvas.drawRoundRect(mRect, mProgressHeight / 2f, mProgressHeight / 2f, mPaint);
        mPaint.setStyle(mThumbOutStyle);
        mPaint.setStrokeWidth(mThumbStrokeWidth);
        mPaint.setColor(mThumbOutColor);
        // The outer ring is drawn first, at the radius plus the stroke width, and the inner thumb
        // is drawn on top of it.
        canvas.drawCircle(x, cy, mThumbRadius + mThumbStrokeWidth, mPaint);
        mPaint.setStyle(mThumbStyle);
        mPaint.setColor(mThumbColor);
        canvas.drawCircle(x, cy, mThumbRadius, mPaint);
        // When the listener returns null, no label is drawn.
        String text = mShowListener != null ? mShowListener.onShow(mProgress) : String.valueOf(mProgress);
        if (text != null) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent plus descent centres the label
            // vertically on the thumb.
            canvas.drawText(text, x, cy - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // While disabled the view does not consume the touch, so it goes elsewhere.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking the horizontal drag; this is released again
                // on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    // Reports the value before the thumb moves, so a tap gives onStartTouch the
                    // old value and onProgressChanged the new one.
                    mListener.onStartTouch(mProgress);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel also move the thumb to the last x before onStopTouch reports the
                // final value.
                moveTo(event.getX());
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mListener != null) {
                    mListener.onStopTouch(mProgress);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x) {
        float width = right() - left();
        // Takes the touch position as a fraction of the track, kept within 0..1 so touches past
        // the ends give min or max; a zero-width track gives 0.
        float fraction = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - left()) / width));
        // Rounds to the nearest step: with range 0..100, step 10, a track 200 px wide and a touch
        // 113 px in, this gives 0.565 * 100 / 10 = 5.65, so 6 steps and a value of 60.
        int steps = Math.round(fraction * (mMax - mMin) / mStep);
        // Clamps because the last step can overshoot: range 0..25 with step 10 at the right end
        // gives round(2.5) = 3 steps, or 30, which is cut to 25.
        int progress = clamp(mMin + steps * mStep);
        // The listener hears only real changes, with both the old and new values.
        if (progress != mProgress) {
            int pre = mProgress;
            mProgress = progress;
            invalidate();
            if (mListener != null) {
                mListener.onProgressChanged(pre, progress);
            }
        }
    }
}
