/*
 * Turns system Bluetooth broadcasts into BluetoothListener calls. Adapter power changes pass the
 * raw EXTRA_STATE value, and bond changes pass the device's current bond state. ACL connects are
 * passed on only for bonded devices, while ACL disconnects are always passed on. Which broadcasts
 * arrive depends on the IntentFilter used at registration.
 */
package com.mideno.deliprint.mark.device.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class BluetoothReceiver extends BroadcastReceiver {
    private static final String TAG = "BluetoothReceiver";
    private final BluetoothListener bluetoothListener;
    public String pin = "0000";

    /**
     * The listener may be null; each branch then only logs.
     */
    public BluetoothReceiver(BluetoothListener bluetoothListener) {
        this.bluetoothListener = bluetoothListener;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the adapter power broadcast can pass the check below with a null device; every
        // other branch runs only when device is non-null.
        final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // 蓝牙开关广播不携带设备信息
        if (device != null || TextUtils.equals(BluetoothAdapter.ACTION_STATE_CHANGED, action)) {
            if (TextUtils.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED, action)) {
                if (bluetoothListener != null) {
                    bluetoothListener.onBondStateChange(device.getName(), device.getAddress(), device.getBondState());
                }
            } else if (TextUtils.equals(BluetoothAdapter.ACTION_STATE_CHANGED, action)) {
                Log.e("bluetooth", "ACTION_STATE_CHANGED");
                // Integer.MIN_VALUE marks a missing extra, and the listener receives it unchanged.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                if (bluetoothListener != null) {
                    bluetoothListener.onBluetoothStateChange(state);
                }
            } else if (TextUtils.equals(BluetoothDevice.ACTION_ACL_CONNECTED, action)) {
                Log.e("bluetooth", "ACTION_ACL_CONNECTED");
                // A link to an unbonded device is not reported as connected.
                if (bluetoothListener != null && device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    bluetoothListener.connected(device.getName(), device.getAddress());
                }
            } else if (TextUtils.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED, action)) {
                Log.e("bluetooth", "ACTION_ACL_DISCONNECTED");
                if (bluetoothListener != null) {
                    Log.e("bluetooth", "Device,ondisConnected");
                    bluetoothListener.disconnected(device.getName(), device.getAddress());
                }
            }
        }
    }
}
