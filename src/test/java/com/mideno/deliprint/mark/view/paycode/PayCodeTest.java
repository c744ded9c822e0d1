/*
 * Robolectric tests of the pay code screens, each checked by decoding a QR code with ZXing. setUp
 * places a printer at ADDRESS through PrinterAir, grants coarse location ahead of time and sets up
 * HeadActivity. The connect() helper then runs the dialog flow and links the CPCL port, and
 * printed labels are read back from mPrinter as PNG files. The tests cover printing two copies,
 * deleting a saved record and reprinting another, and picking a code from a picture, changing the
 * design and printing. waitFor drives the looper and sleeps in real time until a condition holds,
 * and tearDown disconnects DeviceInformation and resets PrinterAir.
 */
package com.mideno.deliprint.mark.view.paycode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.mideno.deliprint.mark.HeadActivity;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountTest;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.utils.SPUtil;
import com.mideno.deliprint.mark.view.ConnectingBluetoothDialog;
import com.mideno.deliprint.mark.view.ScanActivity;
import com.mideno.deliprint.mark.view.paycode.view.BasePayCodeView;
import com.mideno.deliprint.mark.view.paycode.view.PayCodeBDView1;
import com.mideno.deliprint.mark.view.paycode.view.PayCodeWeChatView2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.printer.PrinterAir;
import standin.printer.ShadowPrinterDevice;
import standin.printer.StandInPrinter;
import standin.server.AppServer;

