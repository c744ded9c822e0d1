/*
 * A clickable picture-and-caption button of the image editing screens: a TextView whose picture is
 * its top compound drawable (android:drawableTop) above the caption.
 */
package com.mideno.deliprint.mark.gallery.editimage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class PicTextView extends AppCompatTextView {

    public PicTextView(Context context) {
        this(context, null);
    }

    public PicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
