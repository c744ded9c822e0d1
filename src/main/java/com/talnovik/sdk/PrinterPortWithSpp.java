/*
 * The port for the printers the app reaches over classic Serial Port Profile (S8 family, and the
 * CPCL printers through PrintPP_CPCL): connect(name, address) opens the link on the calling
 * thread and returns whether it came up. Received bytes go to a waiting request() first, else to
 * the listener's onReceived.
 */
package com.talnovik.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;

public class PrinterPortWithSpp {
    private static PrinterPortWithSpp sInstance;

    private final BluetoothPort mPort;
    private OnPrinterListener mListener;
    private final Object mReplyLock = new Object();
    private boolean mWaitingReply = false;
    private byte[] mReply;

    private PrinterPortWithSpp(Context context) {
        mPort = new BluetoothPort(context) {
            @Override
            public void receivedCallback(byte[] data) {
                synchronized (mReplyLock) {
                    if (mWaitingReply) {
                        mReply = data;
                        mWaitingReply = false;
                        mReplyLock.notifyAll();
                        return;
                    }
                }
                if (mListener != null) {
                    mListener.onReceived(data);
                }
            }
        };
    }

    public static synchronized PrinterPortWithSpp getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PrinterPortWithSpp(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setPrinterListener(OnPrinterListener listener) {
        mListener = listener;
    }

    public boolean connect(String name, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || TextUtils.isEmpty(address) || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        if (mPort.isOpen) {
            mPort.disconnect();
        }
        return mPort.open(adapter.getRemoteDevice(address));
    }

    public boolean isConnected() {
        return mPort.isOpen;
    }

    public void disconnect() {
        if (mPort.isOpen) {
            mPort.disconnect();
        }
    }

    public boolean portSendCmd(byte[] data) {
        return mPort.isOpen && mPort.write(data);
    }

    public boolean getSendResult(int timeout) {
        return mPort.getSendResult(timeout);
    }

    public void doPrint() {
        mPort.doPrint();
    }

    /** Sends a query and waits up to timeout ms for the printer's reply; null when none came. */
    public byte[] request(byte[] cmd, int timeout) {
        synchronized (mReplyLock) {
            mReply = null;
            mWaitingReply = true;
        }
        if (!portSendCmd(cmd)) {
            synchronized (mReplyLock) {
                mWaitingReply = false;
            }
            return null;
        }
        long end = System.currentTimeMillis() + timeout;
        synchronized (mReplyLock) {
            while (mWaitingReply && System.currentTimeMillis() < end) {
                try {
                    mReplyLock.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            mWaitingReply = false;
            return mReply;
        }
    }
}
