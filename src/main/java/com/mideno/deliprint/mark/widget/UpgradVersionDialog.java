/*
 * Offers a newer app version: its name and release notes, "later" (onCancel) and "update"
 * (onConfirm). A required upgrade can't be dismissed by back or a tap outside.
 */
package com.mideno.deliprint.mark.widget;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.sys.AppVersionInfo;

public class UpgradVersionDialog extends BaseDialog {
    private final Callback mCallback;
    private AppVersionInfo mInfo;
    private TextView mTvVersion;
    private TextView mTvContent;

    public interface Callback {
        void onCancel(AppVersionInfo data);

        void onConfirm(AppVersionInfo data);
    }

    public UpgradVersionDialog(@NonNull Context context, Callback callback) {
        super(context);
        mCallback = callback;
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_upgrad_version;
    }

    @Override
    public void initViews() {
        mTvVersion = findViewById(R.id.tv_version);
        mTvContent = findViewById(R.id.tv_content);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (mCallback != null) {
                mCallback.onCancel(mInfo);
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            dismiss();
            if (mCallback != null) {
                mCallback.onConfirm(mInfo);
            }
        });
    }

    /** Fills the dialog; false (nothing to show) when info is null. */
    public boolean setData(AppVersionInfo info) {
        if (info == null) {
            return false;
        }
        mInfo = info;
        mTvVersion.setText(getContext().getString(R.string.new_version) + info.getVersionNum());
        mTvContent.setText(info.getRemark());
        boolean required = "1".equals(info.getIsRequiredUpgrade());
        setCancelable(!required);
        setCanceledOnTouchOutside(!required);
        return true;
    }
}
