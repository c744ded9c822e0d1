/*
 * Shows a PDF one page at a time as a grayscale label preview and sends every page to a connected
 * label printer over Bluetooth. Each page is rendered with PdfRenderer on a background thread,
 * flattened onto white, desaturated and stretched to the chosen label size at 8 pixels per
 * millimetre, and the newest result is kept in the shared bitmap field for the preview and for
 * printing. The label size comes from three fixed 100 mm wide presets or a custom width and height
 * edited with plus/minus buttons or the keyboard, and the saved printer model decides which of
 * these are offered at start. Printing needs a live connection; without one the flow runs
 * Bluetooth enable, then a location permission explanation and request, then the scan-and-connect
 * dialog.
 */
package com.mideno.deliprint.mark.editor;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.com.heaton.blelibrary.ble.Ble;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.bluetooth.BleRssiDevice;
import com.mideno.deliprint.mark.device.DeviceDetailActivity;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.device.LocalDevice;
import com.mideno.deliprint.mark.device.RemoteDevice;
import com.mideno.deliprint.mark.editor.listener.SoftKeyBoardListener;
import com.mideno.deliprint.mark.utils.FastClickUtil;
import com.mideno.deliprint.mark.utils.ThreadManager;
import com.mideno.deliprint.mark.view.ConnectingBluetoothDialog;
import com.mideno.deliprint.mark.widget.LocationPermissionDialog;
import com.renvefen.common.easypermissions.EasyPermissions;
import com.renvefen.common.easypermissions.helper.PermissionHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements InitActivity's hooks for the layout, views, data, listeners, click ids and
 * permissions; page state lives in the fields below so that worker threads and click handlers read
 * the same values.
 */
public class PdfDetailActivity extends InitActivity {

    private List<Bitmap> imagList;
    private File bitmapFile;
    private ImageView iv_left_click, iv_right_click, iv_bitmap;
    /**
     * Zero-based page number within the PDF; the counter shows index + 1, so page 0 reads "1".
     */
    private int index = 0;
    private TextView tv_index, tv_total, tv_import, tv_menuce_width, tv_plus_width, tv_menuce_hight, tv_plus_hight, tv_width_w, tv_height_h;
    private EditText tv_peper_width, tv_peper_hight;

    private LinearLayout ll_cut_one, ll_cut_two, ll_cut_three, ll_cut_four;
    private Intent intent;
    /**
     * Label width in millimetres, shown with an "mm" suffix and multiplied by 8 for pixel sizes;
     * it stays 0 until initData or a size option sets it.
     */
    private int width;
    private int hight;
    private TextView tv_cut_one;
    private TextView tv_cut_two;
    private TextView tv_cut_three;
    private TextView tv_cut_four;
    private ConnectingBluetoothDialog scanAndConnectDialog;
    private Ble<BleRssiDevice> ble = Ble.getInstance();
    private LocationPermissionDialog locationPermissionDialog;
    public static final int LOCATION_REQUEST_CODE = 1001;
    public static String[] LOCATION_PERMISSION = {
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };
    private EasyPermissions.Callback callbacks;
    /**
     * Null when the device has no Bluetooth adapter, which scanAndconnect checks before using it.
     */
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private static final int REQUEST_ENABLE_BT = 1;
    private RemoteDevice remoteDevice;
    private RelativeLayout rl_peperwidth, rl_peperhight;
    /**
     * Page count filled in by initData's worker; while it is 0 the import loop sends nothing and
     * the right arrow never advances.
     */
    private int pdfPages = 0;
    /**
     * Every render helper opens a fresh descriptor and renderer into these fields instead of
     * keeping one open between pages.
     */
    ParcelFileDescriptor parcelFileDescriptor = null;
    PdfRenderer pdfRenderer = null;
    /**
     * Latest processed page, written by worker threads, shown and printed from here, and recycled
     * in onDestroy.
     */
    private Bitmap bitmap;