/** Pay code labels printed on the stand-in printer, and the saved records. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPrinterDevice.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayCodeTest {
    /**
     * The same address is used to place the printer and to link the CPCL port in connect().
     */
    private static final String ADDRESS = "DC:0D:30:00:0B:2C";
    /**
     * Each printed or rendered label must decode back to exactly this text.
     */
    private static final String CODE = "wxp://f2f0pFf1Xk3QmZ-7Ab9cDeFgHiJkLmNoPqRsTuV";
    /**
     * This holds the printer returned by PrinterAir.place; its getLabels() list grows by one file
     * for each label printed.
     */
    private StandInPrinter mPrinter;

    @Before
    public void setUp() throws Exception {
        AccountTest.resetTapGuards();
        mPrinter = PrinterAir.place("P50-0B2C", ADDRESS);
        // Location is granted ahead of time, so the printer button in connect() is expected to
        // open the device dialog straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Robolectric.buildActivity(HeadActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        DeviceInformation.getInstance().disconnect();
        PrinterAir.reset();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The message includes how many labels have arrived, which tells a stalled print
                // apart from a print that came up short.
                fail("timed out, labels " + mPrinter.getLabels().size());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private PayCodePrintActivity openPrint(int type, String code) {
        return openPrint(new Intent(RuntimeEnvironment.getApplication(), PayCodePrintActivity.class)
                .putExtra("type", type).putExtra("code", code));
    }

    private PayCodePrintActivity openPrint(Intent intent) {
        PayCodePrintActivity print = Robolectric.buildActivity(PayCodePrintActivity.class, intent).setup().get();
        // After setup, 400 ms of looper time lets the activity build its label view before the
        // test reads or taps it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return print;
    }

    /**
     * The printer button's connect flow (scan dialog, tap the printer). The CPCL port is linked as
     * DeviceInformation.connectP580 does: with the model names blank its connect() links none.
     */
    private void connect(PayCodePrintActivity print) throws InterruptedException {
        tap(print, R.id.iv_printer);
        ConnectingBluetoothDialog dialog = (ConnectingBluetoothDialog) ShadowDialog.getLatestDialog();
        LinearLayout rows = dialog.findViewById(R.id.ll_device);
        rows.getChildAt(0).findViewById(R.id.cl_container).performClick();
        waitFor(() -> DeviceInformation.getInstance().getPrinterP850().isConnected());
        assertTrue(DeviceInformation.getInstance().connectP580("P50-0B2C", ADDRESS));
    }

    /** A tap, then the main looper runs on (ButterKnife's listeners take one tap per loop). */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String decode(File png) throws Exception {
        BufferedImage image = ImageIO.read(png);
        int w = image.getWidth();
        int h = image.getHeight();
        // getRGB returns ARGB ints in row order with a scan width of w, which is the layout that
        // RGBLuminanceSource expects.
        return decode(w, h, image.getRGB(0, 0, w, h, null, 0, w));
    }

    private static String decode(int w, int h, int[] pixels) throws Exception {
        // decode throws when no code is found, which fails the test instead of returning null.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void printedCopiesCarryTheQrCode() throws Exception {
        PayCodePrintActivity print = openPrint(2, CODE);
        connect(print);
        tap(print, R.id.iv_add);
        // One tap on the add button raises the copy count from 1 to 2.
        assertEquals("2", print.tvPrintNum.getText().toString());
        tap(print, R.id.iv_text);
        tap(print, R.id.tv_print);
        // Two copies should produce two label files.
        waitFor(() -> mPrinter.getLabels().size() == 2);
        for (File label : mPrinter.getLabels()) {
            BufferedImage image = ImageIO.read(label);
            // Each label must be 600 pixels wide and carry the full code.
            assertEquals(600, image.getWidth());
            assertEquals(CODE, decode(label));
        }
    }

    @Test
    public void recordsAreListedDeletedAndReprinted() throws Exception {
        // There are three records of types 0, 5 and 3. Only the second one carries CODE, so the
        // reprint at the end can only decode correctly if that record was the one chosen.
        List<PayCodeRecord> saved = new ArrayList<>(Arrays.asList(
                new PayCodeRecord(0, "WeChat pay code - A", "https://pay.example/a", "Shop till", 1L),
                new PayCodeRecord(5, "Aggregated pay code", CODE, "Counter", 2L),
                new PayCodeRecord(3, "Bestpay pay code", "https://pay.example/c", "Door", 3L)));
        // The records are stored under "SP_PAY_CODE" before the record screen is built, so its
        // list shows all three.
        SPUtil.saveObject("SP_PAY_CODE", saved);
        PayCodeRecordActivity records = Robolectric.buildActivity(PayCodeRecordActivity.class).setup().get();
        RecyclerView list = records.recyclerView;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());

        // Edit mode: a tap ticks the record instead of choosing it; delete keeps the others.
        tap(records, R.id.iv_set);
        // In edit mode this ticks the "Shop till" record; deleting it leaves two records, with
        // "Counter" first.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        tap(records, R.id.tv_delete);
        List<PayCodeRecord> left = (List<PayCodeRecord>) SPUtil.readObject("SP_PAY_CODE");
        assertEquals(2, left.size());
        assertEquals("Counter", left.get(0).getLabel());
        // Deleting must leave the screen open.
        assertFalse(records.isFinishing());

        tap(records, R.id.tv_cancel);
        // Once edit mode is cancelled, position 0 holds the "Counter" record. Tapping it chooses
        // the record, closes the screen and returns type 5 with its name.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(records.isFinishing());
        Intent result = shadowOf(records).getResultIntent();
        assertEquals(5, result.getIntExtra("type", -1));
        assertEquals("Aggregated pay code", result.getStringExtra("name"));

        // As the home screen does with the record: print it again.
        PayCodePrintActivity print = openPrint(result.getIntExtra("type", 0), result.getStringExtra("code"));
        connect(print);
        tap(print, R.id.tv_print);
        waitFor(() -> mPrinter.getLabels().size() == 1);
        assertEquals(CODE, decode(mPrinter.getLabels().get(0)));
    }

    /** The design shown on the home screen, rendered as for printing; returns its QR's text. */
    private static String shownCode(PayCodeHomeActivity home, Class<?> design) throws Exception {
        // 400 ms of looper time lets the home screen rebuild its design view after a result is
        // received.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        BasePayCodeView view = (BasePayCodeView) home.llContainer.getChildAt(0);
        assertEquals(design, view.getClass());
        // The label is drawn the same way as for printing, then flattened to row-ordered ARGB ints
        // for decoding.
        Bitmap label = view.drawQrCodeBitmap();
        int[] pixels = new int[label.getWidth() * label.getHeight()];
        label.getPixels(pixels, 0, label.getWidth(), 0, 0, label.getWidth(), label.getHeight());
        return decode(label.getWidth(), label.getHeight(), pixels);
    }

    @Test
    public void pickedCodeFillsTheChosenDesignAndPrints() throws Exception {
        // The server started by AccountTest is stopped in the finally block, even when an
        // assertion fails.
        AppServer server = AccountTest.startStandIns();
        try {
            PayCodeHomeActivity home = Robolectric.buildActivity(PayCodeHomeActivity.class).setup().get();
            ShadowActivity shadowHome = shadowOf(home);

            // The code input opens the scan screen for a code; a picture of one is picked there.
            tap(home, R.id.bg_qr_code_text);
            Intent scanIntent = shadowHome.getNextStartedActivityForResult().intent;
            // The code is encoded as a 240 by 240 module matrix; set modules become black pixels
            // and all others become white.
            BitMatrix matrix = new QRCodeWriter().encode(CODE, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage picture = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    picture.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            File png = File.createTempFile("paycode", ".png");
            // The temporary picture is removed when the JVM exits.
            png.deleteOnExit();
            ImageIO.write(picture, "png", png);
            ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
            AccountTest.resetTapGuards();
            tap(scan, R.id.scan_image);
            LocalMedia picked = LocalMedia.create();
            picked.setRealPath(png.getAbsolutePath());
            // This calls the picture selector's result listener directly with one picked file
            // whose real path is the PNG, as if the user had chosen it.
            SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Arrays.asList(picked)));
            AccountTest.waitFor(scan::isFinishing);
            // The scan screen's result is handed to the home screen, which is expected to put the
            // decoded code into tvCode.
            shadowHome.receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
            assertEquals(CODE, home.tvCode.getText().toString());
            // Before any design is chosen, the home screen is expected to show PayCodeWeChatView2.
            assertEquals(CODE, shownCode(home, PayCodeWeChatView2.class));

            // Another design keeps the code.
            tap(home, R.id.bg_templete);
            Intent designs = shadowHome.getNextStartedActivityForResult().intent;
            PayCodeTemplateActivity picker = Robolectric.buildActivity(PayCodeTemplateActivity.class, designs).setup().get();
            // The seventh row of the picker is chosen. Its text must become the home screen's
            // name, and its design must be PayCodeBDView1 while still carrying the same code.
            TextView row = (TextView) ((LinearLayout) picker.findViewById(R.id.ll_templates)).getChildAt(6);
            row.performClick();
            shadowHome.receiveResult(designs, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals(row.getText().toString(), home.tvName.getText().toString());
            assertEquals(CODE, shownCode(home, PayCodeBDView1.class));

            // Print opens the print screen with that design and code; its label carries the code.
            tap(home, R.id.tv_print);
            // The print screen is built from the intent the home screen started, so it gets
            // exactly the design and code that the home screen passed on.
            PayCodePrintActivity print = openPrint(shadowHome.getNextStartedActivity());
            assertEquals(PayCodeBDView1.class, print.llContainer.getChildAt(0).getClass());
            connect(print);
            tap(print, R.id.tv_print);
            waitFor(() -> mPrinter.getLabels().size() == 1);
            assertEquals(CODE, decode(mPrinter.getLabels().get(0)));
        } finally {
            server.stop();
        }
    }
}
