package com.mideno.deliprint.mark.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.heaton.blelibrary.ble.Ble;

import com.galnotra.sticker.p.b.HorizontalEditorView;
import com.galnotra.sticker.p.e.CharactersDrawView;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountTest;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;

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

import java.awt.image.BufferedImage;
import java.time.Duration;

import javax.imageio.ImageIO;

import standin.printer.PrinterAir;
import standin.printer.ShadowPrinterDevice;
import standin.printer.StandInPrinter;
import standin.server.AppServer;

/** Continuous paper: the editor's label handed to the print screen and printed on the stand-in printer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPrinterDevice.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContinuousPrintTest {
    private StandInPrinter mPrinter;
    private AppServer mServer;

    @Before
    public void setUp() throws Exception {
        mPrinter = PrinterAir.place("LuckP_D1-0A1B", "DC:0D:30:00:0A:1B");
        mServer = AccountTest.startStandIns();
        DeviceInformation.getInstance().init(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() throws Exception {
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
        root.addView(editor, new FrameLayout.LayoutParams(1000, 800));
        editorHost.setContentView(root);
        editor.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        editor.layout(0, 0, 1000, 800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // the first text of the continuous editor, at the print area's start
        CharactersDrawView text = new CharactersDrawView("SHELF 12", 130f);
        Matrix start = new Matrix();
        start.postTranslate(editor.getRenderingRect().left, editor.getRenderingRect().top);
        text.setlMatrix(start);
        editor.addSticker(text, editor.getLastLocationX(), false);
        // the continuous editor's print button: the editor goes over as a sticky event, then the print screen opens
        EventBus.getDefault().postSticky(new EventBusEntity("PRINT_CONTINUOUS_PAPER", editor));
        ContinuousPaperPrintActivity print = Robolectric.buildActivity(ContinuousPaperPrintActivity.class).setup().get();
        assertNotNull(((BitmapDrawable) ((ImageView) print.findViewById(R.id.iv_container)).getDrawable()).getBitmap());

        ConnectingBluetoothDialog scan = new ConnectingBluetoothDialog(print, Ble.getInstance());
        scan.show();
        shadowOf(Looper.getMainLooper()).idle();
        ((LinearLayout) scan.findViewById(R.id.ll_device)).getChildAt(0).findViewById(R.id.cl_container).performClick();
        AccountTest.waitFor(() -> DeviceInformation.getInstance().getPrinterP850().isConnected());

        print.findViewById(R.id.tv_add).performClick();
        print.findViewById(R.id.tv_print).performClick();
        AccountTest.waitFor(() -> mPrinter.getLabels().size() == 2);
        Bitmap sent = editor.getSaveBitMapData(true);
        BufferedImage kept = ImageIO.read(mPrinter.getLabels().get(0));
        assertEquals(sent.getHeight(), kept.getHeight());
        int dark = 0;
        int differ = 0;
        for (int y = 0; y < kept.getHeight(); y++) {
            for (int x = 0; x < kept.getWidth(); x++) {
                boolean printed = (kept.getRGB(x, y) & 0xFFFFFF) == 0;
                dark += printed ? 1 : 0;
                boolean black = x < sent.getWidth() && (sent.getPixel(x, y) & 0xFF) < 128;
                differ += printed != black ? 1 : 0;
            }
        }
        // the printed dots are the editor's label, dot for dot (the raster pads the width to bytes)
        assertTrue(dark > 0);
        assertEquals(0, differ);
        assertEquals(kept.getWidth(), ImageIO.read(mPrinter.getLabels().get(1)).getWidth());
    }
}
