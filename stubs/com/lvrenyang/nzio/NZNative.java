/*
 * Stand-in for the native bridge of the Caysn AutoReplyPrint SDK (its Java side is the first
 * commit's com.lvrenyang.nzio; the .so is not served anywhere reachable). The enumerators report
 * each device found with the handle they were started with; here a handle names a Java callback
 * registered by the SDK stand-in (CAPrinterDiscover) instead of a native one.
 */
package com.lvrenyang.nzio;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class NZNative {

    /** Receives the devices reported under one handle. */
    public interface DeviceScanCallback {
        void onDeviceScan(String name, String address);
    }

    private static final Map<Long, DeviceScanCallback> sCallbacks = new ConcurrentHashMap<>();
    private static final AtomicLong sNextHandle = new AtomicLong(1);

    public static long register(DeviceScanCallback callback) {
        long handle = sNextHandle.getAndIncrement();
        sCallbacks.put(handle, callback);
        return handle;
    }

    public static void unregister(long handle) {
        sCallbacks.remove(handle);
    }

    public static void OnBluetoothDeviceScan(long handle, long context, String name, String address) {
        DeviceScanCallback callback = sCallbacks.get(handle);
        if (callback != null) {
            callback.onDeviceScan(name, address);
        }
    }

    public static void OnWiFiP2PDeviceScan(long handle, long context, String name, String address, String primaryDeviceType) {
        OnBluetoothDeviceScan(handle, context, name, address);
    }
}
