/*
 * Presents a Bluetooth LE GATT connection as a byte stream. open retries connectDevice, which
 * connects by address, waits for service discovery to find the write and notify characteristics of
 * a fixed service, and sets opened only when both exist and the link is still up. Notifications
 * are appended to receiveBuffer on the GATT callback thread, and read drains that buffer. write
 * splits data into 20-byte chunks and waits for each onCharacteristicWrite through writeStatus.
 * The flags, characteristics and writeStatus are shared between the callback thread and the
 * blocked caller, whose wait loops poll them.
 */
package com.lvrenyang.nzio;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.util.Log;

import java.util.UUID;
import java.util.Vector;

/**
 * 蓝牙LE接口
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NZBleIO extends BaseStreamIO {
    private final static String TAG = "NZBleIO";
    private final static UUID serviceUuid = UUID.fromString("e7810a71-73ae-499d-8c15-faa9aef0c3f2");
    /**
     * notifyUuid and writeUuid are equal, so a single characteristic carries both directions.
     */
    private final static UUID notifyUuid = UUID.fromString("bef8d6c9-9c21-4c9e-b632-bd58c1009f9f");
    private final static UUID writeUuid = UUID.fromString("bef8d6c9-9c21-4c9e-b632-bd58c1009f9f");
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothGatt gatt = null;
    private volatile BluetoothGattCharacteristic notifyCharacteristic = null;
    private volatile BluetoothGattCharacteristic writeCharacteristic = null;
    private volatile boolean connected = false;          // 已连接，已连接才能收发写
    /**
     * Set by connectDevice and cleared on disconnect, which ends the connect wait early.
     */
    private volatile boolean connecting = false;
    private volatile boolean opened = false;             // Open已成功调用
    /**
     * Bytes from notifications not yet consumed by read; the synchronized methods of Vector serve
     * both the callback thread and the caller thread.
     */
    private Vector<Byte> receiveBuffer = new Vector<>();
    private volatile int writeStatus;
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.i(TAG, "onConnectionStateChange  status:" + status + " newState:" + newState);
            // connected follows the link, but writes still wait for discovery to deliver the
            // characteristics.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                if (gatt.discoverServices()) {
                    Log.i(TAG, "discoverServices started");
                } else {
                    Log.i(TAG, "discoverServices failed");
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected = false;
                connecting = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i(TAG, "onServicesDiscovered  status:" + status);
            BluetoothGattService service = gatt.getService(serviceUuid);
            if (service != null) {
                BluetoothGattCharacteristic wc = service.getCharacteristic(writeUuid);
                BluetoothGattCharacteristic nc = service.getCharacteristic(notifyUuid);

                if (wc != null) {
                    wc.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                }
                if (nc != null) {
                    gatt.setCharacteristicNotification(nc, true);
                    BluetoothGattDescriptor descriptor = nc.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                    }
                }

                // Both characteristics are published together, and only when both exist, because
                // connectDevice polls for that pair.
                if (wc != null && nc != null) {
                    writeCharacteristic = wc;
                    notifyCharacteristic = nc;
                }
            }
        }


        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "onCharacteristicRead  status:" + status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "onCharacteristicWrite  status:" + status);
            }
            // Setting writeStatus releases writeWithTimeout, which polls this field.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                writeStatus = 1;
            } else {
                writeStatus = -1;
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] bytes = characteristic.getValue();
            // The whole notification value is appended in order; the hex dump that follows is only
            // logged.
            int offset = 0, count = bytes.length;
            for (int i = 0; i < count; i++) {
                receiveBuffer.add(bytes[offset + i]);
            }
            String stringbuilder = "Recv " + count + " Bytes: ";
            for (int i = 0; i < count; i++) {
                stringbuilder += String.format("%02X ", bytes[offset + i]);
            }
            Log.i(TAG, stringbuilder);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.i(TAG, "onDescriptorRead  status:" + status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.i(TAG, "onDescriptorWrite  status:" + status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi,
                                     int status) {
            Log.i(TAG, "onReadRemoteRssi  rssi:" + rssi + " status:" + status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            Log.i(TAG, "onReliableWriteCompleted  status:" + status);
        }
    };

    @Override
    public boolean isConnected() {
        // Reports opened rather than the raw link; isConnected2 gives the link state.
        return opened;
    }

    @SuppressLint("NewApi")
    private boolean connectDevice(String address) {
        try {

            connecting = true;
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
            // The connectGatt overload that takes TRANSPORT_LE exists from API level 23; older
            // levels use the three-argument form.
            if (Build.VERSION.SDK_INT >= 23) {
                gatt = device.connectGatt(null, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                gatt = device.connectGatt(null, false, gattCallback);
            }
            if (null != gatt) {
                long flag = System.currentTimeMillis();
                while (System.currentTimeMillis() - flag < 10000) {
                    if (!bluetoothAdapter.isEnabled() || !connecting)
                        break;
                    if (writeCharacteristic != null && notifyCharacteristic != null)
                        break;
                    Thread.sleep(1);
                }
            }

            // A short check that the link did not drop right after discovery.
            if (writeCharacteristic != null && notifyCharacteristic != null) {
                long flag = System.currentTimeMillis();
                while (System.currentTimeMillis() - flag < 100) {
                    if (!bluetoothAdapter.isEnabled())
                        break;
                    if (!connected) {
                        writeCharacteristic = null;
                        notifyCharacteristic = null;
                        break;
                    }
                    Thread.sleep(1);
                }
            }
            if (writeCharacteristic != null && notifyCharacteristic != null) {
                opened = true;
            } else {
                gatt.disconnect();
                long flag = System.currentTimeMillis();
                while (System.currentTimeMillis() - flag < 10000) {
                    if (!bluetoothAdapter.isEnabled())
                        break;
                    if (!connected)
                        break;
                    Thread.sleep(1);
                }
                gatt.close();
                gatt = null;
                notifyCharacteristic = null;
                writeCharacteristic = null;
            }
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
        return isConnected();
    }

    /**
     * Writes one value and blocks until onCharacteristicWrite arrives or the timeout passes. It
     * returns -1 when not opened, not linked, or missing gatt or the characteristic; bytes.length
     * on a confirmed success; and 0 on failure, timeout or a thrown exception, since those fall
     * through to the writeStatus check.
     */
    private int writeWithTimeout(byte[] bytes, int timeout) {
        int retval = 0;

        if (!isConnected()) {
            return -1;
        }

        if (!isConnected2()) {
            return -1;
        }

        if (gatt == null) {
            return -1;
        }

        if (writeCharacteristic == null) {
            return -1;
        }

        try {
            // 0: 等待写回调，1: 写成功，-1: 写失败
            writeStatus = 0;
            if (!writeCharacteristic.setValue(bytes)) {
                throw new Exception("mWriteCharacteristic.setValue Failed");
            }
            if (!gatt.writeCharacteristic(writeCharacteristic)) {
                throw new Exception("mGatt.writeCharacteristic Failed");
            }
            long flag = System.currentTimeMillis();
            while (System.currentTimeMillis() - flag < timeout) {
                if (!isConnected2()) {
                    throw new Exception("Not Connected");
                }
                if (!isConnected()) {
                    throw new Exception("Not Opened");
                }
                if (writeStatus != 0) {
                    break;
                }
                Thread.sleep(1);
            }
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }

        if (!(writeStatus > 0)) {
            retval = 0;
        } else {
            retval = bytes.length;
        }

        return retval;
    }

    @Override
    public int read(byte[] buffer, int offset, int count, int timeout) {
        int retval = 0;

        if (!isConnected()) {
            return -1;
        }

        if (!isConnected2()) {
            return -1;
        }

        try {
            long flag = System.currentTimeMillis();
            for (retval = 0; System.currentTimeMillis() - flag < timeout && retval != count; ) {
                if (receiveBuffer.size() > 0) {
                    buffer[offset + retval] = receiveBuffer.get(0);
                    receiveBuffer.remove(0);
                    ++retval;
                } else if (retval > 0) {
                    break;
                } else {
                    Thread.sleep(1);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }

        return retval;
    }

    @Override
    public int write(byte[] buffer, int offset, int count) {
        int retval = -1;

        if (!isConnected()) {
            return -1;
        }

        if (!isConnected2()) {
            return -1;
        }

        int bytesWritten = 0, timeout = 10000, len = 0;
        while (bytesWritten < count) {
            try {
                len = Math.min(20, count - bytesWritten);
                byte[] sendbuffer = new byte[len];
                System.arraycopy(buffer, offset + bytesWritten, sendbuffer, 0, len);

                len = writeWithTimeout(sendbuffer, timeout);
                if (len <= 0) {
                    throw new Exception("Write Failed");
                }
                bytesWritten += len;
            } catch (Throwable e) {
                Log.e(TAG, e.toString());
                return retval;
            }
        }
        return bytesWritten;
    }

    /**
     * Clears opened first, so a write waiting on another thread stops with "Not Opened". It then
     * disconnects, waits up to 10 s for the link flag to drop, and closes gatt; close calls are
     * serialized only with each other.
     */
    public synchronized void close() {
        opened = false;
        if (gatt != null) {
            try {
                gatt.disconnect();
                long flag = System.currentTimeMillis();
                while (System.currentTimeMillis() - flag < 10000) {
                    if (!bluetoothAdapter.isEnabled())
                        break;
                    if (!connected)
                        break;
                }
                gatt.close();
            } catch (Throwable e) {
                Log.i(TAG, e.toString());
            }

            gatt = null;
            notifyCharacteristic = null;
            writeCharacteristic = null;
            Log.i(TAG, "Closed");
        }
    }

    /**
     * 连接是否获得，不一定调用过Open
     */
    public boolean isConnected2() {
        return connected;
    }

    /**
     * Blocks the caller while it calls connectDevice repeatedly, until an attempt succeeds, the
     * adapter turns off or 20 s pass. Each attempt can take more than 10 s on its own, so the
     * total can exceed 20 s. If the adapter is off at the start, it logs this and returns false.
     */
    public boolean open(String address) {
        try {
            if (!bluetoothAdapter.isEnabled()) {
                throw new Exception("BluetoothAdapter not enabled");
            }

            // Any ongoing device discovery is cancelled before connecting.
            bluetoothAdapter.cancelDiscovery();

            Log.i(TAG, "Connecting to " + address);

            long flag = System.currentTimeMillis();
            while (System.currentTimeMillis() - flag < 20000) {
                if (!bluetoothAdapter.isEnabled())
                    break;
                if (connectDevice(address)) {
                    break;
                }
                Thread.sleep(1);
            }

            if (isConnected()) {
                Log.i(TAG, "Connected  to " + address);
            } else {
                Log.i(TAG, "Failed Connect to " + address);
            }
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }

        return isConnected();
    }
}
