/*
 * Exercises the home screen, HeadActivity, against the server returned by
 * AccountTest.startStandIns, which supplies the list of printer models. setUp starts that server,
 * declares Bluetooth LE support, builds HeadActivity and waits until the model list is cached.
 * Helpers read the menu grid's ids in order, switch model in one of two ways, and turn a tap into
 * a short path string naming the dialog answered and then the screen started or the permissions
 * asked. choose fakes the model list's result, while pick drives RemoteDeviceListActivity as a
 * user would. The tests compare those paths and grids per model, check the buttons and the drawer,
 * and walk the connect button through permissions, Bluetooth enabling and the scan dialog.
 * mStarted carries the last started intent from follow to tests that read its extras.
 */
package com.mideno.deliprint.mark.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.mideno.deliprint.mark.HeadActivity;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountTest;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.device.RemoteDevice;
import com.mideno.deliprint.mark.device.RemoteDeviceListActivity;
import com.mideno.deliprint.mark.gallery.editimage.EditImageActivity;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.utils.SPUtil;
import com.mideno.deliprint.mark.view.ConnectingBluetoothDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.AppServer;

/** The home screen: HeadActivity with HeadFragment, its grid for each printer model, its buttons and drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The application that the shadows, LocalCache and SPUtil all act on.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private AppServer mServer;
    private ActivityController<HeadActivity> mController;
    private HeadActivity mHome;
    /** The screen the last follow() started. */
    private Intent mStarted;

    @Before
    public void setUp() throws Exception {
        // Started before HeadActivity is built so the model list can be fetched; tearDown stops
        // it.
        mServer = AccountTest.startStandIns();
        // Set before the activity is built, so the activity already sees Bluetooth LE support when
        // it is created.
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // as SplashActivity opens it; the printer models come from the stand-in server
        mController = Robolectric.buildActivity(HeadActivity.class).setup();
        mHome = mController.get();
        // The grids and model names asserted later depend on this list being cached first.
        AccountTest.waitFor(() -> !LocalCache.getRemoteDeviceList(mApp).isEmpty());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Reads ids in adapter order, so the assertions check order as well as membership.
     */
    private List<Integer> grid() {
        GridView grid = mHome.findViewById(R.id.gv_menu);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(((HeadMenu) grid.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    private View cell(int menuId) {
        GridView grid = mHome.findViewById(R.id.gv_menu);
        // getView with a null convertView builds a fresh cell from the adapter instead of using a
        // laid-out child. An id missing from the grid gives position -1.
        View cell = grid.getAdapter().getView(grid().indexOf(menuId), null, grid);
        // Returns the inner v_grid_menu view, the one the tests tap.
        return cell.findViewById(R.id.v_grid_menu);
    }

    /** Taps past the double-tap guards, which Robolectric's slow clock would trip. */
    private static void tap(View view) {
        AccountTest.resetTapGuards();
        view.performClick();
        // Runs the work the click posted before the caller inspects dialogs or started screens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String follow(View view) {
        return follow(view, R.id.tv_sure);
    }

    /**
     * Taps the view and follows it: the dialog it shows (answered with the button answer), then the
     * screen it starts or the permissions it asks for, e.g. "PaperTypeTipsDialog > BillActivity".
     */
    private String follow(View view, int answer) {
        ShadowActivity home = shadowOf(mHome);
        // Taken before the tap, so the reference comparison further down detects a new request.
        ShadowActivity.PermissionsRequest asked = home.getLastRequestedPermission();
        tap(view);
        String path = "";
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog dismissed on an earlier tap, so only one still
        // showing is answered and named.
        if (dialog != null && dialog.isShowing()) {
            path = dialog.getClass().getSimpleName() + " > ";
            tap(dialog.findViewById(answer));
        }
        mStarted = home.getNextStartedActivity();
        // Cleared so leftovers from this tap are not seen by the next follow or assertion.
        home.clearNextStartedActivities();
        // a permission request is started as an activity without a component
        if (mStarted != null && mStarted.getComponent() != null) {
            return path + name(mStarted);
        }
        if (home.getLastRequestedPermission() != asked) {
            // For example "asks [android.permission.CAMERA]", prefixed with the dialog name when
            // one was answered.
            return path + "asks " + Arrays.toString(home.getLastRequestedPermission().requestedPermissions);
        }
        return path + "nothing";
    }

    private static String name(Intent intent) {
        // The greedy ".*\\." strips everything through the last dot, so "a.b.BillActivity" becomes
        // "BillActivity".
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** The model chosen on the printer model list, handed back to the home screen. */
    private void choose(String model) {
        tap(mHome.findViewById(R.id.tv_remote_device));
        // Only checks that the model list was requested; the list screen itself never runs here.
        ShadowActivity.IntentForResult request = shadowOf(mHome).getNextStartedActivityForResult();
        shadowOf(mHome).clearNextStartedActivities();
        assertEquals(RemoteDeviceListActivity.class.getName(), request.intent.getComponent().getClassName());
        // Hands back a RemoteDevice built from the model name under "device", as the list screen's
        // result.
        shadowOf(mHome).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("device", new RemoteDevice(model)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The model tapped on the printer model list that the home screen opens, as a user picks it. */
    private void pick(String model) throws Exception {
        tap(mHome.findViewById(R.id.tv_remote_device));
        ShadowActivity.IntentForResult request = shadowOf(mHome).getNextStartedActivityForResult();
        // Pauses and stops home as when the list screen covers it; it is restarted only after the
        // result is delivered, matching the real lifecycle order.
        mController.pause().stop();
        ActivityController<RemoteDeviceListActivity> list = Robolectric.buildActivity(RemoteDeviceListActivity.class, request.intent).setup();
        RecyclerView rows = list.get().findViewById(R.id.recycle_view);
        // The test depends on the server offering exactly 23 models.
        AccountTest.waitFor(() -> rows.getAdapter().getItemCount() == 23);
        int position = 0;
        // Scans the cached list for the model's position; a model that is not cached runs past the
        // end and throws.
        while (!LocalCache.getRemoteDeviceList(mApp).get(position).getModelName().equals(model)) {
            position++;
        }
        // Rows are only bound after a scroll, measure and layout; findViewHolderForAdapterPosition
        // returns null for a row that is not laid out.
        rows.scrollToPosition(position);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 2400);
        tap(rows.findViewHolderForAdapterPosition(position).itemView);
        assertTrue(list.get().isFinishing());
        // Forwards the list's own result code and intent to home, as the system would.
        shadowOf(mHome).receiveResult(request.intent, shadowOf(list.get()).getResultCode(), shadowOf(list.get()).getResultIntent());
        mController.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridFollowsTheModelChosenFromTheList() throws Exception {
        // The first model is P11, whose grid has only menus 14 and 2.
        assertEquals("P11", AccountTest.text(mHome, R.id.tv_remote_device));
        assertEquals(Arrays.asList(14, 2), grid());

        // Each model gives its own grid; P50 adds 4, 3 and 7 after 14 and 2.
        pick("P50");
        assertEquals("P50", AccountTest.text(mHome, R.id.tv_remote_device));
        assertEquals(Arrays.asList(14, 2, 4, 3, 7), grid());

        // the print width switch and the document, web, scan and tattoo tiles
        pick("S8");
        assertEquals("S8", AccountTest.text(mHome, R.id.tv_remote_device));
        // rl_s_size is shown for S8 and hidden again after switching back to P11.
        assertEquals(View.VISIBLE, mHome.findViewById(R.id.rl_s_size).getVisibility());
        assertEquals(Arrays.asList(14, 2, 10, 3, 12, 11, 13), grid());
        pick("P11");
        assertEquals(View.GONE, mHome.findViewById(R.id.rl_s_size).getVisibility());
        assertEquals(Arrays.asList(14, 2), grid());
    }

    @Test
    public void gridItemsOpenTheirScreens() throws Exception {
        choose("P50");
        // Menu 14 opens its screen with no dialog in between.
        assertEquals("HtmlActivity", follow(cell(14)));
        assertEquals("PaperTypeTipsDialog > BillActivity", follow(cell(4)));
        // The first tap on menu 3 under P50 shows a dialog and then asks for these three
        // permissions instead of opening a screen.
        assertEquals("CameraPermissionDialog > asks [android.permission.READ_MEDIA_IMAGES, android.permission.ACCESS_NETWORK_STATE, android.permission.CAMERA]", follow(cell(3)));
        // asked with the activity: the answer is handed on to the fragment
        answer();
        // The toast shown once the granted answer reaches the fragment.
        assertEquals("允许", ShadowToast.getTextOfLatestToast());
        assertEquals("ExcelListActivity", follow(cell(7)));
        // Menu 7 here and menu 10 under S8 open the same screen and differ only in the "pdf"
        // extra.
        assertEquals("pdf", mStarted.getStringExtra("pdf"));
        // With the permissions now granted, the same tile goes through a dialog to the picture
        // selector.
        assertEquals("PaperTypeTipsDialog > PictureSelectorSupporterActivity", follow(cell(3)));
        LocalMedia picked = LocalMedia.create();
        picked.setRealPath("/sdcard/photo.png");
        // Calls the selector's result listener directly, as the picker does after a pick; home
        // then starts PrintPreViewActivity with the path and print_img set to true.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Arrays.asList(picked)));
        Intent preview = shadowOf(mHome).getNextStartedActivity();
        assertEquals("PrintPreViewActivity /sdcard/photo.png true",
                name(preview) + " " + preview.getStringExtra("path") + " " + preview.getBooleanExtra("print_img", false));

        choose("S8");
        assertEquals(Arrays.asList(14, 2, 10, 3, 12, 11, 13), grid());
        assertEquals("ExcelListActivity", follow(cell(10)));
        assertEquals("DocumentsPrinting", mStarted.getStringExtra("pdf"));
        // Under S8, menu 3 opens a different selector with no dialog.
        assertEquals("MultiImageSelectorActivity", follow(cell(3)));
        assertEquals("ScanPrintingActivity", follow(cell(12)));
        assertEquals("WebPrintingActivity", follow(cell(11)));
        assertEquals("MultiImageSelectorActivity", follow(cell(13)));
        // Answers the selector that menu 13 opened, stored in mStarted, with one picked path; home
        // then opens the editor in "tattooing" mode.
        shadowOf(mHome).receiveResult(mStarted, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList("/sdcard/a.png"))));
        shadowOf(Looper.getMainLooper()).idle();
        Intent edit = shadowOf(mHome).getNextStartedActivity();
        assertEquals("EditImageActivity /sdcard/a.png tattooing",
                name(edit) + " " + edit.getStringExtra(EditImageActivity.FILE_PATH) + " " + edit.getStringExtra(EditImageActivity.EDIT_MODE));

        // The language is set before the model is chosen; P80 is checked under language 0 and D100
        // under language 3.
        LocalCache.setLanguage(mApp, LanguageUtil.getLanguageById(0));
        choose("P80");
        assertEquals(Arrays.asList(14, 2, 7, 1), grid());
        assertEquals("PayCodeHomeActivity", follow(cell(1)));
        LocalCache.setLanguage(mApp, LanguageUtil.getLanguageById(3));
        choose("D100");
        assertEquals(Arrays.asList(14, 2, 7, 8), grid());
        assertEquals("KreaVersionSaveActivity", follow(cell(8)));
        // not logged in: every screen closes and the login screen opens
        assertEquals("LoginActivity", follow(cell(2)));
        // The home screen itself finishes once the login screen opens.
        assertTrue(mHome.isFinishing());
    }

    @Test
    public void buttonsAndDrawerRowsOpenTheirScreens() throws Exception {
        // Before any model is chosen, the add-label button opens LabelPaperActivity directly.
        assertEquals("LabelPaperActivity", follow(mHome.findViewById(R.id.tv_add_label)));
        choose("P12");
        View addLabel = mHome.findViewById(R.id.tv_add_label);
        // Under P12, continuous paper opens HContinuousPaperActivity with pager_type "3"; under
        // P50 the same answer opens AddLableAllActivity with "2".
        assertEquals("PaperTypeSelectDialog > HContinuousPaperActivity", follow(addLabel, R.id.tv_continuous_paper));
        assertEquals("3", mStarted.getStringExtra("pager_type"));
        choose("P50");
        assertEquals("PaperTypeSelectDialog > AddLableAllActivity", follow(addLabel, R.id.tv_continuous_paper));
        assertEquals("2", mStarted.getStringExtra("pager_type"));
        assertEquals("PaperTypeSelectDialog > LabelPaperActivity", follow(addLabel, R.id.tv_gap_paper));

        choose("S8");
        // Picking the 80 width starts nothing but stores 80 under "printWidth" and shows it in
        // tv_width.
        assertEquals("SwitchWidthDialog > nothing", follow(mHome.findViewById(R.id.bt_switch_width), R.id.tv_width_80));
        assertEquals(80, (int) SPUtil.readObject(mApp, "printWidth"));
        assertTrue(AccountTest.text(mHome, R.id.tv_width).endsWith("80"));

        assertEquals("CameraPermissionDialog > ScanActivity", follow(mHome.findViewById(R.id.tv_scan)));
        assertEquals("TemplatePromptDialog > CloudTemplateActivity", follow(mHome.findViewById(R.id.drawable_cloud_template)));

        // the "mine" drawer
        DrawerLayout drawer = mHome.findViewById(R.id.drawer_layout);
        // Tapping iv_mine starts the drawer's slide, which only moves as the loop below advances
        // it.
        tap(mHome.findViewById(R.id.iv_mine));
        for (int i = 0; i < 20; i++) {
            // the slide moves on as the drawer is drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // 20 rounds of 50 ms, one second in all, are enough for the slide to complete.
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertEquals("LoginActivity", follow(mHome.findViewById(R.id.tv_account)));
        RecyclerView rows = mHome.findViewById(R.id.rv_menu);
        rows.measure(0, 0);
        // Rows need a layout before their view holders exist; 840 wide is the drawer's width here.
        rows.layout(0, 0, 840, 2400);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Follows every row in adapter order; a row that starts nothing and asks nothing gives
            // "nothing".
            opened.add(follow(rows.findViewHolderForAdapterPosition(i).itemView));
        }
        // Exactly seven rows, in this order; rows four and five start nothing.
        assertEquals(Arrays.asList("DeviceDetailActivity", "LoginActivity", "DeviceListActivity", "nothing", "nothing",
                "HtmlActivity", "SystemSettingActivity"), opened);
    }

    @Test
    public void connectButtonAsksPermissionsAndBluetoothThenShowsTheScanDialog() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is off, so the flow must ask for it to be switched on.
        shadowOf(adapter).setEnabled(false);
        // The first tap asks for the scan and connect permissions with no dialog before them.
        assertEquals("asks [android.permission.BLUETOOTH_SCAN, android.permission.BLUETOOTH_CONNECT]", follow(mHome.findViewById(R.id.bt_connect_state)));
        answer();
        // the pool thread asks for Bluetooth to be switched on and waits for the answer
        AccountTest.waitFor(() -> shadowOf(mHome).peekNextStartedActivity() != null);
        // The wait only peeked, so the enable intent is still queued for getNextStartedActivity to
        // take.
        Intent enable = shadowOf(mHome).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(adapter).setEnabled(true);
        // Bluetooth is turned on before RESULT_OK is delivered, so the waiting thread finds it
        // enabled.
        shadowOf(mHome).receiveResult(enable, Activity.RESULT_OK, null);
        // Polled, because the location dialog appears only after the other thread sees the answer.
        AccountTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("LocationPermissionDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        // The second answer covers the permissions the location dialog led to.
        answer();

        // each answer reached the fragment's callback once, without the "allowed" toast of a second delivery
        assertEquals(0, ShadowToast.shownToastCount());
        // With all answers in, the scan dialog is what is left showing.
        Dialog scan = ShadowDialog.getLatestDialog();
        assertTrue(scan instanceof ConnectingBluetoothDialog && scan.isShowing());
        // The dialog's mydevice entry opens DeviceDetailActivity.
        tap(scan.findViewById(R.id.mydevice));
        assertEquals("DeviceDetailActivity", name(shadowOf(mHome).getNextStartedActivity()));
    }

    /** The system's answer to the last permission request: granted. */
    private void answer() {
        // Builds a GRANTED result for each permission requested, so results has the same length as
        // the request.
        ShadowActivity.PermissionsRequest request = shadowOf(mHome).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // Granted in the application first, so permission checks made while the result is handled
        // already pass.
        shadowOf(mApp).grantPermissions(request.requestedPermissions);
        // Robolectric does not deliver the result itself, so the activity's callback is called
        // directly and the posted work is then drained.
        mHome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
