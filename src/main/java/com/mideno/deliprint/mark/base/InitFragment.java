/*
 * Base of the app's fragments. A fragment with a layout (getLayoutId) shows it; one without uses
 * the views of its host's layout, which findViewById looks up. Once the host is created it runs
 * initView, joins EventBus, then initData and initListener. Loading dialogs, toasts and
 * startActivityForResult(Intent, IntentCallBackInterface) go through the host InitActivity.
 */
package com.mideno.deliprint.mark.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mideno.deliprint.mark.eventbus.EventBusEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class InitFragment extends Fragment implements View.OnClickListener {
    protected Activity mActivity;
    protected Context mContext;

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    /** The fragment's own layout, or 0 when its views are in the host's layout. */
    public int getLayoutId() {
        return 0;
    }

    /** Extras of a new intent that the host received. */
    public void onNewIntent(Bundle extras) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return getLayoutId() == 0 ? null : inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        initView();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public <T extends View> T findViewById(int id) {
        View root = getView();
        T view = root == null ? null : root.findViewById(id);
        return view != null ? view : mActivity.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        onClick(v.getId());
    }

    public void onClick(int id) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusEntity event) {
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(mActivity, cls));
    }

    public void startActivityForResult(Intent intent, IntentCallBackInterface callBack) {
        ((InitActivity) mActivity).startActivityForResult(intent, callBack);
    }

    public void showToast(String msg) {
        ((InitActivity) mActivity).showToast(msg);
    }

    public void showLoadingDialog() {
        ((InitActivity) mActivity).showLoadingDialog();
    }

    public void dismissLoadingDialog() {
        ((InitActivity) mActivity).dismissLoadingDialog();
    }
}
