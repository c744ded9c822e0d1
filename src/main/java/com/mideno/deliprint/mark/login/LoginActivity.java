/*
 * The sign-in screen that the app opens when an action needs an account.
 */
package com.mideno.deliprint.mark.login;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;

public class LoginActivity extends InitActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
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
