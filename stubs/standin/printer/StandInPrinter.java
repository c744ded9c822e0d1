/*
 * Stand-in label printer (no real printer can be had here). It serves each byte link it is given
 * (link(fromHost, toHost)) on its own thread and understands what the app's printer ports send:
 * - L11/S8/ESC-POS: NUL wake-up, 10 FF FE 01/45 job frame, GS v 0 raster, ESC J feed, GS FF, ESC @,
 *   ESC a, GS V;
 * - P50 (CommandPort): 1F 10 raster (coded by DFunction, which passes it on as is), 1F 11 move to
 *   a position (kept), 1F 12/30/60/70/80 settings, 0C;
 * - queries and settings: 10 FF 50 F1 battery -> {50, percent}; 10 FF 20 F1 version and
 *   10 FF 20 F2 serial number -> text; 10 FF 13 auto-off -> {minutes}; 10 FF 12 hi lo auto-off,
 *   10 FF BB 01 hh mm ss clock, 10 FF BB 03 hi lo countdown -> "OK"; 10 FF A0 04/05 firmware
 *   header and packets (kept, checked by their sums); once all the bytes the header announced
 *   have come without a fault, an image that begins "STANDIN-FW <version>\n" (the stand-in's own
 *   firmware, stubs/data/firmware) becomes the version the printer reports;
 * - text lines of TSPL (LPrinter: CLS, SIZE, BITMAP with 1 = white, PRINT) and CPCL (PrintPP_CPCL:
 *   "! 0 200 200 h 1", CG binary, EG hex, FORM, PRINT; "! U1 getvar" -> text).
 * Every raster image it receives is decoded and kept as a PNG in its label folder (1 bit, black
 * dots on white), in arrival order.
 */
