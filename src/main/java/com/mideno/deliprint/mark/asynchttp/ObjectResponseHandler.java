/*
 * Callback of one AsyncHelper call, run on the main thread. The type argument of the anonymous
 * subclass (Account, List<FileFolder>, PageResponse<TTF>, ...) is what the response's data is
 * parsed into. checkLogin (true unless given) lets a 401 answer end the stored session.
 */
package com.mideno.deliprint.mark.asynchttp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ObjectResponseHandler<T> {
    private final boolean checkLogin;

    public ObjectResponseHandler() {
        this(true);
    }

    public ObjectResponseHandler(boolean checkLogin) {
        this.checkLogin = checkLogin;
    }

    public boolean isCheckLogin() {
        return checkLogin;
    }

    /** The T of the subclass, as written at the call. */
    public Type getType() {
        Type superclass = getClass().getGenericSuperclass();
        return ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(int code, String msg);
}
