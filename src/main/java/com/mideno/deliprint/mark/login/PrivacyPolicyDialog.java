/*
 * Shows a centred modal dialog with scrollable text and passes every user action to an optional
 * Callback. The cancel and sure buttons report false or true through onResult and then dismiss the
 * dialog. The two link views only ask the callback to open a page of type "1" or "4", and they
 * leave the dialog open.
 */
package com.mideno.deliprint.mark.login;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class PrivacyPolicyDialog extends BaseDialog {
    private PrivacyPolicyDialog.Callback callback;

    public PrivacyPolicyDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initData() {
        super.initData();
        setGravity(Gravity.CENTER);
        // Because cancelling is off, neither the back key nor a tap outside closes the dialog, so
        // the user has to pick one of the buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            // The field is read once into a local, so the null check and the call use the same
            // reference.
            Callback  callback = this.callback;
            if(callback != null){
                callback.onResult(false);
            }
            dismiss();
        });
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            Callback callback = this.callback;
            if(callback != null){
                callback.onResult(true);
            }
            dismiss();
        });
        findViewById(R.id.tv_user_agreement).setOnClickListener(v -> {
            Callback callback = this.callback;
            if (callback != null) {
                // The dialog is not dismissed here, so it stays open after the callback runs.
                callback.onStartActivity("1");
            }
        });
        findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> {
            Callback callback = this.callback;
            if (callback != null) {
                callback.onStartActivity("4");
            }
        });
    }

    /**
     * The callback may be left unset or null; then the buttons only dismiss the dialog and the
     * links do nothing.
     */
    public void setCallback(PrivacyPolicyDialog.Callback callback){
        this.callback = callback;
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_privacy_policy;
    }

    public interface Callback{
        void onResult(boolean isAllow);
        void onStartActivity(String htmlType);
    }

}
