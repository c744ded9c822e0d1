/*
 * Asks where a file to import comes from (users of other languages): 0 WhatsApp, 1 LINE,
 * 2 KakaoTalk, 3 Gmail, 4 a file on the phone (the system picker). The choice goes to the Callback
 * after the dialog closes.
 */
package com.mideno.deliprint.mark.editor.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class ImportFileDialog extends BaseDialog {
    private Callback mCallback;
    private Context mContext;

    public ImportFileDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public interface Callback {
        void onImportType(int index);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_import_file;
    }

    @Override
    public void initViews() {
        setGravity(Gravity.BOTTOM);
        int[] texts = {R.string.import_whatsapp, R.string.import_line, R.string.import_kakaotalk, R.string.import_gmail, R.string.import_local_file};
        for (int i = 0; i < FileImportDialog.ROWS.length; i++) {
            final int index = i;
            TextView row = findViewById(FileImportDialog.ROWS[i]);
            row.setText(texts[i]);
            row.setOnClickListener(v -> {
                dismiss();
                if (mCallback != null) {
                    mCallback.onImportType(index);
                }
            });
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }
}
