/*
 * Stand-in for the Caysn AutoReplyPrint SDK's CAPrinterDevice (a vendor AAR no reachable registry
 * serves): a printer found by discovery or named by the app, by name, port type ("btspp", "ble",
 * "usb", "wifip2p", "tcp") and port address.
 */
package com.caysn.autoreplyprint.caprint;

public class CAPrinterDevice {
    public String printer_name;
    public String port_type;
    public String port_address;

    public CAPrinterDevice(String printer_name, String port_type, String port_address) {
        this.printer_name = printer_name;
        this.port_type = port_type;
        this.port_address = port_address;
    }
}
