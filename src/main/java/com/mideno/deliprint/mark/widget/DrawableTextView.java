/*
 * A TextView with one compound drawable (left, top, right or bottom, as the layout puts it) that
 * shows a checked state: setCheck selects the view, so state-list drawables and text colours
 * follow it; setDrawable swaps the drawable in its place, with bounds set so it shows.
 */
package com.mideno.deliprint.mark.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableTextView extends AppCompatTextView {

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCheck(boolean check) {
        setSelected(check);
    }

    public boolean isCheck() {
        return isSelected();
    }

    public void setDrawable(Drawable drawable) {
        Drawable[] drawables = getCompoundDrawables();
        int slot = 0;
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                slot = i;
                break;
            }
        }
        drawables[slot] = drawable;
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
