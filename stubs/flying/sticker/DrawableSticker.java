/*
 * Stand-in for the unserved flying.sticker library: a picture sticker (image, logo, barcode or 2D
 * code, shown at a given height with its aspect kept) or, with the second constructor, a plain
 * shape frame (drawType 0 rectangle, 1 oval) drawn with a stroke or filled. Code stickers also
 * keep their content, code type and text position for the print screens.
 */
package flying.sticker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    private static final int SHAPE_SIZE = 200;

    private Drawable mDrawable;
    private int mHeight;
    private int mDrawType;
    private boolean mFill;
    private int mPaintWidth;
    private int mRadius;
    private String mCode;
    private String mCodeType;
    private String mCodeLocation;

    public DrawableSticker(int height, Drawable drawable, int type) {
        stickerType = type;
        mHeight = height;
        mDrawable = drawable;
    }

    public DrawableSticker(int type, boolean fill, int paintWidth, int radius) {
        stickerType = TYPE_IMAGE;
        mDrawType = type;
        mFill = fill;
        mPaintWidth = paintWidth;
        mRadius = radius;
        mHeight = SHAPE_SIZE;
    }

    @Override
    public Drawable getDrawable() {
        return mDrawable;
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    public int getOriginalWidth() {
        return mDrawable == null ? SHAPE_SIZE : mDrawable.getIntrinsicWidth();
    }

    public int getOriginalHeight() {
        return mDrawable == null ? SHAPE_SIZE : mDrawable.getIntrinsicHeight();
    }

    @Override
    public int getWidth() {
        if (mDrawable == null || mDrawable.getIntrinsicHeight() <= 0) {
            return SHAPE_SIZE;
        }
        if (mHeight <= 0) {
            return mDrawable.getIntrinsicWidth();
        }
        return Math.max(1, mDrawable.getIntrinsicWidth() * mHeight / mDrawable.getIntrinsicHeight());
    }

    @Override
    public int getHeight() {
        if (mDrawable != null && mHeight <= 0) {
            return mDrawable.getIntrinsicHeight();
        }
        return mHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable != null) {
            mDrawable.setBounds(0, 0, getWidth(), getHeight());
            mDrawable.draw(canvas);
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(mFill ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(mPaintWidth);
        float inset = mPaintWidth / 2f;
        RectF rect = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        if (mDrawType == 1) {
            canvas.drawOval(rect, paint);
        } else {
            canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        }
    }

    public int getDrawType() {
        return mDrawType;
    }

    public void setDrawType(int drawType) {
        mDrawType = drawType;
    }

    public boolean isFill() {
        return mFill;
    }

    public int getPaintWidth() {
        return mPaintWidth;
    }

    public int getRadius() {
        return mRadius;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getCodeType() {
        return mCodeType;
    }

    public void setCodeType(String codeType) {
        mCodeType = codeType;
    }

    public String getCodeLocation() {
        return mCodeLocation;
    }

    public void setCodeLocation(String codeLocation) {
        mCodeLocation = codeLocation;
    }
}
