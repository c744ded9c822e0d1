/*
 * Shows a picture fitted into the view with a crop box over it. setDrawable gives the picture and
 * the box size in the picture's pixels (useOwnSize: the box is the whole picture); the box can be
 * dragged over the picture, and getCropImage cuts the picture under it.
 */
package com.mideno.deliprint.mark.gallery.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CroppImageView extends View {
    /**
     * mBitmap is set only for a BitmapDrawable; getCropImage needs it, while drawing uses
     * mDrawable.
     */
    private Drawable mDrawable;
    private Bitmap mBitmap;
    /** The crop box in the picture's pixels. */
    private final Rect mCrop = new Rect();
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    /**
     * Last touch position in view pixels; a move advances it only by the part that became whole
     * picture pixels.
     */
    private float mLastX, mLastY;

    public CroppImageView(Context context) {
        this(context, null);
    }

    public CroppImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(3);
        mBoxPaint.setColor(Color.WHITE);
        mShadePaint.setColor(0x88000000);
    }

    /**
     * drawable must not be null, as its size is read right away. useOwnSize makes the box the
     * whole picture, so it cannot move.
     */
    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight, boolean useOwnSize) {
        mDrawable = drawable;
        mBitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (useOwnSize) {
            cropWidth = w;
            cropHeight = h;
        }
        // The box is kept between 1 pixel and the picture's size: a 1000x300 box on an 800x600
        // picture becomes 800x300.
        cropWidth = Math.max(1, Math.min(cropWidth, w));
        cropHeight = Math.max(1, Math.min(cropHeight, h));
        // Centring by integer division: that 800x300 box gets left 0 and top (600 - 300) / 2 =
        // 150; an odd spare pixel ends up right or bottom.
        int left = (w - cropWidth) / 2;
        int top = (h - cropHeight) / 2;
        mCrop.set(left, top, left + cropWidth, top + cropHeight);
        invalidate();
    }

    public int getCropWidth() {
        return mCrop.width();
    }

    public int getCropHeight() {
        return mCrop.height();
    }

    /** The part of the picture under the crop box; null without a bitmap picture. */
    public Bitmap getCropImage() {
        // Null when the drawable is not a BitmapDrawable.
        if (mBitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(mBitmap, mCrop.left, mCrop.top, mCrop.width(), mCrop.height());
    }

    /** Picture pixels per view pixel, and where the fitted picture starts in the view. */
    private float scale() {
        // With no picture or before layout the factor is 1, which also keeps onTouchEvent from
        // dividing by zero.
        if (mDrawable == null || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        // The factor is view pixels per picture pixel, the fit that keeps the whole picture
        // visible: 800x600 in a 400x400 view gives min(0.5, 0.667) = 0.5.
        return Math.min(getWidth() / (float) mDrawable.getIntrinsicWidth(), getHeight() / (float) mDrawable.getIntrinsicHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawable == null) {
            return;
        }
        float s = scale();
        // Offsets centre the fitted picture: that 400x300 picture in the 400x400 view gets dx 0
        // and dy 50.
        float dx = (getWidth() - mDrawable.getIntrinsicWidth() * s) / 2;
        float dy = (getHeight() - mDrawable.getIntrinsicHeight() * s) / 2;
        // Bounds are set on each draw, so the picture follows any change of view size.
        mDrawable.setBounds(Math.round(dx), Math.round(dy), Math.round(dx + mDrawable.getIntrinsicWidth() * s),
                Math.round(dy + mDrawable.getIntrinsicHeight() * s));
        mDrawable.draw(canvas);
        // The box maps from picture pixels to view positions by the same factor and offsets as the
        // picture.
        RectF box = new RectF(dx + mCrop.left * s, dy + mCrop.top * s, dx + mCrop.right * s, dy + mCrop.bottom * s);
        canvas.drawRect(0, 0, getWidth(), box.top, mShadePaint);
        canvas.drawRect(0, box.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, box.top, box.left, box.bottom, mShadePaint);
        canvas.drawRect(box.right, box.top, getWidth(), box.bottom, mShadePaint);
        canvas.drawRect(box, mBoxPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture the touch is not taken.
        if (mDrawable == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                // Taking ACTION_DOWN is what makes the MOVE events arrive.
                return true;
            case MotionEvent.ACTION_MOVE:
                float s = scale();
                // Finger travel becomes whole picture pixels. With s = 2 and 3 px of travel, 1.5
                // rounds to 2 and the last position moves 4 px, so the next step is 1 px shorter
                // and rounding doesn't drift.
                int dx = Math.round((event.getX() - mLastX) / s);
                int dy = Math.round((event.getY() - mLastY) / s);
                mLastX += dx * s;
                mLastY += dy * s;
                // The step keeps the box in the picture: dx lies from -left to width - right. The
                // last position has already advanced, so travel blocked at an edge is dropped and
                // a move back starts at once.
                dx = Math.max(-mCrop.left, Math.min(dx, mDrawable.getIntrinsicWidth() - mCrop.right));
                dy = Math.max(-mCrop.top, Math.min(dy, mDrawable.getIntrinsicHeight() - mCrop.bottom));
                mCrop.offset(dx, dy);
                invalidate();
                return true;
            default:
                // Other actions, such as ACTION_UP, go to View's own handling.
                return super.onTouchEvent(event);
        }
    }
}
