/*
 * Base of the app's dialogs. The constructor sets the layout of setLayoutResId() and runs
 * initViews then initData, so a subclass's views exist before its own constructor code runs.
 */
package com.mideno.deliprint.mark.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
        setContentView(setLayoutResId());
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        initViews();
        initData();
    }

    public abstract int setLayoutResId();

    public void initViews() {
    }

    public void initData() {
    }

    /** Places the dialog's window: Gravity.CENTER, Gravity.BOTTOM, ... */
    public void setGravity(int gravity) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
    }

    /** Results of screens a dialog starts come back here through its host. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
