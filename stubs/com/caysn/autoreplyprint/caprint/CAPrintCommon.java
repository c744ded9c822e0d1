/*
 * Stand-in for the Caysn AutoReplyPrint SDK's CAPrintCommon (a vendor AAR no reachable registry
 * serves): raw writes and bitmap printing through a CAPrinterConnector. printBitmap sends the
 * alignment, the bitmap as an ESC/POS raster image (GS v 0, one bit per dot, dark = 1), the feed
 * and the cut; its parameters are in the order of the SDK's public guide.
 */
package com.caysn.autoreplyprint.caprint;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

public class CAPrintCommon {

    public static int writeBuffer(CAPrinterConnector connector, byte[] data) {
        if (connector == null || !connector.isConnected()) {
            return -1;
        }
        if (data == null || data.length == 0) {
            return 0;
        }
        return connector.write(data, 0, data.length);
    }

    /**
     * Thresholds at mid grey; binaryzation, compression, paperType, speed, density, kickDrawer and
     * waitMs are the SDK's settings, which this stand-in's printer does not need.
     */
    public static boolean printBitmap(CAPrinterConnector connector, Bitmap bitmap, int binaryzation, int compression,
                                      int paperType, int alignment, int speed, int density, boolean kickDrawer,
                                      double feedMm, int cut, int waitMs) {
        if (connector == null || !connector.isConnected() || bitmap == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B);
        out.write(0x40);
        out.write(0x1B);
        out.write(0x61);
        out.write(alignment);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        out.write(0x1D);
        out.write(0x76);
        out.write(0x30);
        out.write(0);
        out.write(bytesPerRow & 0xFF);
        out.write((bytesPerRow >> 8) & 0xFF);
        out.write(height & 0xFF);
        out.write((height >> 8) & 0xFF);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            byte[] line = new byte[bytesPerRow];
            for (int x = 0; x < width; x++) {
                int c = row[x];
                int grey = (Color.red(c) + Color.green(c) + Color.blue(c)) / 3;
                if (Color.alpha(c) > 0 && grey < 128) {
                    line[x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            out.write(line, 0, line.length);
        }
        int feedDots = (int) Math.round(feedMm * 8);
        while (feedDots > 0) {
            int n = Math.min(feedDots, 255);
            out.write(0x1B);
            out.write(0x4A);
            out.write(n);
            feedDots -= n;
        }
        if (cut != 0) {
            out.write(0x1D);
            out.write(0x56);
            out.write(0x01);
        }
        byte[] data = out.toByteArray();
        return connector.write(data, 0, data.length) == data.length;
    }
}