package standin.printer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandInPrinter {

    /** Told when a link opens and when it ends (the host closed it). */
    public interface LinkListener {
        void onLinkOpened(StandInPrinter printer);

        void onLinkClosed(StandInPrinter printer);
    }

    private final String mName;
    private final String mAddress;
    private final File mLabelDir;
    private final List<File> mLabels = new ArrayList<>();
    private LinkListener mLinkListener;
    private int mLinks = 0;

    private int mBattery = 80;
    private String mVersion = "V1.0.3";
    private int mAutoOffMinutes = 30;
    private int mCountdown = 0;
    private int[] mClock = new int[3];
    private ByteArrayOutputStream mFirmware = new ByteArrayOutputStream();
    private int mFirmwarePackets = 0;
    private int mFirmwareLength = 0;
    private int mFirmwareErrors = 0;
    /** 1F 11 n: the paper is moved to the next label's position, n the position. */
    private final List<Integer> mPositions = new ArrayList<>();

    public StandInPrinter(String name, String address, File labelDir) {
        mName = name;
        mAddress = address;
        mLabelDir = labelDir;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getSerialNumber() {
        return "SN" + mAddress.replace(":", "");
    }

    public synchronized int getAutoOffMinutes() {
        return mAutoOffMinutes;
    }

    public synchronized int getCountdown() {
        return mCountdown;
    }

    public synchronized int[] getClock() {
        return mClock.clone();
    }

    public synchronized byte[] getFirmware() {
        return mFirmware.toByteArray();
    }

    public synchronized int getFirmwareErrors() {
        return mFirmwareErrors;
    }

    public synchronized List<Integer> getPositions() {
        return new ArrayList<>(mPositions);
    }

    public synchronized void setBattery(int percent) {
        mBattery = percent;
    }

    public synchronized List<File> getLabels() {
        return new ArrayList<>(mLabels);
    }

    public synchronized int getLinkCount() {
        return mLinks;
    }

    public void setLinkListener(LinkListener listener) {
        mLinkListener = listener;
    }

    /** Serves one link until the host closes it. */
    public void link(final InputStream fromHost, final OutputStream toHost) {
        synchronized (this) {
            mLinks++;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mLinkListener != null) {
                    mLinkListener.onLinkOpened(StandInPrinter.this);
                }
                try {
                    new Session(fromHost, toHost).run();
                } catch (IOException ignored) {
                    // the host closed the link
                }
                try {
                    toHost.close();
                } catch (IOException ignored) {
                }
                synchronized (StandInPrinter.this) {
                    mLinks--;
                }
                if (mLinkListener != null) {
                    mLinkListener.onLinkClosed(StandInPrinter.this);
                }
            }
        }, "StandInPrinter-" + mAddress);
        thread.setDaemon(true);
        thread.start();
    }

    /** Keeps a decoded image; dark[y][x] is a black dot. */
    private synchronized void keepLabel(boolean[][] dark, int width) throws IOException {
        if (!mLabelDir.isDirectory() && !mLabelDir.mkdirs()) {
            throw new IOException("no label folder " + mLabelDir);
        }
        File file = new File(mLabelDir, String.format("label_%03d.png", mLabels.size() + 1));
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(png(dark, width));
        }
        mLabels.add(file);
    }

    /** One link's command reader. */
    private class Session {
        private final InputStream mIn;
        private final OutputStream mOut;

        Session(InputStream in, OutputStream out) {
            mIn = in;
            mOut = out;
        }

        void run() throws IOException {
            while (true) {
                int b = next();
                switch (b) {
                    case 0x00:
                    case 0x0c:
                    case '\r':
                    case '\n':
                        break;
                    case 0x10:
                        control();
                        break;
                    case 0x1f:
                        p50();
                        break;
                    case 0x1b:
                        escape();
                        break;
                    case 0x1d:
                        group();
                        break;
                    default:
                        line(b);
                        break;
                }
            }
        }

        /** One byte; an idle pipe whose writing thread ended is waited on, end of link throws. */
        private int next() throws IOException {
            while (true) {
                try {
                    int b = mIn.read();
                    if (b < 0) {
                        throw new IOException("link closed");
                    }
                    return b;
                } catch (IOException e) {
                    if ("link closed".equals(e.getMessage()) || "Pipe closed".equals(e.getMessage())) {
                        throw e;
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException stop) {
                        throw new IOException("link closed");
                    }
                }
            }
        }

        private byte[] next(int count) throws IOException {
            byte[] data = new byte[count];
            for (int i = 0; i < count; i++) {
                data[i] = (byte) next();
            }
            return data;
        }

        private void reply(byte[] data) throws IOException {
            mOut.write(data);
            mOut.flush();
        }

        private void reply(String text) throws IOException {
            reply(text.getBytes(StandardCharsets.US_ASCII));
        }

        private void control() throws IOException {
            if (next() != 0xff) {
                return;
            }
            int cmd = next();
            switch (cmd) {
                case 0xfe:
                    next();
                    break;
                case 0x12:
                    synchronized (StandInPrinter.this) {
                        mAutoOffMinutes = next() * 256 + next();
                    }
                    reply("OK");
                    break;
                case 0x13:
                    reply(new byte[]{(byte) getAutoOffMinutes()});
                    break;
                case 0x20:
                    reply(next() == 0xf1 ? mVersion : getSerialNumber());
                    break;
                case 0x50:
                    next();
                    synchronized (StandInPrinter.this) {
                        reply(new byte[]{0x50, (byte) mBattery});
                    }
                    break;
                case 0xbb:
                    if (next() == 0x01) {
                        byte[] t = next(3);
                        synchronized (StandInPrinter.this) {
                            mClock = new int[]{t[0], t[1], t[2]};
                        }
                    } else {
                        synchronized (StandInPrinter.this) {
                            mCountdown = next() * 256 + next();
                        }
                    }
                    reply("OK");
                    break;
                case 0xa0:
                    firmware();
                    break;
                default:
                    break;
            }
        }

        private void firmware() throws IOException {
            if (next() == 0x04) {
                byte[] header = next(5);
                synchronized (StandInPrinter.this) {
                    mFirmware = new ByteArrayOutputStream();
                    mFirmwarePackets = 0;
                    mFirmwareErrors = 0;
                    mFirmwareLength = ((header[1] & 0xff) << 24) | ((header[2] & 0xff) << 16) | ((header[3] & 0xff) << 8) | (header[4] & 0xff);
                }
                return;
            }
            int index = next();
            int length = next() + next() * 256;
            byte[] data = next(length);
            int sum = 0;
            for (byte d : data) {
                sum += d;
            }
            boolean ok = (byte) sum == (byte) next();
            synchronized (StandInPrinter.this) {
                mFirmwarePackets++;
                if (!ok || index != (mFirmwarePackets & 0xff)) {
                    mFirmwareErrors++;
                }
                mFirmware.write(data, 0, data.length);
                if (mFirmware.size() == mFirmwareLength && mFirmwareErrors == 0) {
                    String image = new String(mFirmware.toByteArray(), 0, Math.min(64, mFirmwareLength), StandardCharsets.US_ASCII);
                    if (image.startsWith("STANDIN-FW ") && image.indexOf('\n') > 0) {
                        mVersion = image.substring("STANDIN-FW ".length(), image.indexOf('\n'));
                    }
                }
            }
        }

        private void p50() throws IOException {
            int cmd = next();
            switch (cmd) {
                case 0x10: {
                    int bytesPerRow = next() * 256 + next();
                    int height = next() * 256 + next();
                    int length = (next() << 24) | (next() << 16) | (next() << 8) | next();
                    byte[] raster = next(length);
                    keepRaster(raster, bytesPerRow, height, false);
                    break;
                }
                case 0x11: {
                    int position = next();
                    synchronized (StandInPrinter.this) {
                        mPositions.add(position);
                    }
                    break;
                }
                case 0x30:
                    next();
                    break;
                default:
                    next(2);
                    break;
            }
        }

        private void escape() throws IOException {
            int cmd = next();
            // ESC J only reads its dot count and ESC a only reads its alignment byte. No paper is
            // fed and nothing is aligned, so a kept label holds just its raster image with no feed
            // space after it. An ESC/POS printer would feed the paper and align what follows.
            if (cmd == 0x4a || cmd == 0x61) {
                next();
            }
        }

        private void group() throws IOException {
            int cmd = next();
            if (cmd == 0x76) {
                // These two bytes are GS v 0's '0' and its mode byte m, and m is dropped. An image
                // that ESC/POS would print at double width or height is kept here at one dot per
                // bit.
                next(2);
                int bytesPerRow = next() + next() * 256;
                int height = next() + next() * 256;
                keepRaster(next(bytesPerRow * height), bytesPerRow, height, false);
            } else if (cmd == 0x56) {
                // GS V reads its mode byte and cuts nothing, where an ESC/POS printer would cut
                // the paper.
                next();
            }
        }

        /** A TSPL or CPCL text line whose first byte is first. */
        private void line(int first) throws IOException {
            StringBuilder sb = new StringBuilder();
            int b = first;
            while (true) {
                sb.append((char) b);
                String text = sb.toString();
                // Each BITMAP is kept as a label of its own as soon as its data arrives. Its x, y
                // and mode fields are not read, and CLS, SIZE and PRINT lines change nothing here.
                // A TSPL printer instead draws bitmaps into the label that SIZE and CLS set up,
                // combining them by mode, and prints that label only on PRINT.
                if (text.startsWith("BITMAP ") && text.endsWith(",") && count(text, ',') == 5) {
                    String[] f = text.substring(7).split(",");
                    int bytesPerRow = Integer.parseInt(f[2].trim());
                    int height = Integer.parseInt(f[3].trim());
                    keepRaster(next(bytesPerRow * height), bytesPerRow, height, true);
                    return;
                }
                // Each CG image is likewise kept alone at its own size. Its x and y and the page
                // height from the "! 0 200 200 h 1" line go unused, and FORM and PRINT are
                // dropped. A CPCL printer places the image on the page and prints on PRINT.
                if (text.startsWith("CG ") && text.endsWith(" ") && count(text, ' ') == 5) {
                    String[] f = text.trim().split(" ");
                    int bytesPerRow = Integer.parseInt(f[1]);
                    int height = Integer.parseInt(f[2]);
                    keepRaster(next(bytesPerRow * height), bytesPerRow, height, false);
                    return;
                }
                b = next();
                if (b == '\n') {
                    break;
                }
            }
            String text = sb.toString().trim();
            // As with CG, an EG image is kept at once at its own size, and its x and y fields are
            // not read.
            if (text.startsWith("EG ")) {
                String[] f = text.split(" ");
                int bytesPerRow = Integer.parseInt(f[1]);
                int height = Integer.parseInt(f[2]);
                byte[] raster = new byte[bytesPerRow * height];
                for (int i = 0; i < raster.length; i++) {
                    raster[i] = (byte) Integer.parseInt(f[5].substring(i * 2, i * 2 + 2), 16);
                }
                keepRaster(raster, bytesPerRow, height, false);
            } else if (text.startsWith("! U1 getvar")) {
                // The answer is sent as bare text, not wrapped in double quotes as a CPCL printer
                // answers getvar. Any variable other than unique_id gets the version.
                reply(text.contains("unique_id") ? getSerialNumber() : mVersion);
            }
        }

        private int count(String text, char c) {
            int n = 0;
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == c) {
                    n++;
                }
            }
            return n;
        }

        /** MSB-first rows; a set bit is a dark dot unless oneIsWhite. */
        private void keepRaster(byte[] raster, int bytesPerRow, int height, boolean oneIsWhite) throws IOException {
            int width = bytesPerRow * 8;
            boolean[][] dark = new boolean[height][width];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    boolean set = (raster[y * bytesPerRow + x / 8] & (0x80 >> (x % 8))) != 0;
                    dark[y][x] = set != oneIsWhite;
                }
            }
            keepLabel(dark, width);
        }
    }

    /** A 1-bit greyscale PNG (0 = black). */
    static byte[] png(boolean[][] dark, int width) throws IOException {
        int height = dark.length;
        int bytesPerRow = (width + 7) / 8;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            byte[] row = new byte[bytesPerRow];
            for (int x = 0; x < width; x++) {
                if (!dark[y][x]) {
                    row[x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            raw.write(row, 0, row.length);
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        int32(ihdr, width);
        int32(ihdr, height);
        ihdr.write(new byte[]{1, 0, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
