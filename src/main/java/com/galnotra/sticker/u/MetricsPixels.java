/*
 * Screen metrics that the text stickers need without a Context.
 */
package com.galnotra.sticker.u;

import android.content.res.Resources;

public class MetricsPixels {
    public static int getWidthPixels() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
