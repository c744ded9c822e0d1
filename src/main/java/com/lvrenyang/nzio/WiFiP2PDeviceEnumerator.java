/*
 * Discovers Wi-Fi P2P peers and hands each one's name, address and primary device type to
 * NZNative, together with the handle and context saved by startScan. register must run first: it
 * gets the P2P manager, opens a channel on the main looper and subscribes to the P2P broadcasts.
 * startScan only asks the system to discover. When a peers-changed broadcast arrives, the receiver
 * requests the current list, and the listener forwards every device in it. stopScan ends
 * discovery, and unregister removes the receiver.
 */
package com.lvrenyang.nzio;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

@TargetApi(16)
public class WiFiP2PDeviceEnumerator
{
    private static final String TAG = "WiFiP2PDeviceEnumerator";

    /**
     * Native callback handle and context, set by startScan; while the handle is 0, peers are only
     * logged.
     */
    private long scanHandle = 0;
    private long scanContext = 0;
    private WifiP2pManager p2pManager = null;
    private WifiP2pManager.Channel p2pChannel = null;
    private WifiP2pManager.PeerListListener peerListListener = new WifiP2pManager.PeerListListener()
    {
        @Override
        public void onPeersAvailable(WifiP2pDeviceList peersList)
        {
            // Receives the full current peer list each time, so a device already reported is
            // forwarded again on every change.
            for (WifiP2pDevice device : peersList.getDeviceList())
            {
                Log.i(TAG, device.deviceName + " " + device.deviceAddress + " " + device.primaryDeviceType);
                if (scanHandle != 0)
                    NZNative.OnWiFiP2PDeviceScan(scanHandle, scanContext, device.deviceName, device.deviceAddress, device.primaryDeviceType);
            }
        }
    };

    /// 监听WIFI P2P 信息
    private BroadcastReceiver stateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action))
            {
                /// WIFI 开启状态
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED)
                {
                    Log.i(TAG, "Wifi P2P is enabled");
                } else
                {
                    Log.i(TAG, "Wi-Fi P2P is not enabled");
                }
            } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action))
            {
                /// 发现或丢失设备
                if (null != p2pManager)
                {
                    try
                    {
                        p2pManager.requestPeers(p2pChannel, peerListListener);
                    } catch (SecurityException e)
                    {
                        /// 用户没有获取权限
                        e.printStackTrace();
                    } catch (Throwable e)
                    {
                        e.printStackTrace();
                    }
                }
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action))
            {
                /// 断开或连接上设备
            } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action))
            {
            }
        }
    };

    private IntentFilter stateFilter = new IntentFilter();


    /// 开始搜索 WiFi P2P 设备，结果通过 PEERS_CHANGED 广播回调
    public boolean startScan(long callbackHandle, long callbackContext)
    {
        // Always true: the outcome of discovery arrives later, in the listener, and is only
        // logged. Errors thrown here, including those raised when register hasn't run and
        // p2pManager is null, are printed and swallowed.
        boolean success = true;
        scanHandle = callbackHandle;
        scanContext = callbackContext;
        try
        {
            p2pManager.discoverPeers(p2pChannel, new WifiP2pManager.ActionListener()
            {
                @Override
                public void onFailure(int reason)
                {
                    Log.i(TAG, "Failed To Start Discover Peers. reasonCode:" + reason);
                }

                @Override
                public void onSuccess()
                {
                    Log.i(TAG, "Start Discover Peers");
                }
            });
        } catch (SecurityException e)
        {
            e.printStackTrace();
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return success;
    }

    public void stopScan()
    {
        scanHandle = 0;
        scanContext = 0;
        // p2pManager is null until register runs, so this needs register first.
        p2pManager.stopPeerDiscovery(p2pChannel, new WifiP2pManager.ActionListener()
        {
            @Override
            public void onSuccess()
            {
                Log.i(TAG, "Stop Discover Peers");
            }

            @Override
            public void onFailure(int reason)
            {
                Log.i(TAG, "Failed To Stop Discover Peers. reasonCode:" + reason);
            }
        });
    }

    public void register(Context context)
    {
        p2pManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        // The channel's callbacks, including the peer list listener, run on the context's main
        // looper.
        p2pChannel = p2pManager.initialize(context, context.getMainLooper(), null);
        // Each register call adds these actions to the shared filter again, and registers the
        // receiver again.
        stateFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        stateFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        stateFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        stateFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        context.registerReceiver(stateReceiver, stateFilter);
    }

    public void unregister(Context context)
    {
        context.unregisterReceiver(stateReceiver);
    }

    public boolean isAvailable()
    {
        // Always true; no check of Wi-Fi P2P support is made.
        return true;
    }
}
