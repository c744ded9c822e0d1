/*
 * Stand-in for OkGo 3.x's Callback: what a request reports, on the main thread, and how its
 * answer's body is turned into T (on the worker thread).
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.InputStream;

public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void downloadProgress(Progress progress);

    T convertResponse(InputStream body, long contentLength) throws Throwable;
}
