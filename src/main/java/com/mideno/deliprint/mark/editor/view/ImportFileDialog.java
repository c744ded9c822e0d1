/*
 * Asks where a file to import comes from (users of other languages): 0 WhatsApp, 1 LINE,
 * 2 KakaoTalk, 3 Gmail, 4 a file on the phone (the system picker). The choice goes to the Callback
 * after the dialog closes.
 */
package com.mideno.deliprint.mark.editor.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;

public class ImportFileDialog extends FileImportDialog {
    private Context mContext;

    public ImportFileDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public interface Callback extends FileImportDialog.Callback {
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    protected int[] rowTexts() {
        return new int[]{R.string.import_whatsapp, R.string.import_line, R.string.import_kakaotalk, R.string.import_gmail, R.string.import_local_file};
    }
}
