/*
 * What the app remembers about the user between launches, kept through SPUtil: the session
 * tokens and login state, and the chosen language. getAccountInfo loads the stored session into
 * the static fields that the rest of the app reads.
 */
package com.mideno.deliprint.mark.base;

import android.content.Context;
import android.text.TextUtils;

import com.mideno.deliprint.mark.account.AccountInfo;
import com.mideno.deliprint.mark.language.Language;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.utils.SPUtil;

public class LocalCache {
    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_ACCOUNT_INFO = "account_info";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_DEVICE_NAME = "device_name";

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

    /** Name of the printer last connected. */
    public static void setDeviceName(Context context, String name) {
        SPUtil.put(context, KEY_DEVICE_NAME, name == null ? "" : name);
    }
}
