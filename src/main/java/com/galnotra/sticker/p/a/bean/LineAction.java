/*
 * Undo entry of LineDrawView: 0 matrix, 1 thickness, 2 length, 3 path effect.
 */
package com.galnotra.sticker.p.a.bean;

import android.graphics.Matrix;
import android.graphics.PathEffect;

/**
 * One float field serves both thickness and length; the action code tells which it is.
 */
public class LineAction extends StickerAction2 {
    private float mValue;
    private PathEffect mPathEffect;

    public LineAction(Matrix matrix) {
        super(matrix);
    }

    /**
     * The caller passes the code: 1 for thickness, 2 for length.
     */
    public LineAction(int action, float value) {
        super(action);
        mValue = value;
    }

    public LineAction(PathEffect pathEffect) {
        super(3);
        mPathEffect = pathEffect;
    }

    public float getValue() {
        return mValue;
    }

    public PathEffect getPathEffect() {
        return mPathEffect;
    }
}
