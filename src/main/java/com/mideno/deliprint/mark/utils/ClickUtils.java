/*
 * Lets a slow action (print, send, recognise) start at most once a second: isFastClick is true
 * when the tap may go ahead; isFastClickToast also tells the user to wait when it may not.
 */
package com.mideno.deliprint.mark.utils;

import android.os.SystemClock;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.MyApplication;

public class ClickUtils {
    private static final long MIN_DELAY = 1000;
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A clock behind the last tap has been restarted: the tap counts as the first.
        if (now < lastClickTime || now - lastClickTime >= MIN_DELAY) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    public static boolean isFastClickToast() {
        boolean allowed = isFastClick();
        if (!allowed) {
            ToastUtil.showShort(MyApplication.context, R.string.click_too_fast);
        }
        return allowed;
    }
}
