/*
 * Robolectric tests of continuous-paper printing from editor to print screen to printer, with
 * native graphics and ShadowPrinterDevice. setUp places a printer with PrinterAir, starts the
 * local server and initialises DeviceInformation. tearDown clears sticky events, disconnects,
 * resets PrinterAir and stops the server, so no state carries into the next test. The first test
 * builds a HorizontalEditorView by hand, posts it as a sticky event and compares the printed
 * raster with the editor's bitmap pixel by pixel. The second drives HContinuousPaperActivity
 * through the text dialog, copy, undo, a cloud save and printing; the third checks save without
 * login.
 */
package com.mideno.deliprint.mark.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.heaton.blelibrary.ble.Ble;

import com.galnotra.sticker.p.b.HorizontalEditorView;
import com.galnotra.sticker.p.e.CharactersDrawView;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountTest;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.editor.bean.StickerAction;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.file.bean.ContinuousHistoryBean;
import com.mideno.deliprint.mark.login.LoginActivity;
import com.mideno.deliprint.mark.widget.DrawableTextView;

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
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import standin.printer.PrinterAir;
import standin.printer.ShadowPrinterDevice;
import standin.printer.StandInPrinter;
import standin.server.AppServer;

/**
 * Continuous paper: the editor's label handed to the print screen and printed on the stand-in
 * printer; the editor as the home screen opens it, its stickers edited with the dialogs and tools,
 * saved and printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPrinterDevice.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContinuousPrintTest {
    /**
     * Returned by PrinterAir.place. Its getLabels list collects each printed label as image data
     * that ImageIO can read.
     */
    private StandInPrinter mPrinter;
    private AppServer mServer;

    @Before
    public void setUp() throws Exception {
        mPrinter = PrinterAir.place("LuckP_D1-0A1B", "DC:0D:30:00:0A:1B");
        mServer = AccountTest.startStandIns();
        // The DeviceInformation singleton is initialised with the application before any print
        // screen uses its printer.
        DeviceInformation.getInstance().init(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() throws Exception {
        // Without this, the sticky PRINT_CONTINUOUS_PAPER event would be handed to print screens
        // in later tests.
        EventBus.getDefault().removeAllStickyEvents();
        DeviceInformation.getInstance().disconnect();
        PrinterAir.reset();
        mServer.stop();
    }

    @Test
    public void labelHandedOverIsPrintedInCopies() throws Exception {
        Activity editorHost = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalEditorView editor = new HorizontalEditorView(editorHost);
        FrameLayout root = new FrameLayout(editorHost);
        // The editor gets a fixed 1000 x 800 size and a manual measure and layout, since
        // Robolectric runs no layout pass and getRenderingRect depends on the view's size.
        root.addView(editor, new FrameLayout.LayoutParams(1000, 800));
        editorHost.setContentView(root);
        editor.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        editor.layout(0, 0, 1000, 800);
        // Running delayed posts for 600 ms lets the editor finish setting up its print area before
        // a sticker is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // the first text of the continuous editor, at the print area's start
        CharactersDrawView text = new CharactersDrawView("SHELF 12", 130f);
        Matrix start = new Matrix();
        // Translating by the rendering rect's left and top puts the text at the print area's
        // top-left corner.
        start.postTranslate(editor.getRenderingRect().left, editor.getRenderingRect().top);
        text.setlMatrix(start);
        editor.addSticker(text, editor.getLastLocationX(), false);
        // the continuous editor's print button: the editor goes over as a sticky event, then the print screen opens
        EventBus.getDefault().postSticky(new EventBusEntity("PRINT_CONTINUOUS_PAPER", editor));
        // a print screen opened and left before is no longer told of connections
        ContinuousPaperPrintActivity left = Robolectric.buildActivity(ContinuousPaperPrintActivity.class).setup().pause().stop().destroy().get();
        ContinuousPaperPrintActivity print = Robolectric.buildActivity(ContinuousPaperPrintActivity.class).setup().get();
        // The print screen draws the label it received through the sticky event into iv_container.
        assertNotNull(((BitmapDrawable) ((ImageView) print.findViewById(R.id.iv_container)).getDrawable()).getBitmap());

        connect(print);
        AccountTest.waitFor(() -> ((DrawableTextView) print.findViewById(R.id.tv_printer)).isCheck());
        assertFalse(((DrawableTextView) left.findViewById(R.id.tv_printer)).isCheck());

        // One tap on tv_add before printing makes the printer receive two labels, which the wait
        // below expects.
        print.findViewById(R.id.tv_add).performClick();
        print.findViewById(R.id.tv_print).performClick();
        AccountTest.waitFor(() -> mPrinter.getLabels().size() == 2);
        // The label is rendered again from the editor for comparison, and its height must match
        // the printed one exactly.
        Bitmap sent = editor.getSaveBitMapData(true);
        BufferedImage kept = ImageIO.read(mPrinter.getLabels().get(0));
        assertEquals(sent.getHeight(), kept.getHeight());
        int dark = 0;
        int differ = 0;
        for (int y = 0; y < kept.getHeight(); y++) {
            for (int x = 0; x < kept.getWidth(); x++) {
                // A printed dot reads as pure black: the low 24 RGB bits are zero.
                boolean printed = (kept.getRGB(x, y) & 0xFFFFFF) == 0;
                dark += printed ? 1 : 0;
                // An editor pixel counts as black when its lowest byte, blue, is below 128.
                // Columns past the editor's width count as white, so padding must stay unprinted;
                // for example, a 385-wide label padded to 392 needs columns 385 to 391 blank.
                boolean black = x < sent.getWidth() && (sent.getPixel(x, y) & 0xFF) < 128;
                differ += printed != black ? 1 : 0;
            }
        }
        // the printed dots are the editor's label, dot for dot (the raster pads the width to bytes)
        assertTrue(dark > 0);
        assertEquals(0, differ);
        // The second copy must have the same raster width as the first.
        assertEquals(kept.getWidth(), ImageIO.read(mPrinter.getLabels().get(1)).getWidth());
    }

    /** The print screen's printer, chosen in the scan dialog as the connect flow shows it. */
    private static void connect(ContinuousPaperPrintActivity print) throws InterruptedException {
        // A new scan dialog is opened on the print screen, its first device row is tapped, and the
        // wait blocks until DeviceInformation's printer reports connected.
        ConnectingBluetoothDialog scan = new ConnectingBluetoothDialog(print, Ble.getInstance());
        scan.show();
        // Idling lets the found device be added to ll_device. With no row, getChildAt(0) returns
        // null and the click throws.
        shadowOf(Looper.getMainLooper()).idle();
        ((LinearLayout) scan.findViewById(R.id.ll_device)).getChildAt(0).findViewById(R.id.cl_container).performClick();
        AccountTest.waitFor(() -> DeviceInformation.getInstance().getPrinterP850().isConnected());
    }

    /** HeadFragment's continuous paper for P12/LP90 printers. */
    private static HContinuousPaperActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HContinuousPaperActivity.class).putExtra("pager_type", "3");
        HContinuousPaperActivity editor = Robolectric.buildActivity(HContinuousPaperActivity.class, intent).setup().get();
        // Running delayed posts for 600 ms lets the editor finish setting up before tests touch
        // its stickers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return editor;
    }

    @Test
    public void labelEditedWithToolsIsSavedAndPrinted() throws Exception {
        // A signed-in session makes save go to the cloud instead of the login screen, in contrast
        // with saveWithoutLoginAsksToLogIn.
        AccountTest.login(new Intent());
        HContinuousPaperActivity editor = open();
        HorizontalEditorView stage = editor.findViewById(R.id.editor_container);
        // Stickers the editor starts with are counted so that later checks are relative to that
        // number.
        int first = stage.getStickerList().size();
        editor.onStickerActionClick(new StickerAction(0, "text", 0));
        Dialog textDialog = ShadowDialog.getLatestDialog();
        ((EditText) textDialog.findViewById(R.id.et_text)).setText("SHELF 12");
        CharactersDrawView text = (CharactersDrawView) stage.getStickerList().getLast();
        assertEquals("SHELF 12", text.getText());
        ((EditText) textDialog.findViewById(R.id.et_text)).setText("SHELF 7");
        assertEquals("SHELF 7", text.getText());
        textDialog.dismiss();
        // the tool bar: copy duplicates the label's selection, undo takes the copy back
        editor.findViewById(R.id.htool_copy).performClick();
        // The check is "more than" because copy may duplicate several stickers. After undo,
        // exactly the one added text sticker remains.
        assertTrue(stage.getStickerList().size() > first + 1);
        editor.findViewById(R.id.htool_undo).performClick();
        assertEquals(first + 1, stage.getStickerList().size());

        // Robolectric draws no frames; on a phone each edit's redraw moves the print area's end to the stickers' length
        stage.draw(new Canvas(Bitmap.createBitmap(stage.getWidth(), stage.getHeight(), Bitmap.Config.ARGB_8888)));
        editor.findViewById(R.id.tv_save).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_input)).setText("Shelf");
        name.findViewById(R.id.tv_save).performClick();
        // Save finishes asynchronously; the save_sucess toast text marks its end.
        AccountTest.waitFor(() -> editor.getString(R.string.save_sucess).equals(ShadowToast.getTextOfLatestToast()));
        AtomicReference<ContinuousHistoryBean> cloud = new AtomicReference<>();
        // Reads page 1 (20 items) of the user's cloud list through the app's own AsyncHelper to
        // check what the server stored. onFailure leaves the reference null, so the wait never
        // succeeds on failure.
        AsyncHelper.getInstance().getUserYUNList(1, 20, new ObjectResponseHandler<ContinuousHistoryBean>() {
            @Override
            public void onSuccess(ContinuousHistoryBean data) {
                cloud.set(data);
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        AccountTest.waitFor(() -> cloud.get() != null);
        // Exactly one label is saved, and it carries the final text "SHELF 7", not the first one
        // typed.
        assertEquals(1, cloud.get().getTotal());
        assertEquals("Shelf", cloud.get().getList().get(0).getName());
        assertTrue(cloud.get().getList().get(0).getAndroidContent().contains("SHELF 7"));

        editor.findViewById(R.id.tv_print).performClick();
        // The editor's print starts ContinuousPaperPrintActivity; the test builds that screen from
        // the recorded intent.
        Intent next = shadowOf(editor).getNextStartedActivity();
        ContinuousPaperPrintActivity print = Robolectric.buildActivity(ContinuousPaperPrintActivity.class, next).setup().get();
        connect(print);
        print.findViewById(R.id.tv_print).performClick();
        AccountTest.waitFor(() -> mPrinter.getLabels().size() == 1);
        BufferedImage kept = ImageIO.read(mPrinter.getLabels().get(0));
        // Only the height and the presence of dark dots are checked here, not every pixel.
        assertEquals(stage.getSaveBitMapData(true).getHeight(), kept.getHeight());
        int dark = 0;
        for (int y = 0; y < kept.getHeight(); y++) {
            for (int x = 0; x < kept.getWidth(); x++) {
                dark += (kept.getRGB(x, y) & 0xFFFFFF) == 0 ? 1 : 0;
            }
        }
        assertTrue(dark > 0);
    }

    @Test
    public void saveWithoutLoginAsksToLogIn() {
        // No login happened in this test, so save redirects to LoginActivity with type "save".
        HContinuousPaperActivity editor = open();
        editor.findViewById(R.id.tv_save).performClick();
        Intent login = shadowOf(editor).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("save", login.getStringExtra("type"));
    }
}
