/*
 * Stand-in for the Android-BLE (cn.com.heaton) library's Ble, which no reachable registry serves.
 * One shared scanner over the platform's BluetoothLeScanner: startScan reports each hit through
 * a BleScanCallback as a device made by the factory set in options(), and stops by itself after
 * the scan period. getBluetoothDeviceData gives the platform device for an address.
 */
package cn.com.heaton.blelibrary.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

@SuppressLint("MissingPermission")
public class Ble<T extends BleDevice> {
    private static final Ble<?> sInstance = new Ble<>();
    private static final Options sOptions = new Options();

    private final Object mLocker = new Object();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BleScanCallback<T> mScanCallback;
    private ScanCallback mPlatformCallback;
    private boolean mScanning;
    private final Runnable mStopRunnable = this::stopScan;

    @SuppressWarnings("unchecked")
    public static <T extends BleDevice> Ble<T> getInstance() {
        return (Ble<T>) sInstance;
    }

    public static Options options() {
        return sOptions;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public Object getLocker() {
        return mLocker;
    }

    public boolean isScanning() {
        return mScanning;
    }

    public BluetoothDevice getBluetoothDeviceData(String address) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }

    public synchronized void startScan(BleScanCallback<T> callback) {
        if (mScanning) {
            return;
        }
        BluetoothAdapter adapter = getBluetoothAdapter();
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            callback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            return;
        }
        mScanCallback = callback;
        mScanning = true;
        callback.onStart();
        mPlatformCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                deliver(result);
            }

            @Override
            public void onScanFailed(int errorCode) {
                mScanning = false;
                callback.onScanFailed(errorCode);
            }
        };
        scanner.startScan(mPlatformCallback);
        mHandler.postDelayed(mStopRunnable, sOptions.scanPeriod);
    }

    @SuppressWarnings("unchecked")
    private void deliver(ScanResult result) {
        BleScanCallback<T> callback = mScanCallback;
        if (callback == null || result.getDevice() == null) {
            return;
        }
        BluetoothDevice device = result.getDevice();
        T bleDevice = (T) sOptions.factory.create(device.getAddress(), device.getName());
        byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
        callback.onLeScan(bleDevice, result.getRssi(), record);
    }

    public synchronized void stopScan() {
        mHandler.removeCallbacks(mStopRunnable);
        if (!mScanning) {
            return;
        }
        mScanning = false;
        BluetoothAdapter adapter = getBluetoothAdapter();
        BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (scanner != null && mPlatformCallback != null) {
            scanner.stopScan(mPlatformCallback);
        }
        BleScanCallback<T> callback = mScanCallback;
        mScanCallback = null;
        mPlatformCallback = null;
        if (callback != null) {
            callback.onStop();
        }
    }

    /** Library set-up: the device factory and the scan period. */
    public static class Options {
        BleFactory<? extends BleDevice> factory = BleDevice::new;
        long scanPeriod = 10 * 1000;

        public Options setFactory(BleFactory<? extends BleDevice> factory) {
            this.factory = factory;
            return this;
        }

        public Options setScanPeriod(long scanPeriod) {
            this.scanPeriod = scanPeriod;
            return this;
        }

        /** Ends the set-up; the scanner reaches Bluetooth through the default adapter. */
        public <T extends BleDevice> Ble<T> create(Context context) {
            // The context is not used in this stub, while the library's create uses it to set up
            // Ble before handing back the instance.
            return getInstance();
        }
    }
}
