/*
 * Lets the user choose male or female and sends the choice to the server, returning RESULT_OK to
 * the caller only after the update succeeds. The current choice lives in the gender field. It is
 * set from LocalCache when the screen opens and changed by the two options. The confirm button
 * sends the value the field holds at that moment when it is 0 or 1.
 */
package com.mideno.deliprint.mark.account;

import android.annotation.SuppressLint;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.widget.DrawableTextView;

public class EditGenderActivity extends InitActivity {

    private DrawableTextView tvFemale;
    private DrawableTextView tvMale;

    /**
     * -1 matches neither 0 nor 1, so the first setGender call with either value always updates the
     * checks.
     */
    private int gender=-1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_gender;
    }

    @Override
    public void initData() {
        setGender(LocalCache.getAccountGender());
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        tvMale.setOnClickListener(this);
        tvFemale.setOnClickListener(this);
    }

    @Override
    public void initView() {
        tvMale = findViewById(R.id.tv_male);
        tvFemale = findViewById(R.id.tv_female);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(int v) {
        switch (v) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_sure:
                // If the cache held no 0 or 1 and no option was tapped, nothing is sent.
                if (gender != 0 && gender != 1) {
                    break;
                }
                updateGender(gender);
                break;
            case R.id.tv_male:
                setGender(0);
                break;
            case R.id.tv_female:
                setGender(1);
                break;
        }
    }

    private void updateGender(int gender){
        showLoadingDialog();
        AsyncHelper.getInstance().updateUserGender(gender, new ObjectResponseHandler<String>() {
            @Override
            public void onSuccess(String data) {
                dismissLoadingDialog();
                // setResult runs before onBackPressed so that the caller's onResultOK sees
                // RESULT_OK.
                setResult(RESULT_OK);
                onBackPressed();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoadingDialog();
                showToast(msg);
            }
        });
    }

    public void setGender(int gender) {
        // Tapping the option that is already selected does nothing; otherwise one view is checked
        // for 0 or 1, and neither is checked for any other value.
        if (this.gender != gender) {
            this.gender=gender;
            tvFemale.setCheck(gender==1);
            tvMale.setCheck(gender==0);
        }
    }
}
