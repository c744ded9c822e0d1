/*
 * The app's easypermissions: the served pub.devrel library under the package the code imports,
 * plus the Callback that the screens hand their permission requests, and the dispatch of the
 * system's answer to it.
 */
package com.renvefen.common.easypermissions;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class EasyPermissions extends pub.devrel.easypermissions.EasyPermissions {

    public interface Callback {
        void onGranted(int requestCode, @NonNull List<String> perms);

        void onDenied(int requestCode, @NonNull List<String> perms);
    }

    /** Hands the system's answer to callback: onGranted when all were granted, else onDenied. */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, Callback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (callback == null) {
            return;
        }
        if (denied.isEmpty() && !granted.isEmpty()) {
            callback.onGranted(requestCode, granted);
        } else {
            callback.onDenied(requestCode, denied);
        }
    }
}
