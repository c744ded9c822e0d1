/*
 * Robolectric tests for label drafts in StickerActivity and the logo list in EmojoyListActivity.
 * The draft test adds a text sticker and a logo sticker, saves, and reads the draft list back with
 * SPUtil. It then reopens a StickerActivity from the draft, checks the stickers and their
 * positions, and prints to PrintPreViewActivity. The logo test uses the local server's two
 * categories, switches to the second, waits for logo "201" to be written, and checks the result
 * handed back. Both tests rely on logo pictures being files named by logo id under
 * Contants.PATH_STICKER_LOGO.
 */
package com.mideno.deliprint.mark.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountTest;
import com.mideno.deliprint.mark.base.Contants;
import com.mideno.deliprint.mark.model.LabelDraft;
import com.mideno.deliprint.mark.model.LogoContentBO;
import com.mideno.deliprint.mark.model.TextDraftSticker;
import com.mideno.deliprint.mark.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

import flying.exsticker.ExSticker;
import standin.server.AppServer;
import flying.sticker.BitmapFileWriter;
import flying.sticker.DrawableSticker;
import flying.sticker.TextSticker;

/**
 * Label drafts: made on the sticker editor, kept in SP_LABEL_DRAFTS, reopened and sent to print;
 * logos: listed by the stand-in server, downloaded and handed back to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftsAndLogosTest {

    @Test
    public void draftIsKeptReopenedAndPrinted() {
        // The angle of 90 set here is later read back from the saved draft and the print intent.
        Intent setup = new Intent().putExtra("pager_type", "2").putExtra("lable_width", 50)
                .putExtra("lable_height", 0).putExtra("name", "Box").putExtra("angle", 90);
        StickerActivity editor = Robolectric.buildActivity(StickerActivity.class, setup).setup().get();
        ((EditText) editor.findViewById(R.id.et_text)).setText("Hello");
        editor.findViewById(R.id.tv_add_text).performClick();
        ExSticker canvas = editor.findViewById(R.id.exsticker);
        // Moves the text sticker by (30, 40) so its reopened position can be compared.
        canvas.getStickers().get(0).getMatrix().postTranslate(30, 40);

        // a logo comes back from the logo list as its id; the picture is in the logo folder
        BitmapFileWriter.writeBitmap(new File(Contants.PATH_STICKER_LOGO, "101"),
                Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888));
        editor.findViewById(R.id.tv_add_logo).performClick();
        ShadowActivity shadow = shadowOf(editor);
        // The logo list launch is only recorded. receiveResult then feeds back logo_id "101" with
        // the INPUT_LOGO code, as the list would.
        Intent logoList = shadow.getNextStartedActivityForResult().intent;
        assertEquals(EmojoyListActivity.class.getName(), logoList.getComponent().getClassName());
        shadow.receiveResult(logoList, StickerActivity.INPUT_LOGO, new Intent().putExtra("logo_id", "101"));
        // The picture file written above must already exist, since the logo sticker is loaded from
        // that path.
        editor.findViewById(R.id.tv_save).performClick();

        List<LabelDraft> drafts = (List<LabelDraft>) SPUtil.readObject(StickerActivity.SP_LABEL_DRAFTS);
        assertEquals(1, drafts.size());
        LabelDraft draft = drafts.get(0);
        assertEquals("Box", draft.getLable_name());
        assertEquals(90, draft.getAngle());
        assertEquals("Hello", ((TextDraftSticker) draft.getDraftStickers().get(0)).getEditContent());
        // The cover picture file was written with content.
        assertTrue(new File(draft.getLable_cover()).length() > 0);

        // reopened as the drafts list opens it: same stickers in the same places
        Intent open = new Intent().putExtra("LabelDraft", draft).putExtra("pager_type", draft.getPager_type())
                .putExtra("name", draft.getLable_name()).putExtra("edit", true);
        StickerActivity reopened = Robolectric.buildActivity(StickerActivity.class, open).setup().get();
        ExSticker again = reopened.findViewById(R.id.exsticker);
        assertEquals(2, again.getStickers().size());
        assertEquals("Hello", ((TextSticker) again.getStickers().get(0)).getText().toString());
        float[] values = new float[9];
        again.getStickers().get(0).getMatrix().getValues(values);
        // Only the X translation is checked, within 0.01. The expected 50 is the 30 moved plus 20.
        assertEquals(30f + 20f, values[Matrix.MTRANS_X], 0.01f);
        // The logo sticker reopens from the same file path and keeps the 48-pixel width written
        // above.
        assertEquals(new File(Contants.PATH_STICKER_LOGO, "101").getPath(), again.getStickers().get(1).getPath());
        assertEquals(48, ((DrawableSticker) again.getStickers().get(1)).getOriginalWidth());

        // saving again replaces the draft; print hands the draft to the print preview
        reopened.findViewById(R.id.tv_print).performClick();
        // Printing saves first, and the draft count stays 1, so the reopened draft replaces the
        // old one instead of being appended.
        assertEquals(1, ((List<?>) SPUtil.readObject(StickerActivity.SP_LABEL_DRAFTS)).size());
        Intent print = shadowOf(reopened).getNextStartedActivity();
        assertEquals(PrintPreViewActivity.class.getName(), print.getComponent().getClassName());
        // The preview receives the draft under "lable" with both stickers, plus the angle.
        assertEquals(2, ((LabelDraft) print.getSerializableExtra("lable")).getDraftStickers().size());
        assertEquals(90, print.getIntExtra("angle", 0));

        // the print preview puts the draft on its canvas (printing from there needs the model names the
        // first commit leaves blank)
        PrintPreViewActivity preview = Robolectric.buildActivity(PrintPreViewActivity.class, print).setup().get();
        assertEquals(2, ((ExSticker) preview.findViewById(R.id.exsticker)).getStickers().size());
    }

    @Test
    public void logoIsChosenFromTheServersList() throws Exception {
        AppServer server = AccountTest.startStandIns();
        try {
            EmojoyListActivity logos = Robolectric.buildActivity(EmojoyListActivity.class).setup().get();
            ListView sorts = logos.findViewById(R.id.sort_list);
            ListView items = logos.findViewById(R.id.content_list);
            // Waits for two categories and two laid-out rows. getChildCount counts only rows that
            // exist as views, not adapter items.
            AccountTest.waitFor(() -> sorts.getAdapter().getCount() == 2 && items.getChildCount() == 2);
            // the second category's logos replace the first's; each picture is downloaded once
            sorts.getChildAt(1).findViewById(R.id.item_ly).performClick();
            AccountTest.waitFor(() -> ((LogoContentBO) items.getAdapter().getItem(0)).getId().equals("201")
                    && new File(Contants.PATH_STICKER_LOGO, "201").exists());
            // Idling lets the list rebuild its rows for the new items before row 0 is tapped.
            shadowOf(Looper.getMainLooper()).idle();
            // The tap is repeated inside the wait until the screen finishes, so a tap that does
            // not finish it is retried.
            AccountTest.waitFor(() -> {
                items.getChildAt(0).findViewById(R.id.item_ly).performClick();
                return logos.isFinishing();
            });
            // The result code is INPUT_LOGO, matching the request code StickerActivity feeds back
            // in the draft test.
            assertEquals(StickerActivity.INPUT_LOGO, shadowOf(logos).getResultCode());
            assertEquals("201", shadowOf(logos).getResultIntent().getStringExtra("logo_id"));
            // A non-null decode shows the downloaded file is a readable image.
            assertTrue(BitmapFactory.decodeFile(new File(Contants.PATH_STICKER_LOGO, "201").getPath()) != null);
        } finally {
            server.stop();
        }
    }
}
