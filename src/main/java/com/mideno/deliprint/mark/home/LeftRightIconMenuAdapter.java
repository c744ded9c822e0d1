/*
 * Binds LeftRightIconMenu entries into rows whose title text view also carries the entry's left
 * and right icons.
 */
package com.mideno.deliprint.mark.home;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.StyleTextView;

public class LeftRightIconMenuAdapter extends BaseQuickAdapter<LeftRightIconMenu, BaseViewHolder> {

    public LeftRightIconMenuAdapter() {
        super(R.layout.item_menu_icon_left_right);
    }

    /**
     * An id of 0 or below means no icon, and top and bottom are always cleared. If a lookup throws
     * NotFoundException, the trace is printed and whatever resolved before it is still applied. A
     * bad left id therefore also drops the right icon.
     */
    private void setCompoundDrawables(TextView tv, int leftId, int rightId) {
        Drawable leftDrawable = null;
        Drawable rightDrawable = null;
        try {
            if (leftId > 0) {
                leftDrawable = ContextCompat.getDrawable(tv.getContext(), leftId);
            }
            if (rightId > 0) {
                rightDrawable = ContextCompat.getDrawable(tv.getContext(), rightId);
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }


        tv.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeftRightIconMenu item) {
        // The view must be a StyleTextView, or the cast throws.
        TextView title = (StyleTextView) helper.getView(R.id.tv_title);
        title.setText(item.getTitle());
        setCompoundDrawables(title, item.getLeftIcon(), item.getRightIcon());

    }
}
