/*
 * Undo entry of CharactersDrawView; the getType() code says which old value it holds: 0 matrix,
 * 1 text, 2 box width, 3 text size, 4 alignment, 5 line spacing and multiplier, 6 typeface and
 * font path, 7 letter spacing, 8 bold, 9 underline, 10 skew, 11 orientation.
 */
package com.galnotra.sticker.p.a.bean;

import android.graphics.Matrix;
import android.text.Layout;

/**
 * Several codes share a field: mValue holds the box width (2), text size (3) and letter spacing
 * (7), and mFlag holds bold, underline and skew (8 to 10).
 */
public class PropertyAction extends StickerAction2 {
    private String mText;
    private float mValue;
    private Layout.Alignment mAlign;
    private float mLineSpacing;
    private float mLineSpacingMultiplier;
    private int mTypeface;
    private String mFontPath;
    private boolean mFlag;
    private int mOrientation;

    public PropertyAction(Matrix matrix) {
        super(matrix);
    }

    public PropertyAction(String text) {
        super(1);
        mText = text;
    }

    /**
     * A lone float is always the box width, code 2.
     */
    public PropertyAction(float dynamicWidth) {
        this(2, dynamicWidth);
    }

    /**
     * Used with code 3 or 7. Overloads are chosen by argument types: new PropertyAction(3, 12f)
     * records code 3, while new PropertyAction(3f, 12f) picks the line-spacing constructor, code
     * 5.
     */
    public PropertyAction(int type, float value) {
        super(type);
        mValue = value;
    }

    public PropertyAction(Layout.Alignment align) {
        super(4);
        mAlign = align;
    }

    public PropertyAction(float lineSpacing, float lineSpacingMultiplier) {
        super(5);
        mLineSpacing = lineSpacing;
        mLineSpacingMultiplier = lineSpacingMultiplier;
    }

    public PropertyAction(int typeface, String fontPath) {
        super(6);
        mTypeface = typeface;
        mFontPath = fontPath;
    }

    /**
     * Used with code 8, 9 or 10.
     */
    public PropertyAction(int type, boolean flag) {
        super(type);
        mFlag = flag;
    }

    /**
     * A lone int always means orientation, code 11; new PropertyAction(3) lands here, not on the
     * (int, float) constructor.
     */
    public PropertyAction(int orientation) {
        super(11);
        mOrientation = orientation;
    }

    /**
     * Returns the same code as getAction.
     */
    public int getType() {
        return mAction;
    }

    public String getText() {
        return mText;
    }

    /**
     * Reads the same field as getValue.
     */
    public float getDynamicWidth() {
        return mValue;
    }

    public float getValue() {
        return mValue;
    }

    public Layout.Alignment getAlign() {
        return mAlign;
    }

    public float getLineSpacing() {
        return mLineSpacing;
    }

    public float getLineSpacingMultiplier() {
        return mLineSpacingMultiplier;
    }

    public int getTypeface() {
        return mTypeface;
    }

    public String getFontPath() {
        return mFontPath;
    }

    public boolean isFlag() {
        return mFlag;
    }

    public int getOrientation() {
        return mOrientation;
    }
}
