/*
 * Undo entry of DateDrawView: 0 matrix, 1 time and format, 2 layout width, 3 text size,
 * 4 alignment, 5 line spacing extra and multiplier, 6 font, 7 letter spacing, 8 bold,
 * 9 underline, 10 skew.
 */
package com.galnotra.sticker.p.a.bean;

import android.graphics.Matrix;
import android.text.Layout;

/**
 * Stores the values of one undo or redo step, and hands the action code that names its kind to the
 * base class StickerAction2. Each constructor fills only the fields of its own kind. The rest keep
 * Java's defaults (0, false, null), so a reader must switch on the action code before using a
 * getter. The int-and-float and int-and-boolean constructors take the code from the caller, so one
 * float slot or one flag serves several kinds. The width constructor is this(2, width), so
 * getContentWidth and getFloatValue read the same field. The matrix constructor gives the matrix
 * alone to the base class.
 */
public class ValueAction extends StickerAction2 {
    private long mTime;
    private String mTimeFormat;
    private float mFloatValue;
    private Layout.Alignment mAlignment;
    private float mLineSpacingExtra;
    private float mLineSpacingMultiplier;
    private int mFontType;
    private String mFontPath;
    private boolean mFlag;

    public ValueAction(Matrix matrix) {
        super(matrix);
    }

    public ValueAction(long time, String timeFormat) {
        super(1);
        mTime = time;
        mTimeFormat = timeFormat;
    }

    public ValueAction(float contentWidth) {
        this(2, contentWidth);
    }

    public ValueAction(int action, float value) {
        super(action);
        mFloatValue = value;
    }

    public ValueAction(Layout.Alignment alignment) {
        super(4);
        mAlignment = alignment;
    }

    public ValueAction(float lineSpacingExtra, float lineSpacingMultiplier) {
        super(5);
        mLineSpacingExtra = lineSpacingExtra;
        mLineSpacingMultiplier = lineSpacingMultiplier;
    }

    public ValueAction(int fontType, String fontPath) {
        super(6);
        mFontType = fontType;
        mFontPath = fontPath;
    }

    public ValueAction(int action, boolean flag) {
        super(action);
        mFlag = flag;
    }

    public long getTime() {
        return mTime;
    }

    public String getTimeFormat() {
        return mTimeFormat;
    }

    public float getContentWidth() {
        return mFloatValue;
    }

    public float getFloatValue() {
        return mFloatValue;
    }

    public Layout.Alignment getAlignment() {
        return mAlignment;
    }

    public float getLineSpacingExtra() {
        return mLineSpacingExtra;
    }

    public float getLineSpacingMultiplier() {
        return mLineSpacingMultiplier;
    }

    public int getFontType() {
        return mFontType;
    }

    public String getFontPath() {
        return mFontPath;
    }

    public boolean getFlag() {
        return mFlag;
    }
}
