/*
 * Guards against double taps: isFastClick is true when the previous accepted tap was less than
 * 500 ms ago, and the caller then ignores the tap.
 */
package com.mideno.deliprint.mark.utils;

import android.os.SystemClock;

public class FastClickUtil {
    private static final long MIN_DELAY = 500;
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A clock behind the last tap has been restarted: the tap counts as the first.
        if (now >= lastClickTime && now - lastClickTime < MIN_DELAY) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
