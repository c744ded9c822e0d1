/*
 * Makes an indexed (few grey levels) picture of a given size for the printer: mode 1 is a plain
 * black/white threshold for text, a higher mode is Floyd-Steinberg diffusion to that many grey
 * levels (2 for photos on black/white heads, 5 for the grey-level S2 heads).
 */
package com.mideno.deliprint.mark.utils;

import android.graphics.Bitmap;

public class EPaperPicture {

    /** invert swaps black and white; width/height is the size of the result. */
    public static Bitmap createIndexedImage(Bitmap src, boolean invert, int width, int height, int mode) {
        Bitmap sized = src;
        if (src.getWidth() != width || src.getHeight() != height) {
            sized = Bitmap.createScaledBitmap(src, width, height, true);
        }
        int[] levels = BitmapFlex.grey(sized);
        if (mode <= 1) {
            for (int i = 0; i < levels.length; i++) {
                levels[i] = levels[i] < 128 ? 0 : 255;
            }
        } else {
            levels = BitmapFlex.diffuse(levels, width, height, mode);
        }
        if (invert) {
            for (int i = 0; i < levels.length; i++) {
                levels[i] = 255 - levels[i];
            }
        }
        return BitmapFlex.fromLevels(levels, width, height);
    }
}
