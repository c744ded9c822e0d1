/*
 * Exercises the device screens against a Bluetooth printer placed by PrinterAir and answered
 * through the ShadowPrinterDevice shadow, with AppServer supplying the printer models and
 * firmware. setUp places the printer, grants coarse location, gets a server and fresh EventBus
 * from AccountTest and registers this class to record event ids. connect links the printer through
 * the home screen's scan dialog; replies listens to the printer's broadcast replies and can pass
 * them on to the detail screen. tearDown disconnects any connected printer and resets PrinterAir
 * so the next test starts with nothing placed.
 */
package com.mideno.deliprint.mark.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.heaton.blelibrary.ble.Ble;

import com.mideno.deliprint.mark.HeadActivity;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountTest;
import com.mideno.deliprint.mark.base.Contants;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.sys.FirmwareUpdateActivity;
import com.mideno.deliprint.mark.view.ConnectingBluetoothDialog;
import com.mideno.deliprint.mark.widget.MyCircleProgress;
import com.mideno.deliprint.mark.widget.easyswipemenulayout.EasySwipeMenuLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.printer.PrinterAir;
import standin.printer.ShadowPrinterDevice;
import standin.printer.StandInPrinter;
import standin.server.AppServer;

/** The device screens (saved printers, my device, printer models, firmware) against the stand-in printer and server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPrinterDevice.class)
public class DeviceScreensTest {
    /**
     * The placed printer's name; connect waits until DeviceInformation reports it and the
     * found-device row must show it.
     */
    private static final String ADDRESS = "DC:0D:30:00:0A:1B";
    private static final String NAME = "P15-0A1B";
    private StandInPrinter mPrinter;
    private AppServer mServer;
    /**
     * Copy-on-write so events delivered on a posting thread can be added while the test thread
     * reads the list.
     */
    private final List<String> mEvents = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        mPrinter = PrinterAir.place(NAME, ADDRESS);
        // Granted before any screen is built, so permission checks made during setup already see
        // it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        mServer = AccountTest.startStandIns();
        // Registered after startStandIns, which replaces the default bus; registering earlier
        // would leave this subscriber on the discarded one.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        mServer.stop();
        // getPrinterP850 stays null in tests that never connected, so disconnect runs only when a
        // printer was linked.
        if (DeviceInformation.getInstance().getPrinterP850() != null) {
            DeviceInformation.getInstance().disconnect();
        }
        PrinterAir.reset();
    }

    @Subscribe
    public void onEvent(EventBusEntity event) {
        mEvents.add(event.getId());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 10 s wall-clock limit that fails with "timed out", unlike AccountTest.waitFor, and it
        // also moves the looper clock each round.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // the screens' handlers post with delays: the main looper's clock moves with the wait
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Connects the stand-in printer through the home screen's scan dialog. */
    private void connect() throws InterruptedException {
        HeadActivity home = Robolectric.buildActivity(HeadActivity.class).setup().get();
        // The scan dialog is built directly over a home screen; after an idle its ll_device list
        // holds one row per found printer, and the first row is the placed one.
        ConnectingBluetoothDialog dialog = new ConnectingBluetoothDialog(home, Ble.getInstance());
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = dialog.findViewById(R.id.ll_device);
        rows.getChildAt(0).findViewById(R.id.cl_container).performClick();
        // Waits until the link is up and the name DeviceInformation reports is the placed
        // printer's.
        waitFor(() -> DeviceInformation.getInstance().getPrinterP850().isConnected() && NAME.equals(DeviceInformation.getInstance().getDeviceName()));
    }

    /** The printer's replies, as DeviceInformation broadcasts them. */
    private List<byte[]> replies(boolean relayToDetailScreen) {
        // The receiver is registered on the application and never removed, so each call adds one
        // more for the rest of the test.
        List<byte[]> replies = new CopyOnWriteArrayList<>();
        // With the model names blank, DeviceInformation sends every reply to the home screen's action;
        // the relay hands them on to the detail screens' action, as the hidden name would route them.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies.add(intent.getByteArrayExtra("message"));
                if (relayToDetailScreen) {
                    // putExtras copies the "message" bytes, so the detail screen receives the same
                    // reply under its own action.
                    context.sendBroadcast(new Intent("com.renvefen.device.DeviceDetailActivity").putExtras(intent));
                }
            }
        }, new IntentFilter("com.home.fragment.HomeFragment"));
        return replies;
    }

    @Test
    public void myDeviceShowsRepliesAndSetsAutoOff() throws Exception {
        connect();
        replies(true);
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class).setup().get();
        // The detail screen fills from relayed replies; the test waits on the auto-off text and
        // then reads battery, version and serial.
        waitFor(() -> text(detail, R.id.tv_shut).equals("30minutes"));
        assertEquals("80%", text(detail, R.id.tv_batry));
        assertEquals("V1.0.3", text(detail, R.id.tv_version));
        assertEquals(mPrinter.getSerialNumber(), text(detail, R.id.tv_sn));

        // Tapping the auto-off field shows a PopupWindow whose content is a ListView of choices,
        // position 1 being "15minutes".
        detail.findViewById(R.id.tv_shut).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = (ListView) popup.getContentView();
        assertEquals("15minutes", choices.getAdapter().getItem(1));
        choices.performItemClick(null, 1, 1);
        // Waits for both the printer's own setting and the save toast, so the command reached the
        // printer and the screen took its confirmation.
        waitFor(() -> mPrinter.getAutoOffMinutes() == 15 && detail.getString(R.string.save_sucess).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("15minutes", text(detail, R.id.tv_shut));
    }

    @Test
    public void savedPrinterRemovedAndFoundAgain() throws Exception {
        // Initialised here because this test never goes through connect.
        DeviceInformation.getInstance().init(RuntimeEnvironment.getApplication(), null);
        // One saved printer, so the "my devices" list shows a single row.
        DeviceInformation.getInstance().addLocalDevice(new LocalDevice(NAME, ADDRESS));
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        RecyclerView mine = list.findViewById(R.id.rcv_my_device);
        RecyclerView found = list.findViewById(R.id.rcv_new_device);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mine.getAdapter().getItemCount());

        // a swipe to the left brings the row's menu into view
        EasySwipeMenuLayout row = (EasySwipeMenuLayout) mine.getChildAt(0);
        // All three events share one time; dragging from 10 px inside the right edge to x = 10
        // opens the row's menu, which shows as a positive scrollX.
        float y = row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getWidth() - 10, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
        assertTrue(row.getScrollX() > 0);

        // Deleting empties DeviceInformation's saved devices and hides the "my devices" header.
        mine.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DeviceInformation.getInstance().getDevices().isEmpty());
        assertEquals(View.GONE, list.findViewById(R.id.tv_my_device).getVisibility());

        // removing stopped the search; searching again, the system's discovery finds the printer
        // (a classic Bluetooth device)
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Waiting for discovery to stop first means the next isDiscovering check can pass only
        // because tv_scan started a new search.
        waitFor(() -> !adapter.isDiscovering());
        list.findViewById(R.id.tv_scan).performClick();
        waitFor(() -> adapter.isDiscovering());
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        // Sent through the activity so the screen's discovery receiver gets ACTION_FOUND as the
        // system would send it.
        list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        waitFor(() -> found.getAdapter().getItemCount() == 1 && found.getVisibility() == View.VISIBLE);
        assertEquals(NAME, ((TextView) found.getChildAt(0).findViewById(R.id.tv_device)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.ll_scan_empty).getVisibility());
    }

    @Test
    public void printerModelsFromServerThenFromCache() throws Exception {
        Activity models = Robolectric.buildActivity(RemoteDeviceListActivity.class).setup().get();
        RecyclerView rows = models.findViewById(R.id.recycle_view);
        // The server lists 23 models; attached rows are also awaited so the first row's tv_device
        // exists to be read.
        waitFor(() -> rows.getAdapter().getItemCount() == 23 && rows.getChildCount() > 0);
        assertEquals(23, LocalCache.getRemoteDeviceList(models).size());
        // findViewById on the activity returns the first row's tv_device, the first model "P11".
        assertEquals("P11", text(models, R.id.tv_device));

        // Position 2 is P15: the tap saves it as the remote device and default type, posts
        // CHANGED_DEVICE_SELECT and returns it as the "device" extra with RESULT_OK.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("P15", LocalCache.getRemoteDevice(models).getModelName());
        assertEquals("P15", DeviceInformation.getInstance().getDefaultDeviceType());
        assertTrue(mEvents.contains("CHANGED_DEVICE_SELECT"));
        assertEquals(Activity.RESULT_OK, shadowOf(models).getResultCode());
        assertEquals("P15", ((RemoteDevice) shadowOf(models).getResultIntent().getSerializableExtra("device")).getModelName());
        assertTrue(models.isFinishing());

        // With the server stopped, a new screen still lists 23 models, read from the cache written
        // above.
        mServer.stop();
        Activity offline = Robolectric.buildActivity(RemoteDeviceListActivity.class).setup().get();
        RecyclerView cached = offline.findViewById(R.id.recycle_view);
        waitFor(() -> cached.getAdapter().getItemCount() == 23);
        // Restarted so tearDown's stop() has a running server.
        mServer = AccountTest.startStandIns();
    }

    @Test
    public void firmwareFromFileAndFromServerIsSentAndReported() throws Exception {
        connect();
        List<byte[]> replies = replies(false);
        ActivityController<FirmwareUpdateActivity> controller = Robolectric.buildActivity(FirmwareUpdateActivity.class).setup();
        FirmwareUpdateActivity firmware = controller.get();
        // tapped before the printer has answered anything
        firmware.findViewById(R.id.but_upload).performClick();
        // Both upgrade paths are tried before the printer has sent any reply; the last toast shown
        // is not_supported.
        firmware.findViewById(R.id.but_online_upgrade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(firmware.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());

        // a file opened into the app
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.bin");
        // 3000 bytes with a readable header at the front and zeros after; the printer keeps every
        // byte it received, so the whole array is compared.
        byte[] image = new byte[3000];
        byte[] head = "STANDIN-FW V2.0.0\n".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(head, 0, image, 0, head.length);
        Files.write(local.toPath(), image);
        // newIntent hands ACTION_VIEW to the running screen as opening a file into the app would;
        // the wait ends once the printer holds 3000 bytes.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(local)));
        waitFor(() -> mPrinter.getFirmware().length == image.length);
        assertArrayEquals(image, mPrinter.getFirmware());

        // the newer one the server names, downloaded
        firmware.getHadVseion("P15", "凝优");
        // The version the server names for P15 is downloaded to this path; the file the server
        // reads from stubs is compared byte for byte with the download and with what the printer
        // received.
        File downloaded = new File(Contants.PATH_FIRMWARE_UPDATE_BIN, "P15_V1.0.4.bin");
        byte[] served = Files.readAllBytes(new File("stubs/data/firmware/P15_V1.0.4.bin").toPath());
        waitFor(() -> downloaded.length() == served.length && mPrinter.getFirmware().length == served.length);
        // When the transfer ends the upgrade panel is visible, progress stands at 100 and the
        // printer counted no firmware errors.
        assertEquals(View.VISIBLE, firmware.findViewById(R.id.rl_upgrade).getVisibility());
        assertEquals(100, ((MyCircleProgress) firmware.findViewById(R.id.my_circle_progress)).getCurrent());
        assertArrayEquals(served, mPrinter.getFirmware());
        assertEquals(0, mPrinter.getFirmwareErrors());

        // replies(false) does not relay, so the version query's answer is read from the list, and
        // the last reply must now be V1.0.4.
        DeviceInformation.getInstance().getPrinterP850().printerVersionL11();
        waitFor(() -> !replies.isEmpty());
        assertEquals("V1.0.4", new String(replies.get(replies.size() - 1), StandardCharsets.US_ASCII));
    }
}
