/*
 * Shows a bottom-anchored, cancelable dialog with two save choices and reports the chosen one to
 * Callback as a boolean. Both choice rows dismiss the dialog even when no callback is set. The
 * cancel button only dismisses.
 */
package com.mideno.deliprint.mark.file.view;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

/**
 * 保存方式选择对话框
 */
public class SaveTypeDialog extends BaseDialog {

    private Callback callback;

    public SaveTypeDialog(@NonNull Context context) {
        super(context);
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void initData() {
        super.initData();
        setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // The plain save row reports false.
        findViewById(R.id.itsv_save).setOnClickListener(v -> {
            if (null != callback) {
                callback.onSaveType(false);
            }
            dismiss();
        });
        // The re-save row reports true. It still dismisses when no callback is registered.
        findViewById(R.id.itsv_re_save).setOnClickListener(v -> {
            if (null != callback) {
                callback.onSaveType(true);
            }
            dismiss();
        });
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_save_type;
    }

    public interface Callback {
        /**
         * The flag is true for the re-save row and false for the plain save row.
         */
        void onSaveType(boolean paramBoolean);
    }

}
