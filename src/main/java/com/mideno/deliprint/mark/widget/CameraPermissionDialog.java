/*
 * The same explaining dialog as LocationPermissionDialog, asked before camera and album use.
 */
package com.mideno.deliprint.mark.widget;

import android.content.Context;

import androidx.annotation.NonNull;

public class CameraPermissionDialog extends LocationPermissionDialog {

    public CameraPermissionDialog(@NonNull Context context, Callback callback) {
        super(context, callback);
    }

    public interface Callback extends LocationPermissionDialog.Callback {
    }
}
