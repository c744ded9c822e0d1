/*
 * Text recognition of a photo: the screen shows the photo in its crop view, confirming sends the
 * crop to the recognition service (tesseract here) and the recognised text is returned as
 * "result"; without a network nothing is sent and the screen stays open.
 */
package com.mideno.deliprint.mark.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes the Canvas in photo draw real pixels and compress to a real PNG, so
 * the recogniser is given readable text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OCRRecognizeActivityTest {

    /** A photo file with the lines drawn large in black on white, in its middle. */
    private static String photo(String... lines) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(70);
        paint.setTypeface(Typeface.MONOSPACE);
        for (int i = 0; i < lines.length; i++) {
            // At text size 70 the first line's baseline is at y 260 and the second at y 360, both
            // starting at x 250 of the 1200 x 600 image.
            canvas.drawText(lines[i], 250, 260 + i * 100, paint);
        }
        // Every call writes the same photo.png, so a later photo replaces the earlier one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static OCRRecognizeActivity recognise(String path) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OCRRecognizeActivity.class).putExtra("path", path);
        OCRRecognizeActivity activity = Robolectric.buildActivity(OCRRecognizeActivity.class, intent).setup().get();
        activity.findViewById(R.id.iv_sure).performClick();
        // Clears earlier toasts, so the wait below ends only when the screen finishes or a toast
        // appears after the tap.
        ShadowToast.reset();
        // Runs up to 3000 rounds of 20 ms, about 60 s, idling the main looper so work posted to it
        // is delivered. The activity is returned either way, and the caller checks which outcome
        // came.
        for (int i = 0; i < 3000 && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** Puts the tap guards past any tap for the tests after this one. */
    @After
    public void resetTapGuard() {
        AccountTest.resetTapGuards();
    }

    @Test
    public void theTextOfThePhotoIsReturnedAndNothingIsSentWithoutNetwork() throws Exception {
        // Reset here as well, so no guard left by an earlier test affects the first confirm tap.
        AccountTest.resetTapGuards();
        OCRRecognizeActivity activity = recognise(photo("FRAGILE", "BOX 42"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The two drawn lines come back joined by a newline.
        assertEquals("FRAGILE\nBOX 42", shadowOf(activity).getResultIntent().getStringExtra("result"));

        // Moves the clock on 2 s before the second screen's confirm tap, since the guards were
        // reset only before the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        OCRRecognizeActivity offline = recognise(photo("FRAGILE"));
        assertFalse(offline.isFinishing());
        assertEquals(offline.getString(R.string.network_fiald), ShadowToast.getTextOfLatestToast());
    }
}
