/*
 * A printer seen by the BLE scan: the library's BleDevice with the parsed advertisement, the
 * signal strength and the platform BluetoothDevice that the scan dialog connects to.
 */
package com.mideno.deliprint.mark.bluetooth;

import android.bluetooth.BluetoothDevice;

import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.model.ScanRecord;

public class BleRssiDevice extends BleDevice {
    private ScanRecord mScanRecord;
    private int mRssi;
    private BluetoothDevice mBluetoothDevice;

    public BleRssiDevice(String address, String name) {
        super(address, name);
    }

    public ScanRecord getScanRecord() {
        return mScanRecord;
    }

    public void setScanRecord(ScanRecord scanRecord) {
        mScanRecord = scanRecord;
    }

    public int getRssi() {
        return mRssi;
    }

    public void setRssi(int rssi) {
        mRssi = rssi;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        mBluetoothDevice = bluetoothDevice;
    }
}
