/*
 * An ImageView that places its bitmap by a matrix: a base matrix fits the bitmap into the view by
 * the display type, and a second matrix holds the user's zoom and pan on top of it. The crop
 * screens read the combined matrix (getImageViewMatrix) and the bitmap's shown bounds
 * (getBitmapRect) to map a crop frame back to bitmap pixels.
 */
package com.mideno.deliprint.mark.gallery.editimage.view.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewTouchBase extends AppCompatImageView {

    public enum DisplayType {
        /** Bitmap at its own size, centred. */
        NONE,
        /** Bitmap scaled up or down to fit the view, centred. */
        FIT_TO_SCREEN,
        /** Like FIT_TO_SCREEN, but never scaled up. */
        FIT_IF_BIGGER
    }

    protected final Matrix mBaseMatrix = new Matrix();
    protected final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    private DisplayType mDisplayType = DisplayType.FIT_TO_SCREEN;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mSuppMatrix.reset();
        fitBitmap();
    }

    public void setDisplayType(DisplayType type) {
        mDisplayType = type;
        mSuppMatrix.reset();
        fitBitmap();
    }

    public DisplayType getDisplayType() {
        return mDisplayType;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            fitBitmap();
        }
    }

    /** Base placement times the user's zoom and pan: bitmap pixels to view positions. */
    public Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return new Matrix(mDisplayMatrix);
    }

    /** The bitmap's bounds as shown in the view, or null without a bitmap. */
    public RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    /** Zoom of the user's matrix (1 = as fitted). */
    public float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    protected void postScale(float scale, float centerX, float centerY) {
        mSuppMatrix.postScale(scale, scale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
    }

    protected void postTranslate(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    private void fitBitmap() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        if (drawable != null && viewWidth > 0 && viewHeight > 0) {
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();
            float scale = 1f;
            if (mDisplayType != DisplayType.NONE) {
                scale = Math.min(viewWidth / width, viewHeight / height);
                if (mDisplayType == DisplayType.FIT_IF_BIGGER) {
                    scale = Math.min(scale, 1f);
                }
            }
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate(getPaddingLeft() + (viewWidth - width * scale) / 2,
                    getPaddingTop() + (viewHeight - height * scale) / 2);
        }
        setImageMatrix(getImageViewMatrix());
    }
}
