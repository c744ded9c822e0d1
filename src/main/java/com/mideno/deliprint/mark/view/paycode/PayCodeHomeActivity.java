/*
 * Builds a payment-code label: the user picks one of eight template views, scans in the code text,
 * and the text is drawn as a QR bitmap inside that template. The fields type, name and code hold
 * the current state. Results returned to onActivityResult update them, and addView rebuilds the
 * preview from them. The same state is saved to a record list in preferences and passed to the
 * print screen. Tapping the printer icon runs a chain of steps: BLE support check,
 * Bluetooth-enabled check, location-permission dialog, permission request, and finally the device
 * scan-and-connect dialog.
 */
package com.mideno.deliprint.mark.view.paycode;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.heaton.blelibrary.ble.Ble;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.BaseActivity;
import com.mideno.deliprint.mark.bluetooth.BleRssiDevice;
import com.mideno.deliprint.mark.device.DeviceDetailActivity;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.device.LocalDevice;
import com.mideno.deliprint.mark.utils.CodeUtil;
import com.mideno.deliprint.mark.utils.FastClickUtil;
import com.mideno.deliprint.mark.utils.SPUtil;
import com.mideno.deliprint.mark.utils.ToastUtil;
import com.mideno.deliprint.mark.view.ConnectingBluetoothDialog;
import com.mideno.deliprint.mark.view.ScanActivity;
import com.mideno.deliprint.mark.view.paycode.view.BasePayCodeView;
import com.mideno.deliprint.mark.view.paycode.view.PayCodeBDView1;
import com.mideno.deliprint.mark.view.paycode.view.PayCodeBDView2;
import com.mideno.deliprint.mark.view.paycode.view.PayCodeJHZFView;
import com.mideno.deliprint.mark.view.paycode.view.PayCodeNHView;
import com.mideno.deliprint.mark.view.paycode.view.PayCodeWeChatView1;
import com.mideno.deliprint.mark.view.paycode.view.PayCodeWeChatView2;
import com.mideno.deliprint.mark.view.paycode.view.PayCodeYZFView;
import com.mideno.deliprint.mark.view.paycode.view.PayCodeZFBView;
import com.mideno.deliprint.mark.view.paycode.view.SavePayCodeDialog;
import com.mideno.deliprint.mark.widget.LocationPermissionDialog;
import com.google.zxing.BarcodeFormat;
import com.renvefen.common.easypermissions.EasyPermissions;
import com.renvefen.common.easypermissions.helper.PermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 码转印首页
 */
public class PayCodeHomeActivity extends BaseActivity {


    @BindView(R.id.ll_container)
    LinearLayout llContainer;

