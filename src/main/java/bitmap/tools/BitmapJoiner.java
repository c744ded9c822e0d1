/*
 * Bitmap helpers of the print screens: a two-level (black and white) copy, joining bitmaps one
 * under another or side by side, and drawing a view into a bitmap.
 */
package bitmap.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.util.List;

public class BitmapJoiner {

    /**
     * Each pixel black when its grey level (weighted RGB over white, by alpha) is below half,
     * else white; so a transparent bitmap becomes white.
     */
    public static Bitmap toBlackWhite(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int alpha = Color.alpha(c);
            int grey = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            grey = (grey * alpha + 255 * (255 - alpha)) / 255;
            pixels[i] = grey < 128 ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** dir 1: one under another in list order (width of the widest); 0: side by side. */
    public static Bitmap join(List<Bitmap> bitmaps, int dir) {
        int width = 0;
        int height = 0;
        for (Bitmap b : bitmaps) {
            if (dir == 1) {
                width = Math.max(width, b.getWidth());
                height += b.getHeight();
            } else {
                width += b.getWidth();
                height = Math.max(height, b.getHeight());
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        int offset = 0;
        for (Bitmap b : bitmaps) {
            if (dir == 1) {
                canvas.drawBitmap(b, 0, offset, null);
                offset += b.getHeight();
            } else {
                canvas.drawBitmap(b, offset, 0, null);
                offset += b.getWidth();
            }
        }
        return result;
    }

    /** The view as drawn at its laid-out size; null before it has a size. */
    public static Bitmap viewToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
