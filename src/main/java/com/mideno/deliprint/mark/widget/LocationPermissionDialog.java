/*
 * Explains why the app asks for a permission before the system asks: the text given through
 * setTextData, a cancel and a confirm button, each reported to the Callback before the dialog
 * closes.
 */
package com.mideno.deliprint.mark.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;

public class LocationPermissionDialog extends BaseDialog {
    private Callback mCallback;

    public LocationPermissionDialog(@NonNull Context context, Callback callback) {
        super(context);
        mCallback = callback;
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_permission;
    }

    @Override
    public void initViews() {
        setGravity(Gravity.CENTER);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (mCallback != null) {
                mCallback.onCancel();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            dismiss();
            if (mCallback != null) {
                mCallback.onConfirm();
            }
        });
    }

    public void setTextData(String text) {
        ((TextView) findViewById(R.id.tv_content)).setText(text);
    }

    public interface Callback {
        void onConfirm();

        void onCancel();
    }
}
