/*
 * Drives PdfDetailActivity end to end: a two-page PDF is written with PDFBox and opened on the
 * screen. A printer placed with PrinterAir is connected through the scan dialog, and the labels it
 * receives are read back as images and checked for size and for where their black falls. The
 * @Config shadows route the printer device and PDF rendering to the standin classes. waitFor and
 * twoPagePdf are public statics that PdfListTest also uses. Both tests begin with openTwoPages,
 * and tearDown disconnects the shared DeviceInformation and resets PrinterAir so no connection
 * carries over.
 */
package com.mideno.deliprint.mark.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Display;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.heaton.blelibrary.ble.Ble;

import com.mideno.deliprint.mark.HeadActivity;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.view.ConnectingBluetoothDialog;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.pdf.ShadowPdfRenderer;
import standin.printer.PrinterAir;
import standin.printer.ShadowPrinterDevice;
import standin.printer.StandInPrinter;

/** PDF as labels: PdfDetailActivity prints every page of a PDF on the stand-in printer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPrinterDevice.class, ShadowPdfRenderer.class, ShadowPdfRenderer.Page.class})
public class PdfLabelsTest {
    // Collects the labels sent to the printer placed in setUp; the tests read them back in print
    // order.
    private StandInPrinter mPrinter;

    @Before
    public void setUp() {
        mPrinter = PrinterAir.place("LuckP_D1-0A1B", "DC:0D:30:00:0A:1B");
        Robolectric.buildActivity(HeadActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        // DeviceInformation is a singleton, so its connection is dropped explicitly between tests.
        DeviceInformation.getInstance().disconnect();
        PrinterAir.reset();
    }

    // Waits by wall clock for up to 60 s rather than a fixed number of rounds. Before each 10 ms
    // sleep it idles the main looper, so posted work runs while other threads make progress.
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Connects the placed printer through the scan dialog, as the screens do. */
    public static void connect(Activity screen) throws InterruptedException {
        ConnectingBluetoothDialog dialog = new ConnectingBluetoothDialog(screen, Ble.getInstance());
        dialog.show();
        // Idles once so the dialog can list the found printer. Row 0 is taken to be that printer,
        // which relies on the placement made in setUp.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = dialog.findViewById(R.id.ll_device);
        rows.getChildAt(0).findViewById(R.id.cl_container).performClick();
        waitFor(() -> DeviceInformation.getInstance().getPrinterP850().isConnected());
        dialog.dismiss();
    }

    /** A 200 x 200 pt PDF: page 1 black on its left half, page 2 black on its lower half. */
    public static File twoPagePdf(File file) throws Exception {
        // mkdirs lets callers pass a file in a folder that does not exist yet, such as excel/
        // under a cache dir.
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            // Each box is x, y, width, height in PDF points, with the origin at the bottom left.
            // So {0,0,100,200} fills the left half and {0,0,200,100} the lower half, and fill
            // paints in the default black.
            float[][] boxes = {{0, 0, 100, 200}, {0, 0, 200, 100}};
            for (float[] box : boxes) {
                PDPage page = new PDPage(new PDRectangle(200, 200));
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.addRect(box[0], box[1], box[2], box[3]);
                    content.fill();
                }
            }
            doc.save(file);
        }
        return file;
    }

    /** Share of dark dots of a kept label in a box given in fractions of its size. */
    static double dark(BufferedImage label, double left, double top, double right, double bottom) {
        int n = 0, all = 0;
        // Samples every fourth row and column, and a dot counts as dark only when its RGB is
        // exactly 0, with alpha ignored. For example, on an 800 x 1200 label the box 0.05 to 0.45
        // across and 0.05 to 0.95 down covers x 40 to 356 and y 60 to 1136, which is 80 x 270
        // samples.
        for (int y = (int) (top * label.getHeight()); y < bottom * label.getHeight(); y += 4) {
            for (int x = (int) (left * label.getWidth()); x < right * label.getWidth(); x += 4) {
                all++;
                if ((label.getRGB(x, y) & 0xFFFFFF) == 0) {
                    n++;
                }
            }
        }
        return n / (double) all;
    }

    /** The two-page PDF opened on the label screen, the printer connected, the first preview shown. */
    private static PdfDetailActivity openTwoPages() throws Exception {
        File pdf = twoPagePdf(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "excel/two.pdf"));
        PdfDetailActivity screen = Robolectric.buildActivity(PdfDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PdfDetailActivity.class).putExtra("bitmap", pdf.getPath())).setup().get();
        connect(screen);
        TextView total = screen.findViewById(R.id.tv_total);
        ImageView preview = screen.findViewById(R.id.iv_bitmap);
        // Waits for the page count of 2 and a first preview, since neither need be there right
        // after setup.
        waitFor(() -> "2".equals(total.getText().toString()) && preview.getDrawable() != null);
        return screen;
    }

    @Test
    public void everyPageIsPrintedAtTheChosenLabelSize() throws Exception {
        PdfDetailActivity screen = openTwoPages();
        // No printer model saved: the 100 x 100 preset is in force, the preview is 800 x 800 dots.
        ImageView preview = screen.findViewById(R.id.iv_bitmap);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(800, shown.getWidth());
        assertEquals(800, shown.getHeight());

        // At 8 dots per millimetre, as the 800-dot preview of the 100 mm preset shows, a 100 x 150
        // mm label gives 800 x 1200 dots.
        screen.findViewById(R.id.ll_cut_two).performClick();
        // as a user would, print once the preview shows the 100 x 150 label
        waitFor(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight() == 1200);
        screen.findViewById(R.id.tv_import).performClick();
        waitFor(() -> mPrinter.getLabels().size() == 2);
        BufferedImage first = ImageIO.read(mPrinter.getLabels().get(0));
        BufferedImage second = ImageIO.read(mPrinter.getLabels().get(1));
        assertEquals(800, first.getWidth());
        assertEquals(1200, first.getHeight());
        // Page 1's black left half shows on the left of the first label, and page 2's lower half
        // at the bottom of the second, so the pages keep their order and orientation.
        assertTrue(dark(first, 0.05, 0.05, 0.45, 0.95) > 0.95);
        assertTrue(dark(first, 0.55, 0.05, 0.95, 0.95) < 0.05);
        assertTrue(dark(second, 0.05, 0.55, 0.95, 0.95) > 0.95);
        assertTrue(dark(second, 0.05, 0.05, 0.95, 0.45) < 0.05);
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_index)).getText().toString());

        // Custom size: the editors start at the current size, minus takes off a millimetre.
        screen.findViewById(R.id.ll_cut_four).performClick();
        screen.findViewById(R.id.tv_menuce_width).performClick();
        screen.findViewById(R.id.tv_plus_hight).performClick();
        // 99 is the starting 100 mm minus one, while the height goes from 150 to 151.
        assertEquals("99", ((TextView) screen.findViewById(R.id.tv_peper_width)).getText().toString());
        // and again once the preview shows the new size
        waitFor(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight() == 1208);
        screen.findViewById(R.id.tv_import).performClick();
        waitFor(() -> mPrinter.getLabels().size() == 4);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Index 3 is the second page of the custom-size run; labels 0 and 1 came from the 100 x
        // 150 run.
        BufferedImage custom = ImageIO.read(mPrinter.getLabels().get(3));
        assertEquals(792, custom.getWidth());
        assertEquals(1208, custom.getHeight());
    }

    @Test
    public void printWhileThePreviewRendersAndSizesThatStayAboveZero() throws Exception {
        PdfDetailActivity screen = openTwoPages();
        ImageView preview = screen.findViewById(R.id.iv_bitmap);

        // print tapped while previews of the other page still render
        for (int i = 0; i < 20; i++) {
            screen.findViewById(R.id.iv_right_click).performClick();
            screen.findViewById(R.id.iv_left_click).performClick();
        }
        screen.findViewById(R.id.tv_import).performClick();
        waitFor(() -> mPrinter.getLabels().size() == 2);
        BufferedImage first = ImageIO.read(mPrinter.getLabels().get(0));
        assertTrue(dark(first, 0.05, 0.05, 0.45, 0.95) > 0.95);
        assertTrue(dark(first, 0.55, 0.05, 0.95, 0.95) < 0.05);
        BufferedImage second = ImageIO.read(mPrinter.getLabels().get(1));
        assertTrue(dark(second, 0.05, 0.55, 0.95, 0.95) > 0.95);
        // Waits for the dialog opened by printing to close before the size is changed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // the custom size stops at 1 mm
        screen.findViewById(R.id.ll_cut_four).performClick();
        TextView width = screen.findViewById(R.id.tv_peper_width);
        // Starting from 2 mm, the first minus gives 1, and the second must not go below 1.
        width.setText("2");
        screen.findViewById(R.id.tv_menuce_width).performClick();
        screen.findViewById(R.id.tv_menuce_width).performClick();
        assertEquals("1", width.getText().toString());
        waitFor(() -> ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() == 8);
        // a field emptied takes the size back when the keyboard closes
        width.setText("");
        Display display = screen.getWindowManager().getDefaultDisplay();
        int full = display.getHeight();
        // Shrinking the display by 300 px and dispatching a global layout makes the screen see the
        // keyboard open. Restoring the height and dispatching again makes it see the keyboard
        // close.
        shadowOf(display).setHeight(full - 300);
        screen.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(display).setHeight(full);
        screen.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("1", width.getText().toString());
    }
}
