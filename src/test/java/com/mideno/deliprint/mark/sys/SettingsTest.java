/*
 * Robolectric tests for SystemSettingActivity against the local AppServer, which is started before
 * and stopped after each test. The version test waits for the upgrade dialog, checks the new
 * version in the dialog and in the second list row, then confirms and inspects the DownloadManager
 * request. The logout test signs in through AccountTest.login, taps log out and checks
 * LocalCache.isLogin, finishing and the login screen. The log test writes a Logcat line, taps the
 * title five times to reach the log files row and opens LogcatListActivity, expecting a file name
 * that starts with "log_".
 */
package com.mideno.deliprint.mark.sys;

import static com.mideno.deliprint.mark.account.AccountTest.login;
import static com.mideno.deliprint.mark.account.AccountTest.text;
import static com.mideno.deliprint.mark.account.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountTest;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.logcat.Logcat;
import com.mideno.deliprint.mark.logcat.LogcatListActivity;
import com.mideno.deliprint.mark.login.LoginActivity;
import com.mideno.deliprint.mark.widget.UpgradVersionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AppServer;

/**
 * The settings screen: version check, log out, the log files row. Out of the build (testExcludes)
 * while SystemSettingActivity waits on FirmwareUpdateActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Assigned in startServer and stopped in stopServer, so each test gets its own server.
     */
    private AppServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = AccountTest.startStandIns();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /**
     * Robolectric runs no layout pass by itself, so the list is measured and laid out into a 1080
     * x 2400 box before a holder is requested. Without this, or for a position with no bound row,
     * findViewHolderForAdapterPosition returns null and the call on itemView throws.
     */
    private static View row(SystemSettingActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // A measure spec of 0 means UNSPECIFIED for both width and height.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void versionCheckOffersTheNewerVersionAndDownloadsIt() throws Exception {
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        // The version check answers asynchronously, so the test polls until the latest dialog is
        // an UpgradVersionDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradVersionDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New version: 1.1.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("1.1.0", ((TextView) row(settings, 1).findViewById(R.id.tv_remark)).getText().toString());

        // Confirming enqueues the download; Robolectric's DownloadManager records the request
        // instead of fetching the file.
        dialog.findViewById(R.id.tv_sure).performClick();
        DownloadManager manager = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals("http://127.0.0.1:8866/files/deliprint-mark-1.1.0.apk", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() throws Exception {
        // A session is needed first, or the log out button would not be visible.
        login(new Intent());
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_login_out).getVisibility());
        settings.findViewById(R.id.tv_login_out).performClick();

        assertFalse(LocalCache.isLogin);
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void titleTapsShowTheLogFilesRow() throws Exception {
        // Writes a line so at least one log file exists for the list to show.
        Logcat.i("SettingsTest", "a line for the list");
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        // Five title taps make the log files row available; after them, that row sits at adapter
        // position 7.
        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.tv_title).performClick();
        }
        row(settings, 7).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(LogcatListActivity.class.getName(), started.getComponent().getClassName());

        LogcatListActivity logs = Robolectric.buildActivity(LogcatListActivity.class, started).setup().get();
        RecyclerView list = logs.findViewById(R.id.recycle_view);
        // The same manual measure and layout as row(), so the list binds its first item and
        // tv_name can be found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2400);
        assertTrue(text(logs, R.id.tv_name).startsWith("log_"));
    }
}
