/*
 * Command set of the S8 family over PrinterPortWithSpp. The settings (density, paper type) are
 * sent at once; the rest return bytes that the caller joins into one job: the same framing as
 * the L11 set in PrinterPort (wake, 10 FF FE 01 .. 10 FF FE 45, a GS v 0 raster, ESC J feed,
 * GS FF to the next label) and CommandPort's 1F 11 position commands.
 */
package com.talnovik.sdk;

import android.graphics.Bitmap;

public class PrinterCommandS8 {
    private final PrinterPortWithSpp mPort;

    public PrinterCommandS8(PrinterPortWithSpp port) {
        mPort = port;
    }

    public void setThicknessS8(int density) {
        mPort.portSendCmd(new byte[]{0x1f, 0x70, 0x01, (byte) density});
    }

    public void setPaperTypeS8(int position, int type) {
        mPort.portSendCmd(new byte[]{0x1f, (byte) 0x80, (byte) position, (byte) type});
    }

    public byte[] adjustPositionAuto(int position) {
        return new byte[]{0x1f, 0x11, (byte) position};
    }

    public byte[] printerWakeupS8() {
        return new byte[12];
    }

    public byte[] enablePrinterS8() {
        return new byte[]{0x10, (byte) 0xff, (byte) 0xfe, 0x01};
    }

    public byte[] printBitmapS8(Bitmap bitmap) {
        mPort.doPrint();
        return PrinterPort.rasterImage(bitmap, 0);
    }

    public byte[] printerPositionS8() {
        return new byte[]{0x1d, 0x0c};
    }

    public byte[] printLinedotsS8(int dots) {
        byte[] out = new byte[((dots + 254) / 255) * 3];
        int i = 0;
        while (dots > 0) {
            int n = Math.min(dots, 255);
            out[i++] = 0x1b;
            out[i++] = 0x4a;
            out[i++] = (byte) n;
            dots -= n;
        }
        return out;
    }

    public byte[] stopPrintJobS8() {
        return new byte[]{0x10, (byte) 0xff, (byte) 0xfe, 0x45};
    }
}
