/*
 * Robolectric tests of the photo print preview: open() writes a 64 by 32 PNG, grey on its left
 * half and white on its right, into a temporary folder and starts PrintPreViewActivity on it
 * through the "print_img" and "path" extras, and shown() reads back the bitmap that the preview's
 * image view holds. One test checks that picture mode turns the grey half into black and white
 * pixels in about even parts, and that text mode keeps the grey. The other checks that print with
 * no printer linked shows a toast and asks for Bluetooth to be turned on. PrinterAir is reset
 * after every test.
 */
package com.mideno.deliprint.mark.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;

import com.mideno.deliprint.mark.HeadActivity;
import com.mideno.deliprint.mark.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.printer.PrinterAir;

/** Image print: a picked photo previewed in PrintPreViewActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPrintTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        // This runs after each test, so whatever PrinterAir holds does not carry into the next
        // test.
        PrinterAir.reset();
    }

    private PrintPreViewActivity open() throws Exception {
        // Mid grey on the left, white on the right.
        Bitmap photo = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // Only columns 0 to 31 are painted grey; columns 32 to 63 keep the white from eraseColor,
        // so a pixel such as (48, 16) must stay white in both modes.
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                photo.setPixel(x, y, Color.rgb(128, 128, 128));
            }
        }
        File file = mFolder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the grey value of 128 survives the round trip through the file,
            // and the text mode check depends on that.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintPreViewActivity.class)
                .putExtra("print_img", true).putExtra("path", file.getAbsolutePath());
        PrintPreViewActivity preview = Robolectric.buildActivity(PrintPreViewActivity.class, intent).setup().get();
        // This runs the tasks that the activity posted during setup, so the image view holds its
        // bitmap before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return preview;
    }

    private static Bitmap shown(PrintPreViewActivity preview) {
        // The casts expect the view to hold a BitmapDrawable; any other drawable fails the test
        // with a ClassCastException.
        return ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.print_img)).getDrawable()).getBitmap();
    }

    @Test
    public void photoIsShownDitheredInPictureModeAndGreyInTextMode() throws Exception {
        PrintPreViewActivity preview = open();
        Bitmap dithered = shown(preview);
        int black = 0;
        for (int x = 0; x < 32; x++) {
            // Masking drops the alpha byte, so pure black reads as 0 and pure white as 0xFFFFFF.
            int c = dithered.getPixel(x, 16) & 0xFFFFFF;
            assertTrue(c == 0 || c == 0xFFFFFF);
            black += c == 0 ? 1 : 0;
        }
        // A 50% grey should dither to about half black: 16 of the 32 grey pixels in the row, give
        // or take 4.
        assertEquals(16, black, 4);
        assertEquals(Color.WHITE, dithered.getPixel(48, 16));

        preview.findViewById(R.id.mode_txt).performClick();
        Bitmap grey = shown(preview);
        // In text mode the grey pixel's red channel must stay within 2 of its source value of 128.
        assertEquals(128, Color.red(grey.getPixel(16, 16)), 2);
        assertEquals(Color.WHITE, grey.getPixel(48, 16));
    }

    @Test
    public void printWithoutAPrinterAsksToConnectOne() throws Exception {
        // Bluetooth LE is reported as present before HeadActivity is set up, and the preview opens
        // only after that.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Robolectric.buildActivity(HeadActivity.class).setup();
        PrintPreViewActivity preview = open();
        // The fast-tap guards (the app's, ButterKnife's) keep their state across tests.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        preview.findViewById(R.id.btn_print).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected result is both the please_link_print toast and a started
        // ACTION_REQUEST_ENABLE intent.
        assertEquals(preview.getString(R.string.please_link_print), ShadowToast.getTextOfLatestToast());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(preview).getNextStartedActivity().getAction());
    }
}
