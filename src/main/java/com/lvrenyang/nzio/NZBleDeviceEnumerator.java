/*
 * Scans for Bluetooth LE devices and forwards each result to native code through
 * NZNative.OnBluetoothDeviceScan, using the handle and context passed to startScan. startScan may
 * block for up to ten seconds while it enables the adapter. stopScan ends the scan using the same
 * callback object.
 */
package com.lvrenyang.nzio;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NZBleDeviceEnumerator {

    private static final String TAG = "NZBleDeviceEnumerator";

    /**
     * Opaque values from native code that are passed back unchanged with each scan result; a
     * handle of 0 means results are only logged.
     */
    private long callbackHandle = 0;
    private long callbackContext = 0;

    public boolean startScan(long callbackHandle, long callbackContext) {
        this.callbackHandle = callbackHandle;
        this.callbackContext = callbackContext;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {
            return false;
        }

        if (!bluetoothAdapter.isEnabled()) {
            // enable() only requests the change, so the adapter is polled every 10 ms for up to 10
            // s; if it never turns on, the check after the loop returns false.
            if (bluetoothAdapter.enable()) {
                long flag = System.currentTimeMillis();
                while (System.currentTimeMillis() - flag < 10000) {
                    if (bluetoothAdapter.isEnabled()) {
                        break;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (bluetoothAdapter.isEnabled()) {
            return bluetoothAdapter.startLeScan(scanCallback);
        }
        return false;
    }

    public void stopScan() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return;
        }
        if (bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String name = device.getName();
            String address = device.getAddress();
            Log.i(TAG, "onLeScan " + name + " " + address);
            if (callbackHandle != 0) {
                // Concatenating with "" turns a null name into the string "null", so native code
                // always receives non-null strings.
                NZNative.OnBluetoothDeviceScan(callbackHandle, callbackContext, "" + name, "" + address);
            }
        }
    };
}
