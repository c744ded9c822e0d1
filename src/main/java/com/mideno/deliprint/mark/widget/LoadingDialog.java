/*
 * A small modal spinner shown while the app waits for the server or the printer.
 */
package com.mideno.deliprint.mark.widget;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