    /**
     * Returns a same-size ARGB_8888 copy of the page drawn over solid white, so transparent areas
     * print as white; a null input gives null.
     */
    public static Bitmap compressPic_new(Bitmap originalBitmap) {
        if (originalBitmap == null) {
            return null;
        }

        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();
        int pager_width = 384;
        Log.e("pager_width", pager_width + "");

        int newWidth = 384;//期望的宽度

        // Integer arithmetic: a 1000 x 1414 source gives 384 * 1414 / 1000 = 542; the value is
        // only logged.
        int newHeight = newWidth * originalHeight / originalWidth;//期望的高度
        Log.e("newWidth", newWidth + "");
        Log.e("newHeight", newHeight + "");

        // 创建与原图同尺寸的ARGB_8888位图
        Bitmap compressedBitmap = Bitmap.createBitmap(originalWidth, originalHeight, Bitmap.Config.ARGB_8888);

        // 创建画布，并将原始位图绘制到画布上
        Canvas canvas = new Canvas(compressedBitmap);
        canvas.drawColor(Color.WHITE); // 设置背景为白色
        // Equal source and destination rects copy the page pixel for pixel, with no scaling.
        canvas.drawBitmap(originalBitmap, new Rect(0, 0, originalWidth, originalHeight), new Rect(0, 0, originalWidth, originalHeight), null);
        return compressedBitmap;
    }

    /**
     * Renders one zero-based page at screen density and closes the page and renderer afterwards,
     * so each call re-opens the file. Its renderer is its own, so the preview and the print can
     * render at the same time.
     */
    private Bitmap getPdfBitmap(Context context, String pdfPath, int pages) {
        File file = new File(pdfPath);
        ParcelFileDescriptor parcelFileDescriptor = null;
        PdfRenderer pdfRenderer = null;
        try {
            parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            pdfRenderer = new PdfRenderer(parcelFileDescriptor);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The page number must be below the page count, which callers get from pdfPages or the
        // clamped index.
        PdfRenderer.Page page = pdfRenderer.openPage(pages);
        // PDF pages are measured at 72 points per inch, so scaling by densityDpi / 72 gives screen
        // pixels: a 595 x 842 point page at 440 dpi becomes 595 * 440 / 72 = 3636 by 842 * 440 /
        // 72 = 5145; multiplying first keeps the fraction from being lost.
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * getResources().getDisplayMetrics().densityDpi / 72, page.getHeight() * getResources().getDisplayMetrics().densityDpi / 72, Bitmap.Config.ARGB_8888);
        // Print rendering mode with no clip or transform fills the whole bitmap with the page.
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
        page.close();
        pdfRenderer.close();
        return bitmap;
    }


