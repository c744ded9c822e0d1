/*
 * Shows a read-only preview of a label built from stickers, connects to a Bluetooth printer, and
 * turns each label copy into a bitmap that is sent to the printer. Stickers arrive through a
 * sticky event and set the excel and serial-number flags and the page range. The tools view's
 * callback either starts the connect flow (permissions, Bluetooth enable, scan dialog) or runs
 * dealPrintBitmap on a worker thread. That thread renders each page and copy, converts it for the
 * device, rotates it and pads it with a tail in getPrintBitmap, then hands it to
 * DeviceInformation.print. The isStop and isCancle flags, set from outside through the public
 * setters, end that loop early.
 */
package com.mideno.deliprint.mark.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.com.heaton.blelibrary.ble.Ble;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.IntentCallBackInterface;
import com.mideno.deliprint.mark.bluetooth.BleRssiDevice;
import com.mideno.deliprint.mark.device.DeviceDetailActivity;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.device.LocalDevice;
import com.mideno.deliprint.mark.editor.view.PrintToolsView;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.file.UploadManagerUtil;
import com.mideno.deliprint.mark.file.bean.FileFolder;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.login.ImageShowDialog;
import com.mideno.deliprint.mark.template.bean.Template;
import com.mideno.deliprint.mark.utils.BitmapFlex;
import com.mideno.deliprint.mark.utils.EPaperPicture;
import com.mideno.deliprint.mark.utils.FastClickUtil;
import com.mideno.deliprint.mark.utils.FilePrintUtil;
import com.mideno.deliprint.mark.utils.SPUtil;
import com.mideno.deliprint.mark.utils.ThreadManager;
import com.mideno.deliprint.mark.utils.TimeUtils;
import com.mideno.deliprint.mark.utils.Util;
import com.mideno.deliprint.mark.view.ConnectingBluetoothDialog;
import com.mideno.deliprint.mark.widget.DrawableTextView;
import com.mideno.deliprint.mark.widget.LocationPermissionDialog;
import com.google.gson.Gson;
import com.galnotra.sticker.p.a.StickerData;
import com.galnotra.sticker.p.b.EditorView;
import com.galnotra.sticker.p.e.BarCodeDrawView;
import com.galnotra.sticker.p.e.CharactersDrawView;
import com.galnotra.sticker.p.e.PoorHandwritingDrawView;
import com.galnotra.sticker.p.e.QRCodeDrawView;
import com.galnotra.sticker.p.e.SerialNumberDrawView;
import com.galnotra.sticker.p.e.StickerDrawView;
import com.galnotra.sticker.p.e.StickerTool;
import com.renvefen.common.easypermissions.EasyPermissions;
import com.renvefen.zxing.code.CodeFormatUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签打印界面：预览贴纸内容，处理图片后发送到打印机
 */
public class GapPrintActivity extends InitActivity implements DeviceInformation.Callback {

    /**
     * Static handle to the most recent instance, assigned in initView and never cleared here, so
     * other classes can reach this screen, for example to call setIsstop or setIscancle.
     */
    public static GapPrintActivity labelPrintActivity;

    private static final String TAG = "LabelPrintActivity";
    private ConditionVariable cv;
    /**
     * Preference key for the chosen unit; the stored value "in" switches the subtitle from
     * millimetres to inches.
     */
    private static String IN_UNIT_TEXT = "unitText";//in_单位显示

    private PaintFlagsDrawFilter drawFilter;//Bitmap优化绘制，减少锯齿
    private Paint paint;

    /**
     * Set from outside through setIscancle and read after each printed copy; the print loop clears
     * it together with isStop before it breaks out.
     */
    private boolean isCancle;

    /**
     * Set through setIsstop and read after each copy; when it is seen, the remaining copy count is
     * written back to the tools view before the loop stops.
     */
    private boolean isStop;

    /**
     * 蓝牙扫描连接弹窗
     */
    private ConnectingBluetoothDialog scanAndConnectDialog;
    /**
     * Created lazily on the first missing-location case and then reused, so its callback and text
     * are set only once.
     */
    private LocationPermissionDialog locationPermissionDialog;

    private PrintToolsView printToolsView;
    private EditorView spvContainer;
    private TextView tvSubTitle;
    private DrawableTextView tvPrinter;
    private List<FileFolder> historyFolderList;
    private LinearLayout llPageTools;
    private ImageView ivPrePage;
    private ImageView ivNextPage;
    private TextView tvPage;
    /**
     * Template extra from the launching intent; null means a free label, and then the paper and
     * print directions fall back to values chosen by device type.
     */
    private Template template;
    /**
     * Rotation extra from the intent (0 means none, 1 to 3 pick a turn); initData combines it with
     * the template's paper direction to choose the print direction.
     */
    private int typeRotate;
    /**
     * Label size in the units the subtitle shows with a mm suffix; dealPrintBitmap multiplies both
     * values by 8 to get the bitmap size sent to the printer.
     */
    private int width = 50;
    private int height = 30;

    private boolean hasNumberSticker = false;//是否有编号标签
    private boolean hasExcelSticker = false;//是否有批量打印

    /**
     * Zero-based index of the excel row that is shown; setPageText adds one for display.
     */
    private int page;
    private int maxPage = 1;
    /**
     * Background image decoded from the PNG bytes that start() put into the intent, and passed to
     * the editor view when present.
     */
    private Bitmap bitmap;

    private int serialdigit;//添加位数
    private int serialNumber;//设置初始编号

    private static final int REQUEST_ENABLE_BT = 1;

    private BluetoothAdapter mBluetoothAdapter;
    /** The connection-state callback of initListener, removed again in onDestroy. */
    private DeviceInformation.Callback printerStateCallback;

    /**
     * Shared BLE instance that is handed to the scan-and-connect dialog when the dialog is first
     * built.
     */
    private Ble<BleRssiDevice> ble = Ble.getInstance();

    public void setIsstop(boolean isstop) {
        this.isStop = isstop;
    }

    public void setIscancle(boolean iscancle) {
        this.isCancle = iscancle;
    }


