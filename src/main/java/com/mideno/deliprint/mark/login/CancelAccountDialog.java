/*
 * Asks the user to confirm cancelling (deleting) the account; the answer goes to the callback.
 */
package com.mideno.deliprint.mark.login;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class CancelAccountDialog extends BaseDialog {
    /**
     * Optional; with none set a tap only closes the dialog.
     */
    private Callback mCallback;

    public interface Callback {
        void onResult(boolean confirm);
    }

    public CancelAccountDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_cancel_account;
    }

    @Override
    public void initViews() {
        // Both buttons go through answer, so either one closes the dialog before reporting.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> answer(false));
        findViewById(R.id.tv_sure).setOnClickListener(v -> answer(true));
    }

    private void answer(boolean confirm) {
        // Dismissing first closes the dialog even with no callback, and before the callback acts
        // on the answer.
        dismiss();
        if (mCallback != null) {
            mCallback.onResult(confirm);
        }
    }

    /**
     * Set it before the user taps; a later setCallback replaces the earlier one.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
