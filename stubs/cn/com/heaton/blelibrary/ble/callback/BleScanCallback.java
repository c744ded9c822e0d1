/*
 * Stand-in for the Android-BLE (cn.com.heaton) library's scan callback: a hit per advertisement,
 * and the scan's start, stop and failure.
 */
package cn.com.heaton.blelibrary.ble.callback;

public abstract class BleScanCallback<T> {

    public abstract void onLeScan(T device, int rssi, byte[] scanRecord);

    public void onStart() {
    }

    public void onStop() {
    }

    public void onScanFailed(int errorCode) {
    }
}
