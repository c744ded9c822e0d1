/*
 * Binds each remote device to a row showing its size with a mm suffix, its model name, and an
 * image loaded from its URL into iv_logo, with ic_default_img supplied twice in that load chain.
 */
package com.mideno.deliprint.mark.device.adapter;

import android.widget.ImageView;

import com.bumptech.glide.b_2;
import com.bumptech.glide.h;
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

        ((h) ((h) ((h) ((h) ((h) b_2.E(helper.itemView.getContext()).i(item.getImgUrl()).m())
                .r(com.bumptech.glide.load.engine.h.a))
                .g1(R.drawable.ic_default_img))
                .s())
                .y(R.drawable.ic_default_img))
                .p2((ImageView) helper.getView(R.id.iv_logo));
    }
}
