/*
 * A row of page dots under a pager: count dots of the given radius, space apart, centred; the
 * selected one in the selected colour, the others in the normal colour.
 */
package com.mideno.deliprint.mark.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class IndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNormalColor = Color.LTGRAY;
    private int mSelectedColor = Color.RED;
    private int mCount;
    /**
     * Index of the highlighted dot. A value outside 0..count-1 leaves every dot in the normal
     * colour.
     */
    private int mSelected;
    /**
     * Radius and space are used as px exactly as stored, with no density scaling.
     */
    private float mRadius = 6;
    private float mSpace = 12;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(int normalColor, int selectedColor) {
        mNormalColor = normalColor;
        mSelectedColor = selectedColor;
        invalidate();
    }

    public void setCount(int count) {
        mCount = count;
        // Count, radius and space change the measured size, so these setters request a layout as
        // well as a redraw; colour and selection changes only redraw.
        requestLayout();
        invalidate();
    }

    public void setRadius(float radius) {
        mRadius = radius;
        requestLayout();
        invalidate();
    }

    public void setSpace(float space) {
        mSpace = space;
        requestLayout();
        invalidate();
    }

    /**
     * This overloads View.setSelected(boolean) with an int, so it moves the highlighted dot and
     * leaves the view's selected state alone.
     */
    public void setSelected(int position) {
        mSelected = position;
        invalidate();
    }

    public int getSelectedPosition() {
        return mSelected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content width is count diameters plus count-1 gaps. With the defaults and 5 dots: 5*12 +
        // 4*12 = 108 px, plus padding. Zero dots give zero width thanks to max(0, ...).
        int width = (int) (mCount * mRadius * 2 + Math.max(0, mCount - 1) * mSpace) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact parent size, or a smaller maximum, win over the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = mCount * mRadius * 2 + Math.max(0, mCount - 1) * mSpace;
        // Dots are centred in the full view width; padding only affects measuring. x starts at the
        // first dot's centre: width 200 and total 108 give 46 + 6 = 52.
        float x = (getWidth() - total) / 2f + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mSelected ? mSelectedColor : mNormalColor);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += mRadius * 2 + mSpace;
        }
    }
}
