package com.mideno.deliprint.mark.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.EditText;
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
import com.mideno.deliprint.mark.file.bean.ContinuousHistoryBean;
import com.mideno.deliprint.mark.login.LoginActivity;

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

/** The continuous-paper editor as the home screen opens it: stickers edited with the dialogs and tools, saved, printed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPrinterDevice.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContinuousEditorTest {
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

    /** HeadFragment's continuous paper for P12/LP90 printers. */
    private static HContinuousPaperActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HContinuousPaperActivity.class).putExtra("pager_type", "3");
        HContinuousPaperActivity editor = Robolectric.buildActivity(HContinuousPaperActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return editor;
    }

    @Test
    public void labelEditedWithToolsIsSavedAndPrinted() throws Exception {
        AccountTest.login(new Intent());
        HContinuousPaperActivity editor = open();
        HorizontalEditorView stage = editor.findViewById(R.id.editor_container);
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
        assertTrue(stage.getStickerList().size() > first + 1);
        editor.findViewById(R.id.htool_undo).performClick();
        assertEquals(first + 1, stage.getStickerList().size());

        // Robolectric draws no frames; on a phone each edit's redraw moves the print area's end to the stickers' length
        stage.draw(new Canvas(Bitmap.createBitmap(stage.getWidth(), stage.getHeight(), Bitmap.Config.ARGB_8888)));
        editor.findViewById(R.id.tv_save).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_input)).setText("Shelf");
        name.findViewById(R.id.tv_save).performClick();
        AccountTest.waitFor(() -> editor.getString(R.string.save_sucess).equals(ShadowToast.getTextOfLatestToast()));
        AtomicReference<ContinuousHistoryBean> cloud = new AtomicReference<>();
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
        assertEquals(1, cloud.get().getTotal());
        assertEquals("Shelf", cloud.get().getList().get(0).getName());
        assertTrue(cloud.get().getList().get(0).getAndroidContent().contains("SHELF 7"));

        editor.findViewById(R.id.tv_print).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        ContinuousPaperPrintActivity print = Robolectric.buildActivity(ContinuousPaperPrintActivity.class, next).setup().get();
        ConnectingBluetoothDialog scan = new ConnectingBluetoothDialog(print, Ble.getInstance());
        scan.show();
        shadowOf(Looper.getMainLooper()).idle();
        ((LinearLayout) scan.findViewById(R.id.ll_device)).getChildAt(0).findViewById(R.id.cl_container).performClick();
        AccountTest.waitFor(() -> DeviceInformation.getInstance().getPrinterP850().isConnected());
        print.findViewById(R.id.tv_print).performClick();
        AccountTest.waitFor(() -> mPrinter.getLabels().size() == 1);
        BufferedImage kept = ImageIO.read(mPrinter.getLabels().get(0));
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
        HContinuousPaperActivity editor = open();
        editor.findViewById(R.id.tv_save).performClick();
        Intent login = shadowOf(editor).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("save", login.getStringExtra("type"));
    }
}
