/*
 * Stand-in for net.socket.client.SocketClient (shipped inside the Caysn SDK, not served anywhere
 * reachable): a TCP client socket with a connect timeout, and reads that wait at most a given
 * time.
 */
package net.socket.client;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SocketClient {
    private Socket mSocket;

    public synchronized boolean connect(String host, int port, int timeout) {
        close();
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), timeout);
            mSocket = socket;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized boolean isConnected() {
        return mSocket != null && mSocket.isConnected() && !mSocket.isClosed();
    }

    /** Bytes read, 0 when none came within timeout ms, -1 when the link is gone. */
    public int read(byte[] buffer, int offset, int count, int timeout) {
        Socket socket = mSocket;
        if (socket == null) {
            return -1;
        }
        try {
            socket.setSoTimeout(Math.max(1, timeout));
            int n = socket.getInputStream().read(buffer, offset, count);
            if (n < 0) {
                close();
            }
            return n;
        } catch (SocketTimeoutException e) {
            return 0;
        } catch (IOException e) {
            close();
            return -1;
        }
    }

    public int write(byte[] buffer, int offset, int count) {
        Socket socket = mSocket;
        if (socket == null) {
            return -1;
        }
        try {
            socket.getOutputStream().write(buffer, offset, count);
            socket.getOutputStream().flush();
            return count;
        } catch (IOException e) {
            close();
            return -1;
        }
    }

    public synchronized void close() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException ignored) {
            }
            mSocket = null;
        }
    }
}
