/*
 * Shows a handwriting image from a bitmap-backed drawable as a sticker. The drawable is drawn into
 * mRect. Its size comes from setDrawableSize or, when none is set, from the bitmap's own
 * dimensions, which getmWidth and getmHeight read lazily. Only matrix changes are undoable:
 * onMatrixChange copies the matrix into a HandwritingAction for pushUndo, and undo and redo exchange
 * the stored matrix with the current one. The image can be encoded as PNG bytes, exported to a
 * StickerBean with its picPath, or cloned with a copy of its bitmap.
 */
package com.galnotra.sticker.p.e;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.galnotra.sticker.p.a.StickerBean;
import com.galnotra.sticker.p.a.bean.HandwritingAction;
import com.galnotra.sticker.p.a.bean.StickerAction2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 手写
 */
public class PoorHandwritingDrawView extends StickerTool {
    /**
     * The bounds the drawable is drawn into. The constructor, setDrawable and setDrawableSize keep
     * them in step with mWidth and mHeight.
     */
    private final Rect mRect = new Rect();
    /**
     * setArrayList replaces the contents but keeps this same instance, so a reference returned by
     * getArrayList stays current.
     */
    private final List arrayList = new ArrayList<>();
    private Drawable mDrawable;
    /**
     * Zero means the size is not known yet; the size getters then fill it from the bitmap.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private boolean mSizeSet = false;

    /**
     * A non-null drawable must be a BitmapDrawable, because the size getters cast it. mRect is
     * sized from the bitmap straight away.
     */
    public PoorHandwritingDrawView(Drawable drawable) {
        this.mDrawable = drawable;
        this.mRect.set(0, 0, getmWidth(), getmHeight());
        setTransformFlags(false, false, true, false);
    }

    @Override
    public boolean applyUndo(StickerAction2 item) {
        if (item instanceof HandwritingAction) {
            HandwritingAction action = (HandwritingAction) item;
            switch (action.getAction()) {
                case 0:
                    if (action.getMatrix() != null) {
                        pushRedo(new HandwritingAction(new Matrix(getlMatrix())));
                        setlMatrix(action.getMatrix());
                    }
                    return true;
            }
        }
        return false;
    }

    /**
     * Redo passes the current matrix straight to pushUndo and sets the stored one itself, without
     * going through applyMatrix.
     */
    @Override
    public boolean applyRedo(StickerAction2 item) {
        if (item instanceof HandwritingAction) {
            HandwritingAction action = (HandwritingAction) item;
            switch (action.getAction()) {
                case 0:
                    if (action.getMatrix() != null) {
                        pushUndo(new HandwritingAction(new Matrix(getlMatrix())));
                        setlMatrix(action.getMatrix());
                    }
                    return true;
            }
        }
        return false;
    }

    private int padding;

