/*
 * Binds each LeftRightTextMenu to the row layout. The title gets the left text and left icon, the
 * subtitle gets the right text and a trailing icon, and the remark view is shown only when there
 * is remark text. Every branch sets its view explicitly, so a recycled row never keeps the
 * previous item's text, icon or visibility.
 */
package com.mideno.deliprint.mark.sys;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.StyleTextView;

public class LeftRightTextMenuAdapter extends BaseQuickAdapter<LeftRightTextMenu, BaseViewHolder> {
    public LeftRightTextMenuAdapter() {
        super(R.layout.item_menu_text_left_right);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeftRightTextMenu item) {
        StyleTextView tvTitle = helper.getView(R.id.tv_title);
        // A null text is written as "" rather than skipped, so a reused view never keeps an older
        // title.
        if (item.getLeftText() != null) {
            tvTitle.setText(item.getLeftText());
        } else {
            tvTitle.setText("");
        }
        // A value of 0, the default of an unset icon field, clears the drawable.
        if (item.getLeftIcon() > 0) {
            Drawable drawable = ContextCompat.getDrawable(tvTitle.getContext(), item.getLeftIcon());
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            tvTitle.setCompoundDrawables(null, null, null, null);
        }

        StyleTextView tvSubTitle = helper.getView(R.id.tv_sub_title);
        if (item.getRightText() != null) {
            tvSubTitle.setText(item.getRightText());
        } else {
            tvSubTitle.setText("");
        }
        // The right icon goes in the end slot, after the subtitle text; this is where the arrow
        // from the four-argument constructor appears.
        if (item.getRightIcon() > 0) {
            Drawable drawable = ContextCompat.getDrawable(tvSubTitle.getContext(), item.getRightIcon());
            tvSubTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            tvSubTitle.setCompoundDrawables(null, null, null, null);
        }


        TextView tvRemark = helper.getView(R.id.tv_remark);
        // isEmpty treats null and "" alike, so the "" remarks the activity passes hide the view,
        // and GONE also removes its space.
        if (TextUtils.isEmpty(item.getRemarkText())) {
            tvRemark.setVisibility(View.GONE);
        } else {
            tvRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(item.getRemarkText());
        }
    }
}
