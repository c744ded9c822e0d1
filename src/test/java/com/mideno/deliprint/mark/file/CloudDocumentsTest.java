/*
 * Tests the screens that list saved labels, against a server started through AccountTest after
 * signing in. It covers CloudDocumentsActivity with its cloud, continuous-paper and print-history
 * lists, FileSearchActivity, and KreaVersionSaveActivity for drafts kept with SPUtil. Every test
 * starts with one label, Shelf A, saved in startServer. Screens are opened through open so that
 * stopServer can take each one through pause, stop and destroy before the server stops. A row tap
 * is checked by the intent it starts: opened matches the editor class and returns the panelData
 * carried to it.
 */
package com.mideno.deliprint.mark.file;

import static com.mideno.deliprint.mark.account.AccountTest.login;
import static com.mideno.deliprint.mark.account.AccountTest.text;
import static com.mideno.deliprint.mark.account.AccountTest.waitFor;
import static com.mideno.deliprint.mark.file.CloudFilesTest.call;
import static com.mideno.deliprint.mark.file.CloudFilesTest.rows;
import static com.mideno.deliprint.mark.file.CloudFilesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotra.sticker.p.a.StickerData;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountTest;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.editor.GapEditorActivity;
import com.mideno.deliprint.mark.file.bean.ContinuousHistoryBean;
import com.mideno.deliprint.mark.file.bean.FileFolder;
import com.mideno.deliprint.mark.model.LabelDraft;
import com.mideno.deliprint.mark.utils.SPUtil;
import com.mideno.deliprint.mark.view.CloudDocumentsActivity;
import com.mideno.deliprint.mark.view.HContinuousPaperActivity;
import com.mideno.deliprint.mark.widget.DrawableEditTextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.AppServer;