    /**
     * Draws nothing when the drawable is null, for example after rtyuio. Otherwise the drawable is
     * offset by padding inside the matrix-transformed space.
     */
    @Override
    public void barcodeGeneration(@NonNull Canvas canvas) {
        if (mDrawable != null) {
            canvas.save();
            canvas.concat(getlMatrix());
            canvas.translate(padding, padding);
            mDrawable.setBounds(mRect);
            mDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onMatrixChange(Matrix matrix, boolean record) {
        if (record && isEnabled()) {
            pushUndo(new HandwritingAction(new Matrix(matrix)));
        }
    }

    public List getArrayList() {
        return arrayList;
    }

    /**
     * Null or empty input just clears the list.
     */
    public void setArrayList(List arrayList) {
        this.arrayList.clear();
        if (arrayList != null && !arrayList.isEmpty()) {
            this.arrayList.addAll(arrayList);
        }
    }

    /**
     * Non-positive sizes are ignored, leaving the bitmap-derived size in place.
     */
    public void setDrawableSize(int width, int height) {
        if (width > 0 && height > 0) {
            this.mWidth = width;
            this.mHeight = height;
            this.mSizeSet = true;
            this.mRect.set(0, 0, width, height);
        }
    }

    /**
     * Returns null when there is no drawable, the bitmap is missing or recycled, or closing the
     * stream throws.
     */
    public byte[] getData() {
        if (mDrawable != null) {
            Bitmap bitmap = ((BitmapDrawable) mDrawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] data = stream.toByteArray();
                    stream.close();
                    return data;
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public int getmWidth() {
        // Caches the bitmap width on the first call while the stored width is not positive;
        // getContentWidth repeats the same lookup.
        if (mWidth <= 0) {
            if (mDrawable != null) {
                Bitmap bitmap = ((BitmapDrawable) mDrawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    mWidth = bitmap.getWidth();
                }
            }
        }
        return mWidth;
    }

    public int getmHeight() {
        if (mHeight <= 0) {
            if (mDrawable != null) {
                Bitmap bitmap = ((BitmapDrawable) mDrawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    mHeight = bitmap.getHeight();
                }
            }
        }
        return mHeight;
    }

    @Override
    public int getContentWidth() {
        if (mWidth <= 0) {
            if (mDrawable != null) {
                Bitmap bitmap = ((BitmapDrawable) mDrawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    mWidth = bitmap.getWidth();
                }
            }
        }
        return mWidth;
    }

    @Override
    public int getContentHeight() {
        return getmHeight();
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getImageWidth() {
        return mWidth + padding * 2;
    }

    @Override
    public int getImageHeight() {
        // The image box is the drawable size plus padding on each side; with padding 0 it equals
        // the drawable size.
        return mHeight + padding * 2;
    }

    @Override
    @NonNull
    public Drawable getDrawable() {
        return mDrawable;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    private String picPath;

    /**
     * Exported as sticker type 1 carrying picPath; the image pixels themselves are not included.
     */
    @Override
    public StickerBean getStickerData() {
        StickerBean bean = new StickerBean();
        bean.setStickerType(1);
        bean.setAngle(getAngle());
        bean.setWidth(mWidth());
        bean.setHeight(mHeight());
        float[] ds_x_y = getRotatedOriginPoints();
        bean.setX(ds_x_y[0]);
        bean.setY(ds_x_y[1]);
        bean.setPicPath(picPath);
        bean.setExcel(excel());
        bean.setExcelCol(excelCol());
        bean.setExcels(excels());
        bean.setExcelRow(excelRow());
        return bean;
    }

    @NonNull
    @Override
    public PoorHandwritingDrawView setDrawable(@NonNull Drawable drawable) {
        this.mDrawable = drawable;
        if (!mSizeSet) {
            this.mWidth = 0;
            this.mHeight = 0;
        }
        this.mRect.set(0, 0, getmWidth(), getmHeight());
        return this;
    }

    @NonNull
    @Override
    public PoorHandwritingDrawView setDrawAlpha(int alpha) {
        if (mDrawable != null) {
            mDrawable.setAlpha(alpha);
        }
        return this;
    }

    @Override
    public void release() {
        // After the base cleanup the drawable reference is dropped, so later draws are skipped and
        // getData returns null.
        super.release();
        if (mDrawable != null) {
            mDrawable = null;
        }
    }

    public Drawable newDrawable() {
        if (mDrawable == null) {
            return null;
        }
        // The pixels are copied into a new mutable bitmap, so the clone and this sticker do not
        // share pixel data.
        Bitmap oldBitmap = ((BitmapDrawable) mDrawable).getBitmap();
        return new BitmapDrawable(oldBitmap.copy(oldBitmap.getConfig(), true));
    }

    @Override
    public PoorHandwritingDrawView copy() {
        PoorHandwritingDrawView handwritingDrawView = new PoorHandwritingDrawView(newDrawable());
        handwritingDrawView.setlMatrix(getlMatrix());
        handwritingDrawView.setPicPath(picPath);
        // A size set on this sticker is copied; otherwise the clone keeps the size its constructor
        // read from the copied bitmap.
        if (mSizeSet) handwritingDrawView.setDrawableSize(mWidth, mHeight);
        return handwritingDrawView;
    }

}
