/*
 * Stand-in for the Caysn AutoReplyPrint SDK's CAPrinterConnector (a vendor AAR no reachable
 * registry serves): one link to one printer. "btspp" opens a Serial Port Profile RFCOMM socket,
 * "ble" goes through the SDK's own com.lvrenyang.nzio.NZBleIO stream; bytes go out with write and
 * come back with read.
 */
package com.caysn.autoreplyprint.caprint;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.lvrenyang.nzio.NZBleIO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

@SuppressLint("MissingPermission")
public class CAPrinterConnector {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothSocket mSocket;
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    private NZBleIO mBleIO;
    private CAPrinterDevice mDevice;

    public synchronized boolean connectPrinterSync(CAPrinterDevice device) {
        disconnectPrinter();
        if (device == null || device.port_address == null) {
            return false;
        }
        if ("btspp".equals(device.port_type)) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(device.port_address)) {
                return false;
            }
            try {
                mSocket = adapter.getRemoteDevice(device.port_address).createRfcommSocketToServiceRecord(SPP_UUID);
                mSocket.connect();
                mInputStream = mSocket.getInputStream();
                mOutputStream = mSocket.getOutputStream();
            } catch (IOException e) {
                disconnectPrinter();
                return false;
            }
        } else if ("ble".equals(device.port_type)) {
            mBleIO = new NZBleIO();
            if (!mBleIO.open(device.port_address)) {
                mBleIO = null;
                return false;
            }
        } else {
            // Port types other than btspp and ble, such as usb, wifip2p and tcp, fail to connect
            // in this stub, while the SDK's connector opens those links too.
            return false;
        }
        mDevice = device;
        return true;
    }

    public synchronized boolean isConnected() {
        return mDevice != null && (mOutputStream != null || (mBleIO != null && mBleIO.isConnected()));
    }

    public CAPrinterDevice getPrinterDevice() {
        return mDevice;
    }

    public int write(byte[] data, int offset, int count) {
        if (mBleIO != null) {
            return mBleIO.write(data, offset, count);
        }
        OutputStream out = mOutputStream;
        if (out == null) {
            return -1;
        }
        try {
            out.write(data, offset, count);
            out.flush();
            return count;
        } catch (IOException e) {
            return -1;
        }
    }

    public int read(byte[] buffer, int offset, int count, int timeout) {
        if (mBleIO != null) {
            return mBleIO.read(buffer, offset, count, timeout);
        }
        InputStream in = mInputStream;
        if (in == null) {
            return -1;
        }
        try {
            long end = System.currentTimeMillis() + timeout;
            while (in.available() <= 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            return in.available() > 0 ? in.read(buffer, offset, Math.min(count, in.available())) : 0;
        } catch (IOException | InterruptedException e) {
            return -1;
        }
    }

    public synchronized void disconnectPrinter() {
        mDevice = null;
        if (mBleIO != null) {
            mBleIO.close();
            mBleIO = null;
        }
        closeQuietly(mOutputStream);
        closeQuietly(mInputStream);
        closeQuietly(mSocket);
        mOutputStream = null;
        mInputStream = null;
        mSocket = null;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
