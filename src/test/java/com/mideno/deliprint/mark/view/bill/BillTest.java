/*
 * A Robolectric test of the bill flow, from choosing a bill through editing it to printing it. The
 * test picks the first bill in BillActivity, adds and replaces lines in EditBillActivity, runs the
 * connect flow (confirm dialog, granted permissions, tap the printer placed with PrinterAir), and
 * then checks the intent and image that print hands to PrintPreViewActivity. idle, tap and waitFor
 * drive the main looper. waitFor also sleeps in real time, so that work on other threads, such as
 * the Bluetooth connect, can finish. tearDown clears Glide, the DeviceInformation singleton and
 * PrinterAir, so no connection or printer carries into another test.
 */
package com.mideno.deliprint.mark.view.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mideno.deliprint.mark.HeadActivity;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountTest;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.view.ConnectingBluetoothDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.printer.PrinterAir;
import standin.printer.ShadowPrinterDevice;

/** A bill chosen, edited and sent to print. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPrinterDevice.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillTest {

    /**
     * Glide, the DeviceInformation singleton and PrinterAir all live beyond one test, so each is
     * reset here.
     */
    @After
    public void tearDown() throws Exception {
        Glide.tearDown();
        DeviceInformation.getInstance().disconnect();
        PrinterAir.reset();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Every tap is followed by one second of looper time, so posted work and delayed work from
        // the click have run before the next assertion.
        idle(1000);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time. fail() throws, which ends the loop once 15 seconds have
        // passed without the condition coming true.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle(100);
            // Idling only runs the main thread's queue; the real sleep gives other threads time to
            // move the condition forward.
            Thread.sleep(10);
        }
    }

    @Test
    public void billIsEditedAndPrinted() throws Exception {
        AccountTest.resetTapGuards();
        // The first row of the connect dialog is tapped later in this test, and that row is
        // expected to be the printer placed here.
        PrinterAir.place("P50-0C3D", "DC:0D:30:00:0C:3D");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Robolectric.buildActivity(HeadActivity.class).setup();

        // The shopping receipt brings its own lines, which the editor edits in place.
        BillActivity bills = Robolectric.buildActivity(BillActivity.class).setup().get();
        ((LinearLayout) bills.findViewById(R.id.ll_bills)).getChildAt(0).performClick();
        Intent open = shadowOf(bills).getNextStartedActivity();
        // Tapping the first bill must start the editor with "local" set to true.
        assertTrue(open.getBooleanExtra("local", false));
        EditBillActivity edit = Robolectric.buildActivity(EditBillActivity.class, open).setup().get();
        View header = edit.findViewById(R.id.head_img);
        // The header has to be laid out before the test goes on, because its height is used at the
        // end to find a point inside the header picture.
        waitFor(() -> header.getHeight() > 0);
        RecyclerView lines = edit.findViewById(R.id.rv_content);
        EditText input = edit.findViewById(R.id.tv_content);

        // After this line is sent, the receipt's own "Total:" line is expected at position 1.
        input.setText("Tea  2  6.00");
        tap(edit, R.id.tv_send);
        // a tap on a line loads it for replacing; a long press deletes it
        lines.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A tap loads the line's text into the input, and the next send replaces that line instead
        // of adding a new one.
        assertEquals("Total:", input.getText().toString());
        input.setText("Total: 6.00");
        tap(edit, R.id.tv_send);
        lines.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle(1000);
        // The final list holds the replaced total followed by the added tea line.
        assertEquals(Arrays.asList("Total: 6.00", "Tea  2  6.00"), ((BillContentAdapter) lines.getAdapter()).getData());

        // No printer yet: the connect flow, through the location permission the system grants;
        // then print hands the drawn bill to the preview.
        tap(edit, R.id.iv_print);
        // The first print tap with no printer opens a dialog, and its confirm button starts the
        // connect flow.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The result callback is called by hand, with a grant for each of the two permissions this
        // test expects to be asked.
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ConnectingBluetoothDialog dialog = (ConnectingBluetoothDialog) ShadowDialog.getLatestDialog();
        ((LinearLayout) dialog.findViewById(R.id.ll_device)).getChildAt(0).findViewById(R.id.cl_container).performClick();
        // The row tap connects on another thread, so the test polls until the P850 printer reports
        // connected.
        waitFor(() -> DeviceInformation.getInstance().getPrinterP850().isConnected());
        // With the printer connected, the same print button now starts the preview instead of the
        // connect flow.
        tap(edit, R.id.iv_print);
        Intent preview = shadowOf(edit).getNextStartedActivity();
        assertEquals("com.mideno.deliprint.mark.view.PrintPreViewActivity", preview.getComponent().getClassName());
        // Both "print_img" and "qdmb" must be true on the preview intent.
        assertTrue(preview.getBooleanExtra("print_img", false) && preview.getBooleanExtra("qdmb", false));

        Bitmap drawn = BitmapFactory.decodeFile(preview.getStringExtra("path"));
        LinearLayout canvas = edit.findViewById(R.id.ll_canvas);
        // The PNG at "path" must be exactly as tall as the laid-out canvas, which shows that the
        // whole bill was drawn.
        assertEquals(canvas.getHeight(), drawn.getHeight());
        // the header picture (a dark placeholder) is drawn at the top of the bill
        assertTrue(Color.red(drawn.getPixel(drawn.getWidth() / 2, header.getHeight() / 2)) < 128);
    }
}
