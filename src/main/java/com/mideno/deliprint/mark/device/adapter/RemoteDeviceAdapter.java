/*
 * Binds each remote device to a row showing its size with a mm suffix, its model name, and an
 * image loaded from its URL into iv_logo, with ic_default_img supplied twice in that load chain.
 */
package com.mideno.deliprint.mark.device.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.device.RemoteDevice;

import java.text.MessageFormat;

public class RemoteDeviceAdapter extends BaseQuickAdapter<RemoteDevice, BaseViewHolder> {
    public RemoteDeviceAdapter() {
        super(R.layout.item_remote_device);
    }

    @Override
    protected void convert(BaseViewHolder helper, RemoteDevice item) {
        helper.setText(R.id.tv_size, MessageFormat.format("{0}mm", item.getDeviceSize()));
        // MessageFormat writes a null model name as the text null instead of failing.
        helper.setText(R.id.tv_device, MessageFormat.format("{0}", item.getModelName()));

        Glide.with(helper.itemView.getContext()).load(item.getImgUrl()).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_default_img)
                .dontAnimate()
                .error(R.drawable.ic_default_img)
                .into((ImageView) helper.getView(R.id.iv_logo));
    }
}