    @Override
    protected void onDestroy() {
        DeviceInformation.getInstance().removeCallback(this);
        DeviceInformation.getInstance().removeCallback(printerStateCallback);
        super.onDestroy();
    }

    /**
     * Wires navigation, the printer button, the print callback and connection-state callbacks; the
     * Bluetooth checks read mBluetoothAdapter, which initData assigns.
     */
    @SuppressLint({"MissingPermission", "WrongConstant"})
    @Override
    public void initListener() {


        DeviceInformation.getInstance().addCallback(this);
        ivPrePage.setOnClickListener(v -> preExcelPage());
        ivNextPage.setOnClickListener(v -> nextExcelPage());
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tv_printer).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View view) {

                // Drops repeated taps so that the permission and connect flow is not started twice
                // in a row.
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    Toast.makeText(mContext, "设备不支持BLE!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 判断本机蓝牙设备是否有效
                if (mBluetoothAdapter == null) {
                    Toast.makeText(mContext, "设备不支持蓝牙!", Toast.LENGTH_SHORT).show();
                    return;
                }

                startBluetooth();

            }
        });
        if (printToolsView != null) {
            // The print button of the tools view lands here with all user-chosen settings; when no
            // printer is connected the tap becomes a connect request, otherwise it starts
            // printing.
            printToolsView.setCallback((direction, density, tailDirection, tail, printNum, startPage, endPage, type, paperType) -> {

                // Counts as connected when either the printer returned by getPrinterP850 or the
                // DeviceInformation connection reports connected.
                if (!(DeviceInformation.getInstance().getPrinterP850().isConnected() || DeviceInformation.getInstance().isConnected())
                ) {
                    if (FastClickUtil.isFastClick()) {
                        return;
                    }
                    if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        Toast.makeText(mContext, "设备不支持BLE!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 判断本机蓝牙设备是否有效
                    if (mBluetoothAdapter == null) {
                        Toast.makeText(mContext, "设备不支持蓝牙!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    startBluetooth();


                } else {

                    // The tail length is multiplied by 8 to match the width and height scaling in
                    // dealPrintBitmap; a tail of 2 becomes 16 extra pixels.
                    dealPrintBitmap(direction, tailDirection, tail * 8, density, printNum, startPage, endPage, type, paperType);
                }


            });
        }
        /*更新打印机链接和断开状态*/
        DeviceInformation.getInstance().addCallback(printerStateCallback = new DeviceInformation.Callback() {
            @Override
            public void onConnect(LocalDevice localDevice) {
                tvPrinter.setCheck(true);
                showToast(getResources().getString(R.string.connection_success));

            }

            @Override
            public void onDisConnect() {
                tvPrinter.setCheck(false);
            }


            @Override
            public void onConnectError() {
                tvPrinter.setCheck(false);
                showToast(getResources().getString(R.string.connection_fail));
            }
        });

    }

    /**
     * Packs a bitmap into a raster command: an 8-byte header (four fixed bytes, then the width in
     * bytes and the height in rows, each as a low byte followed by a high byte) and one bit per
     * pixel, most significant bit first.
     */
    public byte[] printBitmap1(Bitmap bitmap, int mode) {


        byte tempNum = (byte) mode;
        // The mode is cast to byte before the range check, so out-of-range values such as 5 or -1
        // fall back to 0.
        if (tempNum < 0 || tempNum > 3) {
            tempNum = 0;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int zoomWidth = 0;
        // Rounds the row length up to whole bytes; a width of 203 gives 26 bytes, and the last
        // byte's unused low bits stay 0.
        if (width % 8 != 0) {
            zoomWidth = (width / 8) + 1;
        } else {
            zoomWidth = (width / 8);
        }
        // Example: 26 bytes wide and 240 rows gives header bytes 26, 0, 240, 0 after the four
        // fixed bytes; 300 rows would give 44, 1.
        byte[] fixCmd = {29, 118, 48, tempNum, (byte) (zoomWidth % 256), (byte) (zoomWidth / 256),
                (byte) (height % 256), (byte) (height / 256)};
        byte[] rasterData = new byte[zoomWidth * height];
        int index = 0;
        int data;
        for (int is = 0; is < height; is++) {
            for (int isk = 0; isk < zoomWidth; isk++) {
                int temp = 0;
                data = 0;
                for (int k = 0; k < 8; k++) {
                    int num = (isk * 8) + k;
                    if (num < width) {
                        int pixelColor = bitmap.getPixel(num, is);
                        // -1 is opaque white and 0 is fully transparent as Android colour ints;
                        // every other colour, including light grey, becomes a printed dot.
                        if (pixelColor != -1 && pixelColor != 0) {
                            // Pixel k of the group sets bit 7-k, so the leftmost pixel lands in
                            // the 128 bit and the eighth in the 1 bit.
                            temp = 128 >> k;
                            data = (byte) (data | temp);
                        }
                    }
                }
                rasterData[index] = (byte) data;
                index++;
            }
        }
        byte[] bytes = mergeBytes(fixCmd, rasterData);


        return bytes;
    }

    /**
     * Scales both axes by the same factor so that the aspect ratio is kept; an 800x600 bitmap
     * scaled to width 400 uses factor 0.5 and becomes 400x300.
     */
    public static Bitmap scaleImageToWidth(Bitmap bitmap, int width) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        float scaleFactor = (float) width / originalWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);

        return Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, false);
    }

    /**
     * Returns a new array holding arr1 followed by arr2; neither input is changed.
     */
    private byte[] mergeBytes(byte[] arr1, byte[] arr2) {
        byte[] bytes2 = new byte[arr1.length + arr2.length];
        System.arraycopy(arr1, 0, bytes2, 0, arr1.length);
        System.arraycopy(arr2, 0, bytes2, arr1.length, arr2.length);
        return bytes2;
    }

    /**
     * Only ever shrinks: a file narrower than targetWidth comes back at its own size, and a
     * missing file, a failed decode or any thrown error gives null.
     */
    public static Bitmap getImageFileBitmap(String fileName, int targetWidth) {
        Bitmap originalBitmap = null;

        try {
            File file = new File(fileName);
            if (file.exists() && file.isFile()) {
                originalBitmap = BitmapFactory.decodeFile(fileName);

                if (originalBitmap != null && originalBitmap.getWidth() > targetWidth) {
                    return scaleImageToWidth(originalBitmap, targetWidth);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return originalBitmap;
    }

    public void showImage(Bitmap mBitMap) {
        runOnUiThread(() -> {

            ImageShowDialog imageShowDialog = new ImageShowDialog(GapPrintActivity.this);
            imageShowDialog.show();
            imageShowDialog.setBitMap(mBitMap);
        });


    }

    /**
     * Draws the source through a zero-saturation colour matrix onto a new ARGB_8888 bitmap of the
     * same size; the source bitmap is left untouched.
     */
    public Bitmap bitmap2Gray(Bitmap bmSrc) {
        // 获得图片的宽高
        int width = bmSrc.getWidth();
        int height = bmSrc.getHeight();
        // 生成灰度图片
        Bitmap bmpGray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmpGray);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        //饱和度
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        canvas.drawBitmap(bmSrc, 0, 0, paint);

        return bmpGray;
    }

    /**
     * Needs initView to have run first, since it uses printToolsView, spvContainer, llPageTools
     * and tvPage without null checks.
     */
    @Override
    public void initData() {


        // Paint and draw filter are shared by getPrintBitmap when it draws the label onto a white
        // tail canvas, so they must exist before printing starts.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.WHITE);
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // For device names containing these families the icon follows the DeviceInformation
        // connection; all other names follow the separate printer object from getPrinterP850.
        if (DeviceInformation.getInstance().getDeviceName().contains("D100") || DeviceInformation.getInstance().getDeviceName().contains("P80") || DeviceInformation.getInstance().getDeviceName().contains("D200")) {
            if (tvPrinter != null) {
                tvPrinter.setCheck(DeviceInformation.getInstance().isConnected());
            }
        } else {
            if (tvPrinter != null && DeviceInformation.getInstance().getPrinterP850() != null) {
                tvPrinter.setCheck(DeviceInformation.getInstance().getPrinterP850().isConnected());
            }
        }


        printToolsView.attachActivity(this);
        spvContainer.setEditable(false);
        spvContainer.setTouchEnabled(false);
        if (template != null) {

            printToolsView.showTail(template.getTailLength() > 0);
            printToolsView.setTailDirection(template.getTailLength(), template.getTailDirection());
            printToolsView.setPaperDirection(template.getPaperDirection());
        } else {

            // Without a template there is no tail, and the paper direction is preset by device
            // type: 1 for the first group and 3 for the second; other types keep the view's
            // default.
            printToolsView.showTail(false);
            if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P11")
                    || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P12")
                    || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P15")
                    || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "LP90")
                    || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "M1")
                    || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "LP15")
                    ||TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P1S")
            ) {
                printToolsView.setPaperDirection(1);
            }
            if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D100")
                    || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D200")
            ) {
                printToolsView.setPaperDirection(3);
            }

        }

        // The page bar is shown only when an excel sticker was found; the count starts at 1 unless
        // onStickyEvent has already set it.
        printToolsView.setMaxPage(maxPage);
        llPageTools.setVisibility(hasExcelSticker ? View.VISIBLE : View.GONE);
        setPageText(page, maxPage);
        // A nonzero typeRotate offsets the template's paper direction; each case lands in 0..3,
        // for example paper direction 0 with typeRotate 1 gives 3, direction 1 with typeRotate 2
        // gives 0, and direction 3 with typeRotate 3 gives 0.
        if (typeRotate != 0) {
            if (template != null) {
                // 根据模板纸张方向和旋转类型调整打印方向
                switch (template.getPaperDirection()) {
                    case 0:
                        switch (typeRotate) {
                            case 1:
                                printToolsView.setDirection(template.getPaperDirection() + 3);
                                break;
                            case 2:
                                printToolsView.setDirection(template.getPaperDirection() + 1);
                                break;
                            case 3:
                                printToolsView.setDirection(template.getPaperDirection() + 2);
                                break;
                        }
                        break;
                        case 1:
                            switch (typeRotate) {
                                case 1:
                                    printToolsView.setDirection(template.getPaperDirection() + 1);
                                    break;
                                case 2:
                                    printToolsView.setDirection(template.getPaperDirection() - 1);
                                    break;
                                case 3:
                                    printToolsView.setDirection(template.getPaperDirection() + 2);
                                    break;
                            }
                            break;
                        case 2:
                            switch (typeRotate) {
                                case 1:
                                    printToolsView.setDirection(template.getPaperDirection() - 2);
                                    break;
                                case 2:
                                    printToolsView.setDirection(template.getPaperDirection() + 1);
                                    break;
                                case 3:
                                    printToolsView.setDirection(template.getPaperDirection()-1);
                                    break;
                            }
                            break;
                            case 3:
                                switch (typeRotate) {
                                    case 1:
                                        printToolsView.setDirection(template.getPaperDirection() - 2);
                                        break;
                                    case 2:
                                        printToolsView.setDirection(template.getPaperDirection() - 1);
                                        break;
                                    case 3:
                                        printToolsView.setDirection(template.getPaperDirection() - 3);
                                        break;
                                }
                                break;
                        }



            } else {

                // Without a template the result depends on the device type: for typeRotate 1 the
                // first group gets direction 1 and the rest 3; for 2 and 3 the group is the same
                // minus the last name and the values are swapped accordingly.
                switch (typeRotate) {
                    case 1:
                        if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P50")
                                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P80")
                                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D100")
                                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D50")
                                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "LuckP_D1")
                                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D200")
                                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "T3")
                        ) {
                            printToolsView.setDirection(1);
                        } else {
                            printToolsView.setDirection(3);
                        }
                        break;
                    case 2:
                        if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P50")
                                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P80")
                                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D100")
                                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D50")
                                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "LuckP_D1")
                                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D200")
                        ) {
                            printToolsView.setDirection(3);
                        } else {
                            printToolsView.setDirection(1);
                        }
                        break;
                    case 3:
                        if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P50")
                                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P80")
                                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D100")
                                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D50")
                                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "LuckP_D1")
                                || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "D200")
                        ) {
                            printToolsView.setDirection(0);
                        } else {
                            printToolsView.setDirection(2);
                        }
                        break;
                }
            }
        }else {
            if (template != null) {

                printToolsView.setDirection(template.getPaperDirection());
            }
         }


        // Assigned only here, so the null checks in the printer click paths mean the device has no
        // Bluetooth adapter.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    }

    /**
     * Looks up all views and registers this instance in the static field; the editor view shows no
     * ruler and uses a dotted outline in this preview.
     */
    @Override
    public void initView() {
        printToolsView = findViewById(R.id.view_print_tools);
        spvContainer = findViewById(R.id.spv_container);
        tvSubTitle = findViewById(R.id.tv_sub_title);
        tvPrinter = findViewById(R.id.tv_printer);
        llPageTools = findViewById(R.id.ll_page);
        ivPrePage = findViewById(R.id.iv_pre_page);
        ivNextPage = findViewById(R.id.iv_next_page);
        tvPage = findViewById(R.id.tv_page);

        spvContainer.setShowRuler(false);
        spvContainer.setDottedLine(true);

        labelPrintActivity = this;

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_label_print;
    }


    /**
     * Launches the screen with the label size, scale, page, template, rotation and serial settings
     * as extras; a bitmap is sent as lossless PNG bytes and decoded again in onNewIntent.
     */
    public static void start(Activity activity, int width, int height, float scale,
                             int page, Template template, Bitmap bitmap, int typeRotate,int serialNumber,int serialdigit) {
        Intent intent = new Intent(activity, GapPrintActivity.class);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("scale", scale);
        intent.putExtra("page", page);
        intent.putExtra("template", template);
        intent.putExtra("typeRotate", typeRotate);
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            intent.putExtra("bitmap", bytes);
        }
        intent.putExtra("serialNumber",serialNumber);
        intent.putExtra("serialdigit",serialdigit);

        activity.startActivity(intent);
    }


    /**
     * Loads the sticker list into the editor and scans it once for excel and serial-number
     * stickers; the scan stops early as soon as both kinds have been found.
     */
    @Override
    public void onStickyEvent(EventBusEntity event) {
        switch (event.getId()) {
            case "PRINT_STICKER_LIST":
                LinkedList<StickerTool> stickerList = (LinkedList<StickerTool>) event.getData();
                spvContainer.restoreStickersDelayed(stickerList, 300L);
                if (stickerList != null) {
                    for (StickerTool sticker : stickerList) {
                        if (sticker.excel()) {
                            hasExcelSticker = true;
                            if (sticker.excels() != null) {
                                // The excel row count becomes the page count, and the sticker's
                                // current row becomes the starting page, so the preview opens on
                                // the row the editor was showing.
                                maxPage = sticker.excels().size();
                                page = sticker.excelRow();
                            }
                            if (hasNumberSticker) {
                                break;
                            }
                        }
                        if (sticker instanceof SerialNumberDrawView) {
                            hasNumberSticker = true;
                            if (hasExcelSticker) {
                                break;
                            }
                        }
                    }
                }
                printToolsView.setMaxPage(maxPage);
                llPageTools.setVisibility(hasExcelSticker ? View.VISIBLE : View.GONE);
                // With excel data the canvas is shifted down by dp_30 and the page label is
                // refreshed from the values found above.
                if (hasExcelSticker) {
                    Matrix matrix = new Matrix();
                    matrix.postTranslate(0, getResources().getDimension(R.dimen.dp_30));
                    spvContainer.postMatrix(matrix);
                    setPageText(page, maxPage);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Stores the zero-based page and shows it one-based; page 0 of 5 shows "1/5".
     */
    private void setPageText(int page, int totalPage) {
        this.page = page;
        tvPage.setText(MessageFormat.format("{0}/{1}", page + 1, totalPage));
    }


    /**
     * 更新打印机链接状态
     */
    @Override
    public void onConnect(LocalDevice device) {
        // The icon is checked whenever DeviceInformation reports that it cannot connect, which
        // here stands for an existing connection.
        tvPrinter.setCheck(!DeviceInformation.getInstance().canConnect());


        // For free labels, connecting sets the paper direction by device type: 1 for the listed
        // group and 2 otherwise; with a template the template's direction is kept.
        if (template == null) {
            if (
                    TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P11")
                            || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P12")
                            || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P15")
                            || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "LP90")
                            || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "LP15")
                            || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "M1")
                            || TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "P1S")



            ) {
                printToolsView.setPaperDirection(1);
            } else {
                printToolsView.setPaperDirection(2);


            }

        }

    }

    @Override
    public void onDisConnect() {
        tvPrinter.setCheck(!DeviceInformation.getInstance().canConnect());
    }

    @Override
    public void onConnectError() {
        Log.d(TAG, "onConnectError:");
        tvPrinter.setCheck(!DeviceInformation.getInstance().canConnect());
    }

    /**
     * Queries the default adapter again each time instead of using the stored field, so it works
     * even before initData has run.
     */
    public boolean isBluetoothEnabled() {
        return BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /**
     * Moves forward only while another row exists; with 3 rows and page 2 nothing happens. The
     * editor calls dealExcelSticker for each sticker with the new row index.
     */
    private void nextExcelPage() {
        if (page < maxPage - 1) {
            spvContainer.incrementExcelRows((sticker, index) -> dealExcelSticker(sticker, index));
        }
    }

    private void preExcelPage() {
        if (page > 0) {
            spvContainer.decrementExcelRows((sticker, index) -> dealExcelSticker(sticker, index));
        }
    }

    /**
     * Jumps straight to a row; the print loop uses this to render each requested excel row before
     * capturing it.
     */
    private void setExcelPage(int page) {
        spvContainer.setExcelRow(page, (sticker, index) -> dealExcelSticker(sticker, index));
    }

    /**
     * Re-encodes each sticker for the row's value: barcodes and QR codes are formatted and encoded
     * again, text is replaced, and serial-number stickers get the row as their index.
     */
    private boolean dealExcelSticker(StickerTool sticker, int page) {
        if (sticker instanceof BarCodeDrawView) {
            com.renvefen.zxing.code.BarcodeCodec barcode = new com.renvefen.zxing.code.BarcodeCodec();
            String codeText = sticker.getCurrentValue();

            BarCodeDrawView barcodeSticker = (BarCodeDrawView) sticker;
            int codeFormat = barcodeSticker.getFormat();
            String barcodeOrgText = barcode.formatContents(codeText, CodeFormatUtil.barcodeFormat(codeFormat));
            boolean[] bits = barcode.encode(barcodeOrgText, CodeFormatUtil.barcodeFormat(codeFormat));

            barcodeSticker.setContent(barcodeOrgText, bits, codeFormat, false);
        } else if (sticker instanceof QRCodeDrawView) {
            com.renvefen.zxing.code.QrCodeCodec codec = new com.renvefen.zxing.code.QrCodeCodec();

            String text = sticker.getCurrentValue();
            QRCodeDrawView qrCodeSticker = (QRCodeDrawView) sticker;
            int codeFormat = qrCodeSticker.getCodeFormat();
            String contents = codec.formatContents(text, CodeFormatUtil.qrCodeFormat(codeFormat));
            qrCodeSticker.setContent(contents, codec.encode(contents, CodeFormatUtil.qrCodeFormat(codeFormat)), codeFormat, false);
        } else if (sticker instanceof CharactersDrawView) {
            String text = sticker.getCurrentValue();
            CharactersDrawView textSticker = (CharactersDrawView) sticker;
            textSticker.setText(text, false);
        } else if (sticker instanceof SerialNumberDrawView) {
            SerialNumberDrawView serialNumberDrawView = (SerialNumberDrawView) sticker;
            serialNumberDrawView.setExcelRow(page);
        }
        // Only a change of row updates the page label, and the total is taken from the sticker's
        // excel count. Always returns true.
        if (page != this.page) {
            setPageText(page, sticker.getExcelCount());
        }

        return true;
    }

    @SuppressLint("MissingPermission")
    private void startBluetooth() {
        // First step of the connect flow; a denial ends it silently, and a grant continues to the
        // Bluetooth-enabled check.
        hasBluePermissions(new EasyPermissions.Callback() {
            @Override
            public void onGranted(int requestCode, @NonNull List<String> perms) {
                // 蓝牙已授权
                isBluetoothOK();
            }

            @Override
            public void onDenied(int requestCode, @NonNull List<String> perms) {
                // 蓝牙未授权
            }
        });
    }

    private void hasLocationPermissions() {
        // Runs on the UI thread because it may show a dialog; with location permission already
        // held it goes straight to the scan dialog.
        runOnUiThread(() -> {
            if (!hasPermissions(InitActivity.LOCATION_PERMISSION)) {
                if (locationPermissionDialog == null) {
                    (locationPermissionDialog = new LocationPermissionDialog(mContext, new LocationPermissionDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            // 请求一个权限
                            requestLocationPermissions();
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling still warns when location services are off, but it does
                            // not open the scan dialog.
                            if (!isLocationEnabled()) {
                                showToast(getResources().getString(R.string.local_notice));
                            }
                        }
                    })).setTextData(getResources().getString(R.string.pemission_location));
                }
                locationPermissionDialog.show();
            } else {
                showDeviceScanAndConnectDialog();
            }
        });
    }

    /*
     * 蓝牙是否开启OK
     * */
    private void isBluetoothOK() {


        // With Bluetooth on, Android 12 and later go straight to the scan dialog, while older
        // versions first need the location permission.
        if (this.isBluetoothEnabled()) {
            // Android 12 及以上直接显示连接弹窗，否则先检查定位权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                showDeviceScanAndConnectDialog();
            } else {
                hasLocationPermissions();
            }

        } else {

            // Asks the system to turn Bluetooth on; the flow goes on once the user has answered.
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

            IntentCallBackInterface intentCallBackInterface = new IntentCallBackInterface() {
                @Override
                public void onResultOK(Intent data) {
                    // 当蓝牙开启了 then
                    if (isBluetoothEnabled()) {
                        // Android 12 及以上直接显示连接弹窗，否则先检查定位权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            showDeviceScanAndConnectDialog();
                        } else {
                            hasLocationPermissions();
                        }
                    }
                }

                @Override
                public void onResultCanceled(Intent data) {

                }
            };
            startActivityForResult(intent, intentCallBackInterface);
        }

    }

    /**
     * 显示链接蓝牙弹窗
     */
    private void showDeviceScanAndConnectDialog() {
        // The dialog is built once and reused, but its callback is replaced on every call; only
        // results that ask for the device detail screen are acted on.
        if (scanAndConnectDialog == null) {
            scanAndConnectDialog = new ConnectingBluetoothDialog(mContext, ble);
        }
        scanAndConnectDialog.setCallback(new ConnectingBluetoothDialog.Callback() {
            @Override
            public void onResult(boolean cancel, LocalDevice localDevice, boolean isToDeviceDitailActivity) {

                if (isToDeviceDitailActivity) {
                    // 跳转设置打印机信息界面
                    Intent purintIntent = new Intent(GapPrintActivity.this, DeviceDetailActivity.class);
                    startActivity(purintIntent);
                }
            }
        });

        scanAndConnectDialog.show();
    }


    /**
     * Both outcomes of the permission request end with the scan dialog; a grant with location
     * services off also shows a notice first.
     */
    private void requestLocationPermissions() {
        hasLocationPermissions(new EasyPermissions.Callback() {
            @Override
            public void onGranted(int requestCode, @NonNull List<String> perms) {
                // 未开启gps定位
                if (!isLocationEnabled()) {
                    showToast(getResources().getString(R.string.local_notice));
                }
                // 有权限了显示打印机的蓝牙连接列表
                showDeviceScanAndConnectDialog();
            }

            @Override
            public void onDenied(int requestCode, @NonNull List<String> perms) {
                // 未授权时同样显示打印机的蓝牙连接列表
                showDeviceScanAndConnectDialog();
            }
        });
    }

    /**
     * A touch that goes down outside the tools view is also sent to the tools view, and every
     * event still goes through the normal dispatch afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            printToolsView.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                printToolsView.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reads all launch extras and updates the editor; note that the defaults here (30x12) differ
     * from the field defaults (50x30) when the size extras are missing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            width = intent.getIntExtra("width", 30);
            height = intent.getIntExtra("height", 12);

            page = intent.getIntExtra("page", 0);
            template = (Template) intent.getSerializableExtra("template");
            typeRotate = intent.getIntExtra("typeRotate", 0);
            if (getIntent().getByteArrayExtra("bitmap") != null) {
                bitmap = BitmapFactory.decodeByteArray(getIntent().getByteArrayExtra("bitmap"), 0, getIntent().getByteArrayExtra("bitmap").length);

            }

            // A missing scale extra gives 0, which is passed to the editor unchanged.
            float scale = intent.getFloatExtra("scale", 0);
            spvContainer.setScale(scale);
            spvContainer.setPaperSize(new int[]{width, height});
            if (bitmap != null) {

                spvContainer.setBitMap(bitmap);
            }
            serialNumber = intent.getIntExtra("serialNumber",0);
            serialdigit = intent.getIntExtra("serialdigit",0);

            if (tvSubTitle != null) {
                // The unit preference decides the subtitle: "in" converts both sides with mm2Inch,
                // and anything else, including empty, shows the raw values with mm.
                String timeUnits = (String) SPUtil.readObject(IN_UNIT_TEXT);
                if (!TextUtils.isEmpty(timeUnits) && timeUnits.equals("in")) {
                    String widths1 = Util.mm2Inch(this, width);
                    String heights1 = Util.mm2Inch(this, height);

                    tvSubTitle.setText(MessageFormat.format("{0}:{1}*{2}in", getString(R.string.jxbq), widths1, heights1));

                } else {
                    tvSubTitle.setText(MessageFormat.format("{0}:{1}*{2}mm", getString(R.string.jxbq), width, height));
                }
            }

        }
    }

    /*封装方法，处理数据打印使用bitmap和旋转方向、正反走纸*/
    private void dealPrintBitmap(int direction, int tailDirection, int tail, int density, int printNum, int startPage, int endPage, int type, int paperType) {
        // Everything below runs on a new background thread; a single copy gets a plain loading
        // dialog, while several copies get a dialog that offers stop and cancel.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 开启打印进度条
                if (printNum < 2) {

                    showLoadingDialog();
                } else {
                    showStopOrCancleDialog();
                }


                /**
                 * 处理高宽比
                 */
                int width, height;
                float rotate;
                // Directions 0 and 1 swap the sides and turn by 90 or -90 degrees, 3 keeps the
                // sides and turns 180, and all others keep both; a 50x30 label at direction 1
                // becomes width 240, height 400, rotate -90.
                if (direction == 1) {
                    width = GapPrintActivity.this.height * 8;
                    height = GapPrintActivity.this.width * 8;
                    rotate = -90;
                } else if (direction == 0) {
                    width = GapPrintActivity.this.height * 8;
                    height = GapPrintActivity.this.width * 8;
                    rotate = 90;
                } else if (direction == 3) {
                    width = GapPrintActivity.this.width * 8;
                    height = GapPrintActivity.this.height * 8;
                    rotate = 180;
                } else {
                    width = GapPrintActivity.this.width * 8;
                    height = GapPrintActivity.this.height * 8;
                    rotate = 0;
                }

                Bitmap b1 = null;
                // Without excel the outer loop runs once, for index startPage-1. With excel it
                // covers the one-based range startPage..endPage, so pages 2 to 4 give j = 1, 2, 3.
                int start = hasExcelSticker ? endPage : startPage;
                pageLoop:
                for (int j = startPage - 1; j < start; j++) {

                    if (hasExcelSticker) {

                        // Moves the editor to row j and waits 300 ms so that the stickers show the
                        // new row before the bitmap is captured.
                        setExcelPage(j);
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                    for (int i = 0; i < printNum; i++) {


                        // From the second copy on, every barcode sticker of format 4 gets
                        // serialNumber added to its code text, and the result is left-padded with
                        // zeros up to serialdigit characters.
                        if (i != 0) {
                            for (int k = 0; k < spvContainer.getStickerList().size(); k++) {

                                // 条形码（格式 4）且设置了初始编号时，按编号递增更新内容
                                if (spvContainer.getStickerList().get(k) instanceof BarCodeDrawView
                                        && ((BarCodeDrawView) spvContainer.getStickerList().get(k)).getFormat() == 4) {

                                    if (serialNumber != 0) {
                                        com.renvefen.zxing.code.BarcodeCodec barcode = new com.renvefen.zxing.code.BarcodeCodec();

                                        String codeText = String.valueOf(Long.parseLong(((BarCodeDrawView) spvContainer.getStickerList().get(k)).getCodeText()) + serialNumber);
                                        int codeFormat = ((BarCodeDrawView) spvContainer.getStickerList().get(k)).getFormat();
                                        String barcodeOrgText = barcode.formatContents(codeText, CodeFormatUtil.barcodeFormat(codeFormat));
                                        // The padding count depends on the length of the number
                                        // before formatting; serialdigit 6 and text "101" add
                                        // three zeros, and serialdigit 0 adds none.
                                        for (int z = 0; z < serialdigit - codeText.length(); z++) {
                                            barcodeOrgText = "0" + barcodeOrgText;
                                        }
                                        boolean[] bits = barcode.encode(barcodeOrgText, CodeFormatUtil.barcodeFormat(codeFormat));

                                        ((BarCodeDrawView) spvContainer.getStickerList().get(k)).setContent(barcodeOrgText, bits, codeFormat, false);
                                    }

                                }

                            }
                        } else {
                            /* 首次打印时存储历史文件 */
                            StickerData stickerData = spvContainer.toStickerData();
                            // The first copy of each page also appends a snapshot of the label to
                            // the locally stored "history" list, creating the list when nothing
                            // has been stored yet.
                            historyFolderList = (List<FileFolder>) SPUtil.readObject("history");
                            if (historyFolderList == null) {
                                historyFolderList = new ArrayList<>();
                            }
                            FileFolder fileFolder = new FileFolder();
                            fileFolder.setFolderName(TimeUtils.getMuite());
                            fileFolder.setHeight(stickerData.getHeight());
                            fileFolder.setWidth(stickerData.getWidth());
                            fileFolder.setScale(stickerData.getScale());
                            fileFolder.setTempleId(stickerData.getTempleId());
                            fileFolder.setStickers(new Gson().toJson(stickerData.getStickers()));
                            fileFolder.setDataBitmap(SPUtil.getBytes(spvContainer.getDataBitMap(true)));
                            fileFolder.setCreateTime(System.currentTimeMillis());
                            historyFolderList.add(fileFolder);
                            SPUtil.saveObject("history", historyFolderList);

                        }
                        // The bitmap sent for the previous copy is recycled only now, after its
                        // print call has returned.
                        if (b1 != null && !b1.isRecycled()) {
                            b1.recycle();
                        }
                        // Serial-number labels without excel data advance the serial page to the
                        // copy index and wait 300 ms before the capture.
                        if (hasNumberSticker && !hasExcelSticker) {
                            spvContainer.setSerialNumberExcelRow(i);
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // The background is included only when a template asks for it.
                        Bitmap bitmap = spvContainer.getDataBitMap((template != null && template.isPrintBackground()));
                        String deviceName = DeviceInformation.getInstance().getDeviceName();
                        // Type 1 converts the capture: names containing "S2" get an indexed image
                        // with the value 5, and all others are made grey and then passed to
                        // convertGreyImgByFloyd.
                        if (type == 1) {

                            if (deviceName.contains("S2")) {
                                bitmap = EPaperPicture.createIndexedImage(bitmap,
                                        false,
                                        bitmap.getWidth(),
                                        bitmap.getHeight(),
                                        5);

                            } else {

                                Bitmap bitmap1 = bitmap2Gray(bitmap);
                                bitmap = BitmapFlex.convertGreyImgByFloyd(bitmap1);
                            }
                        }
                        // Names containing "S2_pro" are enlarged by half on each side; 200x100
                        // becomes 300x150.
                        if (deviceName.contains("S2_pro")) {
                            int bitMapWidth = bitmap.getWidth() + bitmap.getWidth() / 2;
                            int bitMapHeight = bitmap.getHeight() + bitmap.getHeight() / 2;
                            bitmap = FilePrintUtil.setPictureZoomImg(bitmap, bitMapWidth, bitMapHeight);
                        }

                        Bitmap printBitmap = getPrintBitmap(bitmap, rotate, tailDirection, tail);
                        b1 = printBitmap;

                        if (printBitmap != null && !printBitmap.isRecycled()) {
                            // 批量打印时 P80S 以当前页序号作为打印序号
                            int printIndex = i;
                            if (hasExcelSticker && DeviceInformation.getInstance().getDeviceName().contains("P80S")) {
                                printIndex = j;
                            }

                            //执行打印
                            boolean ret = print(printBitmap, density, printIndex, printNum, width, height, paperType);
                            Log.d("label,", "ret:" + ret);
                            if (!ret) {
                                break;
                            }
                        }

                        // 停止打印
                        if (isStop) {
                            isStop = false;
                            isCancle = false;
                            DeviceInformation.getInstance().Calibration();
                            // Writes back the remaining copy count, so stopping after copy 2 of 5
                            // leaves 3; a single-copy job keeps 1.
                            int remaining = printNum == 1 ? 1 : printNum - (i + 1);
                            runOnUiThread(() -> printToolsView.setMaxPrintNum(remaining));

                            dismissStopAndCancleDialog();
                            dismissLoadingDialog();
                            break pageLoop;
                        }

                        //停止当前打印内容，转向下一张页面
                        if (isCancle) {
                            isCancle = false;
                            isStop = false;
                            DeviceInformation.getInstance().Calibration();
                            runOnUiThread(() -> printToolsView.setMaxPrintNum(1));
                            dismissStopAndCancleDialog();
                            dismissLoadingDialog();
                            break;
                        }


                    }
                }
                // When the job ends, the preview goes back to the first excel row or serial page
                // so that it matches its state before printing.
                if (hasExcelSticker) {
                    Log.e("label,", "setExcelPage，hasExcelSticker：" + hasExcelSticker);
                    setExcelPage(0);
                } else if (hasNumberSticker) {
                    spvContainer.setSerialNumberExcelRow(0);
                }
                dismissStopAndCancleDialog();
                dismissLoadingDialog();
            }
        }).start();


    }

    /**
     * Consumes its input: the given bitmap and any rotated or padded copies are recycled along the
     * way, and the caller receives a new bitmap or null for a missing or recycled input.
     */
    private Bitmap getPrintBitmap(Bitmap bitmap, float rotate, int tailDirection, int tail) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            // Filtering is enabled for the rotation; the original is recycled as soon as the
            // rotated copy exists.
            Bitmap roatetBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            bitmap = roatetBmp;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The tail is white padding on a new RGB_565 canvas. Direction 0 adds width and draws the
        // label shifted right, 1 adds width on the right, 3 adds height below, and any other value
        // adds height above.
        if (tail > 0) {
            Bitmap tailBitmap;
            if (tailDirection == 0) {
                // Example: a 400x240 image with tail 16 and direction 0 becomes 416x240 with the
                // label drawn at x 16.
                tailBitmap = Bitmap.createBitmap(width + tail, height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(tailBitmap);
                canvas.setDrawFilter(drawFilter);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, tail, 0, paint);
                bitmap.recycle();
            } else if (tailDirection == 1) {
                tailBitmap = Bitmap.createBitmap(width + tail, height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(tailBitmap);
                canvas.setDrawFilter(drawFilter);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, paint);
                bitmap.recycle();
            } else if (tailDirection == 3) {
                tailBitmap = Bitmap.createBitmap(width, height + tail, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(tailBitmap);

                canvas.setDrawFilter(drawFilter);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, paint);
                bitmap.recycle();
            } else {
                tailBitmap = Bitmap.createBitmap(width , height + tail, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(tailBitmap);

                canvas.setDrawFilter(drawFilter);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, tail, paint);
                bitmap.recycle();
            }
            bitmap = tailBitmap;


        }
        // Device names containing "D100" get the padded bitmap as it is; all others get the result
        // of f on the object from d(), and the padded bitmap is recycled.
        if (!DeviceInformation.getInstance().getDeviceName().contains("D100")) {
            org.opencv.b.b_2 floyd = org.opencv.b.b_2.d();
            Bitmap newBitmap = floyd.f(bitmap);
            bitmap.recycle();
            return newBitmap;
        } else {
            return bitmap;

        }


    }

    /**
     * Forwards to the device in its own argument order: bitmap, density, dot width and height,
     * copy index, copy count, and last the value passed as direction (paperType at the call site).
     */
    private boolean print(Bitmap bitmap, int density, int page, int totalPage, int width, int height, int direction) {
        return DeviceInformation.getInstance().print(bitmap, density, width, height, page, totalPage, direction);
    }

    /*历史图片记录*/
    private void svaeHistory(StickerData stickerData, String imageUrl) {
        // Builds the history record on the UI thread from the sticker data, with the picture URL
        // made of a fixed prefix and the uploaded file name, then posts it and closes the loading
        // dialog on both outcomes.
        runOnUiThread(() -> {
            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("name", TimeUtils.getMuite());
                jsonObject.put("pictureUrl", "https://resource.example/" + imageUrl);
                jsonObject.put("platform", "1");
                jsonObject.put("width", stickerData.getWidth());
                jsonObject.put("height", stickerData.getHeight());
                jsonObject.put("language", LanguageUtil.getLanguageNoDefault(this).getId());//获取选择的语言
                jsonObject.put("paperDirection", stickerData.getTempleId());
                jsonObject.put("paperType", 1);
                jsonObject.put("androidContent", new Gson().toJson(stickerData.getStickers()));
                jsonObject.put("type", 2);
                jsonObject.put("scale", stickerData.getScale());

            } catch (JSONException e) {
                // A JSON error is rethrown unchecked, so addHistory is never reached in that case.
                throw new RuntimeException(e);
            }
            AsyncHelper.getInstance().addHistory(jsonObject, new ObjectResponseHandler<List<FileFolder>>() {
                @Override
                public void onSuccess(List<FileFolder> data) {
                    dismissLoadingDialog();


                }

                @Override
                public void onFailure(int code, String msg) {
                    dismissLoadingDialog();
                    showToast(getString(R.string.network_error_repost));

                }
            });
        });
    }

    /**
     * 更新贴纸内的自定义图片、DIY内容
     */
    private void uploadImage() {
        // Runs on the short pool: uploads each custom sticker image and each handwriting image
        // that has no URL yet, then a PNG thumbnail of the whole label, then saves history. The
        // first failed upload shows a toast and ends the task.
        showLoadingDialog();
        ThreadManager.getShortPool().execute(() -> {
            for (StickerTool sticker : spvContainer.getStickerList()) {
                if (sticker instanceof StickerDrawView) {
                    StickerDrawView stickerDrawView = (StickerDrawView) sticker;
                    // Custom-image stickers are uploaded and skip the handwriting check through
                    // continue; a null byte array leaves the image path unchanged.
                    if (stickerDrawView.isLocalImage()) {
                        byte[] bytes = stickerDrawView.toPngBytes();
                        String filename = MessageFormat.format("image_{0}.png", UUID.randomUUID());
                        if (bytes != null) {
                            boolean success = UploadManagerUtil.getInstance().upload(bytes, filename);
                            if (!success) {
                                showToast(getString(R.string.txt_upload_img_error));
                                dismissLoadingDialog();
                                return;
                            }
                            stickerDrawView.setImagPath("https://resource.example/" + filename);
                        }
                        continue;
                    }
                }
                if (sticker instanceof PoorHandwritingDrawView) {
                    PoorHandwritingDrawView handwritingSticker = (PoorHandwritingDrawView) sticker;
                    if (TextUtils.isEmpty(handwritingSticker.getPicPath())) {
                        byte[] bytes = handwritingSticker.getData();
                        String filename = MessageFormat.format("image_{0}.png", UUID.randomUUID());
                        if (bytes != null) {
                            boolean success = UploadManagerUtil.getInstance().upload(bytes, filename);
                            if (!success) {
                                showToast(getString(R.string.txt_upload_img_error));
                                dismissLoadingDialog();
                                return;
                            }
                            handwritingSticker.setPicPath("https://resource.example/" + filename);
                        }
                    }
                }
            }
            //生成缩略图
            Bitmap bitmap = spvContainer.getDataBitMap(true);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            byte[] data = outputStream.toByteArray();
            bitmap.recycle();
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            String filename = MessageFormat.format("template_{0}.png", UUID.randomUUID());
            boolean success = UploadManagerUtil.getInstance().upload(data, filename);
            // The loading dialog is dismissed before the result check, so a failure shows only the
            // error toast.
            dismissLoadingDialog();
            if (!success) {
                showToast(getString(R.string.txt_upload_img_error));
                return;
            }
            //保存历史记录到服务器
            StickerData stickerData = spvContainer.toStickerData();
            // The template id is added to the data when a template exists, and svaeHistory sends
            // it as paperDirection.
            if (template != null) {
                stickerData.setTempleId(template.getId());
            }
            svaeHistory(stickerData, filename);

        });
    }


}
