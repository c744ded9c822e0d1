/*
 * Small helpers: whether an intent has an app to handle it, and millimetres shown as inches.
 */
package com.mideno.deliprint.mark.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Locale;

public class Util {

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** The length in inches with two decimals, e.g. 50 mm → "1.97". */
    public static String mm2Inch(Context context, float mm) {
        return String.format(Locale.US, "%.2f", mm / 25.4f);
    }
}
