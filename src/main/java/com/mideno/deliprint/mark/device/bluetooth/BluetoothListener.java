/*
 * Receives Bluetooth events decoded by BluetoothReceiver: adapter power state, bond state, and ACL
 * link up or down for each device.
 */
package com.mideno.deliprint.mark.device.bluetooth;

public interface BluetoothListener {
    // 蓝牙开关状态通知
    void onBluetoothStateChange(int state);

    // 蓝牙配对状态通知
    void onBondStateChange(String name, String address, int state);

    // 连接设备
    void connected(String name, String address);

    // 断开连接
    void disconnected(String name, String address);
}
