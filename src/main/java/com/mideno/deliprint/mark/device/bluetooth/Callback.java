/*
 * Receives connect results, success or failure, and disconnect notices.
 */
package com.mideno.deliprint.mark.device.bluetooth;

public interface Callback {
    void onConnect(String name, String address, boolean isSuccess);

    void onDisConnect(String name, String address);
}
