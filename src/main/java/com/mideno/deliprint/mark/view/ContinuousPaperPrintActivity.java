/*
 * Shows a label image handed over by a sticky event, lets the user pick a copy count, connects a
 * BLE printer and prints the image that many times. The HorizontalEditorView stored by
 * onStickyEvent is shared state: the print thread renders it, uploadImage walks its stickers and
 * snapshot, and svaeHistory records its data. Pressing print starts two concurrent paths:
 * uploadImage posts its work to a pool and returns at once, then P12CoPaPrint sends copies on its
 * own thread. The printer button runs the permission chain startBluetooth → isBluetoothOK →
 * location check → scan dialog, and the DeviceInformation callback keeps tvPrinter's check state
 * in step with the connection.
 */
package com.mideno.deliprint.mark.view;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.IntentCallBackInterface;
import com.mideno.deliprint.mark.bluetooth.BleRssiDevice;
import com.mideno.deliprint.mark.device.DeviceDetailActivity;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.device.LocalDevice;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.file.UploadManagerUtil;
import com.mideno.deliprint.mark.file.bean.FileFolder;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.utils.FastClickUtil;
import com.mideno.deliprint.mark.utils.ThreadManager;
import com.mideno.deliprint.mark.utils.TimeUtils;
import com.mideno.deliprint.mark.widget.DrawableTextView;
import com.mideno.deliprint.mark.widget.LocationPermissionDialog;
import com.mideno.deliprint.mark.widget.StyleTextView;
import com.google.gson.Gson;
import com.galnotra.sticker.p.a.StickerData;
import com.galnotra.sticker.p.b.HorizontalEditorView;
import com.galnotra.sticker.p.e.PoorHandwritingDrawView;
import com.galnotra.sticker.p.e.StickerDrawView;
import com.galnotra.sticker.p.e.StickerTool;
import com.renvefen.common.easypermissions.EasyPermissions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ContinuousPaperPrintActivity extends InitActivity {

    private ImageView imgBack;
    private ImageView ivContainer;
    private DrawableTextView tvPrinter;
    private DrawableTextView tvReduce;
    private DrawableTextView tvAdd;
    private EditText etPrintNum;
    private StyleTextView tvPrint;
    private boolean hasNumberSticker = false; // 是否存在序号
    private boolean hasExcelSticker = false;// 是否存在excel
    private List<BleDevice> bleDevices;
    private int page;
    private List<FileFolder> historyList;
    /**
     * Set to true just before uploadImage on the print path and never reset here, so the
     * per-sticker upload branches guarded by !isKrea are skipped whenever printing.
     */
    private boolean isKrea;
    private LocationPermissionDialog locationPermissionDialog;
    private BluetoothAdapter bluetoothAdapter;
    private Ble<BleRssiDevice> ble = Ble.getInstance();
    private ConnectingBluetoothDialog scanAndConnectDialog;
    private int maxPage = 1;
    /**
     * Copy count sent to P12CoPaPrint; the buttons keep it between 1 and maxNum, and the text
     * watcher caps it at maxNum.
     */
    private int printNum = 1;
    private int maxNum = 999;
    private final Object printLock = new Object();
    private Paint paint;
    private PaintFlagsDrawFilter drawFilter;
    /**
     * Preview bitmap taken from the editor in onStickyEvent; the print path renders its own bitmap
     * and does not reuse this one.
     */
    private Bitmap mBitmap;
    /**
     * Stays null until a "PRINT_CONTINUOUS_PAPER" sticky event arrives; the print thread and
     * uploadImage both read it.
     */
    private HorizontalEditorView editorContainer;
    /** Registered in initListener and removed when the screen is destroyed. */
    private DeviceInformation.Callback deviceCallback;

    public static void start(Activity activity) {
        Intent launch = new Intent(activity, ContinuousPaperPrintActivity.class);
        activity.startActivity(launch);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_continuous_paper_print;
    }

    @Override
    public void initData() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.WHITE);
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // The null check on tvPrinter covers the case where the views are not yet bound; when a
        // printer object exists, its current connection state is shown at once instead of waiting
        // for a callback.
        if (tvPrinter != null && DeviceInformation.getInstance().getPrinterP850() != null) {
            tvPrinter.setCheck(DeviceInformation.getInstance().getPrinterP850().isConnected());
        }
    }

    @Override
    public void initListener() {
        imgBack.setOnClickListener(this);
        tvPrinter.setOnClickListener(this);
        tvReduce.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        tvPrint.setOnClickListener(this);
        etPrintNum.addTextChangedListener(textWatcher);
        // Registered on the DeviceInformation singleton, so connect, error and disconnect events
        // from any dialog or screen update tvPrinter here while the screen lives.
        DeviceInformation.getInstance().addCallback(deviceCallback = new DeviceInformation.Callback() {
            @Override
            public void onConnect(LocalDevice device) {
                tvPrinter.setCheck(true);
                showToast(getResources().getString(R.string.connection_success));
            }

            @Override
            public void onConnectError() {
                tvPrinter.setCheck(false);
                showToast(getResources().getString(R.string.connection_fail));
            }

            @Override
            public void onDisConnect() {
                tvPrinter.setCheck(false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        DeviceInformation.getInstance().removeCallback(deviceCallback);
        super.onDestroy();
    }

    @Override
    public void initView() {
        imgBack = findViewById(R.id.img_back);
        ivContainer = findViewById(R.id.iv_container);
        tvPrinter = (DrawableTextView) findViewById(R.id.tv_printer);
        tvReduce = (DrawableTextView) findViewById(R.id.tv_reduce);
        tvAdd = (DrawableTextView) findViewById(R.id.tv_add);
        etPrintNum = (EditText) findViewById(R.id.et_print_num);
        tvPrint = (StyleTextView) findViewById(R.id.tv_print);
        bluetoothAdapter = ble.getBluetoothAdapter();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_reduce:
                // The lower bound of 1 is kept here; for example, at 1 a tap does nothing and the
                // field is left unchanged.
                if (printNum > 1) {
                    printNum--;
                    showPrintNum();
                }
                break;
            case R.id.tv_add:
                if (printNum < maxNum) {
                    printNum++;
                    showPrintNum();
                }
                break;
            case R.id.tv_print:
                // Runs off the UI thread because rendering the editor bitmap and starting the
                // upload can be slow; printNum is read when the thread runs, not when the button
                // was tapped.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The bitmap is taken before uploadImage starts, so the printed image does
                        // not depend on the upload finishing.
                        Bitmap ebitmap = editorContainer.getSaveBitMapData(true);
                        Log.d("cont,", "mBitmap222:" + mBitmap);
                        isKrea = true;
                        Log.d("hcontin,", "uploadImage()");
                        uploadImage();
                        P12CoPaPrint(ContinuousPaperPrintActivity.this, ebitmap, printNum);
                    }
                }).start();
                break;
            case R.id.tv_printer:
                // Each guard returns before startBluetooth, so a device without BLE or without an
                // adapter shows a toast and never reaches the permission requests.
                if (FastClickUtil.isFastClick()) {
                    Log.d("ble,", "FastClickUtil.isFastClick()");
                    return;
                }
                if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    Toast.makeText(mContext, "设备不支持BLE!", Toast.LENGTH_SHORT).show();
                    Log.d("ble,", "设备不支持BLE");
                    return;
                }
                if (bluetoothAdapter == null) {
                    Toast.makeText(mContext, "设备不支持蓝牙!", Toast.LENGTH_SHORT).show();
                    Log.d("ble,", "设备不支持蓝牙!");
                    return;
                }
                startBluetooth();
                break;


        }

    }

    /**
     * Sends printNum copies one after another, waiting for the printer's result after each one.
     * Example: with printNum 3, if getSendResult fails on copy 2, the method returns and copy 3 is
     * never sent. When the printer is not connected, nothing is printed and the connection flow
     * starts instead.
     */
    private void P12CoPaPrint(Context mContext, Bitmap mBitmap, int printNum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (printLock) {
                if (DeviceInformation.getInstance().getPrinterP850() != null
                        && DeviceInformation.getInstance().getPrinterP850().isConnected()) {
                    //普通打印机打印
                    Log.d("contin,", "printNum:" + printNum);
                    for (int i = 0; i < printNum; i++) {
                        // Each copy is one buffer built in a fixed order: wake up, enable, bitmap
                        // data, printLinedotsL11(100), then stop job, all sent in a single
                        // portSendCmd.
                        byte[] buf;
                        buf = addBytes(new byte[0], DeviceInformation.getInstance().getPrinterP850().printerWakeupL11());
                        buf = addBytes(buf, DeviceInformation.getInstance().getPrinterP850().enablePrinterL11());
                        buf = addBytes(buf, DeviceInformation.getInstance().getPrinterP850().printBitmap(mBitmap, 0));
                        buf = addBytes(buf, DeviceInformation.getInstance().getPrinterP850().printLinedotsL11(100));
                        buf = addBytes(buf, DeviceInformation.getInstance().getPrinterP850().stopPrintJobL11());
                        //发送指令
                        DeviceInformation.getInstance().getPrinterP850().portSendCmd(buf);
                        // Blocks this worker thread, with 15000 as the limit passed to
                        // getSendResult, so the next copy starts only after the previous one
                        // reports success.
                        if (!DeviceInformation.getInstance().getPrinterP850().getSendResult(15000)) {
                            //出错中断
                            return;
                        }
                    }
                } else {
                    // the connection flow shows toasts and dialogs: it runs on the UI thread
                    runOnUiThread(() -> connectedDevice());
                }
                }

            }
        }).start();

    }

    /**
     * Concatenates two arrays into a new one: data1 at offset 0, then data2 right after it.
     * Example: lengths 3 and 2 give a 5-byte result with data2 starting at index 3. Passing null
     * for either argument throws when .length is read.
     */
    public static byte[] addBytes(byte[] data1, byte[] data2) {

        byte[] data3 = new byte[data1.length + data2.length];

        System.arraycopy(data1, 0, data3, 0, data1.length);

        System.arraycopy(data2, 0, data3, data1.length, data2.length);

        return data3;
    }


    /**
     * Draws the source over a rectangle filled with bgColor so transparent pixels take that color,
     * then returns the result rotated 270°. Width and height swap, so a 200×100 source becomes
     * 100×200.
     */
    private Bitmap bitMapRotate(int bgColor, Bitmap orginBitmap) {
        Paint paint = new Paint();
        paint.setColor(bgColor);
        //创建一个与原始bitmap宽高和配置相同的新bitmap对象
        Bitmap dstbmp = Bitmap.createBitmap(orginBitmap.getWidth(),
                orginBitmap.getHeight(), orginBitmap.getConfig());
        Canvas canvas = new Canvas(dstbmp);
        canvas.drawRect(0, 0, orginBitmap.getWidth(), orginBitmap.getHeight(), paint);//填充背景色
        canvas.drawBitmap(orginBitmap, 0, 0, paint);//将原始bitmap画到新的bitmap对象中
        int rotateX = 0;//旋转X坐标
        int rotateY = 0;//旋转Y坐标
        Matrix matrix = new Matrix();//旋转所需矩阵
        matrix.postRotate(270);
        // With filter set to true the rotated pixels are interpolated, and a new bitmap is always
        // returned; dstbmp from the fill step is replaced.
        dstbmp = Bitmap.createBitmap(                                 //获得旋转270°后的位图
                dstbmp, rotateX, rotateY, dstbmp.getWidth(), dstbmp.getHeight(), matrix, true);

        return dstbmp;
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Calling setText inside this callback triggers the watcher again with the new text; that
        // second pass ends because "1" and maxNum both fall within range, so the loop stops after
        // one extra call.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                // An emptied field is refilled with "1" right away, so the count never drops to 0
                // through typing.
                etPrintNum.setText("1");
                printNum = 1;
            } else {
                try {
                    printNum = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    printNum = 1;
                }
                // Example: typing 1500 sets printNum to 999 and rewrites the field as "999".
                if (printNum > maxNum) {
                    printNum = maxNum;
                    etPrintNum.setText(MessageFormat.format("{0}", maxNum));
                } else if (printNum < 1) {
                    printNum = 1;
                    etPrintNum.setText("1");
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Entered (on the UI thread) from printing when the printer is not connected; the fast-click guard and
     * BLE check return early, otherwise control passes to isBluetoothOK.
     */
    private void connectedDevice() {
        if (FastClickUtil.isFastClick()) {
            return;
        }

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "设备不支持BLE!", Toast.LENGTH_SHORT).show();
            return;
        }
        isBluetoothOK();
    }

    /**
     * Posts to the UI thread because it can be reached from a worker thread. The dialog is built
     * only once and then reused on later calls; when permission is already held, the scan dialog
     * opens directly.
     */
    private void hasLocationPermissions() {
        runOnUiThread(() -> {
            if (!hasPermissions(LOCATION_PERMISSION)) {
                if (locationPermissionDialog == null) {
                    locationPermissionDialog = new LocationPermissionDialog(mContext, new LocationPermissionDialog.Callback() {
                        @Override
                        public void onCancel() {
                            // Cancelling only warns when location services are switched off; no
                            // scan dialog follows.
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
                showDeviceScanAndConnectDialog();
            }
        });
    }

    /**
     * Picks the next step from the API level: on Android S and above the scan dialog opens
     * directly, and below S the location permission step runs first. When Bluetooth is off, the
     * enable request is launched and the follow-up step runs once the user accepts it.
     */
    private void isBluetoothOK() {
        if (!isBluetoothEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), new IntentCallBackInterface() {
                @Override
                public void onResultOK(Intent data) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                        showDeviceScanAndConnectDialog();
                    } else {
                        hasLocationPermissions();
                    }
                }

                @Override
                public void onResultCanceled(Intent data) {
                }
            });

        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                showDeviceScanAndConnectDialog();
            } else {
                hasLocationPermissions();
            }
        }
    }

    /**
     * Draws the source into a new bitmap of the same size and config at the origin, then draws
     * that bitmap over itself with a zero-width stroke paint; the returned bitmap holds the source
     * pixels.
     */
    public static Bitmap removeExtraLines(Bitmap bitmap) {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        canvas.drawBitmap(newBitmap, 0, 0, paint);
        return newBitmap;
    }


    /**
     * The scan dialog opens whether the permission is granted or denied; a grant while location
     * services are off also shows a notice first.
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
     * A new dialog is created on every call. The callback ignores isconnect and localDevice and
     * only opens DeviceDetailActivity when asked; connection state reaches tvPrinter through the
     * DeviceInformation callback instead.
     */
    private void showDeviceScanAndConnectDialog() {
        scanAndConnectDialog = new ConnectingBluetoothDialog(mContext, ble);
        scanAndConnectDialog.setCallback(new ConnectingBluetoothDialog.Callback() {
            @Override
            public void onResult(boolean isconnect, LocalDevice localDevice, boolean isToDeviceDitailActivity) {
                if (isToDeviceDitailActivity) {
                    Intent intent = new Intent(ContinuousPaperPrintActivity.this, DeviceDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        scanAndConnectDialog.show();
    }

    private void showPrintNum() {
        // Setting the text also runs the text watcher, which reparses the same value, so printNum
        // stays unchanged.
        etPrintNum.setText(MessageFormat.format("{0}", printNum));
        // The reduce control is checked only above 1. The add control is checked only while the
        // count is below maxNum, the same limit tv_add increments up to.
        tvReduce.setCheck(printNum > 1);
        tvAdd.setCheck(printNum < maxNum);
    }


    public boolean isBluetoothEnabled() {
        // Reads the default adapter on each call rather than the bluetoothAdapter field, and
        // returns false when there is no adapter.
        return BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    private void startBluetooth() {
        // When permission is denied, nothing further happens and no message is shown.
        hasBluePermissions(new EasyPermissions.Callback() {
            @Override
            public void onGranted(int requestCode, @NonNull List<String> perms) {

                isBluetoothOK();
            }

            @Override
            public void onDenied(int requestCode, @NonNull List<String> perms) {

            }
        });

    }

    @Override
    public void onStickyEvent(EventBusEntity event) {
        switch (event.getId()) {
            // Other event ids are ignored. This event must arrive before print is pressed, because
            // the print thread and uploadImage both use editorContainer.
            case "PRINT_CONTINUOUS_PAPER":
                editorContainer = (HorizontalEditorView) event.getData();
                mBitmap = editorContainer.getDataBitMap(true);
                Log.d("cont,", "mBitmap111:" + mBitmap);
                ivContainer.setImageBitmap(mBitmap);
                break;
        }
    }

    /**
     * Builds the history record on the UI thread and sends it with addHistory. imgPath is appended
     * to a fixed URL prefix, paperDirection takes getTempleId, and a JSONException is rethrown
     * unchecked. The loading dialog opened by uploadImage is dismissed on both success and
     * failure, and the returned folder list is not used.
     */
    private void svaeHistory(StickerData Data, String imgPath) {
        runOnUiThread(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                //设置json参数
                jsonObject.put("name", TimeUtils.getMuite());
                jsonObject.put("pictureUrl", "https://resource.example/" + imgPath);
                jsonObject.put("platform", "1");
                jsonObject.put("width", Data.getWidth());
                jsonObject.put("height", Data.getHeight());
                jsonObject.put("language", LanguageUtil.getLanguageNoDefault(this).getId());
                jsonObject.put("paperDirection", Data.getTempleId());
                jsonObject.put("paperType", 1);
                jsonObject.put("androidContent", new Gson().toJson(Data.getStickers()));
                jsonObject.put("type", 1);
                jsonObject.put("scale", Data.getScale());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            AsyncHelper.getInstance().addHistory(jsonObject, new ObjectResponseHandler<List<FileFolder>>() {
                @Override
                public void onFailure(int i, String s) {
                    Log.d("cloud,", "getFolderFileList,onFailure,message:" + s);
                    dismissLoadingDialog();
                }

                @Override
                public void onSuccess(List<FileFolder> data) {
                    dismissLoadingDialog();
                }
            });

        });
    }

    /**
     * Runs on the short pool. First it walks the sticker list, uploading image data for qualifying
     * stickers and recording each returned address on its sticker; a failed upload shows a toast
     * and ends the task, so no history is saved. Then it uploads a PNG snapshot of the whole
     * editor under a template_<uuid> name and passes the editor's setb data to svaeHistory.
     */
    private void uploadImage() {
        showLoadingDialog();
        ThreadManager.getShortPool().execute(() -> {
            for (StickerTool stickerTool : editorContainer.getStickerList()) {
                if (stickerTool instanceof StickerDrawView) {
                    StickerDrawView stickerDrawView = (StickerDrawView) stickerTool;
                    // When isLocalImage is true, the sticker's toPngBytes bytes are uploaded under a unique
                    // image_<uuid>.png name; the continue skips the handwriting check for this
                    // sticker even when the upload branch did not run.
                    if (stickerDrawView.isLocalImage()) {
                        byte[] data = stickerDrawView.toPngBytes();
                        String name = MessageFormat.format("image_{0}.png", UUID.randomUUID());
                        if (data != null) {
                            if (!isKrea) {
                                boolean result = UploadManagerUtil.getInstance().upload(data, name);
                                if (!result) {
                                    showToast(getString(R.string.txt_upload_img_error));
                                    dismissLoadingDialog();
                                    return;
                                }
                                String imgUrl = "https://resource.example/" + name;

                                stickerDrawView.setImagPath(imgUrl);
                            }
                        }
                        continue;
                    }
                }
                if (stickerTool instanceof PoorHandwritingDrawView) {
                    PoorHandwritingDrawView poorHandwritingDrawView = (PoorHandwritingDrawView) stickerTool;
                    // Only handwriting stickers whose getPicPath is still empty are uploaded, so one
                    // that already holds an address is left as it is.
                    if (TextUtils.isEmpty(poorHandwritingDrawView.getPicPath())) {
                        byte[] data = poorHandwritingDrawView.getData();
                        String name = MessageFormat.format("image_{0}.png", UUID.randomUUID());
                        if (data != null) {
                            if (!isKrea) {
                                boolean result = UploadManagerUtil.getInstance().upload(data, name);
                                if (!result) {
                                    showToast(getString(R.string.txt_upload_img_error));
                                    dismissLoadingDialog();
                                    return;
                                }
                                String imgUrl = "https://resource.example/" + name;
                                poorHandwritingDrawView.setPicPath(imgUrl);
                            }
                        }
                    }
                }
            }
            Bitmap bitmap = editorContainer.getDataBitMap(true);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect; the bitmap is recycled
            // only after its bytes have been copied out.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            byte[] data = outputStream.toByteArray();
            bitmap.recycle();
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            String name = MessageFormat.format("template_{0}.png", UUID.randomUUID());
            boolean result = UploadManagerUtil.getInstance().upload(data, name);
            // The loading dialog is dismissed here before the history call, and svaeHistory
            // dismisses it again when its request ends.
            dismissLoadingDialog();
            // With isKrea true, as on the print path, a failed template upload does not stop the
            // history save, and the record still refers to the generated name.
            if (!result && !isKrea) {
                showToast(getString(R.string.txt_upload_img_error));
                return;
            }
            StickerData stickerData = editorContainer.toStickerData();
            svaeHistory(stickerData, name);
        });
    }

    /**
     * Returns a new bitmap with the same size and config, holding the source drawn at the origin.
     * The fill color 0x00ffffff has an alpha of zero, so drawing it over the new blank bitmap
     * leaves the background transparent.
     */
    public Bitmap getImageBitmap(Bitmap bmpTmp) {
        int tmpWidth = bmpTmp.getWidth();
        int tmpHeight = bmpTmp.getHeight();
        int tmpColor = 0x00ffffff;
        Bitmap bmpCanvas = Bitmap.createBitmap(tmpWidth, tmpHeight,
                bmpTmp.getConfig());
        Canvas cvsTemp = new Canvas(bmpCanvas);
        cvsTemp.drawColor(tmpColor);
        Paint paintGlow = new Paint();
        paintGlow.setAntiAlias(true);
        cvsTemp.drawBitmap(bmpTmp, 0, 0, null);
        return bmpCanvas;

    }
}
