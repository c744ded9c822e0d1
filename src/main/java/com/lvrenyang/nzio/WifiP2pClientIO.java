/*
 * Streams bytes over a socket to a Wi-Fi P2P peer. connect first has WifiP2pDeviceManager join the
 * peer by address, then opens a socket to the group owner's address on the given port. read and
 * write go through to the SocketClient only while it reports connected. A failed connect tears the
 * socket down through disconnect.
 */
package com.lvrenyang.nzio;

import android.content.Context;
import android.util.Log;

import net.socket.client.SocketClient;

public class WifiP2pClientIO extends BaseStreamIO
{
    private static final String TAG = "NZWiFiP2PClientSocketIO";

    private SocketClient p2pClient = new SocketClient();

    @Override
    public boolean isConnected()
    {
        try
        {
            return p2pClient.isConnected();
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int read(byte[] bytes, int offset, int count, int timeout)
    {
        if (!isConnected())
            return -1;
        try
        {
            return p2pClient.read(bytes, offset, count, timeout);
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        // A thrown read error yields -1, the same value as not connected; 0 means no data.
        return -1;
    }

    @Override
    public int write(byte[] bytes, int offset, int count)
    {
        if (!isConnected())
            return -1;
        try
        {
            return p2pClient.write(bytes, offset, count);
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    public void disconnect()
    {
        try
        {
            p2pClient.close();
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    public boolean connect(String address, int port, int timeout, Context context)
    {
        boolean connected = false;
        try
        {
            WifiP2pDeviceManager.init(context);
            WifiP2pDeviceManager.connectDevice(address, timeout);
            String host = WifiP2pDeviceManager.getGroupOwnerAddress();
            // With no group owner address there is nothing to open, so the socket is never
            // attempted and the connect fails.
            if (null != host && (!host.isEmpty()))
            {
                connected = p2pClient.connect(host, port, timeout);
            }

            // The result comes from the socket's state after the attempt, not from the connect
            // call's return value.
            connected = isConnected();
            if (connected)
            {
                Log.i(TAG, "Connected  to " + address + " " + host + " " + port);
            } else
            {
                Log.i(TAG, "Failed Connect to " + address);
                disconnect();
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return connected;
    }
}
