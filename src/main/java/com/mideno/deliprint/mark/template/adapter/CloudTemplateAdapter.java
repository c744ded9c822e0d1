/*
 * Cells of the cloud templates: the template's picture, its name and its size in mm.
 */
package com.mideno.deliprint.mark.template.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.template.bean.Template;

import java.text.MessageFormat;

/**
 * Binds each Template to one item_cloud_template cell; holding the data and handling clicks are
 * left to BaseQuickAdapter.
 */
public class CloudTemplateAdapter extends BaseQuickAdapter<Template, BaseViewHolder> {

    public CloudTemplateAdapter() {
        super(R.layout.item_cloud_template);
    }

    @Override
    protected void convert(BaseViewHolder helper, Template item) {
        helper.setText(R.id.tv_name, item.getName());
        // Uses the same "W*Hmm" text as the activity's size filter; for example 50 by 30 shows
        // "50*30mm".
        helper.setText(R.id.tv_info, MessageFormat.format("{0}*{1}mm", item.getWidth(), item.getHeight()));
        ImageView logo = helper.getView(R.id.iv_logo);
        // DiskCacheStrategy.ALL keeps both the original and the resized image on disk, so
        // scrolling back doesn't download again. dontAnimate stops a fade each time a recycled
        // cell is rebound.
        Glide.with(logo).load(item.getPictureUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_default_img)
                .dontAnimate()
                .error(R.drawable.ic_default_img)
                .into(logo);
    }
}
