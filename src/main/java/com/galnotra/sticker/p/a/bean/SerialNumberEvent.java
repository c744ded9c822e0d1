/*
 * Undo entry of SerialNumberDrawView: 0 matrix, 1 start and interval, 2 wrap width, 3 font size,
 * 4 alignment, 5 line spacing extra and multiplier, 6 font, 7 letter spacing, 8 bold,
 * 9 underline, 10 italic, 11 prefix and suffix.
 */
package com.galnotra.sticker.p.a.bean;

import android.graphics.Matrix;
import android.text.Layout;

/**
 * mFloatValue holds the wrap width (2), font size (3) and letter spacing (7), and mFlag holds
 * bold, underline and italic (8 to 10); the action code tells which.
 */
public class SerialNumberEvent extends StickerAction2 {
    private long mStartNum;
    private long mIntervalNum;
    private float mFloatValue;
    private Layout.Alignment mAlignment;
    private float mLineSpacingAdd;
    private float mLineSpacingMult;
    private int mFontId;
    private String mFontPath;
    private boolean mFlag;
    private String mPrefix;
    private String mSuffix;

    public SerialNumberEvent(Matrix matrix) {
        super(matrix);
    }

    /**
     * Start and interval are kept together as code 1, so undo restores both.
     */
    public SerialNumberEvent(long startNum, long intervalNum) {
        super(1);
        mStartNum = startNum;
        mIntervalNum = intervalNum;
    }

    /**
     * A lone float is always the wrap width, code 2.
     */
    public SerialNumberEvent(float maxWidth) {
        this(2, maxWidth);
    }

    /**
     * Used with code 3 or 7. An int first argument chooses this constructor: new
     * SerialNumberEvent(3, 12f) is code 3, while new SerialNumberEvent(3f, 12f) becomes a
     * line-spacing entry, code 5.
     */
    public SerialNumberEvent(int action, float value) {
        super(action);
        mFloatValue = value;
    }

    public SerialNumberEvent(Layout.Alignment alignment) {
        super(4);
        mAlignment = alignment;
    }

    public SerialNumberEvent(float lineSpacingAdd, float lineSpacingMult) {
        super(5);
        mLineSpacingAdd = lineSpacingAdd;
        mLineSpacingMult = lineSpacingMult;
    }

    public SerialNumberEvent(int fontId, String fontPath) {
        super(6);
        mFontId = fontId;
        mFontPath = fontPath;
    }

    /**
     * Used with code 8, 9 or 10.
     */
    public SerialNumberEvent(int action, boolean flag) {
        super(action);
        mFlag = flag;
    }

    /**
     * Two strings always give code 11, prefix first.
     */
    public SerialNumberEvent(String prefix, String suffix) {
        super(11);
        mPrefix = prefix;
        mSuffix = suffix;
    }

    public long getStartNum() {
        return mStartNum;
    }

    public long getIntervalNum() {
        return mIntervalNum;
    }

    /**
     * Reads the same field as getFloatValue.
     */
    public float getMaxWidth() {
        return mFloatValue;
    }

    public float getFloatValue() {
        return mFloatValue;
    }

    public Layout.Alignment getAlignment() {
        return mAlignment;
    }

    public float getLineSpacingMult() {
        return mLineSpacingMult;
    }

    public float getLineSpacingAdd() {
        return mLineSpacingAdd;
    }

    public int getFontId() {
        return mFontId;
    }

    public String getFontPath() {
        return mFontPath;
    }

    public boolean isFlag() {
        return mFlag;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public String getSuffix() {
        return mSuffix;
    }
}
