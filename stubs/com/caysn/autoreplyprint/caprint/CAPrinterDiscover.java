/*
 * Stand-in for the Caysn AutoReplyPrint SDK's CAPrinterDiscover (a vendor AAR no reachable
 * registry serves): searches for printers on a thread of its own, through the SDK's
 * com.lvrenyang.nzio enumerators, classic Bluetooth (reported as "btspp") and Bluetooth LE
 * (reported as "ble"), until stopDiscover. Each address is reported once per search; the listeners
 * are called on the search thread (classic results on the main thread, where the system's
 * discovery broadcasts arrive).
 */
package com.caysn.autoreplyprint.caprint;

import android.content.Context;

import com.lvrenyang.nzio.BtDeviceEnumerator;
import com.lvrenyang.nzio.NZBleDeviceEnumerator;
import com.lvrenyang.nzio.NZNative;

import java.util.HashSet;
import java.util.Set;

public class CAPrinterDiscover {
    private static final long CONTEXT_BT = 1;
    private static final long CONTEXT_BLE = 2;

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
    /** The running search, null when none runs; a stopped search's thread may still be ending. */
    private Search mSearch;
    private Thread mLastThread;

    private static class Search {
        boolean stop;
    }

    public void setOnPrinterDiscoveredListener(OnPrinterDiscoveredListener listener) {
        mDiscoveredListener = listener;
    }

    public void setOnPrinterDiscoverThreadListener(OnPrinterDiscoverThreadListener listener) {
        mThreadListener = listener;
    }

    public boolean isDiscovering() {
        synchronized (mLock) {
            return mSearch != null;
        }
    }

    public void startDiscover() {
        synchronized (mLock) {
            if (mSearch != null) {
                return;
            }
            final Search search = new Search();
            final Thread previous = mLastThread;
            mSearch = search;
            mLastThread = new Thread(() -> {
                // a stopped search finishes first, so its stopScan can't end this one's scan
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException ignored) {
                    }
                }
                discover(search);
            }, "CAPrinterDiscover");
            mLastThread.setDaemon(true);
            mLastThread.start();
        }
    }

    public void stopDiscover() {
        synchronized (mLock) {
            if (mSearch != null) {
                mSearch.stop = true;
                mSearch = null;
                mLock.notifyAll();
            }
        }
    }

    private void discover(Search search) {
        if (mThreadListener != null) {
            mThreadListener.onPrinterDiscoverThreadStarted();
        }
        final Set<String> found = new HashSet<>();
        long handle = NZNative.register(new NZNative.Sink() {
            @Override
            public void onBluetoothDevice(long context, String name, String address) {
                synchronized (found) {
                    if (!found.add(address)) {
                        return;
                    }
                }
                if (mDiscoveredListener != null) {
                    mDiscoveredListener.onPrinterDiscovered(new CAPrinterDevice(name, context == CONTEXT_BLE ? "ble" : "btspp", address));
                }
            }

            @Override
            public void onWiFiP2PDevice(long context, String name, String address, String type) {
            }
        });
        Context app = application();
        BtDeviceEnumerator bt = new BtDeviceEnumerator();
        NZBleDeviceEnumerator ble = new NZBleDeviceEnumerator();
        try {
            if (app != null) {
                bt.register(app);
            }
            bt.startScan(handle, CONTEXT_BT);
            ble.startScan(handle, CONTEXT_BLE);
            synchronized (mLock) {
                while (!search.stop) {
                    mLock.wait();
                }
            }
        } catch (RuntimeException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            bt.stopScan();
            ble.stopScan();
            if (app != null) {
                bt.unregister(app);
            }
            NZNative.unregister(handle);
            if (mThreadListener != null) {
                mThreadListener.onPrinterDiscoverThreadFinished();
            }
        }
    }

    /** The running application, as the SDK's native side finds it. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
