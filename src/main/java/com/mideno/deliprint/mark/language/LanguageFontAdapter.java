/*
 * Binds language entries to item_language_font rows, showing the localized default label for id -1
 * instead of its name.
 */
package com.mideno.deliprint.mark.language;

import android.annotation.SuppressLint;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mideno.deliprint.mark.R;

public class LanguageFontAdapter extends BaseQuickAdapter<Language, BaseViewHolder> {
    private int selectLanguageId;

    public LanguageFontAdapter() {
        super(R.layout.item_language_font);
    }

    public int getSelectLanguageId() {
        return selectLanguageId;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectLanguageId(int selectLanguageId) {
        this.selectLanguageId = selectLanguageId;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Language item) {
        // Id -1 is the follow-the-device entry; getLocalByLanguage turns it into
        // Locale.getDefault(), so its stored name is not shown.
        if (item.getId() == -1){
            helper.setText(R.id.tv_title,R.string.lang_default);
        } else {
            helper.setText(R.id.tv_title, item.getName());
        }
        // The color depends only on whether the entry is -1; every other row is reset to black so
        // that recycled views lose the accent.
        helper.setTextColor(R.id.tv_title, item.getId() == -1 ?
                helper.itemView.getContext().getResources().getColor(R.color.color_ff5f59) : Color.BLACK);
    }
}