    @BindView(R.id.iv_printer)
    ImageView ivPrinter;

    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_name)
    TextView tvName;
    /**
     * Current template view, or null when type has no case in addView. createQrCode checks for
     * null before drawing.
     */
    private BasePayCodeView payCodeView;
    /**
     * Template index read by the switch in addView. Valid values are 0 to 7; 0 is also the
     * fallback when a result Intent lacks the "type" extra.
     */
    private int type = 0;
    private String name = "微信收款码-A款";
    /**
     * QR text. It stays empty until a scan or a restored record supplies it, and while empty no QR
     * is drawn.
     */
    private String code = "";
    /**
     * Reloaded from preferences on every save rather than kept in sync, so it is only meaningful
     * inside saveRecord.
     */
    private List<PayCodeRecord> recordList;
    private Ble<BleRssiDevice> ble = Ble.getInstance();
    /**
     * Request code for the system enable-Bluetooth prompt started in scanAndconnect.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Callback for a permission request still in progress. requestPermission clears it on every
     * call and sets it only when a system request is actually issued.
     */
    private EasyPermissions.Callback callbacks;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * 位置权限
     */
    public static String[] LOCATION_PERMISSION = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    public static final int LOCATION_REQUEST_CODE = 1001;
    private LocationPermissionDialog locationPermissionDialog;

    private ConnectingBluetoothDialog scanAndConnectDialog;
    private SavePayCodeDialog savePayCodeDialog;

    /**
     * Starts the screen with no extras, so type, name and code begin at their field defaults.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PayCodeHomeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Rebuilds the preview from scratch: clears the container, sets the name label, creates the
     * view for type, and schedules the QR drawing. Call it whenever type changes, because
     * createQrCode alone draws into the existing view.
     */
    private void addView() {
        llContainer.removeAllViews();
        payCodeView = null;
        tvName.setText(name);
        // Any type outside 0 to 7 leaves payCodeView null, so the container stays empty and no QR
        // is scheduled.
        switch (type) {
            case 0:
                payCodeView = new PayCodeWeChatView2(this);
                break;
            case 1:
                payCodeView = new PayCodeWeChatView1(this);
                break;
            case 2:
                payCodeView = new PayCodeZFBView(this);
                break;
            case 3:
                payCodeView = new PayCodeYZFView(this);
                break;
            case 4:
                payCodeView = new PayCodeNHView(this);
                break;
            case 5:
                payCodeView = new PayCodeJHZFView(this);
                break;
            case 6:
                payCodeView = new PayCodeBDView1(this);
                break;
            case 7:
                payCodeView = new PayCodeBDView2(this);
                break;
            default:
                break;
        }
        if (payCodeView != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llContainer.addView(payCodeView, lp);

            // The lambda reads the code field when it runs 300 ms later, not when it is posted. A
            // code changed within that window is drawn with its new value.
            llContainer.postDelayed(() -> {
                createQrCode(code);
            }, 300);
        }
    }

    /**
     * Draws nothing when there is no template view or the text is null or empty. In that case
     * tvCode keeps its previous text. Otherwise the bitmap is generated at the width and height
     * the current template reports for its QR area.
     */
    private void createQrCode(String result) {
        if (payCodeView != null && !TextUtils.isEmpty(result)) {
            tvCode.setText(result);
            Bitmap bitmap = CodeUtil.createQRcodeImage(result, payCodeView.getQrCodeWidth(), payCodeView.getQrCodeHeight(), BarcodeFormat.QR_CODE);
            payCodeView.setQrCode(bitmap);
        }
    }

    /**
     * The three request codes match the launches in onTemplateClick. 1000 (template picker)
     * changes type and name but keeps code, so the existing code is redrawn in the new template.
     * 1001 (scan) changes only code and redraws into the current view without rebuilding it. 1002
     * (record list) restores all three fields. Cancelled results, missing data and unknown codes
     * are ignored. A missing "code" extra yields null, which createQrCode skips.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000
                && Activity.RESULT_OK == resultCode
                && data != null) {
            type = data.getIntExtra("type", 0);
            name = data.getStringExtra("name");
            addView();
        } else if (requestCode == 1001
                && Activity.RESULT_OK == resultCode
                && data != null) {
            //扫码
            code = data.getStringExtra("code");
            createQrCode(code);

        } else if (requestCode == 1002
                && Activity.RESULT_OK == resultCode
                && data != null) {
            //记录返回
            code = data.getStringExtra("code");
            type = data.getIntExtra("type", 0);
            name = data.getStringExtra("name");
            addView();
        } else if (requestCode == REQUEST_ENABLE_BT && Activity.RESULT_OK == resultCode) {
            hasLocationPermissions();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_code_home);
        // Binding must happen before addView, which uses llContainer and tvName.
        ButterKnife.bind(this);
        addView();
    }

    /**
     * Refreshes the printer icon on every return to this screen, so a connection made in the scan
     * dialog or on the device screen is shown afterwards.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (DeviceInformation.getInstance().getPrinterP850().isConnected()) {
            ivPrinter.setImageResource(R.drawable.icon_printer_connected);
        } else {
            ivPrinter.setImageResource(R.drawable.icon_printer_disconnect);
        }


    }

    /**
     * Print passes the current type and code as they are, including an empty code if nothing was
     * scanned yet.
     */
    @OnClick({R.id.bg_templete, R.id.bg_qr_code_text, R.id.tv_save, R.id.tv_record, R.id.tv_print, R.id.img_back, R.id.iv_printer})
    public void onTemplateClick(View view) {
        switch (view.getId()) {
            case R.id.bg_templete:
                PayCodeTemplateActivity.start(this, type, 1000);
                break;
            case R.id.bg_qr_code_text:
                //扫码输入
                ScanActivity.start(this, 1, 1001);
                break;
            case R.id.tv_save:
                //保存
                showSavePayCodeDialog();
                break;
            case R.id.tv_record:
                PayCodeRecordActivity.start(this, 1002);
                //取出保存的记录
                break;
            case R.id.tv_print:
                PayCodePrintActivity.start(this, type, code);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.iv_printer:
                //打印机
                scanAndconnect();
                break;
        }
    }

    /**
     * The parameter is the label typed in the save dialog. The template name is read from
     * this.name. The whole list is read, appended to and written back on each save, so the same
     * code saved twice produces two entries.
     */
    private void saveRecord(String name) {
        recordList = (List<PayCodeRecord>) SPUtil.readObject("SP_PAY_CODE");
        if (recordList == null) {
            recordList = new ArrayList<>();
        }
        recordList.add(new PayCodeRecord(type, this.name, code, name, System.currentTimeMillis()));
        SPUtil.saveObject("SP_PAY_CODE", recordList);
        ToastUtil.showShort(this, "保存成功");
    }

    /**
     * Each step gates the next: the fast-click guard, then BLE support, then Bluetooth enabled,
     * then the location-permission flow.
     */
    private void scanAndconnect() {

        if (FastClickUtil.isFastClick()) {
            return;
        }
        //判断是否支持
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "设备不支持BLE!", Toast.LENGTH_SHORT).show();
            return;
        }
        //判断是否打开蓝牙
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter (no Bluetooth hardware) is treated like a disabled adapter and also gets
        // the enable prompt.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            hasLocationPermissions();
        }
    }

    public boolean hasPermissions(@NonNull String... perms) {
        return EasyPermissions.hasPermissions(this, perms);
    }

    /** The system's answer goes to the callback stored by requestPermission. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.Callback callback = callbacks;
        callbacks = null;
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
    }

    /**
     * If the permissions are already held, the callback runs at once on the calling thread.
     * Otherwise it is stored and the system request is issued with this request code.
     */
    public void requestPermission(EasyPermissions.Callback callbacks, int requestCode, @NonNull String... perms) {
        this.callbacks = null;
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (callbacks != null) {
                callbacks.onGranted(requestCode, Arrays.asList(perms));
            }
        } else {
            this.callbacks = callbacks;
            PermissionHelper.newInstance(this).directRequestPermissions(requestCode, perms);
        }
    }

    /**
     * A missing LOCATION_MODE setting counts as location off.
     */
    public boolean isLocationEnabled() {
        try {
            int mode = Settings.Secure.getInt(this.getContentResolver(),
                    Settings.Secure.LOCATION_MODE);
            return mode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread. Null or empty messages are
     * dropped.
     */
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            runOnUiThread(() -> {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            });
        }
    }

    public void hasLocationPermissions(EasyPermissions.Callback callbacks) {
        requestPermission(callbacks, LOCATION_REQUEST_CODE, LOCATION_PERMISSION);
    }

    /**
     * When permissions are missing, an explanatory dialog is shown before the system request. The
     * dialog is built once and reused. Cancelling only shows a notice and never opens the scan
     * dialog.
     */
    private void hasLocationPermissions() {
        runOnUiThread(() -> {
            if (!hasPermissions(LOCATION_PERMISSION)) {
                if (locationPermissionDialog == null) {
                    locationPermissionDialog = new LocationPermissionDialog(this, new LocationPermissionDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            requestLocationPermissions();
                        }

                        @Override
                        public void onCancel() {
                            if (!isLocationEnabled()) {
                                showToast(getResources().getString(R.string.local_notice));
                            }
                        }
                    });
                    locationPermissionDialog.setTextData(getResources().getString(R.string.pemission_location));
                }
                locationPermissionDialog.show();
            } else {
                requestLocationPermissions();
            }
        });
    }

    /**
     * Both outcomes go on to the scan dialog. A grant additionally warns when location services
     * are switched off.
     */
    private void requestLocationPermissions() {
        hasLocationPermissions(new EasyPermissions.Callback() {
            @Override
            public void onGranted(int requestCode, @NonNull List<String> perms) {
                if (!isLocationEnabled()) {
                    showToast(getResources().getString(R.string.local_notice));
                }
                showDeviceScanAndConnectDialog();
            }

            @Override
            public void onDenied(int requestCode, @NonNull List<String> perms) {
                showDeviceScanAndConnectDialog();
            }
        });
    }

    /**
     * Creates a fresh dialog on each call, sharing the single Ble instance. Opening the device
     * screen is the only action taken on its result.
     */
    private void showDeviceScanAndConnectDialog() {
        scanAndConnectDialog = new ConnectingBluetoothDialog(this, ble);
        scanAndConnectDialog.setCallback(new ConnectingBluetoothDialog.Callback() {
            @Override
            public void onResult(boolean isconnect, LocalDevice device, boolean isToDeviceDitailActivity) {
                if (isToDeviceDitailActivity) {
                    //跳转到蓝牙设备界面
                    Intent intent = new Intent(PayCodeHomeActivity.this, DeviceDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        scanAndConnectDialog.show();
    }

    /**
     * The dialog is created once. Its callback calls saveRecord, which reads type, name and code
     * at save time, not at creation time.
     */
    private void showSavePayCodeDialog() {
        if (savePayCodeDialog == null) {
            savePayCodeDialog = new SavePayCodeDialog(this);
            savePayCodeDialog.setCallback(name -> saveRecord(name));
        }
        savePayCodeDialog.show();
    }
}
