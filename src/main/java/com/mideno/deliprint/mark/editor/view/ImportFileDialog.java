/*
 * Bottom dialog of the ways to import a file for the other languages: the index handed to the
 * callback is 0 WhatsApp, 1 LINE, 2 KakaoTalk, 3 Gmail, 4 a local file (system picker).
 */
package com.mideno.deliprint.mark.editor.view;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class ImportFileDialog extends BaseDialog {

    public interface Callback {
        void onImportType(int index);
    }

    private static final int[] IDS = {R.id.tv_import_whatsapp, R.id.tv_import_line, R.id.tv_import_kakao,
            R.id.tv_import_gmail, R.id.tv_import_local};
    private Context mContext;
    private Callback mCallback;

    public ImportFileDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_import_file;
    }

    @Override
    public void initViews() {
        for (int i = 0; i < IDS.length; i++) {
            final int index = i;
            findViewById(IDS[i]).setOnClickListener(v -> {
                dismiss();
                if (mCallback != null) {
                    mCallback.onImportType(index);
                }
            });
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /** The context the chosen way is started from. */
    public void setContext(Context context) {
        mContext = context;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
