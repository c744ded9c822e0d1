/*
 * Asks for the name a pay code label is saved under; save hands the typed name to the callback
 * and closes, an empty name is refused.
 */
package com.mideno.deliprint.mark.view.paycode.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class SavePayCodeDialog extends BaseDialog {
    /**
     * Set in initViews, which the BaseDialog constructor runs, so it exists before any click can
     * reach the save handler.
     */
    private EditText mEtName;
    private Callback mCallback;

    public interface Callback {
        void onSave(String name);
    }

    public SavePayCodeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_save_pay_code;
    }

    @Override
    public void initViews() {
        mEtName = findViewById(R.id.et_name);
    }

    @Override
    public void initData() {
        setGravity(Gravity.CENTER);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            // The text is trimmed, so a name of only spaces counts as empty; the tap is then
            // ignored and the dialog stays open.
            String name = mEtName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                return;
            }
            if (mCallback != null) {
                mCallback.onSave(name);
            }
            // The field is cleared before closing, so a dialog shown again starts empty. Without a
            // callback the name is dropped, but the dialog still closes.
            mEtName.setText("");
            dismiss();
        });
    }

    /**
     * This can be set after construction because the save listener reads mCallback when it is
     * clicked, not when it is installed.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
