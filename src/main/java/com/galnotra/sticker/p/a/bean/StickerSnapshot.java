/*
 * Undo entry of QRCodeDrawView: 0 matrix, 1 size, 2 text with its module grid and code format.
 */
package com.galnotra.sticker.p.a.bean;

import android.graphics.Matrix;

/**
 * Fields outside the chosen action code stay 0 or null.
 */
public class StickerSnapshot extends StickerAction2 {
    private float mSize;
    private String mText;
    private boolean[][] mModules;
    private int mCodeFormat;

    public StickerSnapshot(Matrix matrix) {
        super(matrix);
    }

    /**
     * Code 1 holds only the side length.
     */
    public StickerSnapshot(float size) {
        super(1);
        mSize = size;
    }

    /**
     * Code 2 keeps the text, its module grid (the same array reference) and the format together,
     * so undo puts all three back in step.
     */
    public StickerSnapshot(String text, boolean[][] modules, int codeFormat) {
        super(2);
        mText = text;
        mModules = modules;
        mCodeFormat = codeFormat;
    }

    public float getSize() {
        return mSize;
    }

    public String getText() {
        return mText;
    }

    public boolean[][] getModules() {
        return mModules;
    }

    public int getCodeFormat() {
        return mCodeFormat;
    }
}
