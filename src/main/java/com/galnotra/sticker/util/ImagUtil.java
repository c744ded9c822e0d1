/*
 * Bitmap helper: scales a picture to a new pixel size.
 */
package com.galnotra.sticker.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImagUtil {
    public static Bitmap setPictureZoomImg(Bitmap bitmap, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale(newWidth / (float) bitmap.getWidth(), newHeight / (float) bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
