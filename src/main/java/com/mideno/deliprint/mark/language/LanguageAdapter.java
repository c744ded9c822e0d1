/*
 * Binds language entries to item_language rows. Id -1 shows the localized default label instead of
 * its name, and the row whose id equals selectLanguageId is drawn in the accent color.
 */
package com.mideno.deliprint.mark.language;

import android.annotation.SuppressLint;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mideno.deliprint.mark.R;

public class LanguageAdapter extends BaseQuickAdapter<Language, BaseViewHolder> {
    private int selectLanguageId;

    public LanguageAdapter() {
        super(R.layout.item_language);
    }

    public int getSelectLanguageId() {
        return selectLanguageId;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectLanguageId(int selectLanguageId) {
        // Redraws every row, because both the old and the new highlighted rows need rebinding.
        this.selectLanguageId = selectLanguageId;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, Language item) {
        if (item.getId() == -1) {
            holder.setText(R.id.tv_title, R.string.lang_default);
        } else {
            holder.setText(R.id.tv_title, item.getName());
        }
        // Non-matching rows are set back to black explicitly, because recycled views would
        // otherwise keep an earlier accent color.
        holder.setTextColor(R.id.tv_title, item.getId() == selectLanguageId ?
                holder.itemView.getContext().getResources().getColor(R.color.color_ff5f59) : Color.BLACK);
    }
}
