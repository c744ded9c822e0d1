/*
 * Shows one of eight payment-code label layouts, chosen by an integer type, fills it with a QR
 * code for the passed code, and prints it on a connected printer up to nine times. onCreate and
 * onActivityResult go through addView, which builds the layout and later calls createQrCode. The
 * print button leads to printImgAyinP80: it renders the layout to a bitmap, scales it on a
 * background task to the label width at 8 dots per mm, and hands the result to print on a shared
 * thread pool. With no printer connected, scanAndconnect checks BLE support and the Bluetooth
 * state, then runs the location-permission chain that ends in the scan-and-connect dialog.
 */
package com.mideno.deliprint.mark.view.paycode;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.mideno.deliprint.mark.utils.BitmapHandleTask;
import com.mideno.deliprint.mark.utils.CodeUtil;
import com.mideno.deliprint.mark.utils.FastClickUtil;
import com.mideno.deliprint.mark.utils.ThreadManager;
import com.mideno.deliprint.mark.view.ConnectingBluetoothDialog;
import com.mideno.deliprint.mark.view.paycode.view.BasePayCodeView;
import com.mideno.deliprint.mark.view.paycode.view.PayCodeBDView1;
import com.mideno.deliprint.mark.view.paycode.view.PayCodeBDView2;
import com.mideno.deliprint.mark.view.paycode.view.PayCodeJHZFView;
import com.mideno.deliprint.mark.view.paycode.view.PayCodeNHView;
import com.mideno.deliprint.mark.view.paycode.view.PayCodeWeChatView1;
import com.mideno.deliprint.mark.view.paycode.view.PayCodeWeChatView2;
import com.mideno.deliprint.mark.view.paycode.view.PayCodeYZFView;
import com.mideno.deliprint.mark.view.paycode.view.PayCodeZFBView;
import com.mideno.deliprint.mark.widget.LocationPermissionDialog;
import com.google.zxing.BarcodeFormat;
import com.renvefen.common.easypermissions.EasyPermissions;
import com.renvefen.common.easypermissions.helper.PermissionHelper;

import java.util.Arrays;
import java.util.List;

