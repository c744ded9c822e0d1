/*
 * Stand-in for the Android-BLE (cn.com.heaton) library's device factory: makes the app's own
 * BleDevice subclass for each scan hit.
 */
package cn.com.heaton.blelibrary.ble;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

public interface BleFactory<T extends BleDevice> {
    T create(String address, String name);
}
