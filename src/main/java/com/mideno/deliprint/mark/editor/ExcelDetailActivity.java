/*
 * Columns of one spreadsheet on the server: each column is shown with its first values, can be
 * chosen, and is drawn as text, a barcode (1) or a QR code (2), switched by tapping its kind.
 * Confirming returns RESULT_OK with "excel", the chosen columns (ExcelColData) in sheet order.
 */
package com.mideno.deliprint.mark.editor;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.editor.bean.ExcelColData;

import java.util.ArrayList;
import java.util.List;

public class ExcelDetailActivity extends InitActivity {
    /**
     * The index into this array is the type code kept in types: 0 text, 1 barcode, 2 QR code, and
     * its length bounds the cycling in showColumns.
     */
    private static final int[] TYPE_NAMES = {R.string.scan_as_text, R.string.scan_as_barcode, R.string.scan_as_qrcode};

    private LinearLayout llColumns;
    /**
     * columns, checks and types are parallel lists: showColumns appends one entry to each per
     * column, so index i in all three describes the same column, which onClick relies on.
     */
    private final List<ExcelColData> columns = new ArrayList<>();
    private final List<CheckBox> checks = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();
    /**
     * Spreadsheet id sent to getExcelDetail; 0 when the launching intent carries no "id" extra.
     */
    private long id;

    /**
     * Builds the launch intent; the chosen columns come back through setResult, so callers start
     * it for a result.
     */
    public static Intent getIntent(Activity activity, long id) {
        Intent intent = new Intent(activity, ExcelDetailActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_excel_detail;
    }

    @Override
    public void initView() {
        llColumns = findViewById(R.id.ll_columns);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        id = intent.getLongExtra("id", 0);
    }

    @Override
    public void initData() {
        // The loading dialog is dismissed on both success and failure; on failure no rows are
        // added, so confirming later only shows the choose-column toast.
        showLoadingDialog();
        AsyncHelper.getInstance().getExcelDetail(id, new ObjectResponseHandler<List<ExcelColData>>() {
            @Override
            public void onSuccess(List<ExcelColData> data) {
                dismissLoadingDialog();
                showColumns(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoadingDialog();
                showToast(msg);
            }
        });
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    /**
     * Rows are appended; nothing clears columns, checks, types or the layout, so every call adds
     * rows after the existing ones.
     */
    private void showColumns(List<ExcelColData> data) {
        for (ExcelColData column : data) {
            // The row's index is captured before the add, so the tap listener below changes only
            // this column's slot in types.
            int index = columns.size();
            columns.add(column);
            types.add(0);
            LinearLayout row = new LinearLayout(this);
            CheckBox check = new CheckBox(this);
            List<String> values = column.getData();
            // The label is the column name, two spaces and at most its first three values: values
            // [a, b, c, d] give "Name  a, b, c", and a column with two values shows both.
            check.setText(column.getName() + "  " + String.join(", ", values.subList(0, Math.min(3, values.size()))));
            checks.add(check);
            TextView kind = new TextView(this);
            kind.setText(TYPE_NAMES[0]);
            kind.setPadding(30, 20, 30, 20);
            kind.setOnClickListener(v -> {
                // Cycles the type by one modulo 3: text 0 becomes barcode 1, then QR 2, and 2 + 1
                // = 3 wraps back to 0.
                types.set(index, (types.get(index) + 1) % TYPE_NAMES.length);
                kind.setText(TYPE_NAMES[types.get(index)]);
            });
            // Zero width with weight 1 lets the checkbox take the row's free space while the kind
            // label keeps its own width at the end.
            row.addView(check, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(kind);
            llColumns.addView(row);
        }
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.iv_back) {
            finish();
        } else if (viewId == R.id.tv_sure) {
            // Walks the columns in index order, so the result keeps sheet order; each chosen
            // column is rebuilt with its current type and its original name and values.
            ArrayList<ExcelColData> chosen = new ArrayList<>();
            for (int i = 0; i < columns.size(); i++) {
                if (checks.get(i).isChecked()) {
                    chosen.add(new ExcelColData(types.get(i), columns.get(i).getName(), columns.get(i).getData()));
                }
            }
            // With nothing ticked the screen stays open and only shows a toast.
            if (chosen.isEmpty()) {
                showToast(getString(R.string.excel_choose_column));
                return;
            }
            Intent intent = new Intent();
            // Putting them in a parcelable array list requires ExcelColData to be Parcelable.
            intent.putParcelableArrayListExtra("excel", chosen);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
