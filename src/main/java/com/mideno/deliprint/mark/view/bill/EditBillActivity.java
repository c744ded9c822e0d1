/*
 * Lets the user edit the lines of a bill between a header image and a footer image, then prints
 * the result. Lines live in one shared list that the adapter displays. The send button either
 * appends the typed text or, after a tap on a row, replaces that row. Printing needs a connected
 * printer: if there is none, the screen runs a chain of checks (BLE support, adapter enabled,
 * location permission) that ends in a scan-and-connect dialog. When a printer is connected, the
 * whole canvas is drawn to a bitmap, written to a file and handed to the preview screen.
 */
package com.mideno.deliprint.mark.view.bill;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.heaton.blelibrary.ble.Ble;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.BaseActivity;
import com.mideno.deliprint.mark.bluetooth.BleRssiDevice;
import com.mideno.deliprint.mark.device.DeviceDetailActivity;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.device.LocalDevice;
import com.mideno.deliprint.mark.framework.util.KeyBoardUtils;
import com.mideno.deliprint.mark.model.Bill;
import com.mideno.deliprint.mark.utils.ClickUtils;
import com.mideno.deliprint.mark.utils.DensityUtil;
import com.mideno.deliprint.mark.utils.FastClickUtil;
import com.mideno.deliprint.mark.utils.FileUtil;
import com.mideno.deliprint.mark.view.ConnectingBluetoothDialog;
import com.mideno.deliprint.mark.view.PrintPreViewActivity;
import com.mideno.deliprint.mark.widget.LocationPermissionDialog;
import com.renvefen.common.easypermissions.EasyPermissions;
import com.renvefen.common.easypermissions.helper.PermissionHelper;

import bitmap.tools.BitmapJoiner;

