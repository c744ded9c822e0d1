/*
 * The crop frame laid over an image view: it dims what lies outside the frame, draws the frame
 * with corner handles, and lets the user move the frame (drag inside) or resize it (drag a
 * corner), kept inside the bounds it was given by setCropRect. Touches elsewhere pass on to the
 * image view below. Positions are view coordinates.
 */
package com.mideno.deliprint.mark.gallery.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Mode constants for the current gesture: NONE means the touch is not this view's, MOVE shifts the
 * whole frame, and each corner mode moves the two edges that meet at that corner. hit picks the
 * mode on ACTION_DOWN and it lasts until ACTION_UP or ACTION_CANCEL.
 */
public class CropImageView extends View {
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int LEFT_TOP = 2;
    private static final int RIGHT_TOP = 3;
    private static final int LEFT_BOTTOM = 4;
    private static final int RIGHT_BOTTOM = 5;

    /**
     * mCropRect is the frame as it is now; mLimitRect is only set by setCropRect and no drag
     * changes it, so the frame can shrink and later grow back out to those bounds but no further.
     */
    private final RectF mCropRect = new RectF();
    private final RectF mLimitRect = new RectF();
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * mHandle is the touch reach around each corner, 24 dp (48 px at density 2); mMinSize is twice
     * that (96 px), the smallest width or height a corner drag may leave.
     */
    private final float mHandle;
    private final float mMinSize;
    private int mMode = NONE;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mHandle = 24 * density;
        mMinSize = 2 * mHandle;
        mShadePaint.setColor(Color.argb(128, 0, 0, 0));
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
    }

    /** A copy of the frame, so callers may map it without moving the frame. */
    public RectF getCropRect() {
        return new RectF(mCropRect);
    }

    /** Sets the frame; it also becomes the bounds the frame is kept in. */
    public void setCropRect(RectF rect) {
        // A null rect is ignored: frame and bounds stay as they were.
        if (rect == null) {
            return;
        }
        mCropRect.set(rect);
        // Since the bounds equal the frame here, a MOVE right after this has no room: drag clamps
        // dx between mLimitRect.left - r.left = 0 and mLimitRect.right - r.right = 0. The frame
        // must be shrunk by a corner before it can be moved.
        mLimitRect.set(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while the frame is empty, as before the first setCropRect.
        if (mCropRect.isEmpty()) {
            return;
        }
        // The top and bottom bands span the full width and the side bands only the frame's height,
        // so the four shade rectangles meet without overlapping and the dimming stays even.
        canvas.drawRect(0, 0, getWidth(), mCropRect.top, mShadePaint);
        canvas.drawRect(0, mCropRect.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, getWidth(), mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect, mFramePaint);
        // Corner marks have a quarter of mHandle as radius (12 px at density 2) and are outlines,
        // as the frame paint strokes.
        float r = mHandle / 4;
        canvas.drawCircle(mCropRect.left, mCropRect.top, r, mFramePaint);
        canvas.drawCircle(mCropRect.right, mCropRect.top, r, mFramePaint);
        canvas.drawCircle(mCropRect.left, mCropRect.bottom, r, mFramePaint);
        canvas.drawCircle(mCropRect.right, mCropRect.bottom, r, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false when the touch misses the frame lets it go to the image view
                // below; returning true claims the gesture so the MOVE events come here.
                mMode = hit(x, y);
                mLastX = x;
                mLastY = y;
                return mMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (mMode != NONE) {
                    // Only the step since the previous event is applied, then the last position
                    // moves on, so steps don't add up twice.
                    drag(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                }
                return mMode != NONE;
            case MotionEvent.ACTION_UP:
            // The gesture ends here whatever mode it had.
            case MotionEvent.ACTION_CANCEL:
                mMode = NONE;
                return true;
            default:
                return mMode != NONE;
        }
    }

    /**
     * Corners are tested before the inside, so a touch near a corner resizes rather than moves,
     * and it counts even up to mHandle outside the frame. When a frame given by setCropRect is
     * narrower than 2 * mHandle, a touch can be near both sides; the order below then chooses,
     * LEFT_TOP first.
     */
    private int hit(float x, float y) {
        boolean left = Math.abs(x - mCropRect.left) < mHandle;
        boolean right = Math.abs(x - mCropRect.right) < mHandle;
        boolean top = Math.abs(y - mCropRect.top) < mHandle;
        boolean bottom = Math.abs(y - mCropRect.bottom) < mHandle;
        if (left && top) {
            return LEFT_TOP;
        } else if (right && top) {
            return RIGHT_TOP;
        } else if (left && bottom) {
            return LEFT_BOTTOM;
        } else if (right && bottom) {
            return RIGHT_BOTTOM;
        } else if (mCropRect.contains(x, y)) {
            return MOVE;
        }
        return NONE;
    }

    private void drag(float dx, float dy) {
        RectF r = mCropRect;
        switch (mMode) {
            case MOVE:
                // The step is cut so the frame stays in its bounds without changing size: with
                // limit left 0, frame left 10 and dx -30, max(-10, ...) gives -10 and the frame
                // stops at 0.
                dx = Math.max(mLimitRect.left - r.left, Math.min(mLimitRect.right - r.right, dx));
                dy = Math.max(mLimitRect.top - r.top, Math.min(mLimitRect.bottom - r.bottom, dy));
                r.offset(dx, dy);
                break;
            case LEFT_TOP:
                // A corner edge is clamped outward by the bounds and inward by the opposite edge
                // less mMinSize: with right 500 and mMinSize 96, a left edge dragged to 450 stops
                // at 404.
                r.left = Math.max(mLimitRect.left, Math.min(r.right - mMinSize, r.left + dx));
                r.top = Math.max(mLimitRect.top, Math.min(r.bottom - mMinSize, r.top + dy));
                break;
            case RIGHT_TOP:
                r.right = Math.min(mLimitRect.right, Math.max(r.left + mMinSize, r.right + dx));
                r.top = Math.max(mLimitRect.top, Math.min(r.bottom - mMinSize, r.top + dy));
                break;
            case LEFT_BOTTOM:
                r.left = Math.max(mLimitRect.left, Math.min(r.right - mMinSize, r.left + dx));
                r.bottom = Math.min(mLimitRect.bottom, Math.max(r.top + mMinSize, r.bottom + dy));
                break;
            case RIGHT_BOTTOM:
                r.right = Math.min(mLimitRect.right, Math.max(r.left + mMinSize, r.right + dx));
                r.bottom = Math.min(mLimitRect.bottom, Math.max(r.top + mMinSize, r.bottom + dy));
                break;
            default:
                break;
        }
    }
}
