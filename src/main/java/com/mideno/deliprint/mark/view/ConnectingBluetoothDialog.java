/*
 * Shows a bottom sheet that scans for nearby label printers over Bluetooth, lists the ones whose
 * advertised name matches a known model string, and connects to the one the user taps. Scan hits
 * arrive through the BLE library callback (and through a framework ScanCallback), and each goes to
 * dealScanDevice, which filters, removes duplicates, inflates a row and attaches the click
 * handler. A tap picks one of three connection routes by model name, stops the scan and registers
 * deviceCallback, whose onConnect swaps to the connected view and closes the dialog. The
 * connection state is shared through the DeviceInformation singleton, which initData, rescan and
 * the click handlers all read before deciding what to show or whether to scan.
 */
package com.mideno.deliprint.mark.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.model.ScanRecord;

import com.caysn.autoreplyprint.caprint.CAPrinterDevice;
import com.mideno.deliprint.mark.HeadActivity;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.bluetooth.BleRssiDevice;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.device.LocalDevice;
import com.mideno.deliprint.mark.widget.BaseDialog;
import com.talnovik.sdk.PrinterPort;
import com.talnovik.sdk.PrinterPortWithSpp;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog whose layout has two modes: a scanning mode (wave animation, status text, device list)
 * and a connected mode (device image, name, disconnect and my-device buttons); initData and
 * refreshUI switch between them.
 */
public class ConnectingBluetoothDialog extends BaseDialog {

    private TextView tv_title;
    private TextView tv_status;
    private TextView tv_tips;
    private TextView tv_name;
    private ImageView iv_connect;
    private ImageView iv_bluethooth_iocn;
    private Button disconnect;
    private LinearLayout ll_status;
    private LinearLayout ll_my_device;
    private LinearLayout ll_device;
    private LinearLayout ll_back;
    private WaveView waveView;
    private Button mydevice;
    private PrinterPort printerPort;
    private PrinterPortWithSpp printerS8;
    /**
     * Devices that already have a row in ll_device; hasDevice checks it so a printer seen many
     * times during one scan is listed once.
     */
    private final List<BluetoothDevice> newDevices = new ArrayList<>();
    private Callback callback;
    private Handler mHandler;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set to true when a scan is requested and false when the request is turned into a stop;
     * nothing in this dialog reads it back.
     */
    private boolean mScanning;
    /**
     * Every library scan hit, repeats included, in arrival order; rescan empties it before a new
     * scan starts.
     */
    private List<BleRssiDevice> bleRssiDevices;
    private static final String TAG = "ScanAndConnectDialog";
    public static final int REQUEST_GPS = 0x4;//定位开关
    private BluetoothLeScanner mBluetoothLeScanner;
    private MyScanCallback mMyScanCallback;

    /**
     * Scanner shared with the caller; the constructor and rescan store it, and every click that
     * starts a connection stops its scan through this reference.
     */
    public Ble<BleRssiDevice> bles; //blueLibrary

    /**
     * Starts scanning at construction time, so results can arrive while the dialog is still being
     * set up or before it is shown.
     */
    public ConnectingBluetoothDialog(@NonNull Context context,Ble<BleRssiDevice> ble) {
        super(context);
        this.bles = ble;
        rescan(ble);
    }

    private DeviceInformation.Callback deviceCallback =new DeviceInformation.Callback() {
        // Runs once DeviceInformation reports a link: shows the connected mode, hides the scan
        // list, then closes the dialog 2000 ms later so the user briefly sees the connected
        // printer.
        @Override
        public void onConnect(LocalDevice localDevice) {
            refreshUI();
            ll_device.setVisibility(View.GONE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            },2 * 1000);
        }

