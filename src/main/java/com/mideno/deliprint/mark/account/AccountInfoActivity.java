/*
 * Shows the signed-in user's nickname, gender, birthday and avatar from LocalCache and lets the
 * user edit each one. Nickname and gender are edited in child activities opened for a result. The
 * birthday comes from a DateSelectDialog, and the avatar from a picture selector followed by a
 * file upload. Every successful edit ends in getUserInfo, which fetches the whole profile, writes
 * it to LocalCache and redraws through setAccount. The screen therefore always shows the cached
 * copy, not the value just entered.
 */
package com.mideno.deliprint.mark.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.IntentCallBackInterface;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.editor.view.DateSelectDialog;
import com.mideno.deliprint.mark.file.UploadManagerUtil;
import com.mideno.deliprint.mark.utils.PictureSelectorUtil;
import com.mideno.deliprint.mark.utils.ThreadManager;
import com.mideno.deliprint.mark.widget.DrawableTextView;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class AccountInfoActivity extends InitActivity {

    private ImageView ivLogo;
    private DrawableTextView tvNickName;
    private DrawableTextView tvSex;
    private DrawableTextView tvBirthday;
    /**
     * Created on the first birthday tap and reused after that.
     */
    private DateSelectDialog dateSelectDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_info;
    }

    @Override
    public void initData() {
        // Fills the views from whatever LocalCache holds; opening the screen makes no request, so
        // cached data shows until an edit succeeds.
        setAccount();
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.bg_head_pic).setOnClickListener(this);
        findViewById(R.id.tv_nickname).setOnClickListener(this);
        findViewById(R.id.tv_sex).setOnClickListener(this);
        findViewById(R.id.tv_birthday).setOnClickListener(this);
    }

    @Override
    public void initView() {
        ivLogo = findViewById(R.id.iv_logo);
        tvNickName = findViewById(R.id.tv_nickname);
        tvSex = findViewById(R.id.tv_sex);
        tvBirthday = findViewById(R.id.tv_birthday);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(int v) {
        switch (v) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.bg_head_pic:
                PictureSelectorUtil.startPictureSelector(mContext, true, true).forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // An empty result is ignored, and only the first item is used even if more
                        // are returned.
                        if (!result.isEmpty()) {
                            LocalMedia localMedia = result.get(0);
                            String path;
                            // One of two path values of the selected item is picked by a boolean
                            // on that item; whichever is picked goes to upload as a file path.
                            if (localMedia.isCompressed()) {
                                path = localMedia.getCompressPath();
                            } else {
                                path = localMedia.getRealPath();
                            }
                            upload(path);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.tv_sex:
                // Only RESULT_OK triggers a refresh from the server; EditGenderActivity sets it
                // only after its own update succeeds, so a cancelled edit changes nothing here.
                startActivityForResult(new Intent(mContext, EditGenderActivity.class), new IntentCallBackInterface() {
                    @Override
                    public void onResultOK(Intent data) {
                        getUserInfo();
                    }

                    @Override
                    public void onResultCanceled(Intent data) {

                    }
                });
                break;
            case R.id.tv_nickname:
                startActivityForResult(new Intent(mContext, EditNickNameActivity.class), new IntentCallBackInterface() {
                    @Override
                    public void onResultOK(Intent data) {
                        getUserInfo();
                    }

                    @Override
                    public void onResultCanceled(Intent data) {

                    }
                });
                break;
            case R.id.tv_birthday:
                showDateSelectDialog();
                break;
        }
    }

    public void showDateSelectDialog() {
        if (dateSelectDialog == null) {
            dateSelectDialog = new DateSelectDialog(mContext, R.style.CommonDialog);
            dateSelectDialog.setDateFormat(true, true, true, false, false, false);
            dateSelectDialog.setCallback(date -> {
                // A null date from the dialog is ignored; otherwise its Date.getTime() millisecond
                // value is sent to the server.
                if (date != null) {
                    updateBirthday(date.getTime());
                }
            });
        }
        // The date is reset from the cache each time the dialog is shown, so a reused dialog never
        // keeps a pick that the server did not accept.
        dateSelectDialog.setDate(LocalCache.getAccountBirthday());
        dateSelectDialog.show();
    }

    private void upload(String path) {
        // The file check and the start of the upload run on a ShortPool thread; if the file does
        // not exist, nothing further happens.
        ThreadManager.getShortPool().execute(() -> {
            File file = new File(path);
            if (file.exists()) {
                showLoadingDialog();
                UploadManagerUtil.getInstance().upload(file, new UploadManagerUtil.Callback() {
                    @Override
                    public void onSuccess(String key) {
                        // The key returned by the upload is sent as the new head portrait URL;
                        // that second request shows and dismisses the loading dialog itself.
                        updateHeadPortraitUrl(key);
                    }

                    @Override
                    public void onFailure(int errCode) {
                        showToast(getString(R.string.txt_upload_img_error));
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }

    private void updateHeadPortraitUrl(String url) {
        showLoadingDialog();
        AsyncHelper.getInstance().updateHeadPortraitUrl(url, new ObjectResponseHandler<String>() {
            @Override
            public void onSuccess(String data) {
                dismissLoadingDialog();
                getUserInfo();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoadingDialog();
            }
        });
    }

    private void updateBirthday(long time) {
        showLoadingDialog();
        AsyncHelper.getInstance().updateUserBirthday(time, new ObjectResponseHandler<String>() {
            @Override
            public void onSuccess(String data) {
                dismissLoadingDialog();
                getUserInfo();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoadingDialog();
            }
        });
    }

    private void getUserInfo() {
        AsyncHelper.getInstance().getUserInfo(new ObjectResponseHandler<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                Context context = mContext;
                // A null mContext or a null body stops before both the cache write and the redraw.
                if (context == null || accountInfo == null) {
                    return;
                }
                LocalCache.setAccountInfo(context, accountInfo);
                setAccount();
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void setAccount() {
        tvNickName.setText(LocalCache.getAccountName(getString(R.string.txt_null_set)));
        // Gender is an int code: 1 shows R.string.nv, 0 shows R.string.nan, and any other value
        // shows the not-set text.
        int gender = LocalCache.getAccountGender();
        if (gender == 1) {
            tvSex.setText(R.string.nv);
        } else if (gender == 0) {
            tvSex.setText(R.string.nan);
        } else {
            tvSex.setText(R.string.txt_null_set);
        }
        tvBirthday.setText(LocalCache.getAccountBirthday(getString(R.string.txt_null_set)));
        // The avatar request is built from LocalCache.getAccountPic(), the dp_40 pixel size and
        // R.drawable.icon_default_account (passed twice), with ivLogo as the final argument.
        Glide.with(mContext)
                .load(LocalCache.getAccountPic())
                .override(getResources().getDimensionPixelSize(R.dimen.dp_40))
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_default_account)
                .dontAnimate().error(R.drawable.icon_default_account)
                .into(ivLogo);
    }
}