    /**
     * Opens the file only to read its page count; the next render call replaces the renderer and
     * descriptor fields.
     */
    private int getPdfPages(Context context, String pdfPath) {
        File file = new File(pdfPath);
        try {
            parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            pdfRenderer = new PdfRenderer(parcelFileDescriptor);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pdfRenderer.getPageCount();
    }


    /**
     * Runs on the UI thread because it may show a dialog; it is reached from scanAndconnect once
     * Bluetooth is on.
     */
    private void hasLocationPermissions() {
        runOnUiThread(() -> {
            if (!hasPermissions(LOCATION_PERMISSION)) {
                // The explanation dialog is built once and reused on later calls; confirming
                // starts the real request and cancelling only warns when location services are
                // off.
                if (locationPermissionDialog == null) {
                    locationPermissionDialog = new LocationPermissionDialog(this, new LocationPermissionDialog.Callback() {
                        @Override
                        public void onCancel() {
                            if (!isLocationEnabled()) {
                                //显示GPS未打开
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
                // With permissions already held, this path reaches requestPermission, which calls
                // onGranted at once and opens the scan dialog.
                requestLocationPermissions();
            }
        });
    }


    /**
     * Holds every rendered page from the last pdfToBitmap call.
     */
    List<Bitmap> bitmapList;

    /**
     * Renders every page with the same density scaling as getPdfBitmap and keeps all of them in
     * memory at once, so memory grows with the page count.
     */
    private List<Bitmap> pdfToBitmap(Context context, String pdfPath) {
        File file = new File(pdfPath);
        bitmapList = new ArrayList<Bitmap>();
        try {
            parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            pdfRenderer = new PdfRenderer(parcelFileDescriptor);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int pageCount = pdfRenderer.getPageCount();
        for (int i = 0; i < pageCount; i++) {
            PdfRenderer.Page page = pdfRenderer.openPage(i);
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * getResources().getDisplayMetrics().densityDpi / 72, page.getHeight() * getResources().getDisplayMetrics().densityDpi / 72, Bitmap.Config.ARGB_8888);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
            bitmapList.add(bitmap);
            page.close();
        }
        pdfRenderer.close();
        return bitmapList;
    }


    /**
     * The printer call takes the size before the page number and quantity, so the arguments are
     * reordered here; width and hight arrive already in pixels.
     */
    private void print(Bitmap b, int d, int printNum, int quantity, int width, int hight, int speed) {
        DeviceInformation.getInstance().print(b, d, width, hight, printNum, quantity, speed);
    }


    /**
     * Work goes through the single-thread pool, so repeated taps render one after another and the
     * last one queued ends up in the preview.
     */
    private void refreshUi() {
        showLoadingDialog();
        ThreadManager.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                // index, width and hight are read when the task runs, not when it is queued, so
                // later taps are reflected.
                bitmap = getPdfBitmap(PdfDetailActivity.this, bitmapFile.getPath(), index);
                bitmap = compressPic_new(bitmap);
                bitmap = bitmap2Gray(bitmap);
                // Stretches to the label in pixels at 8 per millimetre, e.g. 100 x 150 mm becomes
                // 800 x 1200 px, whatever the page's own shape.
                bitmap = setImgSize(bitmap, width * 8, hight * 8);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_bitmap.setImageBitmap(bitmap);
                        tv_width_w.setText(width + "mm");
                        tv_height_h.setText(hight + "mm");
                        dismissLoadingDialog();
                    }
                });

            }
        });
    }

    /**
     * Both outcomes open the scan dialog; a granted request with location services off also shows
     * a warning first.
     */
    private void requestLocationPermissions() {
        hasLocationPermissions(new EasyPermissions.Callback() {
            @Override
            public void onGranted(int p0, @NonNull List<String> perms) {
                if (!isLocationEnabled()) {
                    //显示GPS未打开
                    showToast(getResources().getString(R.string.local_notice));
                }
                //进入扫描页面
                showDeviceScanAndConnectDialog();
            }

            @Override
            public void onDenied(int p0, @NonNull List<String> perms) {
                //进入扫描页面
                showDeviceScanAndConnectDialog();
            }
        });
    }

