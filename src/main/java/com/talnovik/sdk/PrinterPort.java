/*
 * The app's printer port: CommandPort (link, P50 raster, settings, firmware) with the members its
 * callers need besides, one shared instance. The L11 set (P11 family) speaks ESC/POS-style
 * commands: a run of NULs to wake the printer, 10 FF FE 01 / 10 FF FE 45 around a job, the image
 * as a GS v 0 raster, ESC J n to feed n dots and GS FF to go to the next label. The L11 queries
 * (version, serial number, battery, auto-off time) are 10 FF commands whose replies come back
 * through OnPrinterListener.onReceived.
 */
package com.talnovik.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

public class PrinterPort extends CommandPort {
    private static PrinterPort sInstance;

    private PrinterPort(Context context) {
        super(context);
    }

    public static synchronized PrinterPort getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PrinterPort(context.getApplicationContext());
        }
        return sInstance;
    }

    public byte[] printerWake() {
        return new byte[12];
    }

    public byte[] printerWakeupL11() {
        return printerWake();
    }

    public byte[] enablePrinterL11() {
        return new byte[]{0x10, (byte) 0xff, (byte) 0xfe, 0x01};
    }

    public byte[] stopPrintJobL11() {
        return new byte[]{0x10, (byte) 0xff, (byte) 0xfe, 0x45};
    }

    /** The image as an ESC/POS raster (GS v 0); m is the raster's scale mode, 0 = normal. */
    public byte[] printBitmap(Bitmap bitmap, int m) {
        doPrint();
        return rasterImage(bitmap, m);
    }

    public byte[] printBitmapL11(Bitmap bitmap, int m) {
        return printBitmap(bitmap, m);
    }

    public byte[] printLinedotsL11(int dots) {
        return feed(dots);
    }

    public byte[] feed(int dots) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (dots > 0) {
            int n = Math.min(dots, 255);
            out.write(0x1b);
            out.write(0x4a);
            out.write(n);
            dots -= n;
        }
        return out.toByteArray();
    }

    public byte[] printerPositionL11() {
        return new byte[]{0x1d, 0x0c};
    }

    public void printerVersionL11() {
        portSendCmd(new byte[]{0x10, (byte) 0xff, 0x20, (byte) 0xf1});
    }

    public void PrinterSNL11() {
        portSendCmd(new byte[]{0x10, (byte) 0xff, 0x20, (byte) 0xf2});
    }

    public void printerBatteryVolL11() {
        portSendCmd(new byte[]{0x10, (byte) 0xff, 0x50, (byte) 0xf1});
    }

    public void getShutTimeL11() {
        portSendCmd(new byte[]{0x10, (byte) 0xff, 0x13});
    }

    public void setShutTimeL11(int minutes) {
        setShutTime(minutes);
    }

    /** GS v 0 m xL xH yL yH, then one bit per dot, MSB leftmost, 1 = dark (mid-grey threshold). */
    static byte[] rasterImage(Bitmap bitmap, int m) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        byte[] cmd = new byte[8 + bytesPerRow * height];
        cmd[0] = 0x1d;
        cmd[1] = 0x76;
        cmd[2] = 0x30;
        cmd[3] = (byte) m;
        cmd[4] = (byte) (bytesPerRow % 256);
        cmd[5] = (byte) (bytesPerRow / 256);
        cmd[6] = (byte) (height % 256);
        cmd[7] = (byte) (height / 256);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int c = row[x];
                if (Color.alpha(c) > 0 && (Color.red(c) + Color.green(c) + Color.blue(c)) / 3 < 128) {
                    cmd[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return cmd;
    }
}
