/*
 * Drives the cloud file, print-history, cloud-document and cloud-template features of AsyncHelper
 * and their screens against a local AppServer, which each test starts fresh and then logs into.
 * Each request goes through call(). call() hands an Answer handler to one AsyncHelper method and
 * blocks until that handler has seen success or failure, so every step sees the server state the
 * previous step left. Screen steps build Robolectric activities, count list rows through rows()
 * and tap them through tap(). The tests are chained checks in which one object is saved, moved,
 * found, renamed and deleted in turn.
 */
package com.mideno.deliprint.mark.file;

import static com.mideno.deliprint.mark.account.AccountTest.login;
import static com.mideno.deliprint.mark.account.AccountTest.text;
import static com.mideno.deliprint.mark.account.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galnotra.sticker.p.a.StickerBean;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountTest;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.file.bean.ContinuousHistoryBean;
import com.mideno.deliprint.mark.file.bean.FileFolder;
import com.mideno.deliprint.mark.file.view.InputFileNameDialog;
import com.mideno.deliprint.mark.template.CloudTemplateActivity;
import com.mideno.deliprint.mark.template.CloudTemplateDetailActivity;
import com.mideno.deliprint.mark.template.bean.Template;
import com.mideno.deliprint.mark.template.view.DropDownListView;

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

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Consumer;

import standin.server.AppServer;

