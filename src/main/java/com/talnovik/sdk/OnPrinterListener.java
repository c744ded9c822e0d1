/*
 * Events of a printer port: the link coming up, failing or ending (by the user or not), the
 * Bluetooth adapter turning off or on, and bytes the printer sent back.
 */
package com.talnovik.sdk;

public interface OnPrinterListener {
    void onAbnormaldisconnection();

    void onConnected();

    void onConnectedFail();

    void ondisConnected();

    void onsateOFF();

    void onsateOn();

    void onReceived(byte[] bytes);
}
