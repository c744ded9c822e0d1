/*
 * Stand-in for the display helper of an unserved utility library (app.base.android): the
 * screen's size in pixels.
 */
package app.base.android.util.display;

import android.content.Context;

public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
