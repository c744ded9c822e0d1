/*
 * Stand-in for the Caysn AutoReplyPrint SDK's CAPrinterDiscover (a vendor AAR no reachable
 * registry serves): startDiscover runs one search thread that drives the SDK's own enumerators
 * (com.lvrenyang.nzio BtDeviceEnumerator for classic "btspp" printers, NZBleDeviceEnumerator for
 * "ble" ones) through NZNative, reports each printer once per port, and ends after the search time
 * or at stopDiscover. Like the vendor SDK it needs no Context from the app: it uses the process's
 * Application.
 */
package com.caysn.autoreplyprint.caprint;

import android.content.Context;

import com.lvrenyang.nzio.BtDeviceEnumerator;
import com.lvrenyang.nzio.NZBleDeviceEnumerator;
import com.lvrenyang.nzio.NZNative;

import java.util.HashSet;
import java.util.Set;

public class CAPrinterDiscover {
    private static final long SEARCH_TIME = 12 * 1000;

    public interface OnPrinterDiscoveredListener {
        void onPrinterDiscovered(CAPrinterDevice printerDevice);
    }

    public interface OnPrinterDiscoverThreadListener {
        void onPrinterDiscoverThreadStarted();

        void onPrinterDiscoverThreadFinished();
    }

    private OnPrinterDiscoveredListener mDiscoveredListener;
    private OnPrinterDiscoverThreadListener mThreadListener;
    private final Object mLock = new Object();
    private Thread mThread;
    private boolean mStop;

    public void setOnPrinterDiscoveredListener(OnPrinterDiscoveredListener listener) {
        mDiscoveredListener = listener;
    }

    public void setOnPrinterDiscoverThreadListener(OnPrinterDiscoverThreadListener listener) {
        mThreadListener = listener;
    }

    public boolean isDiscovering() {
        synchronized (mLock) {
            return mThread != null;
        }
    }

    public void startDiscover() {
        synchronized (mLock) {
            if (mThread != null) {
                return;
            }
            mStop = false;
            mThread = new Thread(this::search, "CAPrinterDiscover");
            mThread.start();
        }
    }

    public void stopDiscover() {
        synchronized (mLock) {
            mStop = true;
            mLock.notifyAll();
        }
    }

    private void search() {
        if (mThreadListener != null) {
            mThreadListener.onPrinterDiscoverThreadStarted();
        }
        final Set<String> found = new HashSet<>();
        long btHandle = NZNative.register((name, address) -> report(found, name, "btspp", address));
        long bleHandle = NZNative.register((name, address) -> report(found, name, "ble", address));
        Context context = application();
        BtDeviceEnumerator bt = new BtDeviceEnumerator();
        NZBleDeviceEnumerator ble = new NZBleDeviceEnumerator();
        try {
            if (context != null) {
                bt.register(context);
            }
            bt.startScan(btHandle, 0);
            ble.startScan(bleHandle, 0);
            long end = System.currentTimeMillis() + SEARCH_TIME;
            synchronized (mLock) {
                while (!mStop && System.currentTimeMillis() < end) {
                    try {
                        mLock.wait(Math.max(1, end - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            bt.stopScan();
            ble.stopScan();
            if (context != null) {
                bt.unregister(context);
            }
        } finally {
            NZNative.unregister(btHandle);
            NZNative.unregister(bleHandle);
            synchronized (mLock) {
                mThread = null;
            }
            if (mThreadListener != null) {
                mThreadListener.onPrinterDiscoverThreadFinished();
            }
        }
    }

    private void report(Set<String> found, String name, String portType, String address) {
        synchronized (found) {
            if (!found.add(portType + address)) {
                return;
            }
        }
        if (mDiscoveredListener != null) {
            mDiscoveredListener.onPrinterDiscovered(new CAPrinterDevice(name, portType, address));
        }
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
