/*
 * Decides at launch whether the user must first accept the privacy policy, then tries to renew the
 * stored session before opening HeadActivity. initData reads the saved "user_agree" flag. If it is
 * false, PrivacyPolicyDialog is shown, and its callback either finishes this screen or continues
 * down the same isLogin path. isLogin loads the cached account into LocalCache, and refreshToken
 * then sends LocalCache.mRefreshToken to the server. Every outcome of the refresh ends at
 * HeadActivity and finishes this screen, so going back never returns to the splash.
 */
package com.mideno.deliprint.mark;

import android.content.Intent;
import android.util.Log;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.login.Account;
import com.mideno.deliprint.mark.login.LoginActivity;
import com.mideno.deliprint.mark.login.PrivacyPolicyDialog;
import com.mideno.deliprint.mark.utils.SPUtil;
import com.mideno.deliprint.mark.view.RuleActivity;

public class SplashActivity extends InitActivity {

    private PrivacyPolicyDialog privacyPolicyDialog;

    private String VISITORLOGIN = "VisitorLogin";

    @Override
    public void initData() {
        // The flag defaults to false when nothing has been stored yet, so a first launch always
        // shows the dialog.
        boolean agreee = (Boolean) SPUtil.get(mContext, "user_agree", Boolean.FALSE);
        Log.d("splash,","agreee:"+agreee);
        if (agreee) {
            isLogin();
        } else {
            showPrivacyPolicyDialog();
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
    }

    private void showPrivacyPolicyDialog() {
        // The dialog and its callback are built only once and reused if the method runs again.
        if (privacyPolicyDialog == null) {
            privacyPolicyDialog = new PrivacyPolicyDialog(this);
            privacyPolicyDialog.setCallback(new PrivacyPolicyDialog.Callback() {
                @Override
                public void onResult(boolean agree) {
                    // The answer is stored either way; a refusal stores false, so the next launch
                    // asks again.
                    SPUtil.put(mContext, "user_agree", agree);
                    if (!agree) {
                        finish();
                    } else {
                        isLogin();
                    }
                }

                @Override
                public void onStartActivity(String type) {
                    // Opens RuleActivity with the type string chosen in the dialog, while the
                    // dialog and this screen stay in place.
                    Intent intent = new Intent(mContext, RuleActivity.class);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
            });
        }
        privacyPolicyDialog.show();
    }

    private void isLogin() {
        // Must run before refreshToken, which reads LocalCache.mRefreshToken after this call has
        // loaded it.
        LocalCache.getAccountInfo(mContext);
        refreshToken();
    }

    private void refreshToken() {
        showLoadingDialog();
        AsyncHelper.getInstance().refreshToken(LocalCache.mRefreshToken, new ObjectResponseHandler<Account>(false) {
            @Override
            public void onSuccess(Account data) {
                Log.d("splash,","onSuccess:");
                dismissLoadingDialog();
                toHomeActivity(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoadingDialog();
                Log.d("splash,","onFailure:");
                // A failed refresh still opens HeadActivity but leaves the cached tokens as they
                // were, unlike the null-account case in toHomeActivity.
                startActivity(new Intent(mContext, HeadActivity.class));
                finish();
            }
        });
    }


    private void toLoginActivity() {
        LocalCache.setUnLogin(mContext);
        startActivity(new Intent(mContext, LoginActivity.class));
        finish();
    }

    private void toHomeActivity(Account account) {
        // A successful response with no account clears the login state; otherwise both new tokens
        // replace the cached ones before the home screen opens.
        if (account == null) {
            LocalCache.setUnLogin(mContext);
        } else {
            LocalCache.setToken(mContext, account.getAuthToken(), account.getRefreshToken());
        }
        startActivity(new Intent(mContext, HeadActivity.class));
        finish();
    }
}
