/*
 * Binds locally known label machines to swipeable rows and passes connect, detail and delete taps
 * to a Callback given through setCallback. A row's status value sets its look: 1 blocks left
 * swipe, shows the detail button and hides connect, and -1 shows the name unchecked. Deleting
 * removes the row from the adapter's data before the callback runs, so the callback sees the list
 * without it.
 */
package com.mideno.deliprint.mark.device.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.device.LocalDevice;
import com.mideno.deliprint.mark.widget.DrawableTextView;
import com.mideno.deliprint.mark.widget.easyswipemenulayout.EasySwipeMenuLayout;

import java.util.List;

public class DeviceListAdapter extends BaseQuickAdapter<LocalDevice, BaseViewHolder> {
    private Callback callback;

    public DeviceListAdapter(List<LocalDevice> data) {
        super(R.layout.item_device, data);
    }

    public interface Callback {
        // 短按
        void onConnect(LocalDevice device);

        // 详情
        void onDeviceInfo(LocalDevice device);

        // 删除标签机
        void onRemove(LocalDevice device);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, final LocalDevice item) {
        // 状态为 1 时不可左滑删除
        EasySwipeMenuLayout layout = helper.getView(R.id.swip);
        layout.setCanLeftSwipe(item.getStatus() != 1);
        // 标签机名称
        DrawableTextView deviceName = helper.getView(R.id.tv_device);
        deviceName.setText(item.getName());
        deviceName.setCheck(item.getStatus() != -1);
        // 标签机详情
        helper.setVisible(R.id.tv_device_info, item.getStatus() == 1);
        helper.setVisible(R.id.tv_device_connect, item.getStatus() != 1);
        // Listeners are set again on every bind because rows are recycled and each lambda must
        // capture the item now bound; taps before setCallback is called do nothing.
        helper.getView(R.id.tv_device_info).setOnClickListener(v -> {
            if (callback != null) {
                callback.onDeviceInfo(item);
            }
        });
        // 连接标签机
        helper.getView(R.id.tv_device_connect).setOnClickListener(v -> {
            if (callback != null) {
                callback.onConnect(item);
            }
        });
        // 删除标签机
        helper.getView(R.id.tv_delete).setOnClickListener(v -> {
            // indexOf finds the row by LocalDevice equality.
            this.remove(getData().indexOf(item));
            if (callback != null) {
                callback.onRemove(item);
            }
        });
    }

}
