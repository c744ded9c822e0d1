/*
 * The sign-in screen that the app opens when an action needs an account. The user asks for an SMS
 * code (SmsCodeType.SMS_LOGIN_USER_CODE) and signs in with phone and code; a phone number the
 * server doesn't know yet is registered. The session (LocalCache.setToken) and the profile
 * (getUserInfo → LocalCache.setAccountInfo) are stored, then the screen returns: opened by an
 * editor (extra "type" = "save", "record" or "excel") it closes back to that editor; opened with
 * no extras (after the other screens were closed) it goes to the home screen.
 */
package com.mideno.deliprint.mark.login;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.mideno.deliprint.mark.HeadActivity;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountInfo;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.LocalCache;

public class LoginActivity extends InitActivity {
    private EditText mEtPhone;
    private EditText mEtCode;
    private String mType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        mEtPhone = findViewById(R.id.et_phone);
        mEtCode = findViewById(R.id.et_code);
    }

    @Override
    public void initData() {
        mType = getIntent().getStringExtra("type");
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_get_code).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_get_code) {
            sendCode();
        } else if (id == R.id.tv_login) {
            login();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void sendCode() {
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.input_phone));
            return;
        }
        AsyncHelper.getInstance().sendSmsCode(phone, SmsCodeType.SMS_LOGIN_USER_CODE, new ObjectResponseHandler<String>(false) {
            @Override
            public void onSuccess(String data) {
                showToast(getString(R.string.code_sent));
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void login() {
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.input_phone));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.input_code));
            return;
        }
        showLoadingDialog();
        AsyncHelper.getInstance().loginBySms(phone, code, new ObjectResponseHandler<Account>(false) {
            @Override
            public void onSuccess(Account account) {
                LocalCache.setToken(mContext, account.getAuthToken(), account.getRefreshToken());
                getUserInfo();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoadingDialog();
                showToast(msg);
            }
        });
    }

    private void getUserInfo() {
        AsyncHelper.getInstance().getUserInfo(new ObjectResponseHandler<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                dismissLoadingDialog();
                LocalCache.setAccountInfo(mContext, accountInfo);
                back();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoadingDialog();
                showToast(msg);
            }
        });
    }

    /** Back to the editor that opened the screen, or to the home screen. */
    private void back() {
        if (TextUtils.isEmpty(mType)) {
            startActivity(new Intent(mContext, HeadActivity.class));
        }
        finish();
    }
}
