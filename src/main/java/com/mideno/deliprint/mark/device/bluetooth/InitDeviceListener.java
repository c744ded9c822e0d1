/*
 * Delivers a list of LocalDevice objects to the implementer.
 */
package com.mideno.deliprint.mark.device.bluetooth;

import com.mideno.deliprint.mark.device.LocalDevice;

import java.util.List;

public interface InitDeviceListener {
    void onResult(List<LocalDevice> devices);
}
