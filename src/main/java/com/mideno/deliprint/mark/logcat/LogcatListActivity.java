/*
 * Screen for saved log files, opened through start. It uses the activity_logcat_list layout and
 * handles the back button in onClick(int). It lists Logcat's files newest first; a tap shows a
 * file's text, the delete button removes it.
 */
package com.mideno.deliprint.mark.logcat;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
        adapter = new LogcatListAdapter();
        adapter.setCallback(this);
        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        getLogcatFileList();
    }

    private void getLogcatFileList() {
        List<LogcatFile> list = new ArrayList<>();
        File[] files = Logcat.getLogPath() == null ? null : new File(Logcat.getLogPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                list.add(new LogcatFile(file));
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        adapter.setNewData(list);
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
        String text;
        try {
            text = new String(Files.readAllBytes(logcatFile.getFile().toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            text = String.valueOf(e.getMessage());
        }
        new AlertDialog.Builder(this).setTitle(logcatFile.getName()).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void onDelete(LogcatFile logcatFile) {
        if (logcatFile.getFile().delete()) {
            getLogcatFileList();
        }
    }
}
