/*
 * Reminds which paper the chosen job needs (continuous paper, in the form for the printer, or gap
 * label paper) before it starts. "Don't remind me again" stores paper_type_tips, after which the
 * home screen goes straight on; OK closes the dialog and goes on through the Callback.
 */
package com.mideno.deliprint.mark.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.utils.SPUtil;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class PaperTypeTipsDialog extends BaseDialog {
    private Callback mCallback;
    private TextView mTvContent;
    private CheckBox mCbNoTips;

    public PaperTypeTipsDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_paper_type_tips;
    }

    @Override
    public void initViews() {
        setGravity(Gravity.CENTER);
        mTvContent = findViewById(R.id.tv_content);
        mCbNoTips = findViewById(R.id.cb_no_tips);
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (mCbNoTips.isChecked()) {
                SPUtil.put(getContext(), "paper_type_tips", true);
            }
            dismiss();
            if (mCallback != null) {
                mCallback.onResult();
            }
        });
    }

    /** Continuous paper, for the printers that take it on their own roll holder. */
    public void setLxbq() {
        mTvContent.setText(R.string.tips_lxbq);
    }

    /** Continuous paper, for the other printers. */
    public void setLxbq2() {
        mTvContent.setText(R.string.tips_lxbq2);
    }

    /** Gap (die-cut) label paper. */
    public void setJxbq() {
        mTvContent.setText(R.string.tips_jxbq);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onResult();
    }
}
