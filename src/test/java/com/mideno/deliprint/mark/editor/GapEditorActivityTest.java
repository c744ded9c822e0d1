/*
 * The die-cut label editor: a new label from LabelPaperActivity, stickers from the action pager
 * edited through their dialogs, undo, print handing the stickers on, saving (to the stand-in
 * server when signed in, as a local draft without sign-in in Korean) and reopening a saved label.
 */
package com.mideno.deliprint.mark.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnotra.sticker.p.a.StickerBean;
import com.galnotra.sticker.p.a.StickerData;
import com.galnotra.sticker.p.b.EditorView;
import com.galnotra.sticker.p.e.BarCodeDrawView;
import com.galnotra.sticker.p.e.CharactersDrawView;
import com.galnotra.sticker.p.e.QRCodeDrawView;
import com.galnotra.sticker.p.e.StickerTool;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountTest;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.editor.bean.StickerAction;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.login.LoginActivity;
import com.mideno.deliprint.mark.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.server.AppServer;
import standin.server.EditorRoutes;

/**
 * Native graphics mode gives real drawing and measuring, which the sticker and paper geometry
 * checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GapEditorActivityTest {
    private AppServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = AppServer.startDefault();
        // Marked as logged out so every test starts without a signed-in user unless it logs in
        // itself.
        LocalCache.setUnLogin(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Advances the main looper's clock by the given time, running anything posted or delayed
     * within it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A new 40 x 30 mm label as LabelPaperActivity opens it; the editor places a text sticker and opens its dialog. */
    private GapEditorActivity newLabel() {
        LabelPaperActivity paper = Robolectric.buildActivity(LabelPaperActivity.class).setup().get();
        ((EditText) paper.findViewById(R.id.et_width)).setText("40");
        ((EditText) paper.findViewById(R.id.et_height)).setText("30");
        // Sure on the paper screen starts the editor with the size as extras; that intent is
        // reused to build the editor.
        paper.findViewById(R.id.tv_sure).performClick();
        Intent next = shadowOf(paper).getNextStartedActivity();
        assertEquals(GapEditorActivity.class.getName(), next.getComponent().getClassName());
        GapEditorActivity editor = Robolectric.buildActivity(GapEditorActivity.class, next).setup().get();
        idle(500);
        return editor;
    }

    /** The editor's save button, then the name typed and saved in the dialog it shows. */
    static void saveAs(GapEditorActivity editor, String name) {
        editor.findViewById(R.id.tv_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(name);
        dialog.findViewById(R.id.tv_save).performClick();
    }

    /** The stickers of a label as the stand-in server keeps it. */
    static List<StickerBean> stickers(JsonObject saved) {
        // The server keeps the stickers as a JSON string inside the saved object, so that string
        // is parsed a second time into beans.
        return new Gson().fromJson(saved.get("stickers").getAsString(), new TypeToken<List<StickerBean>>() {
        }.getType());
    }

    private static EditorView stage(GapEditorActivity editor) {
        return editor.findViewById(R.id.spv_container);
    }

    @Test
    public void inInchesAPresetShowsInchesAndTheEditorOpensInMillimetres() {
        SPUtil.saveObject("unitText", "in");
        LabelPaperActivity paper = Robolectric.buildActivity(LabelPaperActivity.class).setup().get();
        // the first visit's guide, which stays away once dismissed
        paper.findViewById(R.id.ly_guide_label).performClick();
        // A second paper screen built afterwards must hide the guide, showing the dismissal is
        // remembered beyond one activity.
        assertEquals(View.GONE, Robolectric.buildActivity(LabelPaperActivity.class).setup().get()
                .findViewById(R.id.ly_guide_label).getVisibility());

        paper.findViewById(R.id.tv_size).performClick();
        ListView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.lv_paper_size);
        // Picks the first preset in the size list.
        sizes.performItemClick(null, 0, 0);
        paper.findViewById(R.id.tv_sure).performClick();
        Intent next = shadowOf(paper).getNextStartedActivity();
        int width = next.getIntExtra("width", 0);
        // The editor still receives the preset in millimetres even though inches are shown.
        assertEquals(paper.getPaperSizeList().get(0).getWidth(), width);
        // The field shows millimetres divided by 25.4 to two decimals, formatted with a dot; a 40
        // mm width would show as 1.57.
        assertEquals(String.format(java.util.Locale.US, "%.2f", width / 25.4f),
                ((EditText) paper.findViewById(R.id.et_width)).getText().toString());
        assertEquals("in", ((TextView) paper.findViewById(R.id.tv_width_unit)).getText().toString());
    }

    @Test
    public void labelSizeFieldsTakeWholeNumbersOrInches() {
        SPUtil.saveObject("unitText", "mm");
        LabelPaperActivity paper = Robolectric.buildActivity(LabelPaperActivity.class).setup().get();
        EditText width = paper.findViewById(R.id.et_width);
        width.setText("");
        width.requestFocus();
        // typed on the keyboard: the decimal point is not taken
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("30.5".toCharArray())) {
            width.dispatchKeyEvent(key);
        }
        // The decimal point is dropped, so "30.5" becomes 305 and the editor receives 305 mm.
        assertEquals("305", width.getText().toString());
        paper.findViewById(R.id.tv_sure).performClick();
        assertEquals(305, shadowOf(paper).getNextStartedActivity().getIntExtra("width", 0));

        // with inches as the unit, the size typed in inches is taken in whole millimetres
        SPUtil.saveObject("unitText", "in");
        LabelPaperActivity inches = Robolectric.buildActivity(LabelPaperActivity.class).setup().get();
        ((EditText) inches.findViewById(R.id.et_width)).setText("2.00");
        ((EditText) inches.findViewById(R.id.et_height)).setText("1.00");
        inches.findViewById(R.id.tv_sure).performClick();
        Intent editor = shadowOf(inches).getNextStartedActivity();
        // 2.00 in is 50.8 mm, which becomes 51; 1.00 in is 25.4 mm, which becomes 25, so the value
        // goes to the nearest whole millimetre.
        assertEquals(51, editor.getIntExtra("width", 0));
        assertEquals(25, editor.getIntExtra("height", 0));
    }

    @Test
    public void textBarcodeAndQrAreSavedAndReopened() throws Exception {
        AccountTest.login(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        GapEditorActivity editor = newLabel();
        // The text dialog that newLabel left open for the sticker the editor placed.
        Dialog textDialog = ShadowDialog.getLatestDialog();
        ((EditText) textDialog.findViewById(R.id.et_text)).setText("Tea 250g");
        textDialog.dismiss();
        editor.onStickerActionClick(new StickerAction(4, "barcode", 0));
        Dialog barcodeDialog = ShadowDialog.getLatestDialog();
        ((EditText) barcodeDialog.findViewById(R.id.et_content)).setText("690123");
        barcodeDialog.dismiss();
        editor.onStickerActionClick(new StickerAction(3, "qr", 0));
        // The QR dialog is closed without typing; the sticker is still added.
        ShadowDialog.getLatestDialog().dismiss();
        idle(100);
        List<StickerTool> stickers = stage(editor).getStickerList();
        // Three stickers in the order they were added: text, barcode, QR.
        assertEquals(3, stickers.size());
        assertEquals("Tea 250g", ((CharactersDrawView) stickers.get(0)).getText());
        // Only the typed prefix of the barcode text is checked.
        assertTrue(((BarCodeDrawView) stickers.get(1)).getCodeText().startsWith("690123"));

        // print hands the stickers to the print screen
        editor.findViewById(R.id.tv_print).performClick();
        Intent print = shadowOf(editor).getNextStartedActivity();
        assertEquals(GapPrintActivity.class.getName(), print.getComponent().getClassName());
        // 40 is the width typed in newLabel, in millimetres.
        assertEquals(40, print.getIntExtra("width", 0));
        EventBusEntity sticky = EventBus.getDefault().getStickyEvent(EventBusEntity.class);
        assertEquals("PRINT_STICKER_LIST", sticky.getId());
        assertEquals(3, ((List<?>) sticky.getData()).size());
        // Removed so the sticky event does not reach later subscribers or tests.
        EventBus.getDefault().removeAllStickyEvents();

        saveAs(editor, "Tea");
        AccountTest.waitFor(() -> !EditorRoutes.savedFiles().isEmpty());

        JsonObject saved = EditorRoutes.savedFiles().get(0);
        assertEquals("Tea", saved.get("folderName").getAsString());
        // Rebuilds the label from the saved fields, as a saved label is handed to the editor under
        // "panelData".
        StickerData data = new StickerData();
        data.setWidth(saved.get("width").getAsInt());
        data.setHeight(saved.get("height").getAsInt());
        data.setScale(saved.get("scale").getAsFloat());
        data.setId(saved.get("id").getAsLong());
        data.setStickerBeanList(stickers(saved));
        Intent reopen = new Intent(RuntimeEnvironment.getApplication(), GapEditorActivity.class).putExtra("panelData", data);
        GapEditorActivity again = Robolectric.buildActivity(GapEditorActivity.class, reopen).setup().get();
        // Reopening rebuilds the stickers over time, so the test idles and then waits for all
        // three.
        idle(1000);
        AccountTest.waitFor(() -> stage(again).getStickerList().size() == 3);
        List<StickerTool> reopened = stage(again).getStickerList();
        // The text sticker may come back first or last, so either position is accepted and its
        // text is checked inside the loop.
        assertTrue(reopened.get(0) instanceof CharactersDrawView || reopened.get(2) instanceof CharactersDrawView);
        int qr = 0;
        for (StickerTool sticker : reopened) {
            qr += sticker instanceof QRCodeDrawView ? 1 : 0;
            if (sticker instanceof CharactersDrawView) {
                assertEquals("Tea 250g", ((CharactersDrawView) sticker).getText());
            }
        }
        // Exactly one QR sticker must come back.
        assertEquals(1, qr);
    }

    @Test
    public void undoTakesBackADialogEdit() {
        GapEditorActivity editor = newLabel();
        CharactersDrawView text = (CharactersDrawView) stage(editor).getStickerList().get(0);
        String before = text.getText();
        Dialog textDialog = ShadowDialog.getLatestDialog();
        ((EditText) textDialog.findViewById(R.id.et_text)).setText("Coffee");
        // The dialog writes to the sticker as the text changes, before the dialog closes.
        assertEquals("Coffee", text.getText());
        textDialog.dismiss();
        // Undo must restore the text the sticker had before the dialog edit.
        editor.findViewById(R.id.tv_tool_undo).performClick();
        idle(100);
        assertEquals(before, text.getText());
    }

    @Test
    public void toolBarCopiesRotatesAndDeletesAndTheLabelTurns() {
        GapEditorActivity editor = newLabel();
        ShadowDialog.getLatestDialog().dismiss();
        // The same list object is read after each tool action, so the size checks see the editor's
        // changes to it.
        List<StickerTool> stickers = stage(editor).getStickerList();
        editor.findViewById(R.id.tv_tool_copy).performClick();
        assertEquals(2, stickers.size());
        editor.findViewById(R.id.tv_tool_rotation).performClick();
        // Rotation turns only the copy, by 45 degrees, and leaves the original at 0.
        assertEquals(45, Math.round(stickers.get(1).getAngle()));
        assertEquals(0, Math.round(stickers.get(0).getAngle()));
        editor.findViewById(R.id.tv_tool_delete).performClick();
        assertEquals(1, stickers.size());

        // Copied before turning so the comparison uses the sizes from before the turn.
        RectF paper = new RectF(stage(editor).getPaperRect());
        editor.findViewById(R.id.iv_rotate).performClick();
        idle(100);
        RectF turned = stage(editor).getPaperRect();
        // Turning swaps the sides: a 40 by 30 paper has a ratio of 1.33, and the turned paper's
        // height over width must match it within 0.01.
        assertEquals(paper.width() / paper.height(), turned.height() / turned.width(), 0.01);
    }

    @Test
    public void doubleTapOnAStickerReopensItsDialog() {
        GapEditorActivity editor = newLabel();
        Dialog textDialog = ShadowDialog.getLatestDialog();
        textDialog.dismiss();
        CharactersDrawView text = (CharactersDrawView) stage(editor).getStickerList().get(0);
        RectF at = text.rectF();
        // a first tap selects the sticker if it is not yet, the next two are the double tap
        for (int i = 0; i < 3; i++) {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Down and up at the sticker's centre; all the events share time 0.
                MotionEvent event = MotionEvent.obtain(0, 0, action, at.centerX(), at.centerY(), 0);
                stage(editor).onTouchEvent(event);
                event.recycle();
            }
        }
        // The double tap must show the same text dialog again, filled with the sticker's current
        // text.
        assertTrue(textDialog.isShowing());
        assertEquals(text.getText(), ((EditText) textDialog.findViewById(R.id.et_text)).getText().toString());
    }

    @Test
    public void serverFontIsDownloadedAndApplied() throws Exception {
        GapEditorActivity editor = newLabel();
        CharactersDrawView text = (CharactersDrawView) stage(editor).getStickerList().get(0);
        ListView fonts = ShadowDialog.getLatestDialog().findViewById(R.id.lv_font);
        // Waits for the font list to reach three entries, the third being the server's font.
        AccountTest.waitFor(() -> fonts.getAdapter() != null && fonts.getAdapter().getCount() == 3);
        assertEquals("DejaVu Serif", fonts.getAdapter().getItem(2));
        fonts.performItemClick(null, 2, 2);
        AccountTest.waitFor(() -> text.getFontPath() != null && new File(text.getFontPath()).isFile());
        // The typeface value matches the font's position in the list.
        assertEquals(2, text.getTypeface());
        // The downloaded file must be byte for byte the font the server sends.
        assertTrue(Arrays.equals(Files.readAllBytes(new File("stubs/data/fonts/DejaVuSerif.ttf").toPath()),
                Files.readAllBytes(new File(text.getFontPath()).toPath())));
    }

    @Test
    public void importedFontFileIsCopiedListedAndApplied() throws Exception {
        GapEditorActivity editor = newLabel();
        CharactersDrawView text = (CharactersDrawView) stage(editor).getStickerList().get(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_import_font).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_import_4).performClick();
        // Runs posted work so the file picker has been started before its intent is read.
        idle(0);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File font = new File("stubs/data/fonts/DejaVuSansMono.ttf");
        // Answers the picker with a file URI to the font, as a content picker returns it.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(font)));
        // The font is copied into the imfonts folder under its own name.
        AccountTest.waitFor(() -> text.getFontPath() != null && text.getFontPath().endsWith("imfonts/DejaVuSansMono.ttf"));
        // Imported fonts get a typeface value below -1, and the copy must have the source's
        // length.
        assertTrue(text.getTypeface() < -1);
        assertEquals(font.length(), new File(text.getFontPath()).length());
    }

    @Test
    public void withoutLoginKoreanKeepsADraftOthersAskToLogIn() throws Exception {
        GapEditorActivity editor = newLabel();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_text)).setText("Draft");
        editor.findViewById(R.id.tv_save).performClick();
        // Without login and in the default language, save opens the login screen tagged "save"
        // instead of saving.
        Intent login = shadowOf(editor).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("save", login.getStringExtra("type"));

        // In Korean the same save keeps a local draft, stored under "krea", instead of asking to
        // log in.
        LocalCache.setLanguage(editor, LanguageUtil.getLanguageById(3));
        saveAs(editor, "Draft");
        AccountTest.waitFor(() -> SPUtil.readObject("krea") != null);
        List<?> drafts = (List<?>) SPUtil.readObject("krea");
        assertEquals(1, drafts.size());
    }
}
