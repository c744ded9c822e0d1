/*
 * Stand-in for the Qirui CPCL printer SDK's PrintPP_CPCL in the modified form the app uses (built
 * on a PrinterPortWithSpp), which no reachable registry serves. pageSetup opens a CPCL label
 * ("! 0 200 200 h 1"), drawGraphicWithP80 adds a CG graphic (binary rows, 1 = dark),
 * drawGraphicWithP80S an EG graphic (the same rows in hex) and print closes it with FORM (when
 * asked to skip to the next label) and PRINT and sends it. printerVersion and printerSN ask the
 * printer with "! U1 getvar" and return its reply.
 */
package com.qr.print;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.talnovik.sdk.PrinterPortWithSpp;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class PrintPP_CPCL {
    private static final int REPLY_TIMEOUT = 3000;
    private final PrinterPortWithSpp mPort;
    private final ByteArrayOutputStream mLabel = new ByteArrayOutputStream();

    public PrintPP_CPCL(PrinterPortWithSpp port) {
        mPort = port;
    }

    /** Paper sensing: position 1, type 16 continuous, 32 gap, 48 black mark, 64 hole. */
    public void setPaperType(int position, int type) {
        mPort.portSendCmd(new byte[]{0x1f, (byte) 0x80, (byte) position, (byte) type});
    }

    public void pageSetup(int width, int height) {
        mLabel.reset();
        text("! 0 200 200 " + height + " 1\r\n");
        text("PAGE-WIDTH " + width + "\r\n");
    }

    public void drawGraphicWithP80(int x, int y, Bitmap bitmap) {
        byte[][] rows = rows(bitmap);
        text("CG " + rows[0].length + " " + rows.length + " " + x + " " + y + " ");
        for (byte[] row : rows) {
            mLabel.write(row, 0, row.length);
        }
        text("\r\n");
    }

    public void drawGraphicWithP80S(int x, int y, Bitmap bitmap) {
        byte[][] rows = rows(bitmap);
        StringBuilder sb = new StringBuilder("EG " + rows[0].length + " " + rows.length + " " + x + " " + y + " ");
        for (byte[] row : rows) {
            for (byte b : row) {
                sb.append(String.format("%02X", b & 0xff));
            }
        }
        text(sb.append("\r\n").toString());
    }

    public boolean print(int horizontal, int skip) {
        if (skip == 1) {
            text("FORM\r\n");
        }
        text("PRINT\r\n");
        byte[] job = mLabel.toByteArray();
        mLabel.reset();
        mPort.doPrint();
        return mPort.portSendCmd(job) && mPort.getSendResult(30 * 1000);
    }

    public byte[] printerVersion() {
        return mPort.request("! U1 getvar \"appl.name\"\r\n".getBytes(StandardCharsets.US_ASCII), REPLY_TIMEOUT);
    }

    public byte[] printerSN() {
        return mPort.request("! U1 getvar \"device.unique_id\"\r\n".getBytes(StandardCharsets.US_ASCII), REPLY_TIMEOUT);
    }

    private void text(String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        mLabel.write(b, 0, b.length);
    }

    private static byte[][] rows(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        byte[][] rows = new byte[height][bytesPerRow];
        int[] line = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(line, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int c = line[x];
                if (Color.alpha(c) > 0 && (Color.red(c) + Color.green(c) + Color.blue(c)) / 3 < 128) {
                    rows[y][x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return rows;
    }
}
