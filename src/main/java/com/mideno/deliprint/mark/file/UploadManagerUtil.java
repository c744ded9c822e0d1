/*
 * Uploads files to the app's cloud file store under a key (the store's stand-in is on the app's
 * server, stubs/standin/server/UserRoutes: PUT <server>/upload/<key>). Uploads run on the calling
 * thread; callers call from worker threads.
 */
package com.mideno.deliprint.mark.file;

import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

public class UploadManagerUtil {
    public static final int ERROR_IO = -1;

    private static UploadManagerUtil instance;
    private String mUploadUrl;

    public interface Callback {
        void onSuccess(String key);

        void onFailure(int errCode);
    }

    public static synchronized UploadManagerUtil getInstance() {
        if (instance == null) {
            instance = new UploadManagerUtil();
            instance.init();
        }
        return instance;
    }

    public void init() {
        mUploadUrl = AsyncHelper.getServerUrl() + "upload/";
    }

    /** Uploads a file under a new key (the time and the file's name); the key goes to the callback. */
    public void upload(File file, Callback callback) {
        String key = System.currentTimeMillis() + "_" + file.getName();
        int code;
        try {
            code = put(Files.readAllBytes(file.toPath()), key, null);
        } catch (IOException e) {
            code = ERROR_IO;
        }
        if (code == HttpURLConnection.HTTP_OK) {
            callback.onSuccess(key);
        } else {
            callback.onFailure(code);
        }
    }

    /** Uploads data under key; true when the store kept it. */
    public boolean upload(byte[] data, String key) {
        try {
            return put(data, key, null) == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        }
    }

    /** Uploads data under key and tells the options' progress handler how much is sent (0..1). */
    public boolean upload_editer(byte[] data, String key, UploadOptions options) {
        try {
            return put(data, key, progressHandler(options)) == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        }
    }

    /** Qiniu keeps the handler in a field of its own package, read here as its uploader does. */
    private static UpProgressHandler progressHandler(UploadOptions options) {
        try {
            Field field = UploadOptions.class.getDeclaredField("progressHandler");
            field.setAccessible(true);
            return (UpProgressHandler) field.get(options);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private int put(byte[] data, String key, UpProgressHandler progress) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUploadUrl + URLEncoder.encode(key, "UTF-8").replace("+", "%20")).openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            if (progress == null) {
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
            } else {
                connection.setFixedLengthStreamingMode(data.length);
                try (OutputStream out = connection.getOutputStream()) {
                    for (int sent = 0; sent < data.length; ) {
                        int n = Math.min(8192, data.length - sent);
                        out.write(data, sent, n);
                        sent += n;
                        progress.progress(key, (double) sent / data.length);
                    }
                }
            }
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
