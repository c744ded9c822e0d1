/*
 * Opens a USB device for bulk I/O and reads and writes through it. openByIds and openByName pick
 * the first attached device that matches vendor and product ids or product name and serial, and
 * hand it to openDevice. openDevice finds an interface with a bulk OUT and a bulk IN endpoint,
 * claims it, and stores the device, endpoints, connection and interface together. Those fields are
 * the whole connection state: isConnected needs all four, and close clears them. A detach receiver
 * calls close when the opened device is unplugged, and open and close are synchronized against
 * each other.
 */
package com.lvrenyang.nzio;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

@TargetApi(12)
public class UsbClientIO extends BaseStreamIO
{
    private static final String TAG = "NZUSBClientIO";

    /**
     * Returns false instead of throwing if the USB service is unavailable or the query fails.
     */
    public static boolean hasPermission2(UsbDevice device, Context context)
    {
        try
        {
            UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            return manager.hasPermission(device);
        } catch (Throwable e)
        {
            Log.e(TAG, "", e);
            return false;
        }
    }

    public static boolean requestPermission2(UsbDevice device, Context context)
    {
        try
        {
            UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

            // The package name serves as the broadcast action for the permission answer. A true
            // result means only that the request was issued; the user's answer arrives later as
            // that broadcast.
            String ACTION_USB_PERMISSION = context.getPackageName();
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(
                    ACTION_USB_PERMISSION), 0);
            manager.requestPermission(device, pi);
            return true;
        } catch (Throwable e)
        {
            Log.e(TAG, "", e);
            return false;
        }
    }

    private synchronized void registerDetachReceiver(Context context)
    {
        // The receiver and filter are created once and reused on later opens, and the context is
        // registered again on each successful openDevice.
        if (detachReceiver == null)
        {
            detachReceiver = new BroadcastReceiver()
            {

                public void onReceive(Context context, Intent intent)
                {

                    try
                    {
                        String action = intent.getAction();

                        Log.i(TAG, "action:" + action);
                        if (action.compareTo(UsbManager.ACTION_USB_DEVICE_DETACHED) == 0)
                        {
                            UsbDevice dev = intent
                                    .getParcelableExtra(UsbManager.EXTRA_DEVICE);

                            // Matches by device name, so only a detach of the device this object
                            // opened closes it; detaches of other devices are ignored.
                            if (dev != null && device != null)
                            {
                                if (dev.getDeviceName().compareTo(device.getDeviceName()) == 0)
                                {
                                    close();
                                }
                            }
                        }

                    } catch (Throwable e)
                    {
                        e.printStackTrace();
                    }
                }

            };
        }

        if (detachFilter == null)
        {
            detachFilter = new IntentFilter();
            detachFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        }

        if (null != context && null != detachReceiver && null != detachFilter)
        {
            try
            {
                context.registerReceiver(detachReceiver, detachFilter);
                detachContext = context;
            } catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }


    private UsbDevice device = null;
    private UsbEndpoint writeEndpoint = null;
    private UsbEndpoint readEndpoint = null;
    private UsbDeviceConnection connection = null;
    private UsbInterface usbInterface = null;
    private BroadcastReceiver detachReceiver = null;
    private IntentFilter detachFilter = null;
    private Context detachContext = null;

    /**
     * Bulk writes are zero-padded up to a multiple of this size; 0 or less sends chunks unpadded.
     */
    public int blockSize = 64;

    private int writeAligned(byte[] bytes, int align)
    {
        byte[] buffer = bytes;
        if (align > 0)
        {
            // Rounds the length up to a whole number of blocks. For 10 bytes with align 64: (10 +
            // 63) / 64 = 1, so a 64-byte buffer is sent, holding the 10 data bytes followed by 54
            // zero bytes.
            final int alignValue = (bytes.length + align - 1) / align;
            buffer = new byte[alignValue * align];
            System.arraycopy(bytes, 0, buffer, 0, bytes.length);
        }
        int ret = connection.bulkTransfer(writeEndpoint, buffer, buffer.length, Integer.MAX_VALUE);
        // Padding bytes are not counted: a full 64-byte transfer of the 10-byte example reports
        // 10, so the caller's offset advances only by real data. A negative error result passes
        // through unchanged.
        if (ret >= bytes.length)
            ret = bytes.length;
        return ret;
    }

    @Override
    public boolean isConnected()
    {
        // Requires all four fields; after close, or before any successful openDevice, this is
        // false.
        return writeEndpoint != null && readEndpoint != null && connection != null && usbInterface != null;
    }

    // 0 超时没数据  -1 未连接或出错
    @Override
    public int read(byte[] bytes, int offset, int count, int timeout)
    {
        if (!isConnected())
            return -1;
        try
        {
            // Reads at most one max-size packet and never more than count bytes; with a 64-byte
            // packet size and count 10, the buffer is 10 bytes. The transfer always waits 100 ms,
            // whatever the timeout argument says.
            int maxPktSize = readEndpoint.getMaxPacketSize();
            maxPktSize = Math.min(maxPktSize, count);
            byte[] buffer = new byte[maxPktSize];
            int length = connection.bulkTransfer(readEndpoint,
                    buffer, buffer.length, 100);
            if (length > 0)
            {
                System.arraycopy(buffer, 0, bytes, offset, length);
                String str = "Recv: ";
                for (int i = 0; i < length; ++i)
                {
                    str += String.format(Locale.CHINA, "%02X ", bytes[offset + i] & 0xFF);
                }
            } else if (length < 0)
            {
                // A negative bulkTransfer result, which includes a plain timeout, is reported as 0
                // (no data), so -1 comes only from a missing connection or a thrown error.
                length = 0;
            }

            return length;
        } catch (Throwable e)
        {
            Log.e(TAG, e.toString());
            return -1;
        }
    }

    // -1 write error
    @Override
    public int write(byte[] bytes, int offset, int count)
    {
        if (!isConnected())
            return -1;

        int off = 0;
        int len = count;
        int ret = 0;
        try
        {
            while (off < len)
            {
                // Checked on every piece because a detach can run close from another thread in the
                // middle of a write; the write then ends with -1.
                if (!isConnected())
                {
                    throw new Exception("Write Failed... Closed");
                }
                int leftSize = len - off;
                // Sends data in pieces of at most 16384 bytes, each padded to blockSize. For count
                // 20000 with blockSize 64, the pieces are 16384 bytes (already aligned) and 3616
                // bytes, padded to 57 × 64 = 3648. off advances by what each transfer reports.
                int writeSize = Math.min(16384, leftSize);
                byte[] writeBytes = new byte[writeSize];
                System.arraycopy(bytes, offset + off, writeBytes, 0, writeBytes.length);

                int length = writeBytes.length;
                if (blockSize > 0)
                    length = writeAligned(writeBytes, blockSize);
                else
                    length = connection.bulkTransfer(writeEndpoint, writeBytes, writeBytes.length, Integer.MAX_VALUE);

                if (length < 0)
                {
                    throw new Exception("Write Failed... bulkTransfer " + length);
                }

                off += length;

                ret += length;
            }

        } catch (Throwable e)
        {
            Log.e(TAG, e.toString());
            return -1;
        }
        return ret;

    }

    public synchronized void close()
    {
        if (detachContext != null)
        {
            try
            {
                detachContext.unregisterReceiver(detachReceiver);
            } catch (Throwable e)
            {
                Log.e(TAG, e.toString());
            }
            detachContext = null;
        }
        if (connection != null)
        {
            try
            {
                // Releases the interface before closing, and each step swallows its own error, so
                // the fields below are always cleared once a connection existed. device is kept,
                // so the detach receiver still knows the device's name.
                connection.releaseInterface(usbInterface);
            } catch (Throwable e)
            {
                Log.e(TAG, e.toString());
            }
            try
            {
                connection.close();
            } catch (Throwable e)
            {
                Log.e(TAG, e.toString());
            }

            connection = null;
            writeEndpoint = null;
            readEndpoint = null;
            usbInterface = null;

            Log.i(TAG, "Closed");
        }
    }

    public synchronized boolean openByIds(int vid, int pid, int mi, Context context)
    {
        Log.i(TAG, String.format(Locale.CHINA, "Open VID:0x%04X,PID:0x%04X,MI:%02d", vid, pid, mi));
        try
        {
            if (Build.VERSION.SDK_INT >= 12)
            {
                HashMap<String, UsbDevice> map = ((UsbManager) context.getSystemService(Context.USB_SERVICE)).getDeviceList();
                for (UsbDevice d : map.values())
                {
                    // Only the first device with matching ids is tried; if opening it fails, false
                    // is returned without looking at other matches.
                    if (d.getVendorId() == vid && d.getProductId() == pid)
                        return openDevice(d, mi, context);
                }
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public synchronized boolean openDevice(UsbDevice d, int mi, Context context)
    {
        UsbEndpoint usbEndpointIN = null, usbEndpointOUT = null;
        UsbInterface usbInterface = null;
        UsbDeviceConnection usbDeviceConnection = null;
        try
        {
            // The thrown error is caught below, and the method returns isConnected(), which is
            // true here: the existing connection is reported and d is not opened.
            if (isConnected())
                throw new Exception("Already connected, Please disconnect first.");

            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (usbManager == null)
                throw new Exception("No UsbManager");

            // Only asks for permission and doesn't wait for the answer, so on a first use the
            // openDevice call below may still fail without it.
            if (!hasPermission2(d, context))
            {
                requestPermission2(d, context);
            }

            for (int i = 0; i < d.getInterfaceCount(); i++)
            {
                // mi of -1 allows any interface; otherwise only interface number mi is tried.
                if (mi != -1 && i != mi)
                    continue;
                usbInterface = d.getInterface(i);
                if (usbInterface == null)
                    continue;
                // On a device with several interfaces, only a printer-class interface with
                // subclass 1 is accepted; a single-interface device is used whatever its class.
                if (d.getInterfaceCount() > 1
                        && !(usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER && usbInterface.getInterfaceSubclass() == 1)
                        )
                    continue;
                usbEndpointIN = null;
                usbEndpointOUT = null;
                int endpointCount = usbInterface.getEndpointCount();

                for (int j = 0; j < endpointCount; j++)
                {
                    UsbEndpoint ep = usbInterface.getEndpoint(j);
                    // If an interface has several bulk endpoints in one direction, the last one
                    // seen before both directions are found is kept.
                    if (ep.getDirection() == UsbConstants.USB_DIR_OUT && ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)
                        usbEndpointOUT = ep;
                    else if (ep.getDirection() == UsbConstants.USB_DIR_IN && ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)
                        usbEndpointIN = ep;
                    if (usbEndpointIN != null && usbEndpointOUT != null)
                        break;
                }
                if (usbEndpointIN != null && usbEndpointOUT != null)
                    break;
            }
            if (usbInterface == null || usbEndpointIN == null || usbEndpointOUT == null)
                throw new Exception("No Endpoint");
            /// 打开设备，申请接口并在其中建立IO连接
            usbDeviceConnection = usbManager.openDevice(d);
            if (usbDeviceConnection == null)
                throw new Exception("Open Device Failed");
            // force true lets Android detach a kernel driver that holds the interface; on failure
            // the connection is closed here so it doesn't outlive the error.
            boolean claimed = usbDeviceConnection.claimInterface(usbInterface, true);
            if (!claimed)
            {
                usbDeviceConnection.close();
                throw new Exception("ClaimInterface Failed");
            }
            this.device = d;
            this.writeEndpoint = usbEndpointOUT;
            this.readEndpoint = usbEndpointIN;
            this.connection = usbDeviceConnection;
            this.usbInterface = usbInterface;

            if (isConnected())
                registerDetachReceiver(context);

            if (isConnected())
                Log.i(TAG, "Opened " + d.getDeviceName());
        } catch (Throwable e)
        {
            Log.e(TAG, e.toString());
        }

        // Every failure is logged instead of thrown, and the result is just the connection state
        // afterwards.
        return isConnected();
    }

    public synchronized boolean openByName(String product, String serialNumber, int mi, Context context)
    {
        Log.i(TAG, String.format(Locale.CHINA, "Open %s/%s,MI:%02d", product, serialNumber, mi));
        try
        {
            // Product name and serial number can only be read from API 21 on; on older systems
            // this always returns false.
            if (Build.VERSION.SDK_INT >= 21)
            {
                HashMap<String, UsbDevice> map = ((UsbManager) context.getSystemService(Context.USB_SERVICE)).getDeviceList();
                for (UsbDevice d : map.values())
                {
                    String ps = d.getProductName();
                    String sn = d.getSerialNumber();
                    // Null arguments and null device strings are all turned into the text "null"
                    // before comparing, so a null serialNumber matches a device that reports no
                    // serial. This is also the form listProductNames produces for a missing value.
                    if (product == null)
                        product = "null";
                    if (serialNumber == null)
                        serialNumber = "null";
                    if (ps == null)
                        ps = "null";
                    if (sn == null)
                        sn = "null";

                    if (ps.compareTo(product) == 0 && sn.compareTo(serialNumber) == 0)
                        return openDevice(d, mi, context);
                }
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return false;
    }

}
