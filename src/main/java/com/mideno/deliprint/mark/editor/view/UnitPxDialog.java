/*
 * Chooses the unit label sizes are shown in: millimetres ("mm") or inches ("in"); the choice goes
 * to the callback.
 */
package com.mideno.deliprint.mark.editor.view;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

/**
 * A dialog pinned to the bottom of the screen with three choices. The two unit choices pass their
 * string to the callback and then close the dialog. Cancel closes it without calling anything. The
 * callback is optional: with none set, a unit tap just closes the dialog.
 */
public class UnitPxDialog extends BaseDialog {
    private Callback mCallback;

    public interface Callback {
        void onInput(String desc);
    }

    public UnitPxDialog(@NonNull Context context) {
        super(context);
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_unit_px;
    }

    @Override
    public void initViews() {
        findViewById(R.id.tv_mm).setOnClickListener(v -> choose("mm"));
        findViewById(R.id.tv_in).setOnClickListener(v -> choose("in"));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * The callback runs before dismiss(), so the listener is told while the dialog is still
     * showing. A null callback is skipped rather than failing.
     */
    private void choose(String unit) {
        if (mCallback != null) {
            mCallback.onInput(unit);
        }
        dismiss();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
