/*
 * Shows a centered confirmation dialog. The confirm button passes the FileFolder stored by setData
 * to Callback.onSure and then dismisses, while cancel only dismisses.
 */
package com.mideno.deliprint.mark.file.view;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.file.bean.FileFolder;
import com.mideno.deliprint.mark.widget.BaseDialog;

/**
 * 提示确认对话框
 */
public class WarmDialog extends BaseDialog {

    private FileFolder item;
    private Callback callback;

    public WarmDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initData() {
        super.initData();
        setGravity(Gravity.CENTER);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            // The item is passed as stored and may be null if setData was never called. The dialog
            // closes whether or not a callback is set.
            if (null != callback) {
                callback.onSure(item);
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
        return R.layout.dialog_warm;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setData(FileFolder item) {
        this.item = item;
    }

    public interface Callback {
        void onSure(FileFolder item);
    }

}
