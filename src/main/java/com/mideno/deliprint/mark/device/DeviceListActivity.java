/*
 * Screen that lists saved printers and newly found ones, and lets the user connect to them, reset
 * them or remove them. Setup runs as a chain: startBluetooth checks Bluetooth permissions.
 * isBluetoothOK then asks the system to turn Bluetooth on if needed, and hasLocationPermissions
 * asks for location access. Each branch of that chain ends in startSearchPrinter, which starts
 * CAPrinterDiscover. Found printers and Bluetooth devices reported to BluetoothDeviceReceiver all
 * pass through dealScanDevice, which either refreshes a matching saved entry in myDevices or
 * appends to newDevices. Connection results come back through the DeviceInformation.Callback
 * methods, which update statuses, dismiss the loading dialog and, on success, close the screen.
 */
package com.mideno.deliprint.mark.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caysn.autoreplyprint.caprint.CAPrinterDevice;
import com.caysn.autoreplyprint.caprint.CAPrinterDiscover;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.IntentCallBackInterface;
import com.mideno.deliprint.mark.device.adapter.DeviceListAdapter;
import com.mideno.deliprint.mark.utils.ThreadManager;
import com.mideno.deliprint.mark.widget.HLineItemDecoration;
import com.mideno.deliprint.mark.widget.LocationPermissionDialog;
import com.renvefen.common.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends InitActivity implements DeviceInformation.Callback {

    private static final String TAG = "DeviceListActivity";
    private LocationPermissionDialog locationPermissionDialog;
    private ImageView ivDeviceScan;
    private TextView tvMyDevice;
    private LinearLayout llScanEmpty;
    private LinearLayout llScan;
    private DeviceListAdapter myDeviceAdapter;
    private DeviceListAdapter newDeviceAdapter;
    private RecyclerView rcvNewDevice;
    private RecyclerView rcvMyDevice;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * True while mBluetoothReceiver is registered, so stopScanDevice unregisters it only once;
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered.
     */
    private boolean mRegistered = false;
    /**
     * Results of the current search, backing newDeviceAdapter; each search start clears it.
     */
    private final List<LocalDevice> newDevices = new ArrayList<>();
    /**
     * Saved devices, filled in initView and backing myDeviceAdapter; the adapter holds this same
     * list, so every change here needs notifyDataSetChanged.
     */
    private final List<LocalDevice> myDevices = new ArrayList<>();
    private IntentFilter mBluetoothIntentFilter;
    private BluetoothDeviceReceiver mBluetoothReceiver;
    /**
     * Set while a request to turn Bluetooth on is pending: the worker thread blocks on it until
     * the result callback or onDestroy opens it, and a non-null value stops a second request from
     * starting.
     */
    private ConditionVariable cv;
    private RotateAnimation animation;
    private CAPrinterDiscover printerDiscover;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_list;
    }

    @Override
    public void initData() {
        // One full turn about the icon's centre every 300 ms, repeated without end at constant
        // speed; showNewDevice starts and clears it.
        animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        // The saved section shows only if initView loaded at least one device; the search area
        // starts idle before startBluetooth begins the permission chain.
        showMyDevice(!myDevices.isEmpty());
        showNewDevice(false);
        startBluetooth();
    }


    @Override
    public void initListener() {
        // Registered here and removed in onDestroy, so connection events reach this screen only
        // while it exists; both adapters must already exist, which initView arranges.
        DeviceInformation.getInstance().addCallback(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_scan).setOnClickListener(this);
        myDeviceAdapter.setCallback(new DeviceListAdapter.Callback() {
            @Override
            public void onConnect(LocalDevice device) {
                Log.e("TAG", "777777777777777");
                connect(device);
            }

            @Override
            public void onDeviceInfo(LocalDevice device) {
                // Resets a saved device: any search stops, the current link is dropped and the row
                // shows UNKNOW; onDisConnect is one of the callbacks that dismiss this dialog.
                DeviceListActivity.this.showLoadingDialog();
                stopSearchPrinter();
                DeviceInformation.getInstance().disconnect();
                device.setStatus(LocalDevice.Status.UNKNOW);
                myDeviceAdapter.notifyDataSetChanged();

            }

            @Override
            public void onRemove(LocalDevice device) {
                stopSearchPrinter();
                // Visibility is recomputed from myDevices afterwards, so the saved section hides
                // once it is empty.
                DeviceInformation.getInstance().removeLocalDevice(device);
                showMyDevice(!myDevices.isEmpty());
            }
        });
        newDeviceAdapter.setCallback(new DeviceListAdapter.Callback() {
            @Override
            public void onConnect(LocalDevice device) {
                connect(device);
            }

            @Override
            public void onDeviceInfo(LocalDevice device) {
            }

            @Override
            public void onRemove(LocalDevice device) {

            }
        });

    }

    @Override
    public void initView() {
        rcvMyDevice = findViewById(R.id.rcv_my_device);
        rcvNewDevice = findViewById(R.id.rcv_new_device);
        llScanEmpty = findViewById(R.id.ll_scan_empty);
        llScan = findViewById(R.id.ll_scan);
        ivDeviceScan = findViewById(R.id.iv_device_scan);
        tvMyDevice = findViewById(R.id.tv_my_device);

        // The entries added here are the ones hasDevice and onConnect later rename and restatus in
        // place.
        if (!DeviceInformation.getInstance().getDevices().isEmpty()) {
            myDevices.addAll(DeviceInformation.getInstance().getDevices());
        }
        // One divider, 2 wide with a dp_14 inset on each side, shared by both lists.
        HLineItemDecoration itemDecoration = new HLineItemDecoration(2, this.getResources().getColor(R.color.color_e5e5e5), HLineItemDecoration.LineType.Center);
        itemDecoration.setPadding(this.getResources().getDimensionPixelOffset(R.dimen.dp_14), this.getResources().getDimensionPixelOffset(R.dimen.dp_14));
        myDeviceAdapter = new DeviceListAdapter(myDevices);
        rcvMyDevice.setLayoutManager(new LinearLayoutManager(mContext));
        rcvMyDevice.setAdapter(myDeviceAdapter);
        rcvMyDevice.addItemDecoration(itemDecoration);
        newDeviceAdapter = new DeviceListAdapter(newDevices);
        rcvNewDevice.setLayoutManager(new LinearLayoutManager(mContext));
        rcvNewDevice.setAdapter(newDeviceAdapter);
        rcvNewDevice.addItemDecoration(itemDecoration);

        printerDiscover = new CAPrinterDiscover();
        //设置发现打印机监听
        printerDiscover.setOnPrinterDiscoveredListener(new CAPrinterDiscover.OnPrinterDiscoveredListener() {
            @Override
            public void onPrinterDiscovered(final CAPrinterDevice printerDevice) {
                // Discovery results are posted to the UI thread because they change newDevices and
                // the adapters that the UI reads.
                DeviceListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (printerDevice.printer_name == null) return;
                        // BLE entries of a printer are skipped
                        if (printerDevice.printer_name.endsWith("_BLE"))
                            return;
                        // A name containing D100 is also handed to DeviceInformation as its
                        // CAPrinterDevice, in addition to being listed.
                        if (printerDevice.printer_name.contains("D100")) {
                            DeviceInformation.getInstance().setmCAPrinterDevice(printerDevice);
                        }
                        // Listed as ONLINE and keyed by port address; dealScanDevice filters out
                        // unmatched names and duplicates before anything is added.
                        dealScanDevice(new LocalDevice(printerDevice.printer_name, printerDevice.port_address, LocalDevice.Status.ONLINE));
                        newDeviceAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        printerDiscover.setOnPrinterDiscoverThreadListener(new CAPrinterDiscover.OnPrinterDiscoverThreadListener() {
            @Override
            public void onPrinterDiscoverThreadStarted() {
                DeviceListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onPrinterDiscoverThreadFinished() {
                DeviceListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }


    /**
     *  ----------------------------------------------------- Device Connect && Scan --------------------------------------------------------------------
     **/

    /**
     * 连接设备
     */
    private void connect(final LocalDevice device) {
        // Search stops first so discovery does not run during a connection attempt. With
        // permission and Bluetooth on, the loading dialog appears only when
        // DeviceInformation.canConnect() allows it; onConnect, onConnectError or onDisConnect
        // dismiss it. With Bluetooth off, the setup chain restarts instead.
        stopSearchPrinter();
        hasBluePermissions(new EasyPermissions.Callback() {
            @Override
            public void onGranted(int requestCode, @NonNull List<String> perms) {
                if (isBluetoothEnabled()) {
                    if (DeviceInformation.getInstance().canConnect()) {
                        showLoadingDialog();
                        DeviceInformation.getInstance().connect(device);
                    }
                } else {
                    startBluetooth();
                }
            }

            @Override
            public void onDenied(int requestCode, @NonNull List<String> perms) {

            }
        });
    }

    /**
     * 处理返回回来的设备
     */
    @SuppressLint("NotifyDataSetChanged")
    private synchronized void dealScanDevice(final LocalDevice device) {
        // Names must pass isDeviceName, so empty names and unlisted models are dropped before any
        // list lookup.
        if (!isDeviceName(device.getName())) {
            return;
        }
        // A known device either updates its saved row or is already in the results, so it is never
        // added twice.
        if (hasDevice(device)) return;
        newDevices.add(device);
        newDeviceAdapter.notifyDataSetChanged();
        // Swaps the spinner for results: on the first hit newDevices has size 1, so rcvNewDevice
        // shows, llScanEmpty hides and the rotation stops.
        showNewDevice(false);
    }

    /**
     * 存在设备
     */
    @SuppressLint("NotifyDataSetChanged")
    private boolean hasDevice(LocalDevice device) {
        // The lookup uses LocalDevice.equals, which compares addresses only, so a printer that
        // reports a new name still finds its saved row.
        int index = myDevices.indexOf(device);
        if (index >= 0) {
            // A connected row keeps its state. Otherwise the reported name replaces the saved one
            // and the row turns ONLINE: for example, saved row at address A with status UNKNOW,
            // scan reports A named X, so the row becomes X, ONLINE, and true is returned.
            if (myDevices.get(index).getStatus() != LocalDevice.Status.CONNECT) {
                myDevices.get(index).setName(device.getName());
                myDevices.get(index).setStatus(LocalDevice.Status.ONLINE);
                myDeviceAdapter.notifyDataSetChanged();
            }
            return true;
        }
        // For a device that is not saved, this is true only when the current results already hold
        // its address.
        return newDevices.contains(device);
    }

    private boolean isDeviceName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Substring match, so a name passes if one of these fragments appears anywhere in it, for
        // example anywhere within a longer name.
        return name.contains("P11") || name.contains("P12") || name.contains("P15") || name.contains("P50") || name.contains("P80") || name.contains("L50") || name.contains("L80") || name.contains("D100") || name.contains("S8") || name.contains("D50") || name.contains("S2") || name.contains("LuckP_D1") || name.contains("LP90") || name.contains("M1") || name.contains("D200") || name.contains("D210") || name.contains("LP15") || name.contains("P1S") || name.contains("T3");
    }

    /**
     * 权限
     * ---------------------------------------------------- 权限 --------------------------------------------------------------------
     */

    private void hasLocationPermissions() {
        // Runs on the UI thread because isBluetoothOK may call this from a pool thread once
        // Bluetooth is on, and the dialog must be shown from the UI thread.
        runOnUiThread(() -> {
            if (!hasPermissions(LOCATION_PERMISSION)) {
                // Built once and reused; both buttons lead to a search, and cancel skips the
                // permission request.
                if (locationPermissionDialog == null) {
                    locationPermissionDialog = new LocationPermissionDialog(mContext, new LocationPermissionDialog.Callback() {

                        @Override
                        public void onCancel() {
                            // Warns when location services are off, but searches anyway.
                            if (!isLocationEnabled()) {
                                showToast(DeviceListActivity.this.getResources().getString(R.string.local_notice));

                            }
                            DeviceListActivity.this.startSearchPrinter();
                        }

                        @Override
                        public void onConfirm() {
                            requestLocationPermissions();
                        }

                    });
                    locationPermissionDialog.setTextData(getResources().getString(R.string.pemission_location));
                }
                locationPermissionDialog.show();
            } else {
                // Permission already held: goes straight to the request, whose callback starts the
                // search.
                requestLocationPermissions();
            }
        });
    }

    private void requestLocationPermissions() {
        // Either outcome ends in startSearchPrinter; denial only skips the location warning.
        hasLocationPermissions(new EasyPermissions.Callback() {

            @Override
            public void onDenied(int requestCode, @NonNull List<String> perms) {
                DeviceListActivity.this.startSearchPrinter();
            }

            @Override
            public void onGranted(int requestCode, @NonNull List<String> perms) {
                if (!isLocationEnabled()) {
                    showToast(DeviceListActivity.this.getResources().getString(R.string.local_notice));

                }
                DeviceListActivity.this.startSearchPrinter();
            }
        });
    }

    /**
     * ---------------------------------------------------- UI显示 --------------------------------------------------------------------
     */
    private void showMyDevice(boolean isMyDevice) {
        tvMyDevice.setVisibility(isMyDevice ? View.VISIBLE : View.GONE);
        rcvMyDevice.setVisibility(isMyDevice ? View.VISIBLE : View.GONE);
    }

    private void showNewDevice(boolean value) {
        // value true means searching, so only the spinner area shows; false shows the placeholder
        // when newDevices is empty and the results list otherwise.
        llScan.setVisibility(value ? View.VISIBLE : View.GONE);
        llScanEmpty.setVisibility(!value && newDevices.isEmpty() ? View.VISIBLE : View.GONE);
        rcvNewDevice.setVisibility(!value&& !newDevices.isEmpty() ? View.VISIBLE : View.GONE);
        if (value) {
            ivDeviceScan.clearAnimation();
            ivDeviceScan.startAnimation(animation);
        } else {
            ivDeviceScan.clearAnimation();
        }
    }

    /**
     * ---------------------------------------------------- Bluetooth 开启蓝牙 --------------------------------------------------------------------
     */
    private void startBluetooth() {
        // Denial ends the chain here, with no search started.
        hasBluePermissions(new EasyPermissions.Callback() {

            @Override
            public void onDenied(int requestCode, @NonNull List<String> perms) {

            }

            @Override
            public void onGranted(int requestCode, @NonNull List<String> perms) {
                isBluetoothOK();
            }
        });
    }

    private void initBluetoothDeviceReceiver() {
        mBluetoothReceiver = new BluetoothDeviceReceiver();
        mBluetoothIntentFilter = new IntentFilter();
        // The two broadcasts that BluetoothDeviceReceiver handles: a device was found, and
        // discovery ended.
        mBluetoothIntentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        mBluetoothIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    }

    /**
     * 判断蓝牙是否打开
     */
    private void isBluetoothOK() {
        if (!isBluetoothEnabled()) {
            // A request is already pending; another would open a second system prompt.
            if (cv != null) return;
            // Runs on a pool thread because cv.block() waits for the user's answer and must not
            // stall the UI thread.
            final ConditionVariable condition = new ConditionVariable();
            cv = condition;
            ThreadManager.getShortPool().execute(() -> {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), new IntentCallBackInterface() {
                    @Override
                    public void onResultCanceled(Intent data) {
                        if (DeviceListActivity.this.cv != null) {
                            DeviceListActivity.this.cv.open();
                        }
                        // Cleared after opening so a later isBluetoothOK call can ask again.
                        DeviceListActivity.this.cv = null;
                    }

                    @Override
                    public void onResultOK(Intent data) {
                        if (DeviceListActivity.this.cv != null) {
                            DeviceListActivity.this.cv.open();
                        }
                        DeviceListActivity.this.cv = null;
                    }
                });
                condition.block();
                // Checked again after the wait, because the user may have refused or onDestroy may
                // have released it; only an enabled adapter continues to the location step.
                if (isBluetoothEnabled()) {
                    hasLocationPermissions();

                }
            });
        } else {
            hasLocationPermissions();

        }
    }

    public boolean isBluetoothEnabled() {
        // False when the device has no Bluetooth adapter, because getDefaultAdapter() then returns
        // null.
        return BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled();
    }


    /**
     * ----------------------------------------------------- Scan device --------------------------------------------------------------------
     */
    @SuppressLint({"NotifyDataSetChanged", "MissingPermission"})
    private void startScan() {
        // Runs on the UI thread; the receiver is registered before startDiscovery so that early
        // ACTION_FOUND broadcasts reach it.
        runOnUiThread(() -> {
            if (!hasBluePermissions()) {
                startBluetooth();
                return;
            }
            if (bluetoothAdapter == null) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            if (bluetoothAdapter.isDiscovering()) {
                stopSearchPrinter();
            }
            newDevices.clear();
            newDeviceAdapter.notifyDataSetChanged();
            // Saved ONLINE rows drop to UNKNOW so that only devices this search finds again return
            // to ONLINE through hasDevice; CONNECT rows are left as they are.
            for (LocalDevice mLocalDevice : myDevices) {
                if (mLocalDevice.getStatus() == LocalDevice.Status.ONLINE) {
                    mLocalDevice.setStatus(LocalDevice.Status.UNKNOW);

                }
            }
            myDeviceAdapter.notifyDataSetChanged();
            if (mBluetoothReceiver != null && mBluetoothIntentFilter != null) {
                mContext.registerReceiver(mBluetoothReceiver, mBluetoothIntentFilter);
            }
            mRegistered = true;
            bluetoothAdapter.startDiscovery();
            showNewDevice(true);

        });
    }

    /**
     * 搜索wifi打印机
     */
    private void startSearchPrinter() {
        Log.e("TAG", "333333333333" + "搜索状态==" + printerDiscover.isDiscovering());
        // Each network search starts from an empty result list with the spinner shown; results
        // arrive through the listener set in initView.
        newDevices.clear();
        newDeviceAdapter.notifyDataSetChanged();
        printerDiscover.startDiscover();
        showNewDevice(true);
    }

    @SuppressLint("MissingPermission")
    private void stopScanDevice() {
        runOnUiThread(() -> {
            // cancelDiscovery needs the Bluetooth permission, and bluetoothAdapter is set only
            // once startScan has run.
            if (hasBluePermissions() && bluetoothAdapter != null) {
                bluetoothAdapter.cancelDiscovery();

            }
            if (mRegistered) {
                mContext.unregisterReceiver(mBluetoothReceiver);
            }
            mRegistered = false;
            showNewDevice(false);
        });
    }

    private void stopSearchPrinter(){
        printerDiscover.stopDiscover();
    }


    /**
     * ---------------------------------------------------- Click --------------------------------------------------------------------
     */
    @Override
    public void onClick(int id) {
        // The scan button restarts the whole chain from the permission check, so permissions and
        // Bluetooth state are checked again before searching.
        if (id == R.id.tv_scan) {
            startBluetooth();
        } else if (id == R.id.iv_back) {
            onBackPressed();
        }
    }


    /**
     * ---------------------------------------------------- Device Connect Callback --------------------------------------------------------------------
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onConnect(LocalDevice device) {
        this.dismissLoadingDialog();
        // Matched by address. A saved row takes the reported name and CONNECT status; an unsaved
        // device leaves the results and goes to the top of the saved list, so connecting to result
        // B with saved [A] gives saved [B, A].
        int index = myDevices.indexOf(device);
        if (index >= 0) {
            myDevices.get(index).setName(device.getName());
            myDevices.get(index).setStatus(LocalDevice.Status.CONNECT);
        } else {
            newDevices.remove(device);
            device.setStatus(LocalDevice.Status.CONNECT);
            myDevices.add(0, device);
        }
        myDeviceAdapter.notifyDataSetChanged();
        newDeviceAdapter.notifyDataSetChanged();
        showMyDevice(true);
        showNewDevice(false);
        showToast(getString(R.string.connection_success));
        // The screen closes right after a successful connection.
        finish();
    }

    @Override
    public void onConnectError() {
        Log.e(TAG, "Device,onConnectError");
        this.dismissLoadingDialog();
        showToast(getString(R.string.connection_fail));
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onDisConnect() {
        Log.e("TAG", "77777777777777799999999999");
        dismissLoadingDialog();
        // Resets only the first CONNECT row found; any later rows keep their state.
        for (LocalDevice mLocalDevice : myDevices) {
            if (mLocalDevice.getStatus() == LocalDevice.Status.CONNECT) {
                mLocalDevice.setStatus(LocalDevice.Status.UNKNOW);
                break;
            }
        }
        myDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * ----------------------------------------------------- Destroy --------------------------------------------------------------------
     */
    @Override
    protected void onDestroy() {
        // Unregisters from DeviceInformation so no callback reaches a destroyed screen.
        DeviceInformation.getInstance().removeCallback(this);
        ivDeviceScan.clearAnimation();
        // Releases a worker thread still waiting for the answer about turning Bluetooth on; that
        // thread then checks Bluetooth again and may go on to the location step.
        if (cv != null) {
            cv.open();
        }
        cv = null;
        // Stops network discovery so its listener no longer posts to this screen.
        stopSearchPrinter();
        super.onDestroy();
    }

    /**
     * ---------------------------------------------------- BluetoothDeviceReceiver --------------------------------------------------------------------
     */
    private class BluetoothDeviceReceiver extends BroadcastReceiver {
        @Override
        @SuppressLint("MissingPermission")
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Reading the device's class and name needs the Bluetooth permission, so nothing
                // happens without it.
                if (DeviceListActivity.this.hasBluePermissions()) {
                    int btClass = device.getBluetoothClass().getMajorDeviceClass();
                    Log.d(TAG, "onReceive,Name:" + device.getName());
                    // Only devices in major class IMAGING are offered, and the name filter in
                    // dealScanDevice follows.
                    if (btClass != BluetoothClass.Device.Major.IMAGING) {
                        return;
                    }
                    dealScanDevice(new LocalDevice(device.getName(), device.getAddress(), LocalDevice.Status.ONLINE));
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // The end of Bluetooth discovery also stops the network printer search.
                stopSearchPrinter();
            }
        }
    }

}
