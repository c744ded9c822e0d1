/*
 * 2D code codec of the editors: formatContents gives encodable text (the QR writer's own
 * normaliser), encode the module grid [row][column] without quiet zone, one cell per module. QR
 * codes go through the app's qr.QRCodeWriter, the other 2D formats through zxing's writers.
 */
package com.renvefen.zxing.code;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.renvefen.zxing.qr.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeCodec {
    private final QRCodeWriter mQrWriter = new QRCodeWriter();

    public String formatContents(String contents, BarcodeFormat format) {
        return mQrWriter.formatContents(contents);
    }

    public boolean[][] encode(String contents, BarcodeFormat format) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            BitMatrix matrix = format == BarcodeFormat.QR_CODE
                    ? mQrWriter.encode(contents, format, 0, 0, hints)
                    : new MultiFormatWriter().encode(contents, format, 0, 0, hints);
            boolean[][] modules = new boolean[matrix.getHeight()][matrix.getWidth()];
            for (int y = 0; y < modules.length; y++) {
                for (int x = 0; x < modules[y].length; x++) {
                    modules[y][x] = matrix.get(x, y);
                }
            }
            return modules;
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
