/*
 * Screen for saved log files, opened through start. It uses the activity_logcat_list layout and
 * handles the back button in onClick(int).
 */
package com.mideno.deliprint.mark.logcat;

import android.app.Activity;
import android.content.Intent;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;

public class LogcatListActivity extends InitActivity implements LogcatListAdapter.Callback {
    private LogcatListAdapter adapter;

    /**
     * Launches the screen from any activity with an explicit intent.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LogcatListActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_logcat_list;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        getLogcatFileList();
    }

    private void getLogcatFileList() {
    }

    @Override
    public void onClick(int id) {
        // Only the back button id is handled; it goes through onBackPressed, the same as the
        // system back key.
        if (id == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onClick(LogcatFile logcatFile) {
    }

    @Override
    public void onDelete(LogcatFile logcatFile) {
    }
}
