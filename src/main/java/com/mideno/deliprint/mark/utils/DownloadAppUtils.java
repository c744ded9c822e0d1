/*
 * Downloads a new app package through the system DownloadManager (with a notification showing
 * title and description) and, when the download completes, opens the package installer on it.
 */
package com.mideno.deliprint.mark.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

public class DownloadAppUtils {

    /**
     * Returns the DownloadManager id at once. The install step runs later, in a receiver
     * registered on the application context, so it does not depend on the calling screen staying
     * alive.
     */
    public static long downloadForAutoInstall(Context context, String url, String title, String desc) {
        Context app = context.getApplicationContext();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(desc);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(app, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        long downloadId = manager.enqueue(request);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // ACTION_DOWNLOAD_COMPLETE is sent for every finished download. Broadcasts for
                // other ids are ignored, and the receiver stays registered until its own download
                // ends.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // Unregistering before anything else makes the install step run only once for this
                // download.
                app.unregisterReceiver(this);
                // DownloadManager gives null when the download did not succeed, and then no
                // installer is opened.
                Uri apk = manager.getUriForDownloadedFile(downloadId);
                if (apk != null) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(apk, "application/vnd.android.package-archive");
                    // NEW_TASK is needed because the activity is started from the application
                    // context rather than an activity. The read grant lets the installer open the
                    // content Uri.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    app.startActivity(install);
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The exported flag overload exists only from API 33 (TIRAMISU). Earlier versions use the
        // plain registerReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
        return downloadId;
    }
}
