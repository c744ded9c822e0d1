/*
 * The app's styled text view: a TextView whose text style (bold) comes from the layout
 * (android:textStyle); used for titles and menu rows.
 */
package com.mideno.deliprint.mark.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class StyleTextView extends AppCompatTextView {

    public StyleTextView(Context context) {
        super(context);
    }

    public StyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
