/*
 * Robolectric tests, with native graphics and the local server running around each test, for
 * CustomhelpActivity and for picking a code picture on ScanActivity. scanPicture renders a QR code
 * with CodeUtil, writes it as a PNG to a temporary file and opens ScanActivity with a type. It
 * then taps scan_image, delivers the file through PictureSelector's result listener and waits for
 * the screen to finish. The one-argument form uses TYPE_SCAN_PRINT and returns the intent the
 * screen started; the two-argument form returns the screen so its result can be read. Plain text
 * ends on ScanResultActivity, while a template's code opens CloudTemplateDetailActivity.
 */
package com.mideno.deliprint.mark.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountTest;
import com.mideno.deliprint.mark.template.CloudTemplateDetailActivity;
import com.mideno.deliprint.mark.utils.CodeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import standin.server.AppServer;

/** The help page, and scanning a picked picture of a code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpAndScanTest {
    /**
     * The JUnit rule deletes the PNG files after each test.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private AppServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = AccountTest.startStandIns();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void helpPageOpensAndBackClosesIt() {
        CustomhelpActivity help = Robolectric.buildActivity(CustomhelpActivity.class).setup().get();
        // lyGy is read as a field; isShown is true only if it and all its parents are visible.
        assertTrue(help.lyGy.isShown());
        help.findViewById(R.id.img_back).performClick();
        // Idling runs any work the back click posted before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(help.isFinishing());
    }

    /** Picks a picture of a QR code of text on the scan screen; returns the screen it opens. */
    private Intent scanPicture(String text) throws Exception {
        // With TYPE_SCAN_PRINT the screen starts its next screen and finishes; that recorded
        // intent is returned.
        return shadowOf(scanPicture(text, ScanActivity.TYPE_SCAN_PRINT)).getNextStartedActivity();
    }

    /** The same on a scan screen opened with that type; returns the screen once it finishes. */
    private ScanActivity scanPicture(String text, int type) throws Exception {
        // A 240 x 240 pixel QR code of the given text.
        Bitmap code = CodeUtil.createQRcodeImage(text, 240, 240, BarcodeFormat.QR_CODE);
        File file = mFolder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class).putExtra("type", type);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, start).setup().get();
        // The tap guards are reset before the click so it is handled.
        AccountTest.resetTapGuards();
        scan.findViewById(R.id.scan_image).performClick();
        LocalMedia picked = LocalMedia.create();
        picked.setRealPath(file.getAbsolutePath());
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(picked);
        // The gallery's answer, as PictureSelector hands it to the screen's listener.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(result);
        // Decoding and the next step run asynchronously, so the helper waits until the screen
        // finishes.
        AccountTest.waitFor(scan::isFinishing);
        return scan;
    }

    @Test
    public void pickedCodeWithoutATemplateShowsItsText() throws Exception {
        Intent shown = scanPicture("https://example.org/menu?table=7");
        assertEquals(ScanResultActivity.class.getName(), shown.getComponent().getClassName());
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, shown).setup().get();
        assertEquals("https://example.org/menu?table=7", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
    }

    @Test
    public void pickedCodeOfATemplateOpensIt() throws Exception {
        Intent shown = scanPicture("6901234567892");
        assertEquals(CloudTemplateDetailActivity.class.getName(), shown.getComponent().getClassName());

        // scanning a code for the pay-code screen gives the code back, template or not
        ScanActivity forCode = scanPicture("6901234567892", ScanActivity.TYPE_SCAN_CODE);
        // With TYPE_SCAN_CODE the screen returns RESULT_OK with the decoded text under "code"
        // instead of opening another screen.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(forCode).getResultCode());
        assertEquals("6901234567892", shadowOf(forCode).getResultIntent().getStringExtra("code"));
    }
}
