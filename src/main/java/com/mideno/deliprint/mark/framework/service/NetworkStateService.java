/*
 * Checks network activity on a Timer every two seconds and posts a NetWorkEvent on EventBus. A
 * "lost" event goes out once per drop, guarded by the connect flag, while "connet" is sent on
 * every poll that finds the network active. The service returns no binder.
 */
package com.mideno.deliprint.mark.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mideno.deliprint.mark.eventbus.NetWorkEvent;
import com.mideno.deliprint.mark.framework.util.NetUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class NetworkStateService extends Service {

    private TimerTask task;
    private Timer tExit;
    /**
     * Starts true so that the first failed poll reports a loss. Each successful poll sets it back
     * to true, which re-arms the next "lost" report.
     */
    private boolean connect = true;
    @Override
    public void onCreate() {
        tExit = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, not the main thread.
                if (!NetUtil.isActive(getApplicationContext())) {
                    if (connect) {
                        NetWorkEvent netWorkEvent = new NetWorkEvent("lost");
                        EventBus.getDefault().post(netWorkEvent);
                        connect = false;
                    }
                } else {
                    connect = true;
                    NetWorkEvent netWorkEvent = new NetWorkEvent("connet");
                    EventBus.getDefault().post(netWorkEvent);
                }

            }
        };
        // The first check runs after 2000 ms, and later checks follow every 2000 ms.
        tExit.schedule(task, 2000, 2000); //延时2s，之后每隔2s检测一次网络状态
    }

    @Override
    public void onDestroy() {
        task.cancel();
        tExit.cancel();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


}
