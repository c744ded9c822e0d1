/*
 * Stand-in for OkGo 3.x (com.lzy.net:okgo, not served by any reachable registry): the entry point
 * of its requests. Only GET is used by the app: OkGo.<File>get(url).tag(x).execute(new
 * FileCallback(dir, name) {...}) downloads over HTTP with HttpURLConnection.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }
}
