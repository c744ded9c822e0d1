/*
 * Stand-in for the Caysn AutoReplyPrint SDK's JNI bridge NZNative (its native library is not
 * served anywhere): the SDK's enumerators (BtDeviceEnumerator, NZBleDeviceEnumerator,
 * WiFiP2PDeviceEnumerator) report what they find here, under the callback handle they were
 * started with. Java code that plays the native side registers a Sink and gets a handle for it.
 */
package com.lvrenyang.nzio;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class NZNative {

    /** Where the scan results of one handle go. */
    public interface Sink {
        void onBluetoothDevice(long context, String name, String address);

        void onWiFiP2PDevice(long context, String name, String address, String type);
    }

    private static final Map<Long, Sink> sSinks = new ConcurrentHashMap<>();
    private static final AtomicLong sNextHandle = new AtomicLong(1);

    public static long register(Sink sink) {
        long handle = sNextHandle.getAndIncrement();
        sSinks.put(handle, sink);
        return handle;
    }

    public static void unregister(long handle) {
        sSinks.remove(handle);
    }

    public static void OnBluetoothDeviceScan(long handle, long context, String name, String address) {
        Sink sink = sSinks.get(handle);
        if (sink != null) {
            sink.onBluetoothDevice(context, name, address);
        }
    }

    public static void OnWiFiP2PDeviceScan(long handle, long context, String name, String address, String type) {
        Sink sink = sSinks.get(handle);
        if (sink != null) {
            sink.onWiFiP2PDevice(context, name, address, type);
        }
    }
}
