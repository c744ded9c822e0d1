/*
 * Asks where a file to import comes from (Chinese-language users): 0 WeChat, 1 QQ, 2 a file on
 * the phone (the system picker), 3 Facebook, 4 YouTube. The choice goes to the Callback after the
 * dialog closes.
 */
package com.mideno.deliprint.mark.editor.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class FileImportDialog extends BaseDialog {
    private static final int[] ROWS = {R.id.tv_import_0, R.id.tv_import_1, R.id.tv_import_2, R.id.tv_import_3, R.id.tv_import_4};
    private Callback mCallback;

    public FileImportDialog(@NonNull Context context) {
        super(context);
    }

    public interface Callback {
        void onImportType(int type);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_import_file;
    }

    /** The rows' texts, in the order of the types they report. */
    protected int[] rowTexts() {
        return new int[]{R.string.import_wechat, R.string.import_qq, R.string.import_local_file, R.string.import_facebook, R.string.import_youtube};
    }

    @Override
    public void initViews() {
        setGravity(Gravity.BOTTOM);
        int[] texts = rowTexts();
        for (int i = 0; i < ROWS.length; i++) {
            final int type = i;
            TextView row = findViewById(ROWS[i]);
            row.setText(texts[i]);
            row.setOnClickListener(v -> {
                dismiss();
                if (mCallback != null) {
                    mCallback.onImportType(type);
                }
            });
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }
}
