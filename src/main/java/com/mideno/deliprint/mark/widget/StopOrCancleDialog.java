/*
 * Shown while several copies print: a spinner with two buttons. Stop ends the job after the copy
 * in progress; cancel drops the rest of the current page and goes on to the next one. Both go to
 * the callback, which the print screen turns into its stop and cancel flags.
 */
package com.mideno.deliprint.mark.widget;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;

public class StopOrCancleDialog extends BaseDialog {
    private Callback mCallback;

    public interface Callback {
        void onStop();

        void onCancle();
    }

    public StopOrCancleDialog(@NonNull Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_stop_or_cancle;
    }

    @Override
    public void initViews() {
        findViewById(R.id.tv_stop).setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onStop();
            }
        });
        findViewById(R.id.tv_cancle).setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onCancle();
            }
        });
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
