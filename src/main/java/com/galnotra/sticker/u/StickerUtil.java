/*
 * Geometry helper of the sticker engine.
 */
package com.galnotra.sticker.u;

import android.graphics.RectF;

public class StickerUtil {
    /**
     * Puts the bounding box of the four points (x0, y0 … x3, y3) into out.
     */
    public static void boundingBox(RectF out, float[] pts) {
        out.set(pts[0], pts[1], pts[0], pts[1]);
        for (int i = 2; i < 8; i += 2) {
            out.union(pts[i], pts[i + 1]);
        }
    }
}
