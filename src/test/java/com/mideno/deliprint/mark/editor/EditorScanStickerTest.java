/*
 * Scan to code in the editor: the scanned text, chosen as a QR code, becomes a QR sticker on the
 * label holding that text.
 */
package com.mideno.deliprint.mark.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.galnotra.sticker.p.b.EditorView;
import com.galnotra.sticker.p.e.QRCodeDrawView;
import com.galnotra.sticker.p.e.StickerTool;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountTest;
import com.mideno.deliprint.mark.editor.bean.StickerAction;
import com.mideno.deliprint.mark.widget.CameraPermissionDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorScanStickerTest {

    /** Puts the tap guards past any tap for the tests after this one. */
    @After
    public void resetTapGuard() {
        AccountTest.resetTapGuards();
    }

    @Test
    public void aScannedTextBecomesAQrSticker() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GapEditorActivity.class).putExtra("width", 50).putExtra("height", 30);
        GapEditorActivity editor = Robolectric.buildActivity(GapEditorActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AccountTest.resetTapGuards();
        editor.onStickerActionClick(new StickerAction(12, "scan", R.drawable.icon_scan_print));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CameraPermissionDialog) {
                dialog.findViewById(R.id.tv_sure).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult scan = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ScanToQcodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("scan", "https://example.org/p/42"));
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof ScanToQcodeDialog);
        choice.findViewById(R.id.tv_qrcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        EditorView label = editor.findViewById(R.id.spv_container);
        StickerTool last = label.getStickerToolList().getLast();
        assertTrue(last instanceof QRCodeDrawView);
        assertEquals("https://example.org/p/42", ((QRCodeDrawView) last).getText());
    }
}
