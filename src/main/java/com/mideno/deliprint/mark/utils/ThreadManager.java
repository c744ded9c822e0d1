/*
 * The app's worker pools: a short-task pool, named single-thread queues (one per name, so work
 * under one name runs in order) and a download pool.
 */
package com.mideno.deliprint.mark.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    private static ExecutorService mShortPool;
    private static ExecutorService mDownloadPool;
    private static final Map<String, ExecutorService> mSinglePools = new HashMap<>();

    public static synchronized ExecutorService getShortPool() {
        if (mShortPool == null) {
            mShortPool = Executors.newCachedThreadPool();
        }
        return mShortPool;
    }

    public static ExecutorService getSinglePool() {
        return getSinglePool("default");
    }

    public static synchronized ExecutorService getSinglePool(String name) {
        ExecutorService pool = mSinglePools.get(name);
        if (pool == null) {
            pool = Executors.newSingleThreadExecutor();
            mSinglePools.put(name, pool);
        }
        return pool;
    }

    public static synchronized ExecutorService getDownloadPool() {
        if (mDownloadPool == null) {
            mDownloadPool = Executors.newFixedThreadPool(3);
        }
        return mDownloadPool;
    }
}
