/*
 * A byte-level printer link: connect by name and address, write, read, disconnect.
 */
package com.mideno.deliprint.mark.device.bluetooth;

public interface PrinterImpl {
    byte[] read();

    boolean write(byte[] data);

    boolean connect(String deviceName, String deviceAddress);

    void disconnect();

}
