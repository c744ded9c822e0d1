/*
 * Binds HeadMenu entries into item_home_menu rows. The icon, title and subtitle come from the
 * entry's resource ids, and the top-end marker shows only when the entry's flag is set.
 * topEndTitle itself is not displayed.
 */
package com.mideno.deliprint.mark.home;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mideno.deliprint.mark.R;

public class HomeMenuAdapter extends BaseQuickAdapter<HeadMenu, BaseViewHolder> {

    public HomeMenuAdapter() {
        super(R.layout.item_home_menu);
    }

    @Override
    protected void convert(BaseViewHolder helper, HeadMenu item) {
        helper.setImageResource(R.id.iv_label_logo,item.getIcon());
        helper.setText(R.id.tv_label_title,item.getTitle());
        helper.setText(R.id.tv_label_sub,item.getSubTitle());
        helper.setVisible(R.id.alv,item.isShowTopEndTitle());
    }
}
