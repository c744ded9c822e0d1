/*
 * The icon picker: the icons of the stand-in server's types are listed, a tap downloads the
 * chosen one and returns the downloaded file ("path") and its address ("truepath"); when the
 * download fails the picker stays open and says so.
 */
package com.mideno.deliprint.mark.editor;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.Contants;
import com.mideno.deliprint.mark.model.LogoContentBO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import standin.server.AppServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LabelEmojiActivityTest {
    /**
     * Started before each test and stopped after it, so a test can stop it early, as the
     * failed-download test does, without affecting the next one.
     */
    private AppServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = AppServer.startDefault();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), and idles the main looper each round so
     * callbacks posted from background work get to run. The final check repeats the condition, so
     * a condition that turns true on the last round still passes.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void aTappedIconIsDownloadedAndReturned() throws Exception {
        LabelEmojiActivity activity = Robolectric.buildActivity(LabelEmojiActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_icon);
        LinearLayout types = activity.findViewById(R.id.ll_type);
        // Two type tabs and two icons must both be present before the second tab is tapped.
        await(() -> types.getChildCount() == 2 && grid.getAdapter().getCount() == 2);
        types.getChildAt(1).performClick();
        // Waits for the grid to be refilled with the second type's icons, the first of which is
        // named Recycle.
        await(() -> "Recycle".equals(((LogoContentBO) grid.getAdapter().getItem(0)).getName()));

        // A null view with position 0 and id 0 is enough to reach the grid's item-click listener.
        grid.performItemClick(null, 0, 0);
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("path");
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("truepath").endsWith("/logos/recycle.png"));
        // The downloaded file must match, byte for byte, the file the server serves from
        // stubs/data/logos.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/logos/recycle.png")), Files.readAllBytes(Paths.get(path)));
    }

    @Test
    public void aFailedDownloadKeepsThePickerOpen() throws Exception {
        LabelEmojiActivity activity = Robolectric.buildActivity(LabelEmojiActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_icon);
        await(() -> grid.getAdapter().getCount() == 2);
        // With the server gone, any download of the icon fails.
        mServer.stop();
        // Removes any copy of icon 1 kept under PATH_STICKER_LOGO under its id, so the tap cannot
        // reuse that copy and has to download.
        new File(Contants.PATH_STICKER_LOGO, ((LogoContentBO) grid.getAdapter().getItem(1)).getId()).delete();
        grid.performItemClick(null, 1, 1);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.icon_download_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
