/*
 * Draws an image sticker from a Drawable that must be a BitmapDrawable wherever its bitmap is
 * read. Its size is taken lazily from the bitmap or set explicitly, and it is drawn under the
 * sticker matrix inside a uniform padding. Undo and redo cover only matrix changes, using
 * HandwritingAction code 0. getStickerData exports it as sticker type 1 with its image path, and
 * copy() clones it with an independent copy of the bitmap.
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

public class StickerDrawView extends StickerTool {

    /**
     * Bounds applied to the drawable on every draw; kept in sync by the constructor, setDrawable
     * and setSize.
     */
    private final Rect mRect = new Rect();
    private Drawable mDrawable;
    private int mWidth = 0;
    private int mHeight = 0;
    private int padding;
    /**
     * Source path or address of the image; isLocalImage inspects it and getStickerData exports it.
     */
    private String mImagPath;

    public StickerDrawView(Drawable mDrawable){
        this.mDrawable = mDrawable;
        // Size is read through the lazy getters, so a BitmapDrawable fixes the bounds to its
        // bitmap's pixel size at construction.
        mRect.set(0, 0, getmWidth(), getmHeight());
        // Handle 3 is the editors' crop handle, which acts only on image stickers.
        setTransformFlags(false, false, true, true);
    }

    @Override
    public int getContentWidth() {
        return mWidth;
    }

    @Override
    public int getContentHeight() {
        return mHeight;
    }


    public void setImagPath(String path) {
        this.mImagPath = path;
    }


    /**
     * Returns a mutable copy of the pixels so a cloned sticker never shares a bitmap with this
     * one. A drawable that is not a BitmapDrawable makes the cast throw.
     */
    public Drawable copyDrawable() {
        if(mDrawable == null) return null;
        Bitmap bitmap = ((BitmapDrawable)mDrawable).getBitmap();
        return new BitmapDrawable(bitmap.copy(bitmap.getConfig(), true));
    }

    @Override
    public boolean applyUndo(StickerAction2 action) {
        // Only matrix events with code 0 are handled. The current matrix is copied to the redo
        // stack before being replaced.
        if(action instanceof HandwritingAction){
            HandwritingAction event = (HandwritingAction) action;
            switch (event.getAction()){
                case 0: {
                    if (event.getMatrix() != null) {
                        pushRedo(new HandwritingAction(new Matrix(getlMatrix())));
                        setlMatrix(event.getMatrix());
                    }
                     return true;
                }
                default:
                    return false;
            }
        }
        return false;
    }

    @Override
    public boolean applyRedo(StickerAction2 action) {

        if(action instanceof HandwritingAction){
            HandwritingAction event = (HandwritingAction) action;
            switch (event.getAction()){
                case 0: {
                    if (event.getMatrix() != null) {
                        pushUndo(new HandwritingAction(new Matrix(getlMatrix())));
                        setlMatrix(event.getMatrix());
                    }
                    return true;
                }
                default:
                    return false;
            }

        }
        return false;
    }

    /**
     * A null path, or one not containing "http", is treated as local. Any path with that
     * substring, including https ones, counts as remote.
     */
    public boolean isLocalImage(){
        return mImagPath == null || !mImagPath.contains("http");
    }

    @Override
    public StickerDrawView setDrawable(@NonNull Drawable drawable) {
        mDrawable = drawable;
        // Bounds are recomputed only where width or height is still unset; an earlier positive
        // size stays cached.
        mRect.set(0, 0, getmWidth(), getmHeight());
        return this;
    }

    @Override
    public void barcodeGeneration(@NonNull Canvas canvas) {
        if(mDrawable != null) {
            canvas.save();
            canvas.concat(getlMatrix());
            canvas.translate(padding, padding);
            mDrawable.setBounds(mRect);
            mDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public int getImageWidth(){
        return mWidth + padding * 2;
    }

    public void setPadding(int padding){
        this.padding = padding;
    }


    /**
     * Non-positive sizes are ignored, leaving the previous size and bounds in place.
     */
    public void setSize(int w, int h) {
        if (w > 0 && h > 0) {
            mWidth = w;
            mHeight = h;
            mRect.set(0, 0, w, h);
        }
    }

    /**
     * Encodes the bitmap as PNG, where the quality argument has no effect. Returns null when there
     * is no drawable, the bitmap is missing or recycled, or an IOException occurs.
     */
    public byte[] toPngBytes() {
        if (mDrawable != null) {
            Bitmap bitmap = ((BitmapDrawable) mDrawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] bBytes = baos.toByteArray();
                    baos.close();
                    return bBytes;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public int getImageHeight(){
        return mHeight + padding * 2;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    /**
     * Fills mWidth from the bitmap only while it is still unset. A recycled or missing bitmap
     * leaves it at 0.
     */
    public int getmWidth() {
        if(mWidth <= 0) {
            if (mDrawable != null) {
                Bitmap bitmap = ((BitmapDrawable) mDrawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    mWidth = bitmap.getWidth();
                }
            }
        }
        return mWidth;
    }

    public String getImagPath() {
        return mImagPath;
    }

    public int getmHeight() {
        if(mHeight <= 0) {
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
    @NonNull
    public StickerDrawView setDrawAlpha(int alpha) {
        if (mDrawable != null) {
            mDrawable.setAlpha(alpha);
        }
        return this;
    }

    @Override
    public StickerBean getStickerData() {
        StickerBean w = new StickerBean();
        w.setStickerType(1);
        w.setAngle(this.getAngle());
        w.setWidth(this.mWidth());
        w.setHeight(this.mHeight());
        float[] point = getRotatedOriginPoints();
        w.setX(point[0]);
        w.setY(point[1]);
        w.setPicPath(mImagPath);
        w.setExcel(excel());
        w.setExcelCol(excelCol());
        w.setExcels(excels());
        w.setExcelRow(excelRow());
        return w;
    }

    @Override
    public StickerDrawView copy() {
        // The copy receives its own bitmap and an explicit size, so it does not depend on
        // re-reading the bitmap dimensions.
        StickerDrawView drawView = new StickerDrawView(copyDrawable());
        drawView.setImagPath(mImagPath);
        drawView.setlMatrix(getlMatrix());
        drawView.setPadding(padding);
        drawView.setSize(mWidth,mHeight);
        return drawView;
    }

    @Override
    @NonNull
    public Drawable getDrawable() {
        return mDrawable;
    }

    @Override
    public void release() {
        super.release();
        // Drops the reference so the drawable is not reused after release; the bitmap itself is
        // not recycled here.
        if (mDrawable != null) {
            mDrawable = null;
        }
    }


    @Override
    public void onMatrixChange(Matrix matrix, boolean newMatrix) {
        if (newMatrix && isEnabled()) {
            pushUndo(new HandwritingAction(new Matrix(matrix)));
        }
    }
}
