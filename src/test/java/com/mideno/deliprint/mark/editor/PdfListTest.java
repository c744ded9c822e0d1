/*
 * Follows a PDF from import to deletion across three screens. ExcelListActivity, opened with the
 * pdf extra, imports a file through the system picker and lists its copy. A tap on that row starts
 * PdfProcessingActivity for paging, and its edit button starts PdfDetailActivity. Each started
 * intent is read from the shadow activity and the next screen is built from it, so the copy's path
 * is checked at every hand-off.
 */
package com.mideno.deliprint.mark.editor;

import static com.mideno.deliprint.mark.editor.PdfLabelsTest.twoPagePdf;
import static com.mideno.deliprint.mark.editor.PdfLabelsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.language.LanguageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.pdf.ShadowPdfRenderer;

/** The home grid's PDF print: ExcelListActivity "pdf" imports and lists PDFs, PdfProcessingActivity pages through one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.Page.class})
public class PdfListTest {

    @After
    public void signOut() {
        // The test sets the static login flag to true, so it is put back here and later tests
        // start signed out.
        LocalCache.isLogin = false;
    }

    private static View row(RecyclerView list, int position) {
        // A list in a test has no layout until it is measured and laid out, and
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void importedPdfIsListedPagedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalCache.isLogin = true;
        File outside = twoPagePdf(new File(app.getFilesDir(), "downloads/labels.pdf"));
        ExcelListActivity screen = Robolectric.buildActivity(ExcelListActivity.class,
                new Intent(app, ExcelListActivity.class).putExtra("pdf", "pdf")).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycle_view);

        screen.findViewById(R.id.tv_import).performClick();
        int language = LanguageUtil.getLanguageNoDefault(app).getId();
        // Which button of the import dialog picks a file depends on the language id: ids 0 and 1
        // use tv_import_2, all others tv_import_4.
        ShadowDialog.getLatestDialog().findViewById(language == 0 || language == 1 ? R.id.tv_import_2 : R.id.tv_import_4).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        // Answers the picker with the PDF from outside the list, given as a file URI.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(outside)));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The import keeps its own copy under excel/ in the external cache dir, with the picked
        // file's name.
        File kept = new File(app.getExternalCacheDir(), "excel/labels.pdf");

        row(list, 0).performClick();
        Intent open = shadow.getNextStartedActivity();
        assertEquals(PdfProcessingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(kept.getPath(), open.getStringExtra("bitmap"));

        PdfProcessingActivity pages = Robolectric.buildActivity(PdfProcessingActivity.class, open).setup().get();
        TextView page = pages.findViewById(R.id.tv_page);
        assertEquals("1/2", page.getText().toString());
        pages.findViewById(R.id.img_add).performClick();
        // The second add, made on the last page, leaves the counter at 2/2.
        pages.findViewById(R.id.img_add).performClick();
        assertEquals("2/2", page.getText().toString());
        pages.findViewById(R.id.img_minus).performClick();
        assertEquals("1/2", page.getText().toString());
        pages.findViewById(R.id.but_editing).performClick();
        Intent edit = shadowOf(pages).getNextStartedActivity();
        assertEquals(PdfDetailActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(kept.getPath(), edit.getStringExtra("bitmap"));

        // Edit mode turns a row tap into a selection, which tv_delete then removes together with
        // its file.
        screen.findViewById(R.id.iv_edit).performClick();
        row(list, 0).performClick();
        screen.findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(kept.exists());
    }
}
