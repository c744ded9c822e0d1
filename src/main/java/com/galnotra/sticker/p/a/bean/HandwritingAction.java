/*
 * Undo entry of the image stickers (StickerDrawView, PoorHandwritingDrawView): only the matrix.
 */
package com.galnotra.sticker.p.a.bean;

import android.graphics.Matrix;

public class HandwritingAction extends StickerAction2 {
    public HandwritingAction(Matrix matrix) {
        super(matrix);
    }
}
