/*
 * Shows the list of remote label machines and lets the user pick one. initView creates the
 * adapter, and initListener and initData both dereference it, so initView has to run first. A
 * fetched list is saved to LocalCache and then shown. If the fetch fails, the last saved list is
 * shown instead. Picking a device that differs from the stored one records it, updates
 * DeviceInformation, posts a change event and returns the device as the activity result.
 */
package com.mideno.deliprint.mark.device;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.device.adapter.RemoteDeviceAdapter;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class RemoteDeviceListActivity extends InitActivity implements BaseQuickAdapter.OnItemClickListener {

    private RemoteDeviceAdapter adapter;

    public void getRemoteDeviceList() {
        AsyncHelper.getInstance().getRemoteDeviceList(new ObjectResponseHandler<List<RemoteDevice>>() {
            @Override
            public void onFailure(int arg0, String msg) {
                // A failed request shows the list saved by the last successful fetch, so the
                // screen still has entries offline; the status code and message are ignored.
                adapter.setNewData(LocalCache.getRemoteDeviceList(mContext));
            }

            @Override
            public void onSuccess(List<RemoteDevice> devices) {
                LocalCache.setRemoteDeviceList(RemoteDeviceListActivity.this, devices);
                adapter.setNewData(devices);
            }
        });
    }

    @Override
    public void initData() {
        getRemoteDeviceList();
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void initView() {
        adapter = new RemoteDeviceAdapter();
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        View view = LayoutInflater.from(this).inflate(R.layout.empty_default, null);
        adapter.setEmptyView(view);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter parameter shadows the field, so the field is used explicitly; the null check
        // below guards the value getItem returns.
        RemoteDevice item = this.adapter.getItem(position);
        // 假如新选中的和旧的不相同则触发提示
        if (item != null && !item.equals(LocalCache.getRemoteDevice(mContext))) {
            // 记录选择的远程标签机
            LocalCache.setRemoteDevice(mContext, item);
            // 正式选定标签机
            DeviceInformation.getInstance().setDefaultDeviceType(item.getModelName());
            // 发出标签机改变的事件
            EventBus.getDefault().post(new EventBusEntity("CHANGED_DEVICE_SELECT"));
            Intent data = new Intent();
            data.putExtra("device", item);
            setResult(RESULT_OK, data);
        }
        // This runs on every click, so tapping the device that is already selected closes the list
        // with no result set.
        onBackPressed();
    }

    @Override
    public void setStatusBar() {
        setStatusBarViewFitsSystemWindows(false, R.id.iv_title, R.id.bg_title_bar);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remote_device_list;
    }


}
