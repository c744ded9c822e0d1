/*
 * Lists attached USB devices as text in the forms that UsbClientIO.openByName and openByIds take
 * as inputs. A device with one interface gives one entry; a device with several gives one entry
 * per interface, ending in a two-digit MI index that the caller can pass as mi. A device with no
 * interfaces is left out. Errors leave the list empty or partly filled instead of being thrown.
 */
package com.lvrenyang.nzio;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UsbDeviceEnumerator
{
    private static final String TAG = "NZUsbDeviceEnumerator";

    public static List<String> listProductNames(Context context)
    {
        List<String> list = new ArrayList<String>();
        try
        {
            // Product name and serial number need API 21, so on older systems the list is empty. A
            // missing value appears as "null", for example "null/null,MI:01".
            if (Build.VERSION.SDK_INT >= 21)
            {
                UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                HashMap<String, UsbDevice> map = manager.getDeviceList();
                for (UsbDevice usbDevice : map.values())
                {
                    int interfaceCount = usbDevice.getInterfaceCount();
                    if (interfaceCount == 1)
                    {
                        list.add(usbDevice.getProductName() + "/" + usbDevice.getSerialNumber());
                    } else if (interfaceCount > 1)
                    {
                        for (int i = 0; i < interfaceCount; ++i)
                        {
                            list.add(usbDevice.getProductName() + "/" + usbDevice.getSerialNumber() + ",MI:" + String.format("%02d", i));
                        }
                    }
                }
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return list;
    }

    public static List<String> listVendorProductIds(Context context)
    {
        List<String> list = new ArrayList<>();
        try
        {
            if (Build.VERSION.SDK_INT >= 12)
            {
                UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                HashMap<String, UsbDevice> map = manager.getDeviceList();
                for (UsbDevice usbDevice : map.values())
                {
                    int interfaceCount = usbDevice.getInterfaceCount();
                    if (interfaceCount == 1)
                    {
                        // Formats ids as four hex digits: a vendor id of 4660 and product id of 1
                        // give "VID:0x1234,PID:0x0001".
                        list.add(String.format("VID:0x%04X,PID:0x%04X", usbDevice.getVendorId(), usbDevice.getProductId()));
                    } else if (interfaceCount > 1)
                    {
                        for (int i = 0; i < interfaceCount; ++i)
                        {
                            list.add(String.format("VID:0x%04X,PID:0x%04X,MI:%02d", usbDevice.getVendorId(), usbDevice.getProductId(), i));
                        }
                    }
                }
            }
        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return list;
    }
}
