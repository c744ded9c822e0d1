/*
 * The byte link under CommandPort and its subclasses: a Serial Port Profile RFCOMM socket to the
 * printer. connect opens it on its own thread and answers through connectedCallback or
 * connectFailedCallback; a reader thread hands each batch of received bytes to receivedCallback.
 * write sends at once; doPrint marks the start of a job, and getSendResult waits until every
 * write since then has gone out and reports whether all of them did.
 */
package com.talnovik.sdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

@SuppressLint("MissingPermission")
public abstract class BluetoothPort {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** Firmware is written in pieces of one packet (1024 data bytes and 8 of framing). */
    private static final int FIRMWARE_PIECE = 1032;

    public boolean isOpen = false;
    protected Context mContext;
    private BluetoothSocket mSocket;
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    private final Object mSendLock = new Object();
    private int mWriting = 0;
    private boolean mSendOk = true;

    public BluetoothPort(Context context) {
        mContext = context;
    }

    public void setIsOpen(boolean open) {
        isOpen = open;
    }

    public void connect(final BluetoothDevice device) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (open(device)) {
                    connectedCallback();
                } else {
                    connectFailedCallback();
                }
            }
        }, "BluetoothPort-connect").start();
    }

    /** Opens the socket on the calling thread; true once the link is up. */
    protected synchronized boolean open(BluetoothDevice device) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (device == null || adapter == null || !adapter.isEnabled()) {
            return false;
        }
        adapter.cancelDiscovery();
        try {
            mSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            mSocket.connect();
            mInputStream = mSocket.getInputStream();
            mOutputStream = mSocket.getOutputStream();
        } catch (IOException e) {
            close();
            return false;
        }
        isOpen = true;
        final InputStream in = mInputStream;
        new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(in);
            }
        }, "BluetoothPort-read").start();
        return true;
    }

    private void readLoop(InputStream in) {
        byte[] buffer = new byte[1024];
        try {
            int n;
            while ((n = in.read(buffer)) > 0) {
                receivedCallback(Arrays.copyOf(buffer, n));
            }
        } catch (IOException ignored) {
        }
    }

    public synchronized void disconnect() {
        isOpen = false;
        close();
    }

    private void close() {
        closeQuietly(mOutputStream);
        closeQuietly(mInputStream);
        closeQuietly(mSocket);
        mOutputStream = null;
        mInputStream = null;
        mSocket = null;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public boolean write(byte[] data) {
        OutputStream out = mOutputStream;
        if (!isOpen || out == null || data == null) {
            return false;
        }
        synchronized (mSendLock) {
            mWriting++;
        }
        boolean ok;
        try {
            out.write(data);
            out.flush();
            ok = true;
        } catch (IOException e) {
            ok = false;
        }
        synchronized (mSendLock) {
            mWriting--;
            mSendOk &= ok;
            mSendLock.notifyAll();
        }
        return ok;
    }

    /** A print or update job starts: getSendResult reports on the writes from here on. */
    public void doPrint() {
        synchronized (mSendLock) {
            mSendOk = true;
        }
    }

    public boolean getSendResult(int timeout) {
        long end = System.currentTimeMillis() + timeout;
        synchronized (mSendLock) {
            while (mWriting > 0) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    mSendLock.wait(left);
                } catch (InterruptedException e) {
                    return false;
                }
            }
            return mSendOk && isOpen;
        }
    }

    public boolean firmwareUpdateWrite(byte[] data) {
        doPrint();
        for (int i = 0; i < data.length; i += FIRMWARE_PIECE) {
            if (!write(Arrays.copyOfRange(data, i, Math.min(data.length, i + FIRMWARE_PIECE)))) {
                return false;
            }
        }
        return true;
    }

    /** Sends a firmware image on its own thread; the handler gets what 1 (sent) or 0 (failed). */
    public void startUpdate(final byte[] data, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = firmwareUpdateWrite(data);
                if (handler != null) {
                    handler.sendMessage(Message.obtain(handler, ok ? 1 : 0));
                }
            }
        }, "BluetoothPort-update").start();
    }

    public void connectFailedCallback() {
    }

    public void connectedCallback() {
    }

    public void receivedCallback(byte[] data) {
    }
}
