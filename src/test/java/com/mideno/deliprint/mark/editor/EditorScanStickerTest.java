/*
 * Scan to code in the editor: the scanned text, chosen as a QR code, becomes a QR sticker on the
 * label holding that text; chosen as text, a text sticker that the saved label keeps.
 */
package com.mideno.deliprint.mark.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.galnotra.sticker.p.a.StickerBean;
import com.galnotra.sticker.p.b.EditorView;
import com.galnotra.sticker.p.e.QRCodeDrawView;
import com.galnotra.sticker.p.e.StickerTool;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountTest;
import com.mideno.deliprint.mark.editor.bean.StickerAction;
import com.mideno.deliprint.mark.login.LoginActivity;
import com.mideno.deliprint.mark.widget.CameraPermissionDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.server.AppServer;
import standin.server.EditorRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test builds a fresh editor for a new 50 by 30 label, runs the scan action through to the
 * scanner's result, and picks one of the choices in the dialog that follows.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorScanStickerTest {

    /** Puts the tap guards past any tap for the tests after this one. */
    @After
    public void resetTapGuard() {
        AccountTest.resetTapGuards();
    }

    /** A new label's scan action, answered by the scanner with the text; the dialog that asks what to add. */
    private static Dialog scan(GapEditorActivity editor, String text) {
        // Reset before the action click as well, so a tap made just before this call is not taken
        // as a repeat and dropped.
        AccountTest.resetTapGuards();
        editor.onStickerActionClick(new StickerAction(12, "scan", R.drawable.icon_scan_print));
        // The camera permission dialog may or may not be showing; any that is gets confirmed so
        // the scanner can start.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CameraPermissionDialog) {
                dialog.findViewById(R.id.tv_sure).performClick();
            }
        }
        // Runs the posted work so the scanner activity has been started before its intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult scan = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ScanToQcodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Answers the scanner with RESULT_OK and the scanned text under the "scan" extra, which is
        // how the editor receives it.
        shadowOf(editor).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("scan", text));
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof ScanToQcodeDialog);
        return choice;
    }

    private static GapEditorActivity newLabel() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GapEditorActivity.class).putExtra("width", 50).putExtra("height", 30);
        GapEditorActivity editor = Robolectric.buildActivity(GapEditorActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void aScannedTextBecomesAQrSticker() {
        GapEditorActivity editor = newLabel();
        scan(editor, "https://example.org/p/42").findViewById(R.id.tv_qrcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        EditorView label = editor.findViewById(R.id.spv_container);
        // The sticker added last is the one built from the scan.
        StickerTool last = label.getStickerToolList().getLast();
        assertTrue(last instanceof QRCodeDrawView);
        assertEquals("https://example.org/p/42", ((QRCodeDrawView) last).getText());
    }

    @Test
    public void aScannedCodeAddedAsTextIsSavedWithTheLabel() throws Exception {
        // The server is only needed for saving and is stopped in finally even when an assertion
        // fails.
        AppServer server = AppServer.startDefault();
        try {
            AccountTest.login(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
            GapEditorActivity editor = newLabel();
            scan(editor, "6901234567892").findViewById(R.id.tv_text).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Closes the dialog still showing after the text choice, so the save dialog is the
            // latest one that saveAs works with.
            ShadowDialog.getLatestDialog().dismiss();

            // Reset again because the clicks just made could otherwise make the save tap look like
            // a repeat.
            AccountTest.resetTapGuards();
            GapEditorActivityTest.saveAs(editor, "Code");
            AccountTest.waitFor(() -> !EditorRoutes.savedFiles().isEmpty());
            List<StickerBean> saved = GapEditorActivityTest.stickers(EditorRoutes.savedFiles().get(0));
            // The scanned text must be the last sticker of the saved label, after the text sticker
            // the new label starts with.
            assertEquals("6901234567892", saved.get(saved.size() - 1).getText());
        } finally {
            server.stop();
        }
    }
}