public class PayCodePrintActivity extends BaseActivity {
    public static final int LOCATION_REQUEST_CODE = 1001;
    private static final String TAG = "PayCodePrintActivity";
    /**
     * Both coarse and fine location are checked and requested together, by hasLocationPermissions
     * and requestPermission.
     */
    public static String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.iv_printer)
    ImageView ivPrinter;
    @BindView(R.id.tv_print_num)
    TextView tvPrintNum;
    @BindView(R.id.iv_reduce)
    ImageView ivReduce;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.iv_text)
    ImageView ivText;

    private BasePayCodeView payCodeView;
    /**
     * Passed to BitmapHandleTask as its mode flag; false (image) is the start state set in
     * onCreate.
     */
    private boolean isModeText = false;
    /**
     * Kept within 1..9 by the reduce and add clicks; print sends this many copies.
     */
    private int printNum = 1;
    /**
     * Label width in millimetres, replaced by the current layout's value in addView. At 8 dots per
     * mm the default 75 gives a print width of 600 dots.
     */
    private float labelWidth = 75;
    private int type;
    private String code;

    private Ble<BleRssiDevice> ble = Ble.getInstance();
    private LocationPermissionDialog locationPermissionDialog;
    private ConnectingBluetoothDialog scanAndConnectDialog;
    /**
     * Rendered label, drawn from payCodeView only when it is null or recycled and reused for later
     * prints otherwise.
     */
    private Bitmap bitmap;
    private static final int REQUEST_ENABLE_BT = 1;
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Set only when a permission request is actually sent and cleared at the start of every
     * requestPermission call.
     */
    private EasyPermissions.Callback callbacks;

    /**
     * Rebuilds the label area for the current type. A type outside 0..7 leaves payCodeView null,
     * so nothing is added, labelWidth keeps its old value and no QR code is made.
     */
    private void addView() {
        llContainer.removeAllViews();
        payCodeView = null;
        bitmap = null;
        Log.d(TAG, "addView,type:" + type);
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
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llContainer.addView(payCodeView, params);
            labelWidth = payCodeView.getLabelWidth();
            // QR generation is deferred 300 ms on the UI thread; createQrCode reads the view's QR
            // width and height at that moment.
            llContainer.postDelayed(() -> {
                createQrCode(code);
            }, 300);
        }
    }

    /**
     * Does nothing when no layout exists or the content is null or empty. Otherwise it builds a QR
     * bitmap sized to the layout's QR area and gives it to the view.
     */
    private void createQrCode(String content) {
        if (payCodeView != null && !TextUtils.isEmpty(content)) {
            Bitmap mBitmap = CodeUtil.createQRcodeImage(content, payCodeView.getQrCodeWidth(), payCodeView.getQrCodeHeight(), BarcodeFormat.QR_CODE);
            payCodeView.setQrCode(mBitmap);
        }
    }

    public boolean hasPermissions(@NonNull String... perms) {
        return EasyPermissions.hasPermissions(this, perms);
    }

    /**
     * Runs on the UI thread. If location permission is missing, an explanatory dialog is shown; it
     * is built once and reused on later calls. Confirm continues to requestLocationPermissions,
     * and cancel only warns when the location service is off. If permission is already held, it
     * goes straight on, and requestLocationPermissions then reports granted at once.
     */
    private void hasLocationPermissions() {
        runOnUiThread(() -> {
            boolean has = hasPermissions(LOCATION_PERMISSION);
            if (!has) {
                if (null == locationPermissionDialog) {
                    locationPermissionDialog = new LocationPermissionDialog(this, new LocationPermissionDialog.Callback() {
                        @Override
                        public void onCancel() {
                            if (!isLocationEnabled()) {
                                showToast(getResources().getString(R.string.local_notice));
                            }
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
                requestLocationPermissions();
            }
        });
    }

    /**
     * Runs on the short pool so the UI thread is not blocked. Each copy re-checks both connection
     * flags and is skipped if neither is connected, so printSuccess runs only if the last copy is
     * sent. The page width passed to pageSetup is the bitmap width times 8.
     */
    private void print(Bitmap bitmap) {
        ThreadManager.getShortPool().execute(() -> {
            for (int i = 0; i < printNum; i++) {
                if (DeviceInformation.getInstance().getPrinterP850().isConnected() || DeviceInformation.getInstance().isConnected()) {
                    DeviceInformation.getInstance().getPrinterP80().pageSetup(bitmap.getWidth() * 8, bitmap.getHeight());
                    DeviceInformation.getInstance().getPrinterP80().drawGraphicWithP80(0, 0, bitmap);
                    DeviceInformation.getInstance().getPrinterP80().print(0, 1);
                    // Loading is dismissed after the last copy has been sent, before the final
                    // stopPrintjob.
                    if (i == printNum - 1) {
                        printSuccess();
                    }
                    DeviceInformation.getInstance().getPrinterP850().stopPrintjob();
                }
            }
        });
    }

    /**
     * Hops back to the UI thread because print calls this from a pool thread.
     */
    private void printSuccess() {
        runOnUiThread(() -> {
            dismissLoading();
        });
    }

    /**
     * Both outcomes end in the scan-and-connect dialog. A grant also warns when the system
     * location service is switched off.
     */
    private void requestLocationPermissions() {
        hasLocationPermissions(new EasyPermissions.Callback() {
            @Override
            public void onDenied(int requestCode, @NonNull List<String> perms) {
                showDeviceScanAndConnectDialog();
            }

            @Override
            public void onGranted(int requestCode, @NonNull List<String> perms) {
                if (!isLocationEnabled()) {
                    showToast(getResources().getString(R.string.local_notice));
                }
                showDeviceScanAndConnectDialog();
            }
        });
    }

    /**
     * Reads the secure LOCATION_MODE setting. A missing setting counts as disabled, and any mode
     * other than off counts as enabled.
     */
    public boolean isLocationEnabled() {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * Repeated rapid taps are dropped. Devices without BLE get a toast and stop here. If the
     * adapter is missing or off, the system enable screen is opened and the permission chain is
     * not started in that branch.
     */
    private void scanAndconnect() {
        if (FastClickUtil.isFastClick()) {
            return;
        }

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "设备不支持BLE!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            hasLocationPermissions();

        }
    }

    /**
     * The label name is delivered under the "code" extra, which becomes the QR content.
     */
    public static void start(Activity context, int type, String labelName) {
        Intent intent = new Intent(context, PayCodePrintActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("code", labelName);
        context.startActivity(intent);
    }

    /**
     * Handles any request code: an OK result with data replaces type (default 0) and rebuilds the
     * layout with the existing code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && null != data) {
            type = data.getIntExtra("type", 0);

            addView();
        } else if (requestCode == REQUEST_ENABLE_BT && RESULT_OK == resultCode) {
            hasLocationPermissions();
        }
    }

    /**
     * Type defaults to 1 when the extra is absent. The screen starts in image mode, and the count
     * display is drawn for 1 copy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_code_print);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", 1);
        code = getIntent().getStringExtra("code");
        addView();
        setPrintType(false);
        setPrintNum();

    }

    /**
     * Refreshes the printer icon each time the screen returns to the front; either connection flag
     * counts as connected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "getPrinterP850,isConnected:" + DeviceInformation.getInstance().getPrinterP850().isConnected() +
                ",isConnected:" + DeviceInformation.getInstance().isConnected());

        if (!DeviceInformation.getInstance().getPrinterP850().isConnected() && !DeviceInformation.getInstance().isConnected()) {
            ivPrinter.setImageResource(R.drawable.icon_printer_disconnect);
        } else {
            ivPrinter.setImageResource(R.drawable.icon_printer_connected);
        }
    }

    @OnClick({R.id.img_back, R.id.iv_printer, R.id.iv_reduce, R.id.iv_add, R.id.iv_image, R.id.iv_text, R.id.tv_print})
    public void onTemplateClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.iv_printer:
                scanAndconnect();
                break;
            case R.id.iv_reduce:
                // The lower bound 1 and the upper bound 9 match the selected states drawn in
                // setPrintNum.
                if (printNum > 1) {
                    printNum--;
                    setPrintNum();
                }
                break;
            case R.id.iv_add:
                if (printNum < 9) {
                    printNum++;
                    setPrintNum();
                }
                break;
            case R.id.iv_image:
                setPrintType(false);
                break;
            case R.id.iv_text:
                setPrintType(true);
                break;
            case R.id.tv_print:
                // The printer is woken before rendering starts; without a connection the user is
                // told and sent to scanning.
                if (DeviceInformation.getInstance().getPrinterP850().isConnected() || DeviceInformation.getInstance().isConnected()) {
                    DeviceInformation.getInstance().getPrinterP850().printerWake();
                    printImgAyinP80();
                } else {
                    toast(getString(R.string.please_link_print));
                    scanAndconnect();
                }
                break;
        }
    }

    /**
     * Re-checks the connection because the method is public. The scale maps the bitmap width onto
     * labelWidth * 8 dots: a 300 px bitmap on a 75 mm label gives 600 / 300 = 2.0 on both axes.
     * The loading indicator appears right after the task is queued.
     */
    public void printImgAyinP80() {
        if (!DeviceInformation.getInstance().getPrinterP850().isConnected() && !DeviceInformation.getInstance().isConnected()) {
            toast(getString(R.string.please_link_print));
            scanAndconnect();
            return;
        }
        if (null == bitmap || bitmap.isRecycled()) {
            bitmap = payCodeView.drawQrCodeBitmap();
        }
        int width = bitmap.getWidth();
        int dotsPerMM = 8;
        float needPrintWidth = labelWidth * dotsPerMM;
        float scaleValue = needPrintWidth / width;
        BitmapHandleTask loadBitmap = new BitmapHandleTask(bitmap, scaleValue, scaleValue, isModeText, new BitmapHandleTask.Callback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                print(bitmap);
            }

            @Override
            public void onFail() {
                runOnUiThread(() -> {
                    dismissLoading();
                });
                showToast("打印失败");
            }
        });
        loadBitmap.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        showLoading("打印中");
    }

    /**
     * Selected states show whether another step is still allowed: at 1 reduce is unselected, and
     * at 9 add is unselected.
     */
    private void setPrintNum() {
        tvPrintNum.setText(String.valueOf(printNum));
        ivReduce.setSelected(printNum > 1);
        ivAdd.setSelected(printNum < 9);
    }

    /**
     * Stores the mode for the next print and marks exactly one of the two mode buttons as
     * selected.
     */
    private void setPrintType(boolean isModeText) {
        this.isModeText = isModeText;
        ivImage.setSelected(!isModeText);
        ivText.setSelected(isModeText);
    }

    /**
     * A new dialog is made on each call. Of its result, only the flag that asks to open
     * DeviceDetailActivity is acted on.
     */
    private void showDeviceScanAndConnectDialog() {
        scanAndConnectDialog = new ConnectingBluetoothDialog(this, ble);
        scanAndConnectDialog.setCallback(new ConnectingBluetoothDialog.Callback() {
            @Override
            public void onResult(boolean isconnect, LocalDevice device, boolean isToDeviceDitailActivity) {
                if (isToDeviceDitailActivity) {
                    Intent intent = new Intent(PayCodePrintActivity.this, DeviceDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        scanAndConnectDialog.show();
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
     * When every permission is already held, the callback is called right away with the full list
     * and nothing is stored. Otherwise the callback is kept and the system request is sent with
     * requestCode.
     */
    public void requestPermission(EasyPermissions.Callback callbacks, int requestCode, @NonNull String... perms) {
        this.callbacks = null;
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (null != callbacks) {
                callbacks.onGranted(requestCode, Arrays.asList(perms));
            }
        } else {
            this.callbacks = callbacks;
            PermissionHelper.newInstance(this).directRequestPermissions(requestCode, perms);
        }
    }

    /**
     * Null or empty messages are ignored. The toast is posted to the UI thread, so background
     * callers may use it.
     */
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            runOnUiThread(() -> {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * Routes through requestPermission with LOCATION_REQUEST_CODE and both location permissions.
     */
    public void hasLocationPermissions(EasyPermissions.Callback callbacks) {
        requestPermission(callbacks, LOCATION_REQUEST_CODE, LOCATION_PERMISSION);
    }

}
