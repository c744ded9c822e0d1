/*
 * Base of the per-sticker undo/redo entries (StickerTool keeps two stacks of them). Every entry
 * has an action code (0 is always a matrix) and, for code 0, the saved matrix.
 */
package com.galnotra.sticker.p.a.bean;

import android.graphics.Matrix;

public abstract class StickerAction2 {
    protected int mAction;
    protected Matrix mMatrix;

    protected StickerAction2(int action) {
        mAction = action;
    }

    protected StickerAction2(Matrix matrix) {
        mAction = 0;
        mMatrix = matrix;
    }

    public int getAction() {
        return mAction;
    }

    public Matrix getMatrix() {
        return mMatrix;
    }
}
