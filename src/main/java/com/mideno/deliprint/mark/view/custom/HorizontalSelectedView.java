/*
 * A horizontal strip view kept by the continuous-paper editor as a field; the editor never shows
 * or uses it, so it carries no behaviour of its own.
 */
package com.mideno.deliprint.mark.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalSelectedView extends HorizontalScrollView {

    public HorizontalSelectedView(Context context) {
        super(context);
    }

    public HorizontalSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
