/*
 * Stand-in for the obfuscated image helper the editors use before putting a picture on a label
 * (org.opencv.b is no public library; the real names are not known). d() is the single instance;
 * e(context, callback) reports to the callback, on the calling thread, that it is ready; f dithers a
 * label to black and white (Floyd–Steinberg); g turns a picked picture into a grey print image,
 * with near-white made transparent when asked so the picture sits on the label without a box.
 * Both return a new bitmap and leave the source to the caller.
 */
package org.opencv.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

public class b_2 {
    private static final int WHITE_LEVEL = 230;
    private static b_2 sInstance;

    public static synchronized b_2 d() {
        if (sInstance == null) {
            sInstance = new b_2();
        }
        return sInstance;
    }

    /** Nothing needs loading in this stand-in, so it is ready at once. */
    public void e(Context context, a_2 callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Floyd–Steinberg dithering of the grey levels to black and white on white. */
    public Bitmap f(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        float[] grey = new float[w * h];
        for (int i = 0; i < pixels.length; i++) {
            grey[i] = grey(pixels[i]);
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                float value = grey[i] < 128 ? 0 : 255;
                float error = grey[i] - value;
                pixels[i] = value == 0 ? Color.BLACK : Color.WHITE;
                if (x + 1 < w) grey[i + 1] += error * 7 / 16;
                if (y + 1 < h) {
                    if (x > 0) grey[i + w - 1] += error * 3 / 16;
                    grey[i + w] += error * 5 / 16;
                    if (x + 1 < w) grey[i + w + 1] += error / 16;
                }
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Grey copy of a picture; with transparentWhite, near-white and transparent pixels become transparent. */
    public Bitmap g(Bitmap source, boolean transparentWhite) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int alpha = Color.alpha(pixels[i]);
            // A transparent pixel counts as white paper.
            int level = Math.round(grey(pixels[i]) * alpha / 255f + 255 - alpha);
            pixels[i] = transparentWhite && level >= WHITE_LEVEL ? Color.TRANSPARENT : Color.rgb(level, level, level);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static float grey(int color) {
        return 0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color);
    }
}
