/*
 * Label printing (GapPrintActivity with PrintToolsView) against the stand-in printer: the connect
 * flow from the print button, copies with a serial number, one label per spreadsheet row, stop
 * while printing, the local print history, and paper direction and tail shaping the label.
 */
package com.mideno.deliprint.mark.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galnotra.sticker.p.b.EditorView;
import com.galnotra.sticker.p.e.CharactersDrawView;
import com.galnotra.sticker.p.e.SerialNumberDrawView;
import com.galnotra.sticker.p.e.StickerTool;
import com.mideno.deliprint.mark.HeadActivity;
import com.mideno.deliprint.mark.R;
import com.google.gson.Gson;
import com.mideno.deliprint.mark.account.AccountTest;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.template.bean.Template;
import com.mideno.deliprint.mark.utils.SPUtil;
import com.mideno.deliprint.mark.view.ConnectingBluetoothDialog;

import org.greenrobot.eventbus.EventBus;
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
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.printer.PrinterAir;
import standin.printer.ShadowPrinterDevice;
import standin.printer.StandInPrinter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPrinterDevice.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GapPrintActivityTest {
    /**
     * Test printer placed in setUp; every label it receives is kept as a file, read back through
     * getLabels, and getPositions records where the paper was sent.
     */
    private StandInPrinter mPrinter;
    /**
     * The print screen built by the latest open call; each open replaces it, so print, setCopies
     * and the later lookups all act on the newest screen.
     */
    private GapPrintActivity mScreen;

    @Before
    public void setUp() {
        // Placed before any activity starts, so the scan dialog opened by the print button can
        // list this printer; tearDown clears it again with PrinterAir.reset.
        mPrinter = PrinterAir.place("LuckP_D1-0A1B", "DC:0D:30:00:0A:1B");
        // Robolectric's package manager reports Bluetooth LE as present, so the app takes its LE
        // scan path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Robolectric.buildActivity(HeadActivity.class).setup();
        // Clears the shared tap guards so the first click of this test is not taken as a repeat of
        // a click from an earlier test.
        AccountTest.resetTapGuards();
    }

    @After
    public void tearDown() throws Exception {
        // Sticky events outlive a test on the default bus; without this the next test's screen
        // could take the sticker list posted by an earlier open.
        EventBus.getDefault().removeAllStickyEvents();
        // DeviceInformation is a singleton, so the connection would carry into the next test;
        // disconnecting makes every test connect through the scan dialog again.
        DeviceInformation.getInstance().disconnect();
        PrinterAir.reset();
    }

    /**
     * Polls the condition for up to 60000 ms of wall time, failing the test once that passes.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Background printer and connection work posts its results to the paused main looper;
            // without running them here the condition could never turn true.
            shadowOf(Looper.getMainLooper()).idle();
            // A real 10 ms sleep between polls gives the worker threads time to move on.
            Thread.sleep(10);
        }
    }

    /** Opens the print screen as the editor does: the stickers posted sticky, then start(). */
    private void open(StickerTool... stickers) throws InterruptedException {
        open(null, stickers);
    }

    private void open(Template template, StickerTool... stickers) throws InterruptedException {
        // Posted sticky before the activity is built, so the screen finds the list whenever it
        // subscribes; the LinkedList copy holds the same sticker objects that open later moves.
        EventBus.getDefault().postSticky(new EventBusEntity("PRINT_STICKER_LIST", new LinkedList<>(Arrays.asList(stickers))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GapPrintActivity.class);
        // A 40 by 30 label; the last test checks that this prints as 320 by 240 dots at 8 dots a
        // mm.
        intent.putExtra("width", 40);
        intent.putExtra("height", 30);
        intent.putExtra("template", template);
        mScreen = Robolectric.buildActivity(GapPrintActivity.class, intent).setup().get();
        // the screen takes the stickers 300 ms after it opens; they stand at the paper's top left
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        RectF paper = ((EditorView) mScreen.findViewById(R.id.spv_container)).getPaperRect();
        for (StickerTool sticker : stickers) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(paper.left, paper.top);
            // Each matrix is replaced with a pure translation to the paper's top-left corner, so
            // any rotation or scale the sticker had is dropped.
            sticker.setlMatrix(matrix);
        }
    }

    /** The print button; while no printer is connected it opens the scan dialog, whose printer is tapped. */
    private void print() {
        // With a printer connected this starts the job; the idle runs what the click posted before
        // the caller looks at dialogs.
        mScreen.findViewById(R.id.tv_print).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void connectThroughPrintButton() throws InterruptedException {
        // past FastClickUtil's double-tap guard (Robolectric's clock starts near 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        print();
        // With no printer connected the print button must have opened the scan dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConnectingBluetoothDialog);
        LinearLayout rows = dialog.findViewById(R.id.ll_device);
        // Only one printer is placed, so the first row of ll_device is it; tapping its container
        // starts the connection.
        rows.getChildAt(0).findViewById(R.id.cl_container).performClick();
        // The connection completes off the main thread; waitFor pumps the looper until the
        // singleton reports it connected.
        waitFor(() -> DeviceInformation.getInstance().getPrinterP850().isConnected());
        dialog.dismiss();
    }

    private void setCopies(int copies) {
        EditText count = mScreen.findViewById(R.id.et_print_num);
        count.setText(String.valueOf(copies));
        // The copy count is committed through the field's focus listener, so it is called directly
        // with hasFocus false after the text is set.
        count.getOnFocusChangeListener().onFocusChange(count, false);
    }

    /**
     * Returns the bytes of every label file in the order getLabels gives them, so labels can be
     * compared byte for byte.
     */
    private List<byte[]> labels() throws Exception {
        List<byte[]> labels = new ArrayList<>();
        for (File file : mPrinter.getLabels()) {
            labels.add(Files.readAllBytes(file.toPath()));
        }
        return labels;
    }

    /**
     * Serial sticker with the prefix "No." counting from start; the other arguments are the same
     * in every test.
     */
    private static SerialNumberDrawView serial(long start) {
        return new SerialNumberDrawView("No.", "", start, 5, 12);
    }

    @Test
    public void copiesCarryFollowingSerialNumbersAndTheFirstGoesToHistory() throws Exception {
        // Two single labels, from serial 100 and serial 105, are printed first as references for
        // the copies later.
        open(serial(100));
        connectThroughPrintButton();
        print();
        waitFor(() -> mPrinter.getLabels().size() == 1);
        // Reopening replaces the screen but the printer stays connected through the singleton, so
        // this print goes straight to the printer.
        open(serial(105));
        print();
        waitFor(() -> mPrinter.getLabels().size() == 2);
        List<byte[]> single = labels();
        // The two references differ, so a byte match later shows which number a copy carries.
        assertFalse(Arrays.equals(single.get(0), single.get(1)));

        open(serial(100));
        // Two copies of a job starting at 100 become the third and fourth labels.
        setCopies(2);
        print();
        waitFor(() -> mPrinter.getLabels().size() == 4);
        List<byte[]> all = labels();
        assertTrue("copy 1 is No.100", Arrays.equals(single.get(0), all.get(2)));
        assertTrue("copy 2 is No.105", Arrays.equals(single.get(1), all.get(3)));
        // one history entry per job, not per copy
        assertEquals(3, ((List<?>) SPUtil.readObject("history")).size());
    }

    @Test
    public void spreadsheetRowsPrintOneLabelEach() throws Exception {
        CharactersDrawView text = new CharactersDrawView("row one", "placeholder", 12, -1, 0);
        text.setExcelLoaded(true);
        text.setExcelValues(new ArrayList<>(Arrays.asList("row one", "row two", "row three")));
        open(text);
        // The page indicator shows the first of the three spreadsheet rows.
        assertEquals("1/3", ((android.widget.TextView) mScreen.findViewById(R.id.tv_page)).getText().toString());
        connectThroughPrintButton();
        print();
        // One print with the default count gives one label per row, three in all.
        waitFor(() -> mPrinter.getLabels().size() == 3);
        List<byte[]> rows = labels();
        // Neighbouring labels differ, so each row's own text was printed rather than the first row
        // three times.
        assertFalse(Arrays.equals(rows.get(0), rows.get(1)));
        assertFalse(Arrays.equals(rows.get(1), rows.get(2)));
    }

    @Test
    public void stopEndsTheJobAndKeepsTheCopiesLeft() throws Exception {
        open(serial(1));
        connectThroughPrintButton();
        // Five copies leave time to stop after the first label arrives.
        setCopies(5);
        print();
        waitFor(() -> mPrinter.getLabels().size() == 1);
        // While the job runs the latest dialog is its progress dialog, which holds the stop
        // button.
        Dialog stop = ShadowDialog.getLatestDialog();
        stop.findViewById(R.id.tv_stop).performClick();
        waitFor(() -> !stop.isShowing());
        // the stop sends the printer to the next label's start
        waitFor(() -> mPrinter.getPositions().contains(80));
        // 700 ms lets a label already under way arrive, so the count read next is final.
        Thread.sleep(700);
        int printed = mPrinter.getLabels().size();
        assertTrue(printed < 5);
        EditText count = mScreen.findViewById(R.id.et_print_num);
        // The copy field now holds the copies not printed; for example, stopped after 2 of 5 it
        // reads 3.
        assertEquals(String.valueOf(5 - printed), count.getText().toString());

        // a stop also ends a spreadsheet job: the rows after the stopped one are not printed
        CharactersDrawView text = new CharactersDrawView("row one", "placeholder", 12, -1, 0);
        text.setExcelLoaded(true);
        text.setExcelValues(new ArrayList<>(Arrays.asList("row one", "row two", "row three")));
        open(text);
        setCopies(2);
        // One second of looper time gets past the double-tap guard before the print tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        print();
        // Waits for a new label and for the new job's own progress dialog, so the first job's
        // closed stop dialog is not tapped again.
        waitFor(() -> mPrinter.getLabels().size() > printed && ShadowDialog.getLatestDialog() != stop
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog rowsStop = ShadowDialog.getLatestDialog();
        // Labels at the moment of the stop; at most one more may arrive after it.
        int atStop = mPrinter.getLabels().size();
        rowsStop.findViewById(R.id.tv_stop).performClick();
        waitFor(() -> !rowsStop.isShowing());
        Thread.sleep(700);
        // at most the label under way when stop was tapped
        assertTrue(mPrinter.getLabels().size() - atStop <= 1);
    }

    @Test
    public void paperDirectionAndTemplateTailShapeTheLabel() throws Exception {
        // A template of the same 40 by 30 size with a tail length of 2, which adds 16 dots at 8
        // dots a mm.
        Template template = new Gson().fromJson("{id:101,width:40,height:30,paperDirection:2,tailLength:2,tailDirection:3}", Template.class);
        open(template, serial(7));
        connectThroughPrintButton();
        print();
        waitFor(() -> mPrinter.getLabels().size() == 1);
        // Opens the paper direction dialog and picks right; the next print uses that direction.
        mScreen.findViewById(R.id.bg_paper_direction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_direction_right).performClick();
        print();
        waitFor(() -> mPrinter.getLabels().size() == 2);

        // 40 x 30 mm at 8 dots a mm, the 2 mm tail below; turned to the right the sides swap
        BufferedImage upright = ImageIO.read(mPrinter.getLabels().get(0));
        assertEquals(320, upright.getWidth());
        assertEquals(240 + 16, upright.getHeight());
        // Only the sides swap; the 16-dot tail still adds to the height.
        BufferedImage turned = ImageIO.read(mPrinter.getLabels().get(1));
        assertEquals(240, turned.getWidth());
        assertEquals(320 + 16, turned.getHeight());
    }
}
