/*
 * The app's Application: keeps the application context for code that has none, and the list of
 * languages the user can choose from (id -1 follows the device; the ids match LanguageUtil). It
 * starts the log files (Logcat) and the network monitor (NetworkStateService).
 */
package com.mideno.deliprint.mark.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.mideno.deliprint.mark.framework.service.NetworkStateService;
import com.mideno.deliprint.mark.bluetooth.BleRssiDevice;
import com.mideno.deliprint.mark.language.Language;
import com.mideno.deliprint.mark.logcat.Logcat;

import cn.com.heaton.blelibrary.ble.Ble;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclass named in the manifest as the process's Application, so onCreate runs once per process
 * before any activity of the app starts.
 */
public class MyApplication extends Application {
    /**
     * Set only in onCreate and null before it has run; it holds the application context, not an
     * activity, so keeping it in a static field keeps no screen alive.
     */
    public static Context context;
    /**
     * Order is the display order, and list position equals id + 1: "Follow system" (id -1) sits at
     * index 0 and English (id 2) at index 3, so a lookup by position must add one to the id.
     */
    public static List<Language> LANGUAGE_LIST = new ArrayList<>();

    static {
        // The follow-device entry carries no language or country code, since it defers to the
        // device's locale.
        LANGUAGE_LIST.add(new Language(-1, "Follow system", "", ""));
        LANGUAGE_LIST.add(new Language(0, "简体中文", "zh", "zh_CN"));
        LANGUAGE_LIST.add(new Language(1, "繁體中文", "tw", "zh_TW"));
        LANGUAGE_LIST.add(new Language(2, "English", "en", "en_US"));
        LANGUAGE_LIST.add(new Language(3, "한국어", "ko", "ko_KR"));
        LANGUAGE_LIST.add(new Language(4, "日本語", "ja", "ja_JP"));
        LANGUAGE_LIST.add(new Language(5, "Deutsch", "de", "de_DE"));
        LANGUAGE_LIST.add(new Language(6, "Français", "fr", "fr_FR"));
        LANGUAGE_LIST.add(new Language(7, "Italiano", "it", "it_IT"));
        LANGUAGE_LIST.add(new Language(8, "Español", "es", "es_ES"));
        LANGUAGE_LIST.add(new Language(9, "عربي", "ar", "ar_AR"));
        LANGUAGE_LIST.add(new Language(10, "Русский", "ru", "ru_RU"));
        // "iw" is the legacy ISO 639 code for Hebrew.
        LANGUAGE_LIST.add(new Language(11, "עברית", "iw", "iw_IW"));
        LANGUAGE_LIST.add(new Language(12, "Ελληνικά", "el", "el_EL"));
        LANGUAGE_LIST.add(new Language(13, "Português", "pt", "pt_PT"));
        LANGUAGE_LIST.add(new Language(14, "Filipino", "tl", "tl_PH"));
        LANGUAGE_LIST.add(new Language(15, "Tiếng Việt", "vi", "vi_VN"));
        LANGUAGE_LIST.add(new Language(16, "ไทย", "th", "th_TH"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is stored rather than this activity-independent object itself
        // being passed around, so any code can reach resources without holding an activity.
        context = getApplicationContext();
        Logcat.init(this);
        startService(new Intent(this, NetworkStateService.class));
        // The factory makes the BLE library build each device it finds as a BleRssiDevice from the
        // (address, name) constructor, so scan results can later be cast to read their RSSI, scan
        // record and BluetoothDevice.
        Ble.options().setFactory(BleRssiDevice::new).create(this);
    }
}
