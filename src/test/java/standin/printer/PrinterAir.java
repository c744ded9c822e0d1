/*
 * Test-side radio between the app and stand-in printers under Robolectric: place() makes a
 * printer advertise (its name on the device, a scan result with its name for the LE scanner) and
 * answer RFCOMM connections at its address; link open and close are told to the app as the
 * system's ACL broadcasts. reset() clears the printers and the app's printer singletons between
 * tests.
 */
package standin.printer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.SystemClock;

import cn.com.heaton.blelibrary.ble.Ble;

import com.mideno.deliprint.mark.device.DeviceInformation;
import com.talnovik.sdk.PrinterPort;
import com.talnovik.sdk.PrinterPortWithSpp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PrinterAir {
    private static final Map<String, StandInPrinter> sPrinters = new ConcurrentHashMap<>();
    /** Printers placed since the last reset: a link of another test that closes late is not told to this one. */
    private static final Set<StandInPrinter> sOnAir = ConcurrentHashMap.newKeySet();

    public static StandInPrinter place(String name, String address) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        StandInPrinter printer = new StandInPrinter(name, address, new File(app.getFilesDir(), "standin-printer/" + address.replace(":", "")));
        printer.setLinkListener(new StandInPrinter.LinkListener() {
            @Override
            public void onLinkOpened(StandInPrinter p) {
                acl(p, BluetoothDevice.ACTION_ACL_CONNECTED);
            }

            @Override
            public void onLinkClosed(StandInPrinter p) {
                synchronized (sOnAir) {
                    if (sOnAir.contains(p)) {
                        acl(p, BluetoothDevice.ACTION_ACL_DISCONNECTED);
                    }
                }
            }
        });
        sPrinters.put(address, printer);
        sOnAir.add(printer);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(advertisement(name)), -50, SystemClock.elapsedRealtimeNanos()));
        return printer;
    }

    /** The printer stops answering connections (its last advertisement may still be heard). */
    public static void switchOff(StandInPrinter printer) {
        sPrinters.remove(printer.getAddress());
    }

    static void reach(BluetoothDevice device, BluetoothSocket socket) {
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        StandInPrinter printer = sPrinters.get(device.getAddress());
        if (printer == null) {
            // Robolectric throws the connect exception of a closed socket only.
            shadow.setConnectException(new IOException("nothing answers at " + device.getAddress()));
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return;
        }
        printer.link(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder());
    }

    private static void acl(StandInPrinter printer, String action) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(printer.getAddress());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    /** Flags, then the complete local name. */
    private static byte[] advertisement(String name) {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        out.write(n.length + 1);
        out.write(0x09);
        out.write(n, 0, n.length);
        return out.toByteArray();
    }

    public static void reset() throws Exception {
        Ble.getInstance().stopScan();
        sPrinters.clear();
        synchronized (sOnAir) {
            sOnAir.clear();
        }
        clear(DeviceInformation.class, "instance");
        clear(PrinterPort.class, "sInstance");
        clear(PrinterPortWithSpp.class, "sInstance");
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
