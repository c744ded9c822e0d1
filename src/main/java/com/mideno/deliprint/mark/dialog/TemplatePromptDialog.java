/*
 * Asked before the cloud templates open: says what a template is (a ready-made label of a fixed
 * size, opened in the editor to change and print) and lets the user go on or cancel; the answer
 * goes to the Callback after the dialog closes.
 */
package com.mideno.deliprint.mark.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class TemplatePromptDialog extends BaseDialog {
    private final Callback mCallback;

    public TemplatePromptDialog(@NonNull Context context, Callback callback) {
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
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.template_prompt);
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

    public interface Callback {
        void onConfirm();

        void onCancel();
    }
}
