/*
 * What the app remembers about the user between launches, kept through SPUtil: the session
 * tokens and login state, and the chosen language. getAccountInfo loads the stored session into
 * the static fields that the rest of the app reads.
 */
package com.mideno.deliprint.mark.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountInfo;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.device.RemoteDevice;
import com.mideno.deliprint.mark.framework.util.ActivityManagerUtil;
import com.mideno.deliprint.mark.language.Language;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.login.LoginActivity;
import com.mideno.deliprint.mark.utils.SPUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocalCache {
    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_ACCOUNT_INFO = "account_info";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_DEVICE_NAME = "device_name";
    private static final String KEY_REMOTE_DEVICE_LIST = "remote_device_list";
    private static final String KEY_REMOTE_DEVICE = "remote_device";

    public static boolean isLogin;
    public static AccountInfo mAccountInfo;
    public static String mAuthToken;
    public static String mRefreshToken;

    /** Loads the stored session; returns whether the user is logged in. */
    public static boolean getAccountInfo(Context context) {
        mAuthToken = (String) SPUtil.get(context, KEY_AUTH_TOKEN, "");
        mRefreshToken = (String) SPUtil.get(context, KEY_REFRESH_TOKEN, "");
        mAccountInfo = (AccountInfo) SPUtil.readObject(context, KEY_ACCOUNT_INFO);
        isLogin = !TextUtils.isEmpty(mAuthToken);
        return isLogin;
    }

    public static void setToken(Context context, String authToken, String refreshToken) {
        mAuthToken = authToken;
        mRefreshToken = refreshToken;
        SPUtil.put(context, KEY_AUTH_TOKEN, authToken);
        SPUtil.put(context, KEY_REFRESH_TOKEN, refreshToken);
        isLogin = !TextUtils.isEmpty(authToken);
    }

    public static void setUnLogin(Context context) {
        setToken(context, "", "");
        mAccountInfo = null;
        SPUtil.saveObject(context, KEY_ACCOUNT_INFO, null);
    }

    public static Language getLanguage(Context context) {
        int id = (Integer) SPUtil.get(context, KEY_LANGUAGE, -1);
        return LanguageUtil.getLanguageById(id);
    }

    public static void setLanguage(Context context, Language language) {
        SPUtil.put(context, KEY_LANGUAGE, language.getId());
        LanguageUtil.language = language;
    }

    /** Ends the session, closes the open screens and opens the login screen. */
    public static void toLoginActivity(Activity activity) {
        setUnLogin(activity);
        activity.startActivity(new Intent(activity, LoginActivity.class));
        ActivityManagerUtil.getInstance().closeAll();
    }

    public static void setAccountInfo(Context context, AccountInfo accountInfo) {
        mAccountInfo = accountInfo;
        SPUtil.saveObject(context, KEY_ACCOUNT_INFO, accountInfo);
    }

    /** The nickname, or def when there is none. */
    public static String getAccountName(String def) {
        return mAccountInfo == null || TextUtils.isEmpty(mAccountInfo.getNickName()) ? def : mAccountInfo.getNickName();
    }

    /** 0 male, 1 female, -1 not set. */
    public static int getAccountGender() {
        if (mAccountInfo == null || mAccountInfo.getUserGender() == null) {
            return -1;
        }
        switch (mAccountInfo.getUserGender()) {
            case "0":
                return 0;
            case "1":
                return 1;
            default:
                return -1;
        }
    }

    /** The birthday in milliseconds, 0 when not set. */
    public static long getAccountBirthday() {
        return mAccountInfo == null ? 0 : mAccountInfo.getBirthday();
    }

    /** The birthday as yyyy-MM-dd, or def when not set. */
    public static String getAccountBirthday(String def) {
        long birthday = getAccountBirthday();
        return birthday == 0 ? def : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(birthday));
    }

    public static String getAccountPic() {
        return mAccountInfo == null ? null : mAccountInfo.getHeadPortraitUrl();
    }

    /** The help and tutorial page of the help site, in the user's language. */
    public static String getAppCourseUrl(Context context) {
        return context.getString(R.string.help_site_url) + "intro/intro_list?uuid=YOUR_APP_UUID&lang=" + LanguageUtil.getLanguageNoDefault(context).getDictKey();
    }

    /** The folder of downloaded fonts; imported fonts go to its imfonts folder. */
    public static String getTTFLocalPath(Context context) {
        return new File(context.getExternalFilesDir(null), "ttf").getPath();
    }

    /** Name of the printer last connected. */
    public static void setDeviceName(Context context, String name) {
        SPUtil.put(context, KEY_DEVICE_NAME, name == null ? "" : name);
    }

    /** The printer models of the last successful getRemoteDeviceList; empty before the first. */
    @SuppressWarnings("unchecked")
    public static List<RemoteDevice> getRemoteDeviceList(Context context) {
        Object list = SPUtil.readObject(context, KEY_REMOTE_DEVICE_LIST);
        return list instanceof List ? (List<RemoteDevice>) list : new ArrayList<>();
    }

    public static void setRemoteDeviceList(Context context, List<RemoteDevice> devices) {
        SPUtil.saveObject(context, KEY_REMOTE_DEVICE_LIST, devices == null ? null : new ArrayList<>(devices));
    }

    /** The printer model the user picked, or null. */
    public static RemoteDevice getRemoteDevice(Context context) {
        return (RemoteDevice) SPUtil.readObject(context, KEY_REMOTE_DEVICE);
    }

    /** The cached printer model of that name (RemoteDevice equals its model name), or null. */
    public static RemoteDevice getRemoteDevice(String modelName) {
        for (RemoteDevice device : getRemoteDeviceList(MyApplication.context)) {
            if (device.equals(modelName)) {
                return device;
            }
        }
        return null;
    }

    public static void setRemoteDevice(Context context, RemoteDevice device) {
        SPUtil.saveObject(context, KEY_REMOTE_DEVICE, device);
    }
}