    /**
     * The fast-click guard drops repeated taps before any checks run.
     */
    private void scanAndconnect() {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        //检查是否支持BLE
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "设备不支持BLE!", Toast.LENGTH_SHORT).show();
            return;
        }
        // With no adapter or Bluetooth off, the system enable screen is shown and the permission
        // step is not reached on this call.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            // 打开蓝牙访问
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            //判断定位权限是否打开了,没打开就先申请
            hasLocationPermissions();
        }

    }

    /**
     * Highlights the chosen size option, greys the other three, sets the size and always
     * re-renders the preview.
     */
    private void setBackground(int resId) {
        switch (resId) {
            case R.id.ll_cut_one:
                ll_cut_one.setBackgroundResource(R.drawable.pdf_bg_red);
                ll_cut_two.setBackgroundResource(R.drawable.pdf_bg_gray);
                ll_cut_three.setBackgroundResource(R.drawable.pdf_bg_gray);
                ll_cut_four.setBackgroundResource(R.drawable.pdf_bg_gray);

                tv_cut_one.setTextColor(Color.parseColor("#e75b50"));
                tv_cut_two.setTextColor(Color.parseColor("#bcbcbc"));
                tv_cut_three.setTextColor(Color.parseColor("#bcbcbc"));
                tv_cut_four.setTextColor(Color.parseColor("#bcbcbc"));

                rl_peperwidth.setVisibility(View.GONE);
                rl_peperhight.setVisibility(View.GONE);
                // The three presets are 100 x 100, 100 x 150 and 100 x 200 mm, and they hide the
                // custom size editors.
                width = 100;
                hight = 100;
                break;
            case R.id.ll_cut_two:
                ll_cut_one.setBackgroundResource(R.drawable.pdf_bg_gray);
                ll_cut_two.setBackgroundResource(R.drawable.pdf_bg_red);
                ll_cut_three.setBackgroundResource(R.drawable.pdf_bg_gray);
                ll_cut_four.setBackgroundResource(R.drawable.pdf_bg_gray);

                tv_cut_one.setTextColor(Color.parseColor("#bcbcbc"));
                tv_cut_two.setTextColor(Color.parseColor("#e75b50"));
                tv_cut_three.setTextColor(Color.parseColor("#bcbcbc"));
                tv_cut_four.setTextColor(Color.parseColor("#bcbcbc"));

                rl_peperwidth.setVisibility(View.GONE);
                rl_peperhight.setVisibility(View.GONE);
                width = 100;
                hight = 150;
                break;
            case R.id.ll_cut_three:
                ll_cut_one.setBackgroundResource(R.drawable.pdf_bg_gray);
                ll_cut_two.setBackgroundResource(R.drawable.pdf_bg_gray);
                ll_cut_three.setBackgroundResource(R.drawable.pdf_bg_red);
                ll_cut_four.setBackgroundResource(R.drawable.pdf_bg_gray);

                tv_cut_one.setTextColor(Color.parseColor("#bcbcbc"));
                tv_cut_two.setTextColor(Color.parseColor("#bcbcbc"));
                tv_cut_three.setTextColor(Color.parseColor("#e75b50"));
                tv_cut_four.setTextColor(Color.parseColor("#bcbcbc"));

                rl_peperwidth.setVisibility(View.GONE);
                rl_peperhight.setVisibility(View.GONE);
                width = 100;
                hight = 200;
                break;
            case R.id.ll_cut_four:
                ll_cut_one.setBackgroundResource(R.drawable.pdf_bg_gray);
                ll_cut_two.setBackgroundResource(R.drawable.pdf_bg_gray);
                ll_cut_three.setBackgroundResource(R.drawable.pdf_bg_gray);
                ll_cut_four.setBackgroundResource(R.drawable.pdf_bg_red);

                tv_cut_one.setTextColor(Color.parseColor("#bcbcbc"));
                tv_cut_two.setTextColor(Color.parseColor("#bcbcbc"));
                tv_cut_three.setTextColor(Color.parseColor("#bcbcbc"));
                tv_cut_four.setTextColor(Color.parseColor("#e75b50"));

                rl_peperwidth.setVisibility(View.VISIBLE);
                rl_peperhight.setVisibility(View.VISIBLE);
                //初始化之前的高拿过来
                tv_peper_width.setText(String.valueOf(width));
                tv_peper_hight.setText(String.valueOf(hight));
                break;
        }
        refreshUi();
    }

    //连接用该方法
    private void showDeviceScanAndConnectDialog() {
        // A new dialog is built on every call; its callback only acts on the request to open the
        // device detail screen.
        scanAndConnectDialog = new ConnectingBluetoothDialog(this, ble);
        scanAndConnectDialog.setCallback(new ConnectingBluetoothDialog.Callback() {
            @Override
            public void onResult(boolean isconnect, LocalDevice remoteDevice, boolean isToDeviceDitailActivity) {
                if (isToDeviceDitailActivity) {
                    Intent intent = new Intent(PdfDetailActivity.this, DeviceDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        scanAndConnectDialog.show();
    }


    /**
     * 变成灰色显示
     * setSaturation(0) 将色彩饱和度设为0，即灰色
     */
    public Bitmap bitmap2Gray(Bitmap bmSrc) {
        // 得到图片的长和宽
        Bitmap bitmap = Bitmap.createBitmap(bmSrc.getWidth(), bmSrc.getHeight(), Bitmap.Config.ARGB_8888);
        // 创建一个画布
        Canvas canvas = new Canvas(bitmap);

        // 创建一个画笔
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));

        // 画图片
        canvas.drawBitmap(bmSrc, 0, 0, paint);
        return bitmap;
    }

    @Override
    public boolean hasPermissions(@NonNull String... perms) {
        return EasyPermissions.hasPermissions(this, perms);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdf_detail;
    }

    @Override
    public void initView() {
        iv_bitmap = findViewById(R.id.iv_bitmap);
        iv_left_click = findViewById(R.id.iv_left_click);
        iv_right_click = findViewById(R.id.iv_right_click);
        tv_index = findViewById(R.id.tv_index);
        tv_total = findViewById(R.id.tv_total);
        tv_import = findViewById(R.id.tv_import);
        ll_cut_one = findViewById(R.id.ll_cut_one);
        ll_cut_two = findViewById(R.id.ll_cut_two);
        ll_cut_three = findViewById(R.id.ll_cut_three);
        ll_cut_four = findViewById(R.id.ll_cut_four);
        tv_peper_width = findViewById(R.id.tv_peper_width);
        tv_peper_hight = findViewById(R.id.tv_peper_hight);
        rl_peperwidth = findViewById(R.id.rl_peperwidth);
        rl_peperhight = findViewById(R.id.rl_peperhight);
        tv_menuce_width = findViewById(R.id.tv_menuce_width);
        tv_plus_width = findViewById(R.id.tv_plus_width);
        tv_menuce_hight = findViewById(R.id.tv_menuce_hight);
        tv_plus_hight = findViewById(R.id.tv_plus_hight);
        tv_width_w = findViewById(R.id.tv_width_w);
        tv_height_h = findViewById(R.id.tv_height_h);
        tv_cut_one = findViewById(R.id.tv_cut_one);
        tv_cut_two = findViewById(R.id.tv_cut_two);
        tv_cut_three = findViewById(R.id.tv_cut_three);
        tv_cut_four = findViewById(R.id.tv_cut_four);
    }

    @Override
    public boolean isLocationEnabled() {
        try {
            if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) != 0) {
                return true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(int id) {
        // tv_import never reaches this switch because initListener later replaces its listener
        // with its own handler.
        switch (id) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_cut_one:
            case R.id.ll_cut_two:
            case R.id.ll_cut_three:
            case R.id.ll_cut_four:
                setBackground(id);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles only the last processed page; earlier intermediates are left to the garbage
        // collector.
        if (bitmap != null) {
            bitmap.recycle();
        }
        dismissLoadingDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void requestPermission(EasyPermissions.Callback callbacks, int code, @NonNull String... perms) {
        // The stored callback is cleared first so an earlier request's callback is not kept once a
        // new request starts.
        this.callbacks = null;
        if (EasyPermissions.hasPermissions(this, perms)) {
            // With the permissions already held, onGranted runs synchronously on the caller's
            // thread with the same request code.
            if (callbacks != null) {
                callbacks.onGranted(code, Arrays.asList(perms));
            }
        } else {
            // Otherwise the callback is kept in the field and the system request goes out through
            // PermissionHelper with the same code.
            this.callbacks = callbacks;
            PermissionHelper.newInstance(this).directRequestPermissions(code, perms);
        }
    }

    @Override
    public void initData() {
        remoteDevice = LocalCache.getRemoteDevice(this);
        if (remoteDevice != null) {
            // Saved printers whose model name lacks "D100" get only the custom option, with the
            // presets disabled and a 50 x 30 mm default.
            if (!remoteDevice.getModelName().contains("D100")) {
                ll_cut_four.setBackgroundResource(R.drawable.pdf_bg_red);
                tv_cut_four.setTextColor(Color.parseColor("#e75b50"));

                ll_cut_one.setEnabled(false);
                ll_cut_two.setEnabled(false);
                ll_cut_three.setEnabled(false);
                width = 50;
                hight = 30;
            } else {
                ll_cut_one.setBackgroundResource(R.drawable.pdf_bg_red);
                tv_cut_one.setTextColor(Color.parseColor("#e75b50"));

                rl_peperwidth.setVisibility(View.GONE);
                rl_peperhight.setVisibility(View.GONE);
                width = 100;
                hight = 100;
            }
        } else {
            // With no saved printer, option one is highlighted and its size is used.
            ll_cut_one.setBackgroundResource(R.drawable.pdf_bg_red);
            tv_cut_one.setTextColor(Color.parseColor("#e75b50"));

            rl_peperwidth.setVisibility(View.GONE);
            rl_peperhight.setVisibility(View.GONE);
            width = 100;
            hight = 100;
        }

        intent = getIntent();
        if (intent != null) {
            // The "bitmap" extra carries the PDF file path; without it the screen loads nothing.
            String bt = intent.getStringExtra("bitmap");
            if (bt == null) {
                return;
            }
            bitmapFile = new File(bt);
            ThreadManager.getDownloadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The page count is read off the UI thread, and refreshUi then queues the
                    // first page on its own pool.
                    pdfPages = getPdfPages(PdfDetailActivity.this, bitmapFile.getPath());
                    refreshUi();
                    runOnUiThread(() -> {
                        tv_index.setText(1 + "");
                        tv_total.setText(String.valueOf(pdfPages));
                        // Seeds the editors with the starting size so the plus/minus handlers
                        // have a number to parse.
                        tv_peper_width.setText(String.valueOf(width));
                        tv_peper_hight.setText(String.valueOf(hight));
                    });
                }
            });
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_import).setOnClickListener(this);
        //设置选中什么样的要不要选中回调
        ll_cut_one.setOnClickListener(this);
        ll_cut_two.setOnClickListener(this);
        ll_cut_three.setOnClickListener(this);
        ll_cut_four.setOnClickListener(this);
        iv_right_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-page document ignores the right arrow; otherwise index is clamped at
                // pdfPages - 1 and the page is re-rendered even when unchanged.
                if (pdfPages == 1) {
                    return;
                }
                if (index < pdfPages - 1) {
                    index++;
                }
                refreshUi();
                tv_index.setText(String.valueOf(index + 1));
            }
        });
        iv_left_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index is clamped at 0, so on the first page the tap only re-renders it.
                if (index > 0) {
                    index--;
                }
                refreshUi();
                tv_index.setText(String.valueOf(index + 1));
            }
        });
        tv_import.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printing goes ahead when either printer connection is up; with neither, the tap
                // starts the connect flow instead.
                if (!DeviceInformation.getInstance().isConnected() && !DeviceInformation.getInstance().getPrinterP850().isConnected()) {
                    scanAndconnect();
                    return;
                }
                //通过蓝牙逐页发送图片
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingDialog();
                        // Pages are sent in order from the first; the counter and preview follow
                        // the page being sent.
                        for (int i = 0; i < pdfPages; i++) {
                            int finalI = i;
                            // A page of its own, so a preview render meanwhile can't replace it.
                            Bitmap bitmap = getPdfBitmap(PdfDetailActivity.this, bitmapFile.getPath(), i);
                            bitmap = compressPic_new(bitmap);
                            // Here the scaling comes before the grayscale step, the reverse of
                            // refreshUi, while the target size is the same.
                            bitmap = setImgSize(bitmap, width * 8, hight * 8);
                            bitmap = bitmap2Gray(bitmap);
                            Bitmap page = bitmap;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    iv_bitmap.setImageBitmap(page);
                                    tv_index.setText(String.valueOf(finalI + 1));
                                }
                            });
                            try {
                                //每页之间等待一秒
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                            if (bitmap != null && !bitmap.isRecycled()) {
                                // Sends page i as one copy with the size in pixels, e.g. 50 x 30
                                // mm goes out as 400 x 240.
                                print(bitmap, 2, i, 1, width * 8, hight * 8, 2);
                            }

                        }
                        dismissLoadingDialog();
                    }
                }).start();
            }
        });
        tv_menuce_width.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor text must be an integer or parseInt throws; the size stops at 1 and
                // the preview refreshes either way.
                int peperWeight = Integer.parseInt(tv_peper_width.getText().toString());
                if (peperWeight > 1) {
                    peperWeight--;
                    width = peperWeight;
                    tv_peper_width.setText(String.valueOf(peperWeight));
                }
                refreshUi();
            }
        });
        tv_plus_width.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit is applied, so each tap adds 1 mm.
                int peperWeight = Integer.parseInt(tv_peper_width.getText().toString());
                peperWeight++;
                width = peperWeight;
                tv_peper_width.setText(String.valueOf(peperWeight));
                refreshUi();
            }
        });
        tv_menuce_hight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the width: it stops at 1 and the text must parse as an integer.
                int peperWeight = Integer.parseInt(tv_peper_hight.getText().toString());
                if (peperWeight > 1) {
                    peperWeight--;
                    hight = peperWeight;
                    tv_peper_hight.setText(String.valueOf(peperWeight));
                }
                refreshUi();
            }
        });
        tv_plus_hight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int peperWeight = Integer.parseInt(tv_peper_hight.getText().toString());
                peperWeight++;
                hight = peperWeight;
                tv_peper_hight.setText(String.valueOf(peperWeight));
                refreshUi();
            }
        });
        SoftKeyBoardListener.setListener(PdfDetailActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // Typed values take effect when the keyboard closes; a field left empty or at 0
                // gets the size in force back, as a label needs at least 1 mm.
                if (TextUtils.isEmpty(tv_peper_width.getText()) || Integer.parseInt(tv_peper_width.getText().toString()) < 1) {
                    tv_peper_width.setText(String.valueOf(width));
                }
                if (TextUtils.isEmpty(tv_peper_hight.getText()) || Integer.parseInt(tv_peper_hight.getText().toString()) < 1) {
                    tv_peper_hight.setText(String.valueOf(hight));
                }
                width = Integer.parseInt(tv_peper_width.getText().toString());
                hight = Integer.parseInt(tv_peper_hight.getText().toString());
                refreshUi();
            }
        });
    }


    /**
     * Scales the two axes independently to the exact target size, so the aspect ratio is not kept;
     * a 3636 x 5145 page aimed at 800 x 800 scales by about 0.22 and 0.155.
     */
    public Bitmap setImgSize(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        float width = bm.getWidth();
        float height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, (int) width, (int) height, matrix, true);
    }


    @Override
    public void showToast(String msg) {
        // Null or empty messages are dropped; the rest are posted to the UI thread, so worker
        // threads may call this too.
        if (!TextUtils.isEmpty(msg)) {
            runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public void hasLocationPermissions(EasyPermissions.Callback callbacks) {
        // Uses the fixed location request code so the result can be matched to this request.
        requestPermission(callbacks, LOCATION_REQUEST_CODE, LOCATION_PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            hasLocationPermissions();
        }
    }
}
