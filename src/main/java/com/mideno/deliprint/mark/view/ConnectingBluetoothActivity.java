/*
 * Lets the user pick a Bluetooth printer from a list built from its advertised name and connect to
 * it. On start it lists already-bonded printers whose names pass a per-model "LE" rule, then
 * starts classic discovery; a registered receiver passes each found, unbonded device through the
 * same name rule into dealScanDevice, which adds one tappable row per new device. Tapping a row
 * picks one of three connection paths by name substring: the shared PrinterPort, a CAPrinterDevice
 * plus DeviceInformation.connect, or DeviceInformation.connect alone. The DeviceInformation
 * singleton holds the connection state shared with the rest of the app; when it reports a
 * connection, deviceCallback shows the connected layout and closes the screen. If a printer is
 * already connected when the screen opens, initData shows that printer instead of the search
 * layout.
 */
package com.mideno.deliprint.mark.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.caysn.autoreplyprint.caprint.CAPrinterDevice;
import com.mideno.deliprint.mark.HeadActivity;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.device.DeviceDetailActivity;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.device.LocalDevice;
import com.talnovik.sdk.PrinterPort;
import com.talnovik.sdk.PrinterPortWithSpp;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ConnectingBluetoothActivity extends InitActivity {

    /**
     * Views bound in initView; initData and refreshUI switch them between the search layout and
     * the connected-printer layout by toggling visibility.
     */
    ImageView iv_connect;
    ImageView iv_bluethooth_iocn;

    TextView tv_name;
    TextView tv_status;
    TextView tv_title;
    TextView tv_tips;

    LinearLayout ll_status;
    LinearLayout ll_my_device;

    Button disconnect;
    Button mydevice;

    /**
     * Holds one inflated row per accepted device, appended in the order devices are reported;
     * hidden once a connection succeeds.
     */
    private LinearLayout ll_device;

    private LinearLayout ll_back;
    private WaveView waveView;

    /**
     * Taken from BluetoothManager in initView; the two printer ports below are fetched from
     * DeviceInformation there too, so scanning and the click handlers depend on initView having
     * run.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private PrinterPort printerPort;
    private PrinterPortWithSpp printerS8;
    private Handler mHandler;
    private boolean mScanning;

    private Callback callback;

    /**
     * Rows already shown; hasDevice checks it so repeated ACTION_FOUND broadcasts for one printer
     * add only one row.
     */
    private final List<BluetoothDevice> newDevices = new ArrayList<>();//搜索到的蓝牙设备

    /**
     * Added to DeviceInformation on each row tap. On success it switches to the connected layout,
     * hides the list and finishes the activity; on failure it only shows a toast, so the list
     * stays usable for another attempt.
     */
    private DeviceInformation.Callback deviceCallback = new DeviceInformation.Callback() {
        @Override
        public void onConnect(LocalDevice device) {
            refreshUI();
            ll_device.setVisibility(View.GONE);
            finish();
        }

        @Override
        public void onDisConnect() {

        }

        @Override
        public void onConnectError() {
            Toast.makeText(ConnectingBluetoothActivity.this, getResources().getString(R.string.connection_fail), Toast.LENGTH_SHORT).show();
        }
    };



    /**
     * Adds a row for a device whose name matches a known model and that has no row yet. Being
     * synchronized makes the hasDevice check and the add act as one step under the activity's
     * lock.
     */
    @SuppressLint("NotifyDataSetChanged")
    private synchronized void dealScanDevice(final BluetoothDevice device) {
        // isDeviceName rejects null or empty names, so the later contains calls on deviceName do
        // not see null.
        if (isDeviceName(device.getName())) {
            if (!hasDevice(device)) {
                newDevices.add(device);
                View view = View.inflate(this,R.layout.item_device_ble,null);
                TextView textView = view.findViewById(R.id.tv_device);
                textView.setText(device.getName());

                ImageView view2 = view.findViewById(R.id.iv_device);
                final String deviceName = device.getName();
                // Icons are chosen by the first matching substring, so branch order decides the
                // result when a name contains more than one model string.
                if (deviceName.contains("P11")) {
                    view2.setImageResource(R.drawable.p11_normal);
                } else if (deviceName.contains("P12")) {
                    view2.setImageResource(R.drawable.p12_normal);
                } else if (deviceName.contains("P15")) {
                    view2.setImageResource(R.drawable.p15_normal);
                } else if (deviceName.contains("P50")) {
                    view2.setImageResource(R.drawable.p50_normal);
                } else if (deviceName.contains("P80")) {
                    // Names with P80S also contain P80, so they land in this branch and the inner
                    // test picks the P80S image instead of the plain P80 one.
                    if (deviceName.contains("P80S")) {
                        view2.setImageResource(R.drawable.p80s_device);
                    } else {
                        view2.setImageResource(R.drawable.p80);
                    }
                } else if (deviceName.contains("P80S")) {
                    view2.setImageResource(R.drawable.p80s_device);
                } else if (deviceName.contains("L50")) {
                    view2.setImageResource(R.drawable.l50_normal);
                } else if (deviceName.contains("L80")) {
                    view2.setImageResource(R.drawable.l80_normal);
                } else if (deviceName.contains("D100")) {
                    view2.setImageResource(R.drawable.d100_normal);
                } else if (deviceName.contains("S8")) {
                    view2.setImageResource(R.drawable.s8_device);
                } else if (deviceName.contains("D50")) {
                    view2.setImageResource(R.drawable.l80_normal);
                } else if (deviceName.contains("S2")) {
                    view2.setImageResource(R.drawable.s2_device);
                } else if (deviceName.contains("LuckP_D1")) {
                    view2.setImageResource(R.drawable.d1_device);
                } else if (deviceName.contains("LP90")) {
                    view2.setImageResource(R.drawable.lp90_device);
                } else if (deviceName.contains("M1")) {
                    view2.setImageResource(R.drawable.m1_device);
                } else if (deviceName.contains("D200")) {
                    view2.setImageResource(R.drawable.d200_device);
                } else if (deviceName.contains("D210")) {
                    view2.setImageResource(R.drawable.d210_device);
                } else if (deviceName.contains("A50")) {
                     view2.setImageResource(R.drawable.a50_device);
                }else if (deviceName.contains("LP15")){
                    view2.setImageResource(R.drawable.lp15_device);
                } else if (deviceName.contains("P1S")){
                    view2.setImageResource(R.drawable.lp15_device);
                } else if (deviceName.contains("T3")){
                    view2.setImageResource(R.drawable.lp15_device);
                } else {
                    view2.setImageResource(R.drawable.icon_unlink_device);
                }
                View view3 = view.findViewById(R.id.cl_container);

                    // A tap does nothing unless DeviceInformation.canConnect() is true. The path
                    // is then chosen by name: the first group connects through the shared
                    // PrinterPort, the second builds a CAPrinterDevice for DeviceInformation
                    // before connecting, the third calls DeviceInformation.connect directly, which
                    // picks the link by the name, as the saved-printer list does for every model.
                    view3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                                if (DeviceInformation.getInstance().canConnect()) {
                                    if (deviceName.contains("P11") || deviceName.contains("P12") || deviceName.contains("P15") || deviceName.contains("P50") || deviceName.contains("D50") || deviceName.contains("LuckP_D1") || deviceName.contains("LP90") || deviceName.contains("M1") || deviceName.contains("LP15") || deviceName.contains("S2") || deviceName.contains("P1S")) {
                                        // The PrinterPort connect is issued first and the name and
                                        // address are recorded in DeviceInformation afterwards.
                                        // Every path ends by cancelling discovery, since ongoing
                                        // Bluetooth discovery is heavy on the adapter and slows a
                                        // new connection.
                                        printerPort.connect(device);
                                        DeviceInformation.getInstance().setmDeviceName(deviceName);
                                        DeviceInformation.getInstance().setmDeviceAddress(device.getAddress());
                                        mBluetoothAdapter.cancelDiscovery();
                                    } else if (deviceName.contains("D100") || deviceName.contains("P80") || deviceName.contains("D200") || deviceName.contains("T3")) {
                                        String address = device.getAddress();
                                        Log.d("print,", "P80,address:" + address);
                                        // The CAPrinterDevice is built from the name, the "btspp"
                                        // string and the MAC address and stored in
                                        // DeviceInformation before connect is called; this path
                                        // records the name but not the address.
                                        CAPrinterDevice caPrinterDevice = new CAPrinterDevice(deviceName, "btspp", address);
                                        DeviceInformation.getInstance().setmCAPrinterDevice(caPrinterDevice);
                                        LocalDevice d1 = new LocalDevice(deviceName,address);
                                        DeviceInformation.getInstance().connect(d1);
                                        DeviceInformation.getInstance().setmDeviceName(deviceName);
                                        mBluetoothAdapter.cancelDiscovery();
                                    } else if (deviceName.contains("S8") || deviceName.contains("D210") || deviceName.contains("A50") || deviceName.contains("L50") || deviceName.contains("L80")) {
                                        String address = device.getAddress();
                                        LocalDevice d1 = new LocalDevice(deviceName, address);
                                        DeviceInformation.getInstance().connect(d1);
                                        DeviceInformation.getInstance().setmDeviceName(deviceName);
                                        DeviceInformation.getInstance().setmDeviceAddress(address);
                                        mBluetoothAdapter.cancelDiscovery();
                                    }
                                    // Registered after the path-specific calls on every tap that
                                    // passes canConnect; this listener is what moves the screen to
                                    // the connected state or shows the failure toast.
                                    DeviceInformation.getInstance().addCallback(deviceCallback);
                                }


                        }
                    });


                ll_device.addView(view);
            }


        }
    }

    public static final int REQUEST_GPS = 4;


    /**
     * Accepts a name that contains any known model string anywhere, case-sensitively; for example
     * "P80S-01" already matches through "P80". Null or empty names return false before any
     * contains call.
     */
    public boolean isDeviceName(String deviceName) {
        if (TextUtils.isEmpty(deviceName))
            return false;
        return deviceName.contains("P11") || deviceName.contains("P12") || deviceName.contains("P15") || deviceName.contains("P50") || deviceName.contains("P80") || deviceName.contains("P80S") || deviceName.contains("L50") || deviceName.contains("L80") || deviceName.contains("D100") || deviceName.contains("S8") || deviceName.contains("D50") || deviceName.contains("S2") || deviceName.contains("LuckP_D1") || deviceName.contains("LP90") || deviceName.contains("M1") || deviceName.contains("D200") || deviceName.contains("D210") || deviceName.contains("A50")||deviceName.contains("LP15")||deviceName.contains("P1S") || deviceName.contains("T3") ;
    }

    /**
     * Plain launch helper; the caller supplies the context that starts the activity.
     */
    public  static  void startActivity(Context context){
        context.startActivity(new Intent(context, ConnectingBluetoothActivity.class));
    }

    /**
     * Lists bonded devices and then starts classic discovery with startDiscovery rather than an LE
     * scan. It searches only when enable is true and neither the PrinterPort nor DeviceInformation
     * reports a connection; otherwise, including enable being true while connected, it cancels
     * discovery instead.
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void scanLeDevice(final boolean enable) {
        if (enable && !printerPort.isConnected()&&! DeviceInformation.getInstance().isConnected()) {
            Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
            Log.d("dev,","bondedDevices:"+bondedDevices.size());
            // Bonded devices are handled here because the receiver drops bonded ones. This test is
            // an allow-list with one accepted name form per model: D210, A50, S8, P80S, P80, D100
            // and D200 without "LE", and S2, P15, P50, P12, P11, M1 and LP15 with "LE". For
            // example, "S8-1234" is listed and "S8 LE" is not. Models not named here, such as LP90
            // or T3, are not listed from the bonded set.
            if (bondedDevices.size()!=0) {
                for (BluetoothDevice device:bondedDevices) {
                    Log.d("dev,","scanLeDevice,device.getName:"+device.getName());
                    if (device.getName() != null && ((device.getName().contains("D210") && !device.getName().contains("LE")) || (device.getName().contains("A50") && !device.getName().contains("LE")) ||(device.getName().contains("S8") && !device.getName().contains("LE")) || (device.getName().contains("P80S") && !device.getName().contains("LE")) || (device.getName().contains("P80") && !device.getName().contains("LE")) || (device.getName().contains("D100") && !device.getName().contains("LE")) || (device.getName().contains("D200") && !device.getName().contains("LE")) || (device.getName().contains("S2") && device.getName().contains("LE")) || (device.getName().contains("P15") && device.getName().contains("LE")) || (device.getName().contains("P50") && device.getName().contains("LE")) || (device.getName().contains("P12") && device.getName().contains("LE")) || (device.getName().contains("P11") && device.getName().contains("LE")) || (device.getName().contains("M1") && device.getName().contains("LE")) || (device.getName().contains("LP15") && device.getName().contains("LE")))) {
                        Log.d("dev,","scanLeDevice,device.getName1111:"+device.getName());
                        LocalDevice defaultDevice = new LocalDevice(device.getName(), device.getAddress(), 0);
                        dealScanDevice(device);
                    }
                    Log.d("dev,","scanLeDevice,device.getName2222:"+device.getName());
                }
            }
            // Discovery results arrive through mReceiver as ACTION_FOUND broadcasts, which then
            // call dealScanDevice one device at a time.
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.startDiscovery();
            }
            mScanning = true;
        } else {
            mScanning = false;
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.cancelDiscovery();
            }
        }
        invalidateOptionsMenu();
    }

    @SuppressLint("NotifyDataSetChanged")
    private boolean hasDevice(BluetoothDevice device) {
        return newDevices.contains(device);
    }

    /**
     * Registered in initView and unregistered in onDestroy; it receives every found device and the
     * end of each discovery round.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d("scan,", "action:" + action);
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                Log.d("device,", "ACTION_FOUND:");
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // If it's already paired, skip it, because it's been listed
                // already
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    // Unnamed devices are dropped before the name tests below, which call contains
                    // on the name.
                    if (device.getName() == null) return;
                    // Skip models advertised under the other name variant
                    if ((device.getName().contains("D210") && device.getName().contains("LE"))
                            || (device.getName().contains("A50") && device.getName().contains("LE"))
                            || (device.getName().contains("S8") && device.getName().contains("LE"))
                            || (device.getName().contains("P80S") && device.getName().contains("LE"))
                            || (device.getName().contains("P80") && device.getName().contains("LE"))
                            || (device.getName().contains("D100") && device.getName().contains("LE"))
                            || (device.getName().contains("D200") && device.getName().contains("LE"))
                            || (device.getName().contains("S2") && !device.getName().contains("LE"))
                            || (device.getName().contains("P15") && !device.getName().contains("LE"))
                            || (device.getName().contains("P50") && !device.getName().contains("LE"))
                            || (device.getName().contains("P12") && !device.getName().contains("LE"))
                            || (device.getName().contains("P11") && !device.getName().contains("LE"))
                            || (device.getName().contains("M1") && !device.getName().contains("LE"))
                            || (device.getName().contains("LP15") && !device.getName().contains("LE"))) {
                        // This is the deny form of the bonded allow-list, so both sources accept
                        // the same name form per model. For example "P12-abc" is dropped and "P12
                        // LE" passes. Names the test does not mention, such as LP90 or D50, fall
                        // through.
                        return;
                    }
                    // Survivors still go through isDeviceName and the duplicate check inside
                    // dealScanDevice.
                    LocalDevice defaultDevice = new LocalDevice(device.getName(), device.getAddress(), 0);
                    dealScanDevice(device);
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.d("device,", "ACTION_DISCOVERY_FINISHED:");
                // Discovery is not restarted here, so the list stops growing after one round
                // unless onActivityResult starts discovery again.
                setProgressBarIndeterminateVisibility(false);

            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_connecting_bluetooth;
    }

    /**
     * Binds the views that initData and refreshUI use, then prepares Bluetooth and starts the
     * first search.
     */
    @Override
    public void initView() {
        waveView = findViewById(R.id.waveView);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_device = findViewById(R.id.ll_device);
        iv_connect = findViewById(R.id.iv_connect);
        iv_bluethooth_iocn = findViewById(R.id.iv_bluethooth_iocn);

        tv_status = findViewById(R.id.tv_status);
        tv_name = findViewById(R.id.tv_name);
        tv_title = findViewById(R.id.tv_title);
        ll_status = findViewById(R.id.ll_status);
        ll_my_device = findViewById(R.id.ll_my_device);
        tv_tips = findViewById(R.id.tv_tips);
        disconnect = (Button) findViewById(R.id.disconnect);
        mydevice = (Button) findViewById(R.id.mydevice);

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered before scanLeDevice starts discovery, so no ACTION_FOUND from that round is
        // missed.
        registerReceiver(mReceiver, filter);
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Assigned before scanLeDevice runs, because scanLeDevice calls printerPort.isConnected().
        printerPort = DeviceInformation.getInstance().getPrinterP850();
        printerS8 = DeviceInformation.getInstance().getPrinterS8();
        mHandler = new Handler();
        scanLeDevice(true);
    }

    @Override
    public void initData() {
      // A connection held by any of the three holders counts as connected and shows that printer;
      // otherwise the search layout is shown. The wave view is started in both cases, even when it
      // is hidden.
      if ((printerPort!=null&&printerPort.isConnected())||(printerS8!=null&&printerS8.isConnected())||DeviceInformation.getInstance().isConnected()) {
            refreshUI();
        } else {
            waveView.setVisibility(View.VISIBLE);
            iv_connect.setVisibility(View.GONE);
            iv_bluethooth_iocn.setVisibility(View.VISIBLE);

            tv_status.setVisibility(View.VISIBLE);
            ll_status.setVisibility(View.GONE);
            ll_my_device.setVisibility(View.GONE);
            tv_tips.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);

        }
        waveView.start();
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //停止搜索
                if (mBluetoothAdapter != null
                ) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                // Discovery is cancelled before finishing so the adapter does not keep searching
                // after this screen closes.
                ConnectingBluetoothActivity.this.finish();
            }
        });
        disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tears down all three connection holders, the PrinterPort, HeadActivity's shared
                // printerConnector and DeviceInformation, whichever one was actually used, then
                // closes the screen.
                printerPort.disconnect();
                HeadActivity.printerConnector.disconnectPrinter();
                DeviceInformation.getInstance().disconnect();
                Toast.makeText(ConnectingBluetoothActivity.this, R.string.blue_disconnect, Toast.LENGTH_SHORT).show();
                ConnectingBluetoothActivity.this.finish();
            }
        });
        mydevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes after launching the detail screen, so going back from it
                // does not return here.
                Intent intent = new Intent(ConnectingBluetoothActivity.this, DeviceDetailActivity.class);
                startActivity(intent);
                ConnectingBluetoothActivity.this.finish();
            }
        });
        // An empty listener still makes the view clickable, so taps on the wave area are consumed
        // instead of reaching views behind it.
        waveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
    }

    @Override
    public void initListener() {

    }

    /**
     * Switches to the connected layout, showing the name from DeviceInformation and picking the
     * image by getDeviceType(). A switch on a String requires getDeviceType() to be non-null. A
     * type with no case leaves the previous image in place.
     */
    private void refreshUI() {
        waveView.setVisibility(View.GONE);

        iv_connect.setVisibility(View.VISIBLE);
        iv_bluethooth_iocn.setVisibility(View.GONE);
        tv_status.setVisibility(View.GONE);
        ll_status.setVisibility(View.VISIBLE);
        ll_my_device.setVisibility(View.VISIBLE);
        tv_tips.setVisibility(View.GONE);
        tv_title.setVisibility(View.GONE);

        tv_name.setText(DeviceInformation.getInstance().getDeviceName());
        String deviceName = DeviceInformation.getInstance().getDeviceName();
        String deviceType =  DeviceInformation.getInstance().getDeviceType();
        switch (deviceType) {
            case "P11":
                iv_connect.setImageResource(R.drawable.p11_link);
                break;
            case "P12":
                iv_connect.setImageResource(R.drawable.p12_link);
                break;
            case "P15":
                iv_connect.setImageResource(R.drawable.p15_link_new);
                break;
            case "P50":
                iv_connect.setImageResource(R.drawable.p50_link_new);
                break;
            // Same nesting as in dealScanDevice: a P80 type whose name contains P80S gets the P80S
            // connected image.
            case "P80":
                if (DeviceInformation.getInstance().getDeviceName().contains("P80S"))
                    iv_connect.setImageResource(R.drawable.p80s_device_connected);
                else
                    iv_connect.setImageResource(R.drawable.p80_link);
                break;
            case "P80S":
                iv_connect.setImageResource(R.drawable.p80s_device_connected);
                break;
            case "L50":
                iv_connect.setImageResource(R.drawable.l50_link);
                break;
            case "L80":
                iv_connect.setImageResource(R.drawable.l80_link);
                break;
            case "D100":
                iv_connect.setImageResource(R.drawable.d100_normal);
                break;
            case "D50":
                iv_connect.setImageResource(R.drawable.d50_device_connected);
                break;
            case "S8":
                iv_connect.setImageResource(R.drawable.s8_device_connected);
                break;
            case "S2":
                iv_connect.setImageResource(R.drawable.s2_device_connected);
                break;
            case "LuckP_D1":
                iv_connect.setImageResource(R.drawable.d1_device_connected);
                break;
            case "LP90":
                iv_connect.setImageResource(R.drawable.lp90_device_connected);
                break;
            case "M1":
                iv_connect.setImageResource(R.drawable.m1_device_connected);
                break;
            case "D200":
                iv_connect.setImageResource(R.drawable.d200_device_connected);
                break;
            case "D210":
                iv_connect.setImageResource(R.drawable.d210_device_connected);
                break;
            case "A50":
                iv_connect.setImageResource(R.drawable.a50_device_connected);
                break;
            case "LP15":
            // LP15, P1S and T3 share one connected image.
            case "P1S":
            case "T3":
                iv_connect.setImageResource(R.drawable.lp15_device_connected);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, not requestCode, so any child activity returning RESULT_OK
        // restarts discovery; the rows already in the list stay in place.
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                break;
            case Activity.RESULT_OK:
                mBluetoothAdapter.startDiscovery();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Calls BluetoothDevice's hidden removeBond method through reflection, since it is not part of
     * the public API. Any reflection or invocation failure is printed and swallowed, so the caller
     * gets no sign of the outcome.
     */
    private void unpairDevice(BluetoothDevice device) {
        try {
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceInformation.getInstance().removeCallback(deviceCallback);
        // Pairs with the registerReceiver call in initView so the receiver does not outlive the
        // activity.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onResult(boolean isCancel, LocalDevice device, boolean isConnected);
    }
}
