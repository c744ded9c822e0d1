/*
 * Undo entry of BarCodeDrawView: 0 matrix, 1 width and height, 2 content (text, bars, format),
 * 3 text size, 4 text style.
 */
package com.galnotra.sticker.p.a.bean;

import android.graphics.Matrix;

/**
 * Each constructor sets one action code and fills only that entry's fields. The getters of the
 * other fields return 0, null or false.
 */
public class BarCodeAction extends StickerAction2 {
    private float mWidth;
    private float mHeight;
    private String mText;
    private boolean[] mBars;
    private int mFormat;
    private float mTextSize;
    private int mTextStyle;

    /**
     * Action code 0, matrix only.
     */
    public BarCodeAction(Matrix matrix) {
        super(matrix);
    }

    public BarCodeAction(float width, float height) {
        super(1);
        mWidth = width;
        mHeight = height;
    }

    /**
     * Keeps the bars array as the same reference, together with its text and format, so undo
     * restores all three together.
     */
    public BarCodeAction(String text, boolean[] bars, int format) {
        super(2);
        mText = text;
        mBars = bars;
        mFormat = format;
    }

    /**
     * Overloads are chosen by argument type: a float argument records the text size (code 3),
     * while an int argument picks the text-style constructor below (code 4).
     */
    public BarCodeAction(float textSize) {
        super(3);
        mTextSize = textSize;
    }

    public BarCodeAction(int textStyle) {
        super(4);
        mTextStyle = textStyle;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public String getText() {
        return mText;
    }

    public boolean[] getBars() {
        return mBars;
    }

    public int getFormat() {
        return mFormat;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public int getTextStyle() {
        return mTextStyle;
    }
}
