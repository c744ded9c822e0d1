/*
 * zxing's RGB luminance source built from an Android bitmap, for decoding a picked picture
 * (ScanActivity).
 */
package com.mideno.deliprint.mark.view;

import android.graphics.Bitmap;

public class RGBLuminanceSource extends com.google.zxing.RGBLuminanceSource {

    public RGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight(), pixels(bitmap));
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }
}
