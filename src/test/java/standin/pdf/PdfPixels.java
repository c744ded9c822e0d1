/*
 * Copies pixels between Android bitmaps and java.awt images for the PDF shadows.
 */
package standin.pdf;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;

final class PdfPixels {
    private PdfPixels() {
    }

    /**
     * TYPE_INT_RGB drops alpha, so each pixel keeps only its colour; pages start erased to white,
     * so they carry no transparency to lose.
     */
    static BufferedImage toImage(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        return image;
    }

    /** Draws the image (with alpha) over what the bitmap already holds. */
    static void drawOver(BufferedImage image, Bitmap bitmap) {
        // Only the area covered by both images is copied. Both arrays use a scan width of w, so
        // index i is the same (x, y) in each.
        int w = Math.min(image.getWidth(), bitmap.getWidth());
        int h = Math.min(image.getHeight(), bitmap.getHeight());
        int[] src = image.getRGB(0, 0, w, h, null, 0, w);
        int[] dst = new int[w * h];
        bitmap.getPixels(dst, 0, w, 0, 0, w, h);
        for (int i = 0; i < src.length; i++) {
            // Fully opaque pixels replace the old ones, zero alpha leaves them unchanged, and
            // anything in between is blended.
            int a = src[i] >>> 24;
            if (a == 255) {
                dst[i] = src[i];
            } else if (a > 0) {
                int d = dst[i];
                int da = d >>> 24;
                // Each channel is blended linearly. For example, with a = 128, a source red of 255
                // over a destination red of 0 gives (255 × 128 + 0) / 255 = 128.
                int r = (((src[i] >> 16) & 0xFF) * a + ((d >> 16) & 0xFF) * (255 - a)) / 255;
                int g = (((src[i] >> 8) & 0xFF) * a + ((d >> 8) & 0xFF) * (255 - a)) / 255;
                int b = ((src[i] & 0xFF) * a + (d & 0xFF) * (255 - a)) / 255;
                // The result keeps the larger of the two alpha values, so blending never makes a
                // pixel more transparent.
                dst[i] = (Math.max(a, da) << 24) | (r << 16) | (g << 8) | b;
            }
        }
        bitmap.setPixels(dst, 0, w, 0, 0, w, h);
    }
}
