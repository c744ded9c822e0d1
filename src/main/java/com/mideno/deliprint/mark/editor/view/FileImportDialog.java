/*
 * Bottom dialog of the ways to import a file for Chinese-language users: the type handed to the
 * callback is 0 WeChat, 1 QQ, 2 a local file (system picker), 3 Facebook, 4 YouTube.
 */
package com.mideno.deliprint.mark.editor.view;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class FileImportDialog extends BaseDialog {

    public interface Callback {
        void onImportType(int type);
    }

    private static final int[] IDS = {R.id.tv_import_wechat, R.id.tv_import_qq, R.id.tv_import_local,
            R.id.tv_import_facebook, R.id.tv_import_youtube};
    private Callback mCallback;

    public FileImportDialog(@NonNull Context context) {
        super(context);
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_file_import;
    }

    @Override
    public void initViews() {
        for (int i = 0; i < IDS.length; i++) {
            final int type = i;
            findViewById(IDS[i]).setOnClickListener(v -> {
                dismiss();
                if (mCallback != null) {
                    mCallback.onImportType(type);
                }
            });
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
