/*
 * Turns pictures into what a thermal printer can burn: black dots on white, by Floyd-Steinberg
 * error diffusion or by a plain threshold, and shrinks a photo to the printer's width.
 */
package com.mideno.deliprint.mark.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapFlex {
    /** Dots across the narrow print heads. */
    private static final int PRINT_WIDTH = 384;

    /** Luminance 0..255 of each pixel (transparent counts as white). */
    static int[] grey(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int a = Color.alpha(c);
            int l = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            pixels[i] = (l * a + 255 * (255 - a)) / 255;
        }
        return pixels;
    }

    static Bitmap fromLevels(int[] levels, int w, int h) {
        int[] pixels = new int[levels.length];
        for (int i = 0; i < levels.length; i++) {
            int l = Math.max(0, Math.min(255, levels[i]));
            pixels[i] = Color.rgb(l, l, l);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Error diffusion down to the given number of grey levels (2 = black and white). */
    static int[] diffuse(int[] grey, int w, int h, int levels) {
        int[] err = new int[grey.length];
        System.arraycopy(grey, 0, err, 0, grey.length);
        int step = 255 / (levels - 1);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int old = Math.max(0, Math.min(255, err[i]));
                int q = Math.round(old / (float) step) * step;
                err[i] = q;
                int e = old - q;
                if (x + 1 < w) err[i + 1] += e * 7 / 16;
                if (y + 1 < h) {
                    if (x > 0) err[i + w - 1] += e * 3 / 16;
                    err[i + w] += e * 5 / 16;
                    if (x + 1 < w) err[i + w + 1] += e / 16;
                }
            }
        }
        return err;
    }

    public static Bitmap convertGreyImgByFloyd(Bitmap img) {
        int w = img.getWidth();
        int h = img.getHeight();
        return fromLevels(diffuse(grey(img), w, h, 2), w, h);
    }

    /** Black where the luminance is below threshold, white elsewhere. */
    public static Bitmap convertToBMW(Bitmap img, float threshold) {
        int w = img.getWidth();
        int h = img.getHeight();
        int[] levels = grey(img);
        for (int i = 0; i < levels.length; i++) {
            levels[i] = levels[i] < threshold ? 0 : 255;
        }
        return fromLevels(levels, w, h);
    }

    /** A picture wider than the print head is scaled down to its width, keeping the proportions. */
    public static Bitmap compressPic(Bitmap img) {
        if (img == null || img.getWidth() <= PRINT_WIDTH) {
            return img;
        }
        int h = Math.max(1, img.getHeight() * PRINT_WIDTH / img.getWidth());
        return Bitmap.createScaledBitmap(img, PRINT_WIDTH, h, true);
    }
}
