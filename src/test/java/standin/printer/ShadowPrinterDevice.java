/*
 * Test-side Bluetooth for the stand-in printer: Robolectric's BluetoothDevice whose RFCOMM
 * sockets (a new one for each call) reach the StandInPrinter placed at that address through
 * PrinterAir, and fail to connect where none is.
 */
package standin.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.UUID;

@Implements(BluetoothDevice.class)
public class ShadowPrinterDevice extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice mDevice;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        // A new socket for each call (Robolectric's own shares one socket among all devices).
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        PrinterAir.reach(mDevice, socket);
        return socket;
    }
}
