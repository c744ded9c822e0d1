/*
 * Stand-in for OkGo 3.x's Request: one HTTP request, run by execute on a worker thread. The
 * callback's onStart, downloadProgress, onSuccess or onError, and onFinish are called on the main
 * thread, in that order; an answer other than 2xx is an error.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Request<T, R extends Request> {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "OkGo");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final String mUrl;
    private final String mMethod;
    private Object mTag;

    protected Request(String url, String method) {
        mUrl = url;
        mMethod = method;
    }

    public String getUrl() {
        return mUrl;
    }

    public Object getTag() {
        return mTag;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        // The tag is only stored here, unlike the library, which can cancel requests by their tag.
        mTag = tag;
        return (R) this;
    }

    public void execute(final Callback<T> callback) {
        sMainHandler.post(() -> callback.onStart(this));
        sExecutor.execute(() -> {
            Response<T> response;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(mUrl).openConnection();
                connection.setRequestMethod(mMethod);
                // The timeouts here are fixed at 10 s to connect and 30 s to read, unlike the
                // library's 60 s defaults, which its client lets you change.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code + " for " + mUrl);
                }
                try (InputStream in = connection.getInputStream()) {
                    response = Response.success(callback.convertResponse(in, connection.getContentLengthLong()));
                }
            } catch (Throwable e) {
                response = Response.error(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            final Response<T> result = response;
            sMainHandler.post(() -> {
                if (result.isSuccessful()) {
                    callback.onSuccess(result);
                } else {
                    callback.onError(result);
                }
                callback.onFinish();
            });
        });
    }

    /** Runs on the main thread (callbacks' progress). */
    public static void runOnUiThread(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
