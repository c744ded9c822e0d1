/*
 * Spreadsheet columns for the label: a sheet uploaded to the stand-in server is listed by the
 * Excel list, opening it shows its columns as the server reads them, and the chosen columns come
 * back, with the kind picked for each, through the list to the editor.
 */
package com.mideno.deliprint.mark.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountTest;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.editor.bean.ExcelColData;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs with its own server started in setUp and stopped in tearDown.
 */
@RunWith(RobolectricTestRunner.class)
public class ExcelColumnsTest {
    private AppServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = AppServer.startDefault();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Up to 500 passes of a 20 ms sleep followed by a looper idle, about 10 s in all; the final
     * assertion fails if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Uploads a sheet of goods (name, code, price) as the logged-in user. */
    private static void uploadSheet() throws Exception {
        // The workbook is written into the app's cache directory so the upload reads a real file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "goods.xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            Sheet sheet = workbook.createSheet();
            // One header row and two data rows, all written as strings; the price is text too, so
            // no number formatting is involved.
            String[][] cells = {{"Name", "Code", "Price"}, {"Tea", "6901234567892", "12.5"}, {"Rice", "6909876543210", "30"}};
            for (int r = 0; r < cells.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < cells[r].length; c++) {
                    row.createCell(c).setCellValue(cells[r][c]);
                }
            }
            workbook.write(out);
        }
        List<String> kept = new ArrayList<>();
        AsyncHelper.getInstance().uploadFile(file, new ObjectResponseHandler<String>() {
            @Override
            public void onSuccess(String path) {
                kept.add(path);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure is recorded as well, so the wait ends and the assertion below shows the
                // server's message instead of timing out.
                kept.add("failed " + msg);
            }
        });
        await(() -> !kept.isEmpty());
        // The path returned by the upload must end with the uploaded file's name.
        assertTrue(kept.get(0), kept.get(0).endsWith("goods.xlsx"));
    }

    @Test
    public void chosenColumnsOfAnUploadedSheetGoBackToTheEditor() throws Exception {
        AccountTest.login(new Intent());
        uploadSheet();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ExcelListActivity.class).putExtra("pdf", "excl");
        ExcelListActivity list = Robolectric.buildActivity(ExcelListActivity.class, open).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recycle_view);
        // Waits for both the single item and its laid-out child, since getChildAt(0) below needs a
        // view, not just adapter data.
        await(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 1 && recycler.getChildCount() == 1);
        recycler.getChildAt(0).performClick();
        // Kept so the same intent can later be handed back to the list with the detail's result.
        Intent detailIntent = shadowOf(list).getNextStartedActivityForResult().intent;

        ExcelDetailActivity detail = Robolectric.buildActivity(ExcelDetailActivity.class, detailIntent).setup().get();
        LinearLayout columns = detail.findViewById(R.id.ll_columns);
        // Three column rows, one per header cell, once the server's reading of the sheet arrives.
        await(() -> columns.getChildCount() == 3);
        // Sure with no column checked must show the choose-column toast and leave the detail open.
        detail.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(detail.getString(R.string.excel_choose_column), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        // Row 1 is the Code column; child 0 of a row is its checkbox and child 1 is the view that
        // changes the column's kind.
        LinearLayout code = (LinearLayout) columns.getChildAt(1);
        ((CheckBox) code.getChildAt(0)).setChecked(true);
        code.getChildAt(1).performClick();
        code.getChildAt(1).performClick();
        ((CheckBox) ((LinearLayout) columns.getChildAt(0)).getChildAt(0)).setChecked(true);
        detail.findViewById(R.id.tv_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        shadowOf(list).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // Advances the clock a second so anything the list posts with a delay runs before its
        // finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(list.isFinishing());
        ArrayList<ExcelColData> chosen = shadowOf(list).getResultIntent().getParcelableArrayListExtra("excel");
        assertEquals(2, chosen.size());
        assertEquals("Name", chosen.get(0).getName());
        // Name, whose kind view was never clicked, comes back as kind 0; Code, clicked twice,
        // comes back as kind 2.
        assertEquals(0, chosen.get(0).getType());
        // The column data holds the data rows only, without the header cell.
        assertEquals(Arrays.asList("Tea", "Rice"), chosen.get(0).getData());
        assertEquals("Code", chosen.get(1).getName());
        assertEquals(2, chosen.get(1).getType());
        assertEquals("6909876543210", chosen.get(1).getData(1));
    }
}
