/*
 * The home screen that SplashActivity opens. It hosts HeadFragment once the home screen's parts
 * are in; until then it shows the home screen's frame.
 */
package com.mideno.deliprint.mark;

import com.mideno.deliprint.mark.base.InitActivity;

public class HeadActivity extends InitActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_head;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }
}
