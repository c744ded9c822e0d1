/*
 * Stand-in for OkGo 3.x's FileCallback: saves the answer's body as destFileName in destFileDir
 * (the folder is made if missing; without a name, the last part of the URL path is used) and
 * reports the download's progress. onSuccess is the caller's.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback implements Callback<File> {
    private final String mDestFileDir;
    private final String mDestFileName;
    private String mUrl;

    public FileCallback(String destFileDir, String destFileName) {
        mDestFileDir = destFileDir;
        mDestFileName = destFileName;
    }

    @Override
    public void onStart(Request<File, ? extends Request> request) {
        mUrl = request.getUrl();
    }

    @Override
    public void onError(Response<File> response) {
        if (response.getException() != null) {
            response.getException().printStackTrace();
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void downloadProgress(Progress progress) {
    }

    @Override
    public File convertResponse(InputStream body, long contentLength) throws IOException {
        String name = mDestFileName;
        // Without a name, this stub uses only the last segment of the URL path, unlike the
        // library, which first looks for a file name in the Content-Disposition header.
        if (name == null || name.isEmpty()) {
            String path = mUrl == null ? "" : mUrl.replaceAll("[?#].*$", "");
            name = path.substring(path.lastIndexOf('/') + 1);
        }
        File dir = new File(mDestFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        File file = new File(dir, name);
        final Progress progress = new Progress();
        progress.totalSize = contentLength;
        byte[] buffer = new byte[8192];
        try (OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = body.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                progress.currentSize += n;
                progress.fraction = contentLength > 0 ? (float) progress.currentSize / contentLength : 0;
                final Progress now = progress.copy();
                // Progress is posted once for each buffer read of up to 8 KB, unlike the library,
                // which throttles its progress refreshes by time.
                Request.runOnUiThread(() -> downloadProgress(now));
            }
        }
        progress.fraction = 1;
        final Progress done = progress.copy();
        Request.runOnUiThread(() -> downloadProgress(done));
        return file;
    }
}
