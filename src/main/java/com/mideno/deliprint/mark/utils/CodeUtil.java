/*
 * Draws barcodes and 2D codes as bitmaps with zxing, and completes GS1 numbers (EAN-8, EAN-13,
 * UPC-A, ITF-14) with their check digit.
 */
package com.mideno.deliprint.mark.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

public class CodeUtil {

    /** A 1D code of w x h pixels turned by degree; null when the content does not fit the format. */
    public static Bitmap createBarcode(String content, int w, int h, int degree, BarcodeFormat format) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.MARGIN, 0);
        Bitmap bitmap = encode(content, w, h, format, hints);
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A QR, Data Matrix or PDF417 code of w x h pixels (UTF-8 text); null when it can't be made. */
    public static Bitmap createQRcodeImage(String content, int w, int h, BarcodeFormat format) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        return encode(content, w, h, format, hints);
    }

    /** The digits followed by their GS1 mod-10 check digit. */
    public static String getEAN13(String digits) throws FormatException {
        if (digits == null || digits.isEmpty() || !digits.matches("[0-9]+")) {
            throw FormatException.getFormatInstance();
        }
        int sum = 0;
        for (int i = digits.length() - 1, weight = 3; i >= 0; i--, weight = 4 - weight) {
            sum += (digits.charAt(i) - '0') * weight;
        }
        return digits + (10 - sum % 10) % 10;
    }

    private static Bitmap encode(String content, int w, int h, BarcodeFormat format, Map<EncodeHintType, Object> hints) {
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(content, format, w, h, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