import flying.sticker.BitmapFileWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditBillActivity extends BaseActivity {
    /**
     * 打开蓝牙
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private BluetoothAdapter mBluetoothAdapter;
    private EasyPermissions.Callback callbacks;
    private Ble<BleRssiDevice> ble = Ble.getInstance();
    private LocationPermissionDialog locationPermissionDialog;
    private ConnectingBluetoothDialog scanAndConnectDialog;
    /**
     * The same list instance is passed to the adapter, so every change here must be followed by
     * notifyDataSetChanged for the rows to redraw.
     */
    private List<String> mContents;
    private BillContentAdapter mAdapter;
    private Bill bill;
    public static String[] LOCATION_PERMISSION = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Runs the delayed scroll after an append; its pending callbacks are dropped in onDestroy.
     */
    private Handler handler = new Handler();
    private boolean is_save = false;
    /**
     * Index of the row being edited; -1 means the send button appends instead of replacing.
     */
    private int select = -1;
    @BindView(R.id.sv_canvas)
    ScrollView mSvCanvas;
    @BindView(R.id.ll_canvas)
    LinearLayout mLlCanvas;
    @BindView(R.id.rl_content)
    RelativeLayout mRlCanvas;
    @BindView(R.id.rv_content)
    RecyclerView mRvContent;
    @BindView(R.id.tv_content)
    EditText mEtContent;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_print)
    ImageView ivPrint;
    @BindView(R.id.head_img)
    ImageView headImg;
    @BindView(R.id.bottom_img)
    ImageView bottomImg;
    @BindView(R.id.tv_send)
    RelativeLayout tvSend;
    /**
     * Set in onCreate before initView, because the image callbacks read the screen width from it.
     */
    private WindowManager wm1;


    /**
     * Runs on the UI thread because it may show a dialog. The explanation dialog is built once and
     * reused. Confirm moves on to the real permission request, while cancel only warns when
     * location services are off. If permissions are already held, the dialog is skipped.
     */
    private void hasLocationPermissions() {
        runOnUiThread(() -> {
            if (!hasPermissions(LOCATION_PERMISSION)) {
                if(locationPermissionDialog == null) {
                    locationPermissionDialog = new LocationPermissionDialog(this, new LocationPermissionDialog.Callback() {
                        @Override
                        public void onCancel() {
                            if(!isLocationEnabled()){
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
     * With "local" set, the bill's saved lines are edited in place. Otherwise the list starts with
     * one empty placeholder row, which the first append removes.
     */
    private void initView() {
        bill = (Bill) getIntent().getSerializableExtra("data");
        boolean local = getIntent().getBooleanExtra("local", false);
        if (local) {
            mContents = bill.getContent();
        } else {
            mContents = new ArrayList<>();
            mContents.add("");
        }
        mAdapter = new BillContentAdapter(this, bill, mContents);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Loads the tapped line into the input and sets select, so the next send replaces
                // that row rather than appending.
                if (mContents.get(position) != null && mContents.size() > 0) {
                    select = position;
                    mEtContent.setText(mContents.get(position));
                    mEtContent.setSelection(mContents.get(position).length());
                    KeyBoardUtils.showInput(EditBillActivity.this, mEtContent);
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press deletes the row at once; returning false does not consume the
                // event.
                mContents.remove(position);
                mAdapter.notifyDataSetChanged();
                return false;
            }
        });
        mRvContent.setLayoutManager(new LinearLayoutManager(this));
        mRvContent.setAdapter(mAdapter);
        Glide.with(this).asBitmap().load(bill.getHead_img()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Both images are sized to the screen width minus 32dp, with a fixed
                // width-to-height ratio. For example, 1000 px left over gives a height of 1000 /
                // 2.84 = 352.1, cut to 352 by the int cast.
                int parentWidth = wm1.getDefaultDisplay().getWidth();
                parentWidth = (int) (parentWidth - DensityUtil.dip2px(EditBillActivity.this, 32));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width = parentWidth;
                layoutParams.height = (int) (parentWidth / 2.84);
                Log.e("head_size", layoutParams.width + "," + layoutParams.height);
                headImg.setLayoutParams(layoutParams);
                headImg.setImageBitmap(resource);
            }
        });
        Glide.with(this).asBitmap().load(bill.getTail_img()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int parentWidth = wm1.getDefaultDisplay().getWidth();
                parentWidth = (int) (parentWidth - DensityUtil.dip2px(EditBillActivity.this, 32));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width = parentWidth;
                // Same sizing as the header with a different ratio: 1000 px gives 1000 / 2.338 =
                // 427.7, stored as 427.
                layoutParams.height = (int) (parentWidth / 2.338);
                Log.e("bottom_size", layoutParams.width + "," + layoutParams.height);
                bottomImg.setLayoutParams(layoutParams);
                bottomImg.setImageBitmap(resource);
            }
        });
        mSvCanvas.setVerticalScrollBarEnabled(false);
        mSvCanvas.setHorizontalScrollBarEnabled(false);
    }

    /**
     * The scan dialog opens whether permission is granted or denied. A grant only adds a warning
     * when system location services are off.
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
     * Order matters: a fast-click guard, then a BLE feature check, then a request to enable
     * Bluetooth (tagged REQUEST_ENABLE_BT) if the adapter is missing or off. Only after those does
     * the location permission step run.
     */
    private void scanAndconnect() {
        if (FastClickUtil.isFastClick()) return;
        //检查蓝牙是否支持
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "设备不支持BLE!", Toast.LENGTH_SHORT).show();
            return;
        }
        //如果蓝牙没有打开提示用户打开
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, REQUEST_ENABLE_BT);
        } else {
            hasLocationPermissions();
        }
    }


    /**
     * A new dialog is built on every call. Its callback acts only when the result asks to open the
     * device detail screen.
     */
    private void showDeviceScanAndConnectDialog() {
        scanAndConnectDialog = new ConnectingBluetoothDialog(this, ble);
        scanAndConnectDialog.setCallback(new ConnectingBluetoothDialog.Callback() {
            @Override
            public void onResult(boolean isdeviceBlue, LocalDevice device, boolean isToDeviceDitailActivity) {
                if (isToDeviceDitailActivity) {
                    Intent intent = new Intent(EditBillActivity.this, DeviceDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        scanAndConnectDialog.show();
    }


    public boolean hasPermissions(@NonNull String... permissions) {
        return EasyPermissions.hasPermissions(this, permissions);
    }

    /**
     * Reads the system location_mode setting: nonzero counts as on, and a missing setting counts
     * as off.
     */
    public boolean isLocationEnabled() {
        try {
            return Settings.Secure.getInt(getContentResolver(), "location_mode") != 0 ? true : false;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick({R.id.iv_back, R.id.iv_print, R.id.tv_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_print:
                // With no connected printer, nothing is printed; the user is told and the connect
                // flow starts.
                if (!DeviceInformation.getInstance().getPrinterP850().isConnected()) {
                    toast(getString(R.string.please_link_print));
                    scanAndconnect();
                    return;
                }
                // A time of 0 means the bill was never stamped, so the current milliseconds are
                // set once and kept on later prints.
                if (bill.getTime() == 0) {
                    bill.setTime(System.currentTimeMillis());
                }
                // Copies the edited lines into the bill before the canvas is drawn.
                bill.setContent(mContents);
                File filePath = FileUtil.getBillFile();
                //保存图片
                if (BitmapJoiner.viewToBitmap(mLlCanvas) == null) {
                    toast("打印失败，请重试！");
                    return;
                }
                BitmapFileWriter.writeBitmap(filePath, BitmapJoiner.viewToBitmap(mLlCanvas));
                Intent intent1 = new Intent(this, PrintPreViewActivity.class);
                intent1.putExtra("print_img", true);
                intent1.putExtra("qdmb", true);
                intent1.putExtra("path", filePath.getPath());
                startActivity(intent1);
                break;
            case R.id.tv_send:
                // Continues only when ClickUtils.isFastClick returns true.
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                // Append mode: a lone empty placeholder is dropped first, and empty input adds
                // nothing.
                if (select == -1) {
                    if (mContents.size() == 1) {
                        if (mContents.get(0).equals("")) {
                            mContents.remove(0);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    if (!TextUtils.isEmpty(mEtContent.getText().toString())) {
                        mContents.add(mEtContent.getText().toString());
                        mAdapter.notifyDataSetChanged();
                        mRvContent.scrollToPosition(mContents.size());
                        // The 100 ms delay lets layout catch up with the new row before heights
                        // are read. The target is canvas height minus footer height minus viewport
                        // height. For example, 3000 - 400 - 1600 = 1000 puts the last line just
                        // above the footer.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSvCanvas.scrollTo(0, mLlCanvas.getHeight() - bottomImg.getHeight() - mSvCanvas.getHeight());
                            }
                        }, 100);
                    }
                } else {
                    Log.e("select", select + "");
                    // Replace mode: select is range-checked, then the row is replaced by removal
                    // and insertion at the same index. In the scroll below, size 5, select 1 and
                    // row height 80 subtract 3 * 80 = 240.
                    if (mContents != null && mContents.size() > select && select > -1) {
                        mContents.remove(select);
                        mContents.add(select, mEtContent.getText().toString());
                        mAdapter.notifyDataSetChanged();
                    }
                    // keep the edited line in view by scrolling up past the lines below it
                    mSvCanvas.scrollTo(0, mLlCanvas.getHeight() - bottomImg.getHeight() - mSvCanvas.getHeight() - (mContents.size() - select - 1) * mAdapter.viewHeight);
                }
                // Returns to append mode and clears and refocuses the input for the next line.
                select = -1;
                mEtContent.setText("");
                mEtContent.setFocusable(true);
                mEtContent.setFocusableInTouchMode(true);
                mEtContent.requestFocus();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry. Binding must follow setContentView, and initView
        // must follow binding because it uses the bound views.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_edit_bill);
        setTouchHideInput(false);
        wm1 = this.getWindowManager();
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending scroll so it cannot run after the views are gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            hasLocationPermissions();
        }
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
     * The stored callback is cleared first. If all permissions are already held, onGranted runs at
     * once with the same request code; otherwise the callback is kept and a request is made with
     * that code.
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

    public static final int LOCATION_REQUEST_CODE = 1001;

    /**
     * Null or empty messages are skipped. Posting to the UI thread lets any thread call this
     * method.
     */
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            runOnUiThread(() -> {
                Toast.makeText(EditBillActivity.this, msg, Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * Unlike the no-argument overload, this asks for the permissions directly, with
     * LOCATION_REQUEST_CODE and no explanation dialog.
     */
    public void hasLocationPermissions(EasyPermissions.Callback callbacks) {
        requestPermission(callbacks, LOCATION_REQUEST_CODE, LOCATION_PERMISSION);
    }
}
