/*
 * Maps between the app's numeric language ids, Language entries and Java Locales, and applies the
 * chosen locale to Android resources. The chosen Language is read from LocalCache once and kept in
 * the static field language, so code that saves a new choice must clear that field. On Android N
 * and later the locale reaches resources through attachBaseContext, which wraps a context in a new
 * configuration. Below N, setLanguage writes it into the existing resources configuration. Id -1
 * means follow the device locale.
 */
package com.mideno.deliprint.mark.language;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.RequiresApi;

import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.base.MyApplication;

import java.util.Locale;

public class LanguageUtil {
    /**
     * Lazily loaded cache of the chosen language; null means it has not been read from LocalCache
     * yet.
     */
    public static Language language;

    /**
     * Returns a context whose configuration uses the stored language's locale; for id -1 that is
     * the device default locale.
     */
    public static Context attachBaseContext(Context context) {
        Language language = getLanguage(context);
        return attachBaseContext(context, getLocalByLanguage(language));
    }

    public static Language getLanguage(Context context) {
        if (language == null) {
            language = LocalCache.getLanguage(context);
        }
        return language;
    }

    /**
     * Linear search of MyApplication.LANGUAGE_LIST. An unknown id yields a new id -1 entry with
     * empty strings, which getLocalByLanguage treats as the device locale.
     */
    public static Language getLanguageById(int id) {
        for (Language language : MyApplication.LANGUAGE_LIST) {
            if (language.getId() == id) {
                return language;
            }
        }
        return new Language(-1, "", "", "");
    }

    public static Language getLanguageFromLocale(Locale locale) {
        return getLanguageById(getLanguageIdFromLocale(locale));
    }

    /**
     * Compares only the language part of the locale, in this order; the first match wins, and
     * anything unmatched gives 2, which getLocalByLanguage maps to English. For example, a Mexican
     * Spanish locale has language "es", so it returns 8, which maps back to es_ES.
     */
    public static int getLanguageIdFromLocale(Locale locale) {
        if (TextUtils.equals(locale.getLanguage(), Locale.SIMPLIFIED_CHINESE.getLanguage())
                && !TextUtils.equals(locale.getCountry(), Locale.TRADITIONAL_CHINESE.getCountry())) {
            return 0;
        }
        if (locale.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            return 4;
        }
        if (locale.getLanguage().equals(Locale.TRADITIONAL_CHINESE.getLanguage())) {
            return 1;
        }
        if (locale.getLanguage().equals(Locale.KOREA.getLanguage())) {
            return 3;
        }
        if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
            return 5;
        }
        if (locale.getLanguage().equals(Locale.FRENCH.getLanguage())) {
            return 6;
        }
        if (locale.getLanguage().equals(Locale.ITALIAN.getLanguage())) {
            return 7;
        }
        // From here the checks use contains rather than equals, so any language code holding these
        // letters also matches.
        if (locale.getLanguage().contains("es")) {//西班牙
            return 8;
        }
        if (locale.getLanguage().contains("ru")) {//Русский
            return 10;
        }
        if (locale.getLanguage().contains("ar")) {//عربي
            return 9;
        }
        if (locale.getLanguage().contains("el")) {//Ελληνικά
            return 12;
        }
        if (locale.getLanguage().contains("iw")) {//עברית
            return 11;
        }
        if (locale.getLanguage().contains("pt")) {//Português - Português do Brasil
            return 13;
        }
        if (locale.getLanguage().contains("th")) {//ไทย
            return 16;
        }
        if (locale.getLanguage().contains("tl")) {//Filipino
            return 14;
        }
        if (locale.getLanguage().contains("vi")) {//Tiếng Việt
            return 15;
        }
        return 2;
    }

    /**
     * Works like getLanguage, but resolves the follow-the-device choice by matching
     * Locale.getDefault(), so callers get a concrete language id instead of -1.
     */
    public static Language getLanguageNoDefault(Context context) {
        if (language == null) {
            language = LocalCache.getLanguage(context);
        }
        if (language != null && language.getId() == -1) {
            return getLanguageById(getLanguageIdFromLocale(Locale.getDefault()));
        }
        return language;
    }

    /**
     * Reverses getLanguageIdFromLocale for the stored ids; a null language or an id outside -1 to
     * 16 falls back to English.
     */
    public static Locale getLocalByLanguage(Language language) {
        if (language != null) {
            switch (language.getId()) {
                case -1: return Locale.getDefault();
                case 0: return Locale.SIMPLIFIED_CHINESE;
                case 1: return Locale.TRADITIONAL_CHINESE;
                case 2: return Locale.ENGLISH;
                case 3: return Locale.KOREA;
                case 4: return Locale.JAPANESE;
                case 5: return Locale.GERMAN;
                case 6: return Locale.FRENCH;
                case 7: return Locale.ITALIAN;
                case 8: return new Locale("es", "ES");//西班牙
                case 9: return new Locale("ar", "AR");//عربي
                case 10: return new Locale("ru", "RU");//Русский
                case 11: return new Locale("iw", "IW");//עברית
                case 12: return new Locale("el", "EL");//Ελληνικά
                case 13: return new Locale("pt", "PT");//Português - Português do Brasil
                case 14: return new Locale("tl", "PH");//Filipino
                case 15: return new Locale("vi", "VN");//Tiếng Việt
                case 16: return new Locale("th", "TH");//ไทย
            }
        }
        return Locale.ENGLISH;
    }

    public static void setLanguage(Context context) {
        setLanguage(context, getLanguage(context));
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Context updateResource(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    public static Context attachBaseContext(Context context, Locale locale) {
        // Below N the context is returned unchanged, and the locale is applied through setLanguage
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResource(context, locale);
        }
        return context;
    }

    public static void setLanguage(Context context, Language language) {
        setLanguage(context, getLocalByLanguage(language));
    }

    /**
     * Pushes the configuration back through updateConfiguration on every version, but writes the
     * locale into it first only below N.
     */
    public static void setLanguage(Context context, Locale locale) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Configuration configuration = context.getResources().getConfiguration();
        //7.0 以下添加
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
        }
        context.getResources().updateConfiguration(configuration, metrics);
    }
}