/** The cloud documents, file search and offline draft screens. */
@RunWith(RobolectricTestRunner.class)
public class CloudDocumentsTest {
    /**
     * One text sticker in JSON, shared by every saved label, cloud document and draft here, so any
     * of them reopens with the text Shelf A.
     */
    private static final String STICKERS = "[{\"stickerType\":1,\"text\":\"Shelf A\",\"x\":12.5}]";
    private AppServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = AccountTest.startStandIns();
        // Signs in with an empty intent before anything is saved, so the label below is saved to
        // the signed-in account.
        login(new Intent());
        JSONObject label = new JSONObject().put("folderName", "Shelf A").put("width", 40).put("height", 30)
                .put("scale", 1.5).put("templeId", 0).put("stickers", STICKERS).put("url", "template_1.png");
        // The empty anonymous subclass fixes FileFolder as Answer's type argument in a class that
        // keeps it at runtime.
        call(new CloudFilesTest.Answer<FileFolder>() {
        }, a -> AsyncHelper.getInstance().saveFile(label, a));
    }

    /** The screens a test opened; closed after it, so that none stays registered for events. */
    private final List<ActivityController<?>> mScreens = new ArrayList<>();

    private <T extends android.app.Activity> T open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        mScreens.add(controller);
        return controller.get();
    }

    @After
    public void stopServer() {
        for (ActivityController<?> screen : mScreens) {
            // Pause, stop and destroy follow the lifecycle order the controller expects.
            screen.pause().stop().destroy();
        }
        mServer.stop();
    }

    private static StickerData opened(Intent intent, Class<?> editor) {
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        return (StickerData) intent.getSerializableExtra("panelData");
    }

    /** The name on the first row, once the list has laid it out. */
    private static String firstName(RecyclerView list) {
        // Measures and lays out the list at 1000 x 2000 first, as row 0 has no view holder until
        // then.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void savedLabelReopensAndCloudDocumentsAreDeleted() throws Exception {
        JSONObject doc = new JSONObject().put("name", "Tape 12").put("pictureUrl", "https://resource.example/t12.png")
                .put("parentId", "0").put("width", 12).put("height", 40).put("paperDirection", 0)
                .put("scale", 3.0f).put("androidContent", STICKERS);
        call(new CloudFilesTest.Answer<List<FileFolder>>() {
        }, a -> AsyncHelper.getInstance().addYumTemp(doc, a));

        CloudDocumentsActivity cloud = open(CloudDocumentsActivity.class);
        RecyclerView list = cloud.findViewById(R.id.rv_documents_data);
        // At first the only row is Shelf A from startServer, whose width of 40 is checked below.
        waitFor(() -> rows(list) == 1);
        tap(list, 0);
        StickerData label = opened(shadowOf(cloud).getNextStartedActivity(), GapEditorActivity.class);
        assertEquals(40, label.getWidth());
        assertEquals("Shelf A", label.getStickers().get(0).getText());

        cloud.findViewById(R.id.tv_continuous_paper).performClick();
        // Switching lists goes from one row to one row, so the name is checked too; otherwise the
        // wait could end on the old list.
        waitFor(() -> rows(list) == 1 && "Tape 12".equals(firstName(list)));
        tap(list, 0);
        Intent tape = shadowOf(cloud).getNextStartedActivity();
        assertEquals(12, opened(tape, HContinuousPaperActivity.class).getWidth());
        // saved over from the editor, the label keeps its one record
        ActivityController<HContinuousPaperActivity> editor = Robolectric.buildActivity(HContinuousPaperActivity.class, tape).setup();
        mScreens.add(editor);
        editor.get().findViewById(R.id.tv_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.itsv_save).performClick();
        waitFor(() -> editor.get().getString(R.string.save_sucess).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, call(new CloudFilesTest.Answer<ContinuousHistoryBean>() {
        }, a -> AsyncHelper.getInstance().getUserYUNList(1, 20, a)).getTotal());
        // The row's delete opens a dialog whose tv_save confirms it.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        waitFor(() -> rows(list) == 0);
    }

    @Test
    public void printHistoryEntriesAreDeletedOneAfterAnother() throws Exception {
        List<FileFolder> history = new ArrayList<>();
        for (String name : new String[]{"Newest", "Middle", "Oldest"}) {
            FileFolder entry = new FileFolder();
            entry.setFolderName(name);
            entry.setStickers(STICKERS);
            // Each entry is an hour (3,600,000 ms) older than the one before: Newest at
            // 1,700,000,000,000, Middle 3,600,000 earlier and Oldest 7,200,000 earlier. The list
            // shows Newest first.
            entry.setCreateTime(1_700_000_000_000L - history.size() * 3_600_000L);
            history.add(entry);
        }
        SPUtil.saveObject("history", history);
        CloudDocumentsActivity cloud = open(CloudDocumentsActivity.class);
        RecyclerView list = cloud.findViewById(R.id.rv_documents_data);
        cloud.findViewById(R.id.tv_print_history).performClick();
        waitFor(() -> rows(list) == 3 && "Newest".equals(firstName(list)));
        // Deletes Middle, which is at position 1.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        waitFor(() -> rows(list) == 2);
        // Lays the shrunk list out again so that a view holder exists for position 0.
        firstName(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        waitFor(() -> rows(list) == 1);
        // After Middle and then Newest are deleted, only Oldest remains.
        assertEquals("Oldest", firstName(list));
    }

    @Test
    public void searchFindsTheLabelRenamesAndDeletesIt() throws Exception {
        FileSearchActivity search = open(FileSearchActivity.class);
        RecyclerView list = search.findViewById(R.id.recycle_view);
        DrawableEditTextView box = search.findViewById(R.id.et_search);
        // The lower-case query shelf still finds Shelf A, and the count line reads 1 found.
        box.setText("shelf");
        search.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals("1 found", text(search, R.id.tv_search_result));

        tap(list, 0);
        assertEquals("Shelf A", opened(shadowOf(search).getNextStartedActivity(), GapEditorActivity.class).getFolderName());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_rename).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input)).setText("Shelf B");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        // Of the names here only Shelf B contains a b, so a single row named Shelf B shows that
        // the rename was kept.
        box.setText("b");
        waitFor(() -> rows(list) == 1 && "Shelf B".equals(firstName(list)));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        waitFor(() -> rows(list) == 0);
        assertEquals("0 found", text(search, R.id.tv_search_result));
    }

    @Test
    public void offlineDraftsOpenInTheirEditors() throws Exception {
        FileFolder krea = new FileFolder();
        krea.setFolderName("Offline A");
        krea.setWidth(50);
        krea.setHeight(30);
        krea.setStickers(STICKERS);
        // Drafts go into preferences under the keys the drafts screen lists from: krea for the
        // first list and SP_LABEL_DRAFTS for the second.
        SPUtil.saveObject("krea", new ArrayList<>(Collections.singletonList(krea)));
        LabelDraft draft = new LabelDraft();
        draft.setPager_type("3");
        draft.setLable_name("Tape draft");
        draft.setLable_width(12);
        draft.setLable_height(80);
        SPUtil.saveObject("SP_LABEL_DRAFTS", new ArrayList<>(Collections.singletonList(draft)));

        KreaVersionSaveActivity drafts = open(KreaVersionSaveActivity.class);
        RecyclerView kreaList = drafts.findViewById(R.id.recycle_view);
        RecyclerView draftList = drafts.findViewById(R.id.recycle_view_new);
        waitFor(() -> rows(kreaList) == 1 && rows(draftList) == 1);
        tap(kreaList, 0);
        // The draft reopens with the shared sticker text Shelf A, even though its own name is
        // Offline A.
        assertEquals("Shelf A", opened(shadowOf(drafts).getNextStartedActivity(), GapEditorActivity.class)
                .getStickers().get(0).getText());
        // Reset between the two taps, so the tap that follows the first one is not caught by a tap
        // guard.
        AccountTest.resetTapGuards();
        tap(draftList, 0);
        Intent tape = shadowOf(drafts).getNextStartedActivity();
        assertEquals(HContinuousPaperActivity.class.getName(), tape.getComponent().getClassName());
        // The tape draft's width is passed as the lable_width extra, with edit set to true.
        assertEquals(12, tape.getIntExtra("lable_width", 0));
        assertTrue(tape.getBooleanExtra("edit", false));
    }
}
