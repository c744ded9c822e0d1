/*
 * Holds the newest app version the server reported (getNewVersion) and compares it with the
 * installed one: a newer version is one whose version number is above the installed version code.
 */
package com.mideno.deliprint.mark.utils;

import com.mideno.deliprint.mark.base.MyApplication;
import com.mideno.deliprint.mark.sys.AppVersionInfo;

public class UpdateManager {
    private static UpdateManager instance;
    private AppVersionInfo mVersionInfo;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void setVersionInfo(AppVersionInfo versionInfo) {
        mVersionInfo = versionInfo;
    }

    public AppVersionInfo getAppVersionInfo() {
        return mVersionInfo;
    }

    public boolean hasNewVersion() {
        return mVersionInfo != null && mVersionInfo.getVersion() > AppVersionUtil.getAppVersionCode(MyApplication.context);
    }

    public String getNewVersionName() {
        return mVersionInfo == null ? "" : mVersionInfo.getVersionNum();
    }

    public String getAppVersionName() {
        return AppVersionUtil.getAppVersionName(MyApplication.context);
    }

    public String getApkUrl() {
        return mVersionInfo == null ? null : mVersionInfo.getApkUrl();
    }
}