        @Override
        public void onConnectError() {
            // Only a toast; the dialog stays open in scanning mode so the user can tap another
            // row.
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.connection_fail), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDisConnect() {
        }
    };

    /**
     * Receives results from the BLE library scan started in rescan or onActivityResult and keeps
     * the status text in step with the scan's start and stop.
     */
    private  BleScanCallback<BleRssiDevice> scanCallback  = new BleScanCallback<BleRssiDevice>() {

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "onScanFailed: "+errorCode);
            super.onScanFailed(errorCode);
        }

        @Override
        public void onStart() {
            Log.d(TAG,"onStart:开始搜索蓝牙设备");
            // The scan is started from the constructor, so this callback may fire before tv_status
            // has been bound; the null check keeps that early call from failing.
            if(tv_status != null){
                tv_status.setText(getContext().getResources().getText(R.string.sacnning_ble));
            }
            super.onStart();
        }

        @Override
        public void onStop() {
            Log.d(TAG,"onStop:停止搜索蓝牙设备");
            if(tv_status != null){
                tv_status.setText(getContext().getResources().getText(R.string.sacnned_ble));
            }
            super.onStop();
        }

        @Override
        public void onLeScan(final BleRssiDevice device, int rssi, byte[] scanRecord) {
            // Holds the library's lock while it fills in the device record, so this update does
            // not interleave with the library's own use of its device data.
            synchronized(bles.getLocker()){
                BluetoothDevice bluetoothDeviceData = bles.getBluetoothDeviceData(device.getBleAddress());
                // Parses the raw advertisement bytes and attaches them, with the signal strength
                // and the platform BluetoothDevice looked up by address, to the library's device
                // object.
                device.setScanRecord(ScanRecord.parseFromBytes(scanRecord));
                device.setRssi(rssi);
                device.setBluetoothDevice(bluetoothDeviceData);

                LocalDevice localDevice = new LocalDevice(device.getBleName(), device.getBleAddress(), 0);
                dealScanDevice(bluetoothDeviceData);
                // Stored even when dealScanDevice drops the device, so this list also holds
                // printers that got no row.
                bleRssiDevices.add(device);
            }
        }
    };

    /**
     * Adds one list row per new, recognised printer; it is synchronized because both scan
     * callbacks feed it and each row is a check-then-add on newDevices.
     */
    @SuppressLint("NotifyDataSetChanged")
    private synchronized void dealScanDevice(final BluetoothDevice device) {
        Log.d(TAG,"dealScanDevice--Name-->"+device.getName());
        // Skips a scan hit when its name has no known model string or when the device already has
        // a row; BluetoothDevice equality is by address, so a repeat advertisement of the same
        // printer is ignored.
        if (isDeviceName(device.getName()) && !hasDevice(device)) {
            newDevices.add(device);
            View deviceView = View.inflate(getContext(), R.layout.item_device_ble, null);
            TextView deviceName = deviceView.findViewById(R.id.tv_device);

            deviceName.setText(device.getName());
            ImageView iv_device = deviceView.findViewById(R.id.iv_device);
            String deviceName1 = device.getName();
            // The first matching substring chooses the thumbnail, so the order of the tests
            // matters; for example "P80S-1234" matches the P80 test and then the inner P80S test
            // picks the P80S image. Accepted names with no entry here get the unlinked-device
            // icon.
            if (deviceName1.contains("P11")) {
                iv_device.setImageResource(R.drawable.p11_normal);
            } else if (deviceName1.contains("P12")) {
                iv_device.setImageResource(R.drawable.p12_normal);
            } else if (deviceName1.contains("P15") && !deviceName1.contains("LP15")) {
                iv_device.setImageResource(R.drawable.p15_normal);
            }else if (deviceName1.contains("P50")) {
                iv_device.setImageResource(R.drawable.p50_normal);
            }else if (deviceName1.contains("P80")) {
                // Needed because every name containing P80S also contains P80, so the P80S check
                // can only sit inside the P80 branch.
                if (deviceName1.contains("P80S")){
                    iv_device.setImageResource(R.drawable.p80s_device);
                }else {
                    iv_device.setImageResource(R.drawable.p80);
                }
            }else if (deviceName1.contains("L50")) {
                iv_device.setImageResource(R.drawable.l50_normal);
            }else if (deviceName1.contains("L80")) {
                iv_device.setImageResource(R.drawable.l80_normal);
            }else if (deviceName1.contains("D100")) {
                iv_device.setImageResource(R.drawable.d100_normal);
            }else if (deviceName1.contains("S8")) {
                iv_device.setImageResource(R.drawable.s8_device);
            }   else if (deviceName1.contains("D50")) {
                iv_device.setImageResource(R.drawable.l80_normal);
            }   else if (deviceName1.contains("S2")) {
                iv_device.setImageResource(R.drawable.s2_device);
            }   else if (deviceName1.contains("LuckP_D1")) {
                iv_device.setImageResource(R.drawable.d1_device);
            }   else if (deviceName1.contains("LP90")) {
                iv_device.setImageResource(R.drawable.lp90_device);
            }   else if (deviceName1.contains("M1")) {
                iv_device.setImageResource(R.drawable.m1_device);
            }   else if (deviceName1.contains("D200")) {
                iv_device.setImageResource(R.drawable.d200_device);
            }   else if (deviceName1.contains("D210")) {
                iv_device.setImageResource(R.drawable.d210_device);
            }   else if (deviceName1.contains("A50")) {
                iv_device.setImageResource(R.drawable.a50_device);
            }   else if (deviceName1.contains("LP15")) {
                iv_device.setImageResource(R.drawable.lp15_device);
            } else {
                iv_device.setImageResource(R.drawable.icon_unlink_device);
            }
            // The listener captures the scanned device and its name, so each row always connects
            // to the printer it was created for.
            deviceView.findViewById(R.id.cl_container).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap is ignored entirely, including callback registration, while the
                    // singleton reports that no connection may be started.
                    if(DeviceInformation.getInstance().canConnect()){
                        // First route: these models connect through the shared PrinterPort object,
                        // and the name and address are recorded in the singleton for later use.
                        if (deviceName1.contains("P11") ||deviceName1.contains("P12") || deviceName1.contains("P15")   ||deviceName1.contains("P50") || deviceName1.contains("D50")  || deviceName1.contains("LuckP_D1") || deviceName1.contains("LP90")  || deviceName1.contains("M1")  || deviceName1.contains("LP15") || deviceName1.contains("S2")) {
                            printerPort.connect(device);
                            DeviceInformation.getInstance().setmDeviceName(deviceName1);
                            DeviceInformation.getInstance().setmDeviceAddress(device.getAddress());
                            if (bles != null) {
                                bles.stopScan();
                            }
                        } else  if (deviceName1.contains("D100")|| deviceName1.contains("P80") || deviceName1.contains("D200")) {

                            // Second route: these models are wrapped in a CAPrinterDevice of type
                            // "btspp" and linked through DeviceInformation.connect; a name with
                            // both P80S and P80 goes here.
                            String address = device.getAddress();

                            // For P80S only, a leading "E" in the address is replaced by "6"
                            // before it is used, e.g. "E4:11:22:33:44:55" becomes
                            // "64:11:22:33:44:55"; other models in this route keep the scanned
                            // address.
                            if (deviceName1.contains("P80S")){
                                if (address.startsWith("E")){
                                    address = address.replaceFirst("E", "6");
                                }
                            }
                            // The CAPrinterDevice is stored before connect is called, so the
                            // connection code can find it when the link is made.
                            CAPrinterDevice cAPrinterDevice = new CAPrinterDevice(deviceName1, "btspp", address);
                            DeviceInformation.getInstance().setmCAPrinterDevice(cAPrinterDevice);

                            LocalDevice localDevice2 = new LocalDevice(deviceName1, address);
                            DeviceInformation.getInstance().connect(localDevice2);
                            DeviceInformation.getInstance().setmDeviceName(deviceName1);

                            if (bles != null) {
                                bles.stopScan();
                            }
                        } else  if (deviceName1.contains("S8")||  deviceName1.contains("D210") || deviceName1.contains("A50")){

                            String address = device.getAddress();

                            // Third route: the same leading "E" to "6" replacement is applied to
                            // every model in this group, and the rewritten address is what gets
                            // stored in the singleton.
                            if (address.startsWith("E")){
                                address = address.replaceFirst("E", "6");
                            }
                            LocalDevice localDevice2 = new LocalDevice(deviceName1, address);
                            DeviceInformation.getInstance().connect(localDevice2);
                            DeviceInformation.getInstance().setmDeviceName(deviceName1);
                            DeviceInformation.getInstance().setmDeviceAddress(address);
                            if (bles != null) {
                                bles.stopScan();
                            }
                        }
                        // Registered after whichever route ran, so onConnect and onConnectError
                        // come back to this dialog; names accepted by isDeviceName but in none of
                        // the three groups (L50, L80, P1S, T3) start no connection and only
                        // register this callback.
                        DeviceInformation.getInstance().addCallback(deviceCallback);
                    }
                }
            });
            // Rows are appended in discovery order; the list is never cleared here, so rows from
            // earlier scans stay visible after a rescan.
            ll_device.addView(deviceView);
        }
    }

    /**
     * Relies on BluetoothDevice.equals, which compares addresses, so two scan results for the same
     * printer count as one.
     */
    @SuppressLint("NotifyDataSetChanged")
    private boolean hasDevice(BluetoothDevice device) {
        return newDevices.contains(device);
    }

    /**
     * Case-sensitive substring test against the known model strings; null or empty names always
     * fail, which also keeps deviceName1 from being null in dealScanDevice.
     */
    private boolean isDeviceName(String name) {
        return !TextUtils.isEmpty(name) && (name.contains("P11") || name.contains("P12") || name.contains("P15")
                || name.contains("P50") || name.contains("P80") || name.contains("L50") || name.contains("L80")|| name.contains("D100")
                || name.contains("S8") || name.contains("D50") || name.contains("S2") || name.contains("LuckP_D1")|| name.contains("LP90")
                || name.contains("M1")  || name.contains("D200")  || name.contains("D210")  || name.contains("A50")
                || name.contains("LP15") || name.contains("P1S") || name.contains("T3"));
    }

    /**
     * Framework scan callback that sends hits to the same dealScanDevice path as the library scan;
     * it is only attached by scanLeDevice.
     */
    @TargetApi(21)
    private class MyScanCallback extends ScanCallback{

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            Log.d(TAG,"onBatchScanResults,results:"+results.toString());
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG,"onScanFailed,errorCode:"+errorCode);
            super.onScanFailed(errorCode);
        }

        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            Log.d(TAG,"onScanResult,results:"+result);

             BluetoothDevice device = result.getDevice();
            Log.d("print,","onScanResult,device.getName:"+device.getName());
            Log.d("print,","onScanResult,device.getAddress:"+device.getAddress());
            // 根据设备名 过滤
            if(result.getScanRecord() != null){
                String name = device.getName();
                // Unnamed devices are skipped here, before dealScanDevice, which calls methods on
                // the name.
                if(name == null){
                    return;
                }
                else if(name.contains("D100")){
                }
                LocalDevice localDevice = new LocalDevice(device.getName(), device.getAddress(), 0);
                // Filtering, duplicate removal and row creation are the same as for library hits,
                // so one printer found by both scanners still gets one row.
                dealScanDevice(device);
            }
        }
    }

    /**
     * Turns the dialog into connected mode and shows the connected device's name and its image,
     * chosen by the singleton's device type.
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
        Log.d(TAG,"deviceName:"+DeviceInformation.getInstance().getDeviceName());
        String deviceType = DeviceInformation.getInstance().getDeviceType();
        Log.d(TAG,"deviceType:"+deviceType);

        // Exact string match on the device type, unlike the substring tests used for the scan
        // list; a type with no case leaves iv_connect showing its previous image.
        switch (deviceType) {
            case "P11":
                iv_connect.setImageResource(R.drawable.p11_link);
                break;
            case "P12":
                iv_connect.setImageResource(R.drawable.p12_link);
                break;
            // The P80 type covers two image sets, so the device name decides between them: a name
            // containing P80S gets its own connected image.
            case "P80":
                if (DeviceInformation.getInstance().getDeviceName().contains("P80S")){
                    iv_connect.setImageResource(R.drawable.p80s_device_connected);
                }else {
                iv_connect.setImageResource(R.drawable.p80_link);
                }
                break;
            case "P15":
                iv_connect.setImageResource(R.drawable.p15_link_new);
                break;
            case "P50":
                iv_connect.setImageResource(R.drawable.p50_link_new);
                break;
            case "L50":
                iv_connect.setImageResource(R.drawable.l50_link);
                break;
            case "L80":
                iv_connect.setImageResource(R.drawable.l80_link);
                break;
            case "D50":
                iv_connect.setImageResource(R.drawable.d50_device_connected);
                break;
            case "D100":
                iv_connect.setImageResource(R.drawable.d100_normal);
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
                iv_connect.setImageResource(R.drawable.lp15_device_connected);
                break;
        }
    }

    @Override
    public void dismiss() {
        DeviceInformation.getInstance().removeCallback(deviceCallback);
        if (bles != null && bles.isScanning()) {
            bles.stopScan();
        }
        super.dismiss();
    }

    /**
     * Runs after initViews, since it uses the bound views; it picks the mode from the current
     * connection state and wires the buttons.
     */
    @Override
    public void initData() {
        super.initData();
        setGravity(Gravity.BOTTOM);
        // Any of the three connection holders being connected is enough to open straight into
        // connected mode.
        if ((printerPort !=null && printerPort.isConnected()) || (printerS8 !=null && printerS8.isConnected()) || DeviceInformation.getInstance().isConnected()) {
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
        // The wave animation is started in both modes; in connected mode it runs while hidden.
        waveView.start();

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bles != null) {
                    bles.stopScan();
                }
                dismiss();

            }
        });
        // Disconnect tears down the PrinterPort, the HeadActivity connector and the singleton in
        // that order, then waits 3000 ms so the toast can be seen before the dialog closes.
        disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printerPort.disconnect();
                HeadActivity.printerConnector.disconnectPrinter();
                DeviceInformation.getInstance().disconnect();
                Toast.makeText(getContext(), R.string.blue_disconnect, Toast.LENGTH_SHORT).show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 3000);
            }
        });

        mydevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the current link state and device to the caller with showMyDeviceFragment
                // set to true, then closes; callback must have been set through setCallback before
                // this button is pressed.
                callback.onResult(DeviceInformation.getInstance().isConnected(), DeviceInformation.getInstance().getLocalDevice(), true);
                dismiss();
            }
        });
        // Tapping the wave restarts discovery; rescan does nothing while the library is already
        // scanning.
        waveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bles != null){
                    rescan(bles);
                }
            }
        });
    }

    /**
     * Binds the views and takes the printer port objects and Handler from the singleton; these
     * fields are null until this runs, and initData, refreshUI and the scan callbacks depend on
     * them.
     */
    @Override
    public void initViews() {
        super.initViews();
        waveView = findViewById(R.id.waveView);
        ll_back = findViewById(R.id.ll_back);
        ll_device = findViewById(R.id.ll_device);
        iv_connect = findViewById(R.id.iv_connect);
        iv_bluethooth_iocn = findViewById(R.id.iv_bluethooth_iocn);
        tv_status = findViewById(R.id.tv_status);
        tv_name = findViewById(R.id.tv_name);
        tv_title = findViewById(R.id.tv_title);
        ll_status = findViewById(R.id.ll_status);
        ll_my_device = findViewById(R.id.ll_my_device);
        tv_tips = findViewById(R.id.tv_tips);
        disconnect = findViewById(R.id.disconnect);
        mydevice = findViewById(R.id.mydevice);

        printerPort = DeviceInformation.getInstance().getPrinterP850();
        printerS8 = DeviceInformation.getInstance().getPrinterS8();
        mHandler = new Handler();
        bleRssiDevices = new ArrayList<>();
    }

    public boolean isBluetoothEnabled(){
        return BluetoothAdapter.getDefaultAdapter()!= null && BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /**
     * Starts or stops the framework scanner with the same guard as rescan: a start request turns
     * into a stop when PrinterPort or the singleton is already connected.
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            if(!printerPort.isConnected() && !DeviceInformation.getInstance().isConnected()){
                mScanning = true;
                mBluetoothLeScanner.startScan(mMyScanCallback);
            }else{
                mScanning = false;
                mBluetoothLeScanner.stopScan(mMyScanCallback);
            }
        } else {
            mScanning = false;
            mBluetoothLeScanner.stopScan(mMyScanCallback);
        }
        // Dialog.invalidateOptionsMenu asks for the options menu to be rebuilt after the scan
        // state changes.
        invalidateOptionsMenu();
    }

    /**
     * Request code 1 with RESULT_OK starts a library scan; a cancel and REQUEST_GPS (4) are only
     * logged, and every case is passed on to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1 && resultCode == Activity.RESULT_CANCELED){
            Log.d(TAG,"onActivityResult,RESULT_CANCELED");
        }else if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            Log.d(TAG,"onActivityResult,RESULT_OK");
            bles.startScan(scanCallback);
        }else if(requestCode == REQUEST_GPS){
            Log.d(TAG,"onActivityResult,REQUEST_GPS");

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    /**
     * Implemented by the opener of the dialog to learn the connection result and whether to open
     * the my-device page.
     */
    public interface Callback {
        void onResult(boolean result, LocalDevice localDevice, boolean showMyDeviceFragment);

    }

    @Override
    public void show() {
        super.show();
        // dismiss stops the scan; a dialog shown again scans again.
        if (bles != null) {
            rescan(bles);
        }
    }

    /**
     * 重新扫描BLE
     * @param ble
     */
    private void rescan(Ble<BleRssiDevice> ble){
        // Only acts when the library is idle; an active scan keeps running and its earlier results
        // are not cleared.
        Log.e(TAG,"rescan,isScanning:"+ble.isScanning());
        if(!ble.isScanning()){
            bleRssiDevices.clear();
            bles = ble;

            // Discovery is only started when neither PrinterPort nor the singleton reports a link;
            // with a printer already connected any scan is stopped.
            if(!printerPort.isConnected() && !DeviceInformation.getInstance().isConnected()){
                mScanning = true;
                ble.startScan(scanCallback);
            }else{
                mScanning = false;
                bles.stopScan();
            }
        }
    }

    /**
     * Layout inflated by BaseDialog; it must contain every view id that initViews looks up.
     */
    @Override
    public int setLayoutResId() {
        return R.layout.dialog_scan_and_connect;
    }

}
