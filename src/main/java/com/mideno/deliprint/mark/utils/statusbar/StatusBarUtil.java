/*
 * Status bar measures: the height of the system status bar, from the framework's own dimension.
 */
package com.mideno.deliprint.mark.utils.statusbar;

import android.content.Context;

public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
