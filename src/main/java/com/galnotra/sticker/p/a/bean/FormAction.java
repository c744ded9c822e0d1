/*
 * Undo entry of FormDrawView: 0 matrix, 1 width and height, 2 stroke width, 3 path effect,
 * 4 shape type with the width and height it had.
 */
package com.galnotra.sticker.p.a.bean;

import android.graphics.Matrix;
import android.graphics.PathEffect;

/**
 * Only the fields of the chosen action code are set; the rest stay 0 or null.
 */
public class FormAction extends StickerAction2 {
    private float mWidth;
    private float mHeight;
    private float mStrokeWidth;
    private PathEffect mPathEffect;
    private int mShapeType;

    public FormAction(Matrix matrix) {
        super(matrix);
    }

    /**
     * Two floats give code 1, and one float (below) gives the stroke width, code 2.
     */
    public FormAction(float width, float height) {
        super(1);
        mWidth = width;
        mHeight = height;
    }

    public FormAction(float strokeWidth) {
        super(2);
        mStrokeWidth = strokeWidth;
    }

    public FormAction(PathEffect pathEffect) {
        super(3);
        mPathEffect = pathEffect;
    }

    /**
     * Code 4 holds the size along with the shape type, so undoing a shape change also brings back
     * the size it had.
     */
    public FormAction(int shapeType, float width, float height) {
        super(4);
        mShapeType = shapeType;
        mWidth = width;
        mHeight = height;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public PathEffect getPathEffect() {
        return mPathEffect;
    }

    public int getShapeType() {
        return mShapeType;
    }
}
