/*
 * Stand-in for the unserved flying.sticker library: keeps a rendered label bitmap in a file (the
 * print screens save what they print through it) and hands the file back.
 */
package flying.sticker;

import android.graphics.Bitmap;

import java.io.File;

public class StickerFileUtil {

    public static File saveBitmap(File file, Bitmap bitmap) {
        BitmapFileWriter.writeBitmap(file, bitmap);
        return file;
    }
}
