/*
 * The app's small file cache (one folder, "ACache", in the app's cache directory); get() hands out
 * the one instance for the app, creating the folder on first use.
 */
package com.mideno.deliprint.mark.utils;

import android.content.Context;

import java.io.File;

public class ACache {
    private static ACache sInstance;
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        mCacheDir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        if (sInstance == null) {
            sInstance = new ACache(new File(context.getApplicationContext().getCacheDir(), "ACache"));
        }
        return sInstance;
    }
}
