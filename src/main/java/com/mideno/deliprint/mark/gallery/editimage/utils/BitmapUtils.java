/*
 * Bitmap helpers of the image editor: saving a bitmap as a PNG file.
 */
package com.mideno.deliprint.mark.gallery.editimage.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /** Writes the bitmap as a new PNG in the folder dir (made if missing); returns its path or null. */
    public static String bitMap2Path(Bitmap bitmap, String dir) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".png");
        return saveBitmap(bitmap, file) ? file.getAbsolutePath() : null;
    }

    /** Writes the bitmap as a PNG into file. */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
