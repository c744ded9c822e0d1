/*
 * Server calls that hand their answer's data on as JSON text. postWithLoding shows the loading
 * dialog of the calling screen while it waits; postforLogin waits quietly. The Listener runs on
 * the main thread with the call's success, the server's message and the data's JSON.
 */
package com.mideno.deliprint.mark.http;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.utils.ThreadManager;
import com.mideno.deliprint.mark.widget.LoadingDialog;

public class MidenoService {

    public interface Listener {
        void onFinish(boolean isSuccess, String msg, String json);
    }

    public static void postWithLoding(Activity activity, Object params, String url, Listener listener) {
        LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        post(activity, params, url, (isSuccess, msg, json) -> {
            loadingDialog.dismiss();
            listener.onFinish(isSuccess, msg, json);
        });
    }

    public static void postforLogin(Activity activity, Object params, String url, Listener listener) {
        post(activity, params, url, listener);
    }

    private static void post(Activity activity, Object params, String url, Listener listener) {
        ThreadManager.getShortPool().execute(() -> {
            boolean success;
            String msg;
            String json = null;
            try {
                JSONObject answer = JSON.parseObject(AsyncHelper.postJson(url, String.valueOf(params)));
                success = answer.getIntValue("code") == 0;
                msg = answer.getString("msg");
                Object data = answer.get("data");
                json = data == null ? null : JSON.toJSONString(data);
            } catch (Exception e) {
                success = false;
                msg = String.valueOf(e.getMessage());
            }
            final boolean finalSuccess = success;
            final String finalMsg = msg;
            final String finalJson = json;
            activity.runOnUiThread(() -> listener.onFinish(finalSuccess, finalMsg, finalJson));
        });
    }
}
