/*
 * Asks which paper a new label is for: gap (die-cut) label paper or continuous paper; the answer
 * goes to the Callback (true for continuous).
 */
package com.mideno.deliprint.mark.view;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class PaperTypeSelectDialog extends BaseDialog {
    private Callback mCallback;

    public PaperTypeSelectDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_paper_type_select;
    }

    @Override
    public void initViews() {
        setGravity(Gravity.BOTTOM);
        findViewById(R.id.tv_gap_paper).setOnClickListener(v -> choose(false));
        findViewById(R.id.tv_continuous_paper).setOnClickListener(v -> choose(true));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    private void choose(boolean continuous) {
        dismiss();
        if (mCallback != null) {
            mCallback.onResult(continuous);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onResult(boolean continuous);
    }
}
