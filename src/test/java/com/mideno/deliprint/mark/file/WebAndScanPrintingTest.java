/*
 * Drives web printing and scan printing end to end under Robolectric, with native graphics so real
 * pixels can be drawn and read back. Each test starts in its own activity, follows the intent into
 * CroppingActivity, applies the crop frame as it starts, and checks the bitmap that reaches
 * FilePrintPreview. cropAndPrint is the shared tail of both tests. It needs the caller to have
 * launched the crop screen already, and it reads the caller's started intents in order: crop
 * first, then print. The printed picture arrives as a sticky EventBus event, not as an intent
 * extra, so tearDown clears sticky events between tests.
 */
package com.mideno.deliprint.mark.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountTest;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.view.CroppingActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Web and scan printing: a page or a picture cropped in CroppingActivity and handed to the print screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebAndScanPrintingTest {
    /**
     * Gives each test a fresh directory for the scanned PNG, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Sticky events stay on the default bus after a test ends; without this, getStickyEvent in
        // a later test could return this test's bitmap.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Crops with the frame as it starts (the whole picture); returns the picture sent to print. */
    private Bitmap cropAndPrint(Activity from, String pathState) throws InterruptedException {
        // getNextStartedActivity consumes the crop intent, so the call further down sees the print
        // intent that follows it.
        Intent crop = shadowOf(from).getNextStartedActivity();
        assertEquals(CroppingActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(pathState, crop.getStringExtra("PathState"));
        CroppingActivity cropping = Robolectric.buildActivity(CroppingActivity.class, crop).setup().get();
        // Runs posted layout work so the crop frame has its starting bounds before apply is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        cropping.findViewById(R.id.tv_apply).performClick();
        // The crop runs on an AsyncTask thread, which finishes the screen itself.
        for (int i = 0; i < 500 && !cropping.isFinishing(); i++) {
            // The background crop is not driven by Robolectric's looper, so this polls every 10 ms
            // for at most 500 rounds, about five seconds, then falls through to the assertions
            // either way.
            Thread.sleep(10);
        }
        // Drains the main-thread callbacks the background task posted, so the result code is set
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Pins the exact result code the crop screen finishes with; changing it in
        // CroppingActivity breaks this assertion.
        assertEquals(10011, shadowOf(cropping).getResultCode());

        // The print screen is started from the original activity, not from the crop screen, and
        // carries the same page name under "openPage".
        Intent print = shadowOf(from).getNextStartedActivity();
        assertEquals(FilePrintPreview.class.getName(), print.getComponent().getClassName());
        assertEquals(pathState, print.getStringExtra("openPage"));
        // Reads the hand-off event, which must have id "PRINT_BITMAP_DATA" and a Bitmap as its
        // data.
        EventBusEntity sticky = EventBus.getDefault().getStickyEvent(EventBusEntity.class);
        assertEquals("PRINT_BITMAP_DATA", sticky.getId());
        return (Bitmap) sticky.getData();
    }

    @Test
    public void webPageIsOpenedCroppedAndPrinted() throws Exception {
        // visible() attaches the window, so the WebView can be drawn when the page is captured.
        WebPrintingActivity web = Robolectric.buildActivity(WebPrintingActivity.class).setup().visible().get();
        ((EditText) web.findViewById(R.id.et_url)).setText("example.org/menu");
        web.findViewById(R.id.tv_go).performClick();
        WebView page = web.findViewById(R.id.wv_page);
        assertEquals("http://example.org/menu", shadowOf(page).getLastLoadedUrl());
        page.setBackground(new ColorDrawable(Color.BLACK));
        // Robolectric's WebView neither takes a frame nor draws a page: it is given a size, and
        // its background stands for the page.
        ReflectionHelpers.setField(page, "mRight", 300);
        ReflectionHelpers.setField(page, "mBottom", 200);
        web.findViewById(R.id.tv_print).performClick();

        Bitmap printed = cropAndPrint(web, "webPrinting");
        // The frame starts over the whole page, so the printed picture is 300x200, give or take 2
        // pixels.
        assertEquals(page.getWidth(), printed.getWidth(), 2);
        assertEquals(page.getHeight(), printed.getHeight(), 2);
        // A black centre pixel shows that the WebView's own drawing, its background here, is what
        // was captured.
        assertEquals(Color.BLACK, printed.getPixel(printed.getWidth() / 2, printed.getHeight() / 2));
        // The hand-back is taken once: opening web printing again does not print by itself.
        WebPrintingActivity again = Robolectric.buildActivity(WebPrintingActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void scannedPictureIsCroppedAndPrinted() throws Exception {
        // The picture is 90x60: white, with columns 0 to 29 black, because a new Paint draws
        // opaque black by default.
        Bitmap photo = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        canvas.drawRect(0, 0, 30, 60, paint);
        File file = mFolder.newFile("scan.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so the exact-colour checks after the crop are
            // reliable.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScanPrintingActivity scan = Robolectric.buildActivity(ScanPrintingActivity.class).setup().get();
        // Cleared right before the tap so the scan button does not ignore it as a repeat.
        AccountTest.resetTapGuards();
        scan.findViewById(R.id.tv_scan).performClick();
        // The picker is started for a result, and its intent is needed to address the answer
        // below.
        Intent picker = shadowOf(scan).getNextStartedActivityForResult().intent;
        LocalMedia media = LocalMedia.create();
        media.setRealPath(file.getAbsolutePath());
        media.setPath(file.getAbsolutePath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Answers as the picture selector does: RESULT_OK with a one-item LocalMedia list under
        // EXTRA_RESULT_SELECTION, which leads the scan screen into cropping.
        shadowOf(scan).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));

        Bitmap printed = cropAndPrint(scan, "scanPrinting");
        assertEquals(90, printed.getWidth(), 2);
        assertEquals(60, printed.getHeight(), 2);
        // (10, 30) lies in the black band and (70, 30) in the white part, so the whole picture was
        // kept and not mirrored.
        assertEquals(Color.BLACK, printed.getPixel(10, 30));
        assertEquals(Color.WHITE, printed.getPixel(70, 30));
    }
}
