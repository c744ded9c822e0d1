/*
 * Drives the app's printer path end to end against a printer that PrinterAir places and reports,
 * going from a scan dialog tap through DeviceInformation to the printer's own record of what it
 * received. Each test starts from one placed printer, a fresh home activity, and an EventBus
 * subscriber plus a DeviceInformation callback that both append to thread-tolerant lists. The
 * tests then poll those lists, the printer's counters and the port state with waitFor, which keeps
 * running the main looper so posted work can finish. tearDown disconnects and clears PrinterAir,
 * so no link or placed printer carries into the next test.
 */
package com.mideno.deliprint.mark.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.LinearLayout;

import cn.com.heaton.blelibrary.ble.Ble;

import com.mideno.deliprint.mark.HeadActivity;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.view.ConnectingBluetoothDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.printer.PrinterAir;
import standin.printer.ShadowPrinterDevice;
import standin.printer.StandInPrinter;

/** The printer jobs through ConnectingBluetoothDialog and DeviceInformation, against the stand-in printer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPrinterDevice.class)
public class PrinterJobsTest {
    private static final String ADDRESS = "DC:0D:30:00:0A:1B";
    /**
     * Written by callbacks and read by the polling loop; the copy-on-write lists let waitFor read
     * them while entries may be appended from other threads.
     */
    private final List<String> mStatus = new CopyOnWriteArrayList<>();
    private final List<String> mCallbacks = new CopyOnWriteArrayList<>();
    private StandInPrinter mPrinter;
    private HeadActivity mHome;

    public class StatusSubscriber {
        @Subscribe
        public void onEvent(EventBusEntity event) {
            mStatus.add(event.getId());
        }
    }

    private final StatusSubscriber mSubscriber = new StatusSubscriber();

    private final DeviceInformation.Callback mCallback = new DeviceInformation.Callback() {
        @Override
        public void onConnect(LocalDevice device) {
            mCallbacks.add("connect " + device.getName());
        }

        @Override
        public void onConnectError() {
            mCallbacks.add("error");
        }

        @Override
        public void onDisConnect() {
            mCallbacks.add("disconnect");
        }
    };

    @Before
    public void setUp() {
        // The name given here is the one the connect callback must report, as scanAndConnect
        // checks.
        mPrinter = PrinterAir.place("LuckP_D1-0A1B", ADDRESS);
        mHome = Robolectric.buildActivity(HeadActivity.class).setup().get();
        EventBus.getDefault().register(mSubscriber);
        DeviceInformation.getInstance().addCallback(mCallback);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(mSubscriber);
        // Disconnecting before PrinterAir.reset leaves no open link to a printer that is about to
        // be removed.
        DeviceInformation.getInstance().disconnect();
        PrinterAir.reset();
    }

    /**
     * Checks the condition, then idles the main looper and sleeps 10 ms, for at most about 10 s;
     * on timeout it fails with the callbacks, bus events, link count and port state so the failure
     * shows how far the connection got.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out " + mCallbacks + " " + mStatus + " links " + mPrinter.getLinkCount() + " port " + DeviceInformation.getInstance().getPrinterP850().isConnected());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Opens the scan dialog as the screens do, and taps the one printer it lists. */
    private ConnectingBluetoothDialog scanAndConnect() throws InterruptedException {
        ConnectingBluetoothDialog dialog = new ConnectingBluetoothDialog(mHome, Ble.getInstance());
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = dialog.findViewById(R.id.ll_device);
        // The scan must list exactly one row, the printer placed in setUp, so row 0 is that
        // printer.
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).findViewById(R.id.cl_container).performClick();
        // Both are needed: the port being open and the named connect callback are separate
        // signals, and either may come first.
        waitFor(() -> DeviceInformation.getInstance().getPrinterP850().isConnected() && mCallbacks.contains("connect LuckP_D1-0A1B"));
        return dialog;
    }

    @Test
    public void scanConnectPrintKeepsTheLabelSent() throws Exception {
        scanAndConnect();
        assertTrue(mStatus.contains("DEVICE_STATUS"));
        assertEquals(ADDRESS, DeviceInformation.getInstance().getDeviceAddress());

        Bitmap label = Bitmap.createBitmap(96, 40, Bitmap.Config.ARGB_8888);
        label.eraseColor(Color.WHITE);
        // Draws a slanted black band: at y = 5 it covers x = 15 to 59 (45 dots), and at y = 34 it
        // covers x = 44 to 59 (16 dots), so every row has a different edge.
        for (int y = 5; y < 35; y++) {
            for (int x = 10 + y; x < 60; x++) {
                label.setPixel(x, y, Color.BLACK);
            }
        }
        assertTrue(DeviceInformation.getInstance().print(label, 2, 96, 40, 0, 1, 1));
        waitFor(() -> mPrinter.getLabels().size() == 1);

        // The printer keeps each label as an encoded image that ImageIO can read back.
        BufferedImage kept = ImageIO.read(mPrinter.getLabels().get(0));
        assertEquals(96, kept.getWidth());
        assertEquals(40, kept.getHeight());
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 96; x++) {
                // A dot counts as dark only when its red, green and blue are all zero, with alpha
                // masked off; every dot must match the source bitmap, so no scaling or shading may
                // change it.
                boolean dark = (kept.getRGB(x, y) & 0xFFFFFF) == 0;
                assertEquals("dot " + x + "," + y, label.getPixel(x, y) == Color.BLACK, dark);
            }
        }
    }

    @Test
    public void queriesAndSettingsAreAnswered() throws Exception {
        scanAndConnect();
        List<byte[]> replies = new CopyOnWriteArrayList<>();
        // With the model names blank, DeviceInformation forwards every reply to the home screen's action.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies.add(intent.getByteArrayExtra("message"));
            }
        }, new IntentFilter("com.home.fragment.HomeFragment"));

        DeviceInformation.getInstance().getPrinterP850().printerBatteryVolL11();
        waitFor(() -> replies.size() == 1);
        // The battery reply is a byte array; only its byte at index 1 is checked against the value
        // the printer answers with.
        assertEquals(80, replies.get(0)[1]);

        DeviceInformation.getInstance().getPrinterP850().setShutTime(45);
        waitFor(() -> replies.size() == 2);
        // The settings command is answered with the bytes of "OK", and the printer's own auto-off
        // value must change to the minutes sent.
        assertEquals("OK", new String(replies.get(1)));
        assertEquals(45, mPrinter.getAutoOffMinutes());
    }

    @Test
    public void disconnectThenConnectAgain() throws Exception {
        ConnectingBluetoothDialog dialog = scanAndConnect();
        dialog.findViewById(R.id.disconnect).performClick();
        // Waits until the printer has dropped its link and the disconnect callback has run, not
        // just one of the two.
        waitFor(() -> mPrinter.getLinkCount() == 0 && mCallbacks.contains("disconnect"));
        assertFalse(DeviceInformation.getInstance().getPrinterP850().isConnected());
        assertTrue(DeviceInformation.getInstance().canConnect());

        // Cleared because scanAndConnect waits for the named connect entry; an entry left from the
        // first connection would end that wait at once.
        mCallbacks.clear();
        scanAndConnect();
        // A link count of 1 after reconnecting shows the first link was not kept alongside the new
        // one.
        assertEquals(1, mPrinter.getLinkCount());
    }

    @Test
    public void aPrinterThatDoesNotAnswerIsReportedOncePerTap() throws Exception {
        PrinterAir.switchOff(mPrinter);
        ConnectingBluetoothDialog dialog = new ConnectingBluetoothDialog(mHome, Ble.getInstance());
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = dialog.findViewById(R.id.ll_device);
        for (int tap = 1; tap <= 2; tap++) {
            rows.getChildAt(0).findViewById(R.id.cl_container).performClick();
            // A copy of the loop counter, since the lambda can only capture an effectively final
            // variable.
            final int taps = tap;
            // Each tap must add exactly one callback and one toast, so a second report for the
            // same tap would push the counts past the tap number.
            waitFor(() -> mCallbacks.size() == taps);
            assertEquals(tap, ShadowToast.shownToastCount());
            assertTrue(DeviceInformation.getInstance().canConnect());
        }
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedPrintersComeBackThroughInit() throws Exception {
        DeviceInformation.getInstance().addLocalDevice(new LocalDevice("LuckP_D1-0A1B", ADDRESS));
        // Clears PrinterAir's state before init, so the saved device has to come back from what
        // addLocalDevice stored.
        PrinterAir.reset();  // the app starts again

        List<LocalDevice> saved = new ArrayList<>();
        DeviceInformation.getInstance().init(RuntimeEnvironment.getApplication(), saved::addAll);
        // init hands the saved devices to the consumer asynchronously, so the list is polled until
        // it fills.
        waitFor(() -> !saved.isEmpty());
        assertEquals(ADDRESS, saved.get(0).getAddress());
        assertEquals("LuckP_D1-0A1B", saved.get(0).getName());
    }
}
