/*
 * Stand-in for the Android-BLE (cn.com.heaton) library's BleDevice, which no reachable registry
 * serves: a scanned device named by its address and advertised name.
 */
package cn.com.heaton.blelibrary.ble.model;

public class BleDevice {
    private String mBleAddress;
    private String mBleName;

    public BleDevice(String address, String name) {
        mBleAddress = address;
        mBleName = name;
    }

    public String getBleAddress() {
        return mBleAddress;
    }

    public String getBleName() {
        return mBleName;
    }

    public void setBleName(String name) {
        mBleName = name;
    }
}
