/*
 * Finds nearby classic and dual-mode Bluetooth devices through the system discovery broadcasts. It
 * passes each device's name and address to NZNative, together with the handle and context saved by
 * startScan. register must come first: it subscribes the receiver to the found, started and
 * finished broadcasts and makes a one-off location query; unregister removes the subscription.
 * startScan and stopScan block the calling thread while they poll the default adapter every 10 ms,
 * but they only wait for discovery to begin or end. How long a scan runs is up to the caller, who
 * ends it with stopScan.
 */
package com.lvrenyang.nzio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import java.util.List;

/// 只控制是否扫描，扫描超时由调用方控制
public class BtDeviceEnumerator
{
    private static final String TAG = "NZBtDeviceEnumerator";

    /**
     * Native callback handle and its context, overwritten by each startScan call; while the handle
     * is 0, found devices are only logged and never forwarded.
     */
    private long callbackHandle = 0;
    private long callbackContext = 0;

    /**
     * Registered through register without a handler, so broadcasts arrive on the main thread of
     * the application that owns the context.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action))
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (null != device)
                {
                    String name = device.getName();
                    String address = device.getAddress();
                    // 只接受经典蓝牙和双模设备
                    if (Build.VERSION.SDK_INT >= 18)
                    {
                        int type = device.getType();
                        if (type != BluetoothDevice.DEVICE_TYPE_CLASSIC && type != BluetoothDevice.DEVICE_TYPE_DUAL)
                        {
                            Log.i(TAG, "onBtScan Ignored " + type + " " + name + " " + address);
                            return;
                        }
                    }
                    Log.i(TAG, "onBtScan " + name + " " + address);
                    // Concatenating with "" turns a null name into the text "null", so the native
                    // side never receives a null string; a device whose name isn't cached arrives
                    // as "null".
                    if (0 != callbackHandle)
                        NZNative.OnBluetoothDeviceScan(callbackHandle, callbackContext, "" + name, "" + address);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
            {
                Log.i(TAG, "BluetoothAdapter.ACTION_DISCOVERY_STARTED");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
            {
                Log.i(TAG, "BluetoothAdapter.ACTION_DISCOVERY_FINISHED");
            }
        }
    };

    private IntentFilter scanFilter = new IntentFilter();

    /// 查询一次最近的位置信息
    private void requestLocation(Context context)
    {
        // Asks for the last known location from GPS if that provider is enabled, otherwise from
        // the network provider. The returned location is discarded; only the query itself is made.
        // Any failure, including a SecurityException when location permission is missing, is
        // printed and swallowed, so register never fails because of it.
        try
        {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = locationManager.getProviders(true);
            if (providers.contains(LocationManager.GPS_PROVIDER))
                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            else if (providers.contains(LocationManager.NETWORK_PROVIDER))
                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e)
        {
            e.printStackTrace();
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the device has no Bluetooth adapter.
     */
    public boolean isDiscovering()
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (null != adapter)
            return adapter.isDiscovering();
        return false;
    }

    /// 开始扫描蓝牙设备
    /// 打开蓝牙，若正在搜索则先关闭搜索并等待，再开启搜索并等待
    public boolean startScan(long callbackHandle, long callbackContext)
    {
        // Stays false unless startDiscovery is reached and accepts the request; a missing adapter,
        // or one that never turns on, yields false.
        boolean success = false;
        Log.i(TAG, "StartScan");
        // Stored before any adapter checks, so even a failed call replaces the handle that later
        // found broadcasts are sent to.
        this.callbackHandle = callbackHandle;
        this.callbackContext = callbackContext;

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (null != adapter)
        {
            // enable() is only tried when the adapter is off, and the loop then polls for up to 10
            // seconds. If enable() returns false, or the wait runs out first, the isEnabled check
            // below fails and startScan returns false.
            if (!adapter.isEnabled() && adapter.enable())
            {
                /// 等待蓝牙设备打开
                long start = System.currentTimeMillis();
                do
                {
                    if ((System.currentTimeMillis() - start) >= 10 * 1000)
                        break;
                    if (adapter.isEnabled())
                        break;
                    // An interrupt is printed and polling simply goes on until the timeout or the
                    // state change ends the loop; this holds for all the wait loops in this class.
                    try
                    {
                        Thread.sleep(10);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                } while (true);
            }
            if (adapter.isEnabled())
            {
                /// 关闭搜索，等待
                if (adapter.isDiscovering())
                {
                    Log.i(TAG, "StartScan Find adapter.isDiscovering, Set adapter.cancelDiscovery.");
                    // A discovery already in progress is cancelled and awaited for up to 2
                    // seconds, or until the adapter turns off, so that the startDiscovery call
                    // below begins a fresh scan.
                    adapter.cancelDiscovery();

                    long start = System.currentTimeMillis();
                    do
                    {
                        if ((System.currentTimeMillis() - start) >= 2 * 1000)
                            break;
                        if ((!adapter.isDiscovering()) || (!adapter.isEnabled()))
                            break;
                        try
                        {
                            Thread.sleep(10);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    } while (true);

                    Log.i(TAG, "StartScan Set adapter.cancelDiscovery Finished");
                }
                /// 开始搜索，等待一会
                Log.i(TAG, "StartScan adapter.startDiscovery");
                success = adapter.startDiscovery();
                if (success)
                {
                    // After an accepted request, waits up to 2 seconds for isDiscovering to turn
                    // true, so a caller that checks isDiscovering right after return normally sees
                    // the scan running. The return value still comes only from startDiscovery, not
                    // from this wait.
                    long start = System.currentTimeMillis();
                    do
                    {
                        if (System.currentTimeMillis() - start >= 2 * 1000)
                            break;
                        if ((adapter.isDiscovering()) || (!adapter.isEnabled()))
                            break;
                        try
                        {
                            Thread.sleep(10);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    } while (true);
                }
            }
        }
        Log.i(TAG, "StartScan " + (success ? "Success" : "Failed"));
        return success;
    }

    public void stopScan()
    {
        Log.i(TAG, "StopScan");
        callbackHandle = 0;
        callbackContext = 0;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Does nothing when there is no adapter or it is off; otherwise it cancels discovery and
        // waits up to 2 seconds for it to end.
        if ((null != adapter) && (adapter.isEnabled()))
        {
            adapter.cancelDiscovery();
            long start = System.currentTimeMillis();
            do
            {
                if (System.currentTimeMillis() - start >= 2 * 1000)
                    break;
                if (!adapter.isDiscovering())
                    break;
                try
                {
                    Thread.sleep(10);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            } while (true);

            Log.i(TAG, "StopScan Finished");
        }
    }

    public void register(Context context)
    {
        // The hasAction checks keep repeated register calls from adding the same action twice to
        // the shared filter.
        if (!scanFilter.hasAction(BluetoothDevice.ACTION_FOUND))
            scanFilter.addAction((BluetoothDevice.ACTION_FOUND));
        if (!scanFilter.hasAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
            scanFilter.addAction((BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        if (!scanFilter.hasAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
            scanFilter.addAction((BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        context.registerReceiver(scanReceiver, scanFilter);
        requestLocation(context);
    }


    public void unregister(Context context)
    {
        // Must pair with an earlier register on the same context; Android throws
        // IllegalArgumentException when asked to unregister a receiver that isn't registered.
        context.unregisterReceiver(scanReceiver);
    }
}
