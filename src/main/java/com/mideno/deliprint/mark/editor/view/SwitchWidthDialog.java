/*
 * Picks the paper width (mm) that documents and pictures are printed at: 57, 80 or 210 (A4);
 * the choice goes to the Callback.
 */
package com.mideno.deliprint.mark.editor.view;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class SwitchWidthDialog extends BaseDialog {
    private Callback mCallback;

    public SwitchWidthDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_switch_width;
    }

    @Override
    public void initViews() {
        setGravity(Gravity.BOTTOM);
        // Each button passes its paper width in millimetres: 57, 80, or 210 for A4.
        findViewById(R.id.tv_width_57).setOnClickListener(v -> choose(57));
        findViewById(R.id.tv_width_80).setOnClickListener(v -> choose(80));
        findViewById(R.id.tv_width_210).setOnClickListener(v -> choose(210));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    private void choose(int printWidth) {
        // The dialog is dismissed before the callback runs, so a callback that shows this dialog
        // again is not closed by this dismiss.
        dismiss();
        if (mCallback != null) {
            mCallback.onResult(printWidth);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onResult(int printWidth);
    }
}