/** Cloud files, print history and cloud templates against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CloudFilesTest {
    /**
     * Holds the server for the current test only; it is created before each test and stopped after
     * it, so no files, history or folders carry from one test to the next.
     */
    private AppServer mServer;

    /**
     * The server has to be running before login, since everything after it talks to that server.
     */
    @Before
    public void startServer() throws Exception {
        mServer = AccountTest.startStandIns();
        login(new Intent());
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** A handler that keeps the answer (null on failure) for call(). */
    abstract static class Answer<T> extends ObjectResponseHandler<T> {
        /**
         * Stays null when the request fails, which is what call() then returns.
         */
        T data;
        /**
         * The flag call() polls; it is raised on both outcomes, so a failed request ends the wait
         * instead of hanging it.
         */
        boolean done;

        @Override
        public void onSuccess(T data) {
            // The answer is stored before done is raised, so a caller that sees done already finds
            // data in place.
            this.data = data;
            done = true;
        }

        @Override
        public void onFailure(int code, String msg) {
            done = true;
        }
    }

    /**
     * Runs the request with the given handler, waits until the handler is done, then returns
     * whatever it stored. Each call site passes a fresh anonymous subclass such as new
     * Answer<Integer>() {}, so one handler serves one request.
     */
    static <T> T call(Answer<T> answer, Consumer<Answer<T>> request) throws InterruptedException {
        request.accept(answer);
        waitFor(() -> answer.done);
        return answer.data;
    }

    /**
     * In these tests a parentId of -1 or 0 lists the top level and a folder id lists that folder.
     * With -1 and a keyword, the search also reaches files inside folders, as the move test shows.
     */
    static List<FileFolder> list(long parentId, String keyword) throws InterruptedException {
        return call(new Answer<List<FileFolder>>() {
        }, a -> AsyncHelper.getInstance().getFolderFileList(parentId, keyword, a));
    }

    @Test
    public void savedLabelIsMovedToANewFolderFoundRenamedAndDeletedWithIt() throws Exception {
        // The stickers go up as one JSON string and come back as a string, which is then parsed
        // into StickerBean objects to check that the text survived.
        String stickers = "[{\"stickerType\":1,\"text\":\"Shelf A\",\"x\":12.5}]";
        JSONObject label = new JSONObject().put("folderName", "Shelf A").put("width", 40).put("height", 30)
                .put("scale", 1.5).put("templeId", 0).put("stickers", stickers).put("url", "template_1.png");
        FileFolder saved = call(new Answer<FileFolder>() {
        }, a -> AsyncHelper.getInstance().saveFile(label, a));
        // Just after saving, the top level holds exactly the one label. The server gives back its
        // url as its own /files/ path ending in the uploaded name.
        List<FileFolder> top = list(-1, null);
        assertEquals(1, top.size());
        assertTrue(top.get(0).getUrl().endsWith("/files/template_1.png"));
        List<StickerBean> beans = new Gson().fromJson(top.get(0).getStickers(), new TypeToken<List<StickerBean>>() {
        }.getType());
        assertEquals("Shelf A", beans.get(0).getText());

        // Move: make a folder on the move screen, open it, move the label there.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The throwaway host activity only supplies a Context for building the move screen's
        // Intent with the label's id and current parent.
        ActivityController<FileMoveActivity> move = Robolectric.buildActivity(FileMoveActivity.class,
                FileMoveActivity.getIntent(host, saved.getId(), saved.getParentId())).setup();
        RecyclerView folders = move.get().findViewById(R.id.recycle_view);
        move.get().findViewById(R.id.tv_new_folder).performClick();
        // Tapping "new folder" opens the name dialog, and saving it creates the folder on the
        // server asynchronously, hence the wait for one row.
        InputFileNameDialog dialog = (InputFileNameDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("Archive");
        dialog.findViewById(R.id.tv_save).performClick();
        waitFor(() -> rows(folders) == 1);
        // Opening the folder makes it the move target, and the title switches to its name.
        tap(folders, 0);
        assertEquals("Archive", text(move.get(), R.id.tv_title));
        // Confirming finishes the screen with a result that carries the target folder's name and
        // id.
        move.get().findViewById(R.id.tv_sure).performClick();
        waitFor(move.get()::isFinishing);
        Intent result = shadowOf(move.get()).getResultIntent();
        assertEquals("Archive", result.getStringExtra("folderName"));
        long archive = result.getLongExtra("folderId", -1);
        // The top level now holds only the Archive folder, since the label left it, and Archive
        // lists the label by the same id.
        assertEquals(1, list(0, null).size());
        assertEquals(saved.getId(), list(archive, null).get(0).getId());

        // Search finds it at any depth; rename changes what is listed; deleting the folder takes it.
        assertEquals(saved.getId(), list(-1, "shelf").get(0).getId());
        JSONObject rename = new JSONObject().put("id", saved.getId()).put("folderName", "Bin 7");
        call(new Answer<Integer>() {
        }, a -> AsyncHelper.getInstance().reNameFileFolder(rename, a));
        // The stickers still contain "Shelf A" after the rename, yet the search for "shelf"
        // returns nothing. The search therefore matches the file name, not the sticker text.
        assertEquals(0, list(-1, "shelf").size());
        assertEquals("Bin 7", list(archive, null).get(0).getFolderName());
        JSONObject delete = new JSONObject().put("id", archive);
        // Deleting the folder answers 2 here, with one label inside it. The search for "7" then
        // shows that Bin 7 went with the folder.
        assertEquals(Integer.valueOf(2), call(new Answer<Integer>() {
        }, a -> AsyncHelper.getInstance().deleteFolder(delete, a)));
        assertEquals(0, list(-1, "7").size());
    }

    /** The rows of a list's data (not its empty view). */
    static int rows(RecyclerView list) {
        // Counts the adapter's data, not its child views, so an empty-state view is never counted.
        // The cast assumes the list uses a BaseQuickAdapter.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** Taps the row at position once the list has laid it out. */
    static void tap(RecyclerView list, int position) {
        // Measuring and laying out at 1000 by 2000 pixels binds view holders for the rows that fit
        // in that area. A position outside it has no holder, and the click then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void printHistoryAndCloudDocumentsAreListedNewestFirstAndDeleted() throws Exception {
        // Three prints are added, and the second has type 2. The history list filtered on type 1
        // therefore holds two entries, newest first: print 3, then print 1.
        for (int i = 1; i <= 3; i++) {
            JSONObject print = new JSONObject().put("name", "print " + i).put("width", 50).put("height", 30)
                    .put("type", i == 2 ? 2 : 1).put("scale", 2.0f).put("androidContent", "[]");
            call(new Answer<List<FileFolder>>() {
            }, a -> AsyncHelper.getInstance().addHistory(print, a));
        }
        ContinuousHistoryBean continuous = call(new Answer<ContinuousHistoryBean>() {
        }, a -> AsyncHelper.getInstance().getUserHistoryList(1, 10, 1, a));
        assertEquals(2, continuous.getList().size());
        assertEquals("print 3", continuous.getList().get(0).getName());
        // The scale of 2.0 comes back intact after the round trip.
        assertEquals(2.0f, Float.valueOf(continuous.getList().get(0).getScale()), 0);
        // Deleting print 3 leaves only print 1 of type 1. A page of size 1 then shows it, with a
        // total of 1.
        call(new Answer<Integer>() {
        }, a -> AsyncHelper.getInstance().deleteHistory((int) continuous.getList().get(0).getHistoryId(), a));
        ContinuousHistoryBean after = call(new Answer<ContinuousHistoryBean>() {
        }, a -> AsyncHelper.getInstance().getUserHistoryList(1, 1, 1, a));
        assertEquals("print 1", after.getList().get(0).getName());
        assertEquals(1, after.getTotal());

        // Only the file name of pictureUrl is kept: the cloud list returns it under the server's
        // /files/ path. androidContent is returned exactly as sent.
        JSONObject doc = new JSONObject().put("name", "Tape 12").put("pictureUrl", "https://resource.example/t12.png")
                .put("parentId", "0").put("width", 12).put("height", 40).put("paperDirection", 0)
                .put("scale", 3.0f).put("androidContent", "[{\"text\":\"x\"}]");
        call(new Answer<List<FileFolder>>() {
        }, a -> AsyncHelper.getInstance().addYumTemp(doc, a));
        ContinuousHistoryBean yun = call(new Answer<ContinuousHistoryBean>() {
        }, a -> AsyncHelper.getInstance().getUserYUNList(1, 10, a));
        assertEquals("Tape 12", yun.getList().get(0).getName());
        assertTrue(yun.getList().get(0).getPictureUrl().endsWith("/files/t12.png"));
        assertEquals("[{\"text\":\"x\"}]", yun.getList().get(0).getAndroidContent());
        call(new Answer<Integer>() {
        }, a -> AsyncHelper.getInstance().deleteYun((int) yun.getList().get(0).getYunId(), a));
        // After the one document is deleted, the cloud list total is 0.
        assertEquals(0, call(new Answer<ContinuousHistoryBean>() {
        }, a -> AsyncHelper.getInstance().getUserYUNList(1, 10, a)).getTotal());
    }

    @Test
    public void templatesAreListedBySizeAndOpenInTheEditor() throws Exception {
        CloudTemplateActivity templates = Robolectric.buildActivity(CloudTemplateActivity.class).setup().get();
        RecyclerView grid = templates.findViewById(R.id.recycle_view);
        // The template screen loads three templates asynchronously, so the size filter is used
        // only after all three are shown.
        waitFor(() -> rows(grid) == 3);
        DropDownListView sizes = templates.findViewById(R.id.tv_size);
        sizes.performClick();
        // The size popup is a private field, reached through reflection. Choosing entry 2 sets the
        // label to 30*15mm and leaves one template. Renaming the field makes getDeclaredField
        // throw.
        Field popup = DropDownListView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ((ListPopupWindow) popup.get(sizes)).performItemClick(2);
        assertEquals("30*15mm", sizes.getText().toString());
        assertEquals(1, rows(grid));
        tap(grid, 0);
        // The editor is checked by class name string. The Template it receives must be the one
        // tapped, id 102.
        Intent editor = shadowOf(templates).getNextStartedActivity();
        assertEquals("com.mideno.deliprint.mark.editor.GapEditorActivity", editor.getComponent().getClassName());
        assertEquals(102, ((Template) editor.getSerializableExtra("template")).getId());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start() only queues an Intent on the host, which is then used to build the detail
        // screen.
        CloudTemplateDetailActivity.start(host, 103);
        CloudTemplateDetailActivity detail = Robolectric.buildActivity(CloudTemplateDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The detail loads asynchronously; confirming before the name appears would start nothing
        // to check.
        waitFor(() -> text(detail, R.id.tv_name).equals("Storage label 40x40"));
        detail.findViewById(R.id.tv_sure).performClick();
        assertEquals(103, ((Template) shadowOf(detail).getNextStartedActivity().getSerializableExtra("template")).getId());

        // Id 9 has no template, and the screen answers with the template_not_found toast. The
        // string is read through the first detail activity, which only serves as a Context.
        CloudTemplateDetailActivity.start(host, 9);
        Robolectric.buildActivity(CloudTemplateDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        waitFor(() -> detail.getString(R.string.template_not_found).equals(ShadowToast.getTextOfLatestToast()));
    }
}
