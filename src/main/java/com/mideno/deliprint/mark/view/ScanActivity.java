/*
 * Scans barcodes and QR codes with a camera preview, or decodes one from an image picked from the
 * gallery, and then routes the result. Each decoded string has all whitespace stripped by
 * replaceBlank and is passed to getCloudTemplate. That method looks the code up as a cloud
 * template. Depending on the launch type and the selected mode (isTemlate/isGoods), it then opens
 * the template detail screen, opens ScanResultActivity, or returns the code to the caller. The
 * camera is started in onStart and after the CAMERA permission (request 101) is granted, spotting
 * is restarted in onResume, and the camera is stopped in onStop. A separate SurfaceView is wired
 * to CameraManager through the SurfaceHolder callbacks.
 */
package com.mideno.deliprint.mark.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.base.BaseActivity;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.qcode.CameraManager;
import com.mideno.deliprint.mark.template.CloudTemplateDetailActivity;
import com.mideno.deliprint.mark.template.bean.Template;
import com.mideno.deliprint.mark.utils.PictureSelectorUtil;
import com.mideno.deliprint.mark.utils.ThreadManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class ScanActivity extends BaseActivity implements QRCodeView.Delegate, SurfaceHolder.Callback {
    /**
     * TYPE_SCAN_PRINT routes results to other screens. TYPE_SCAN_CODE hands the code back to the
     * caller as the "code" result extra.
     */
    public static final int TYPE_SCAN_PRINT = 0;
    public static final int TYPE_SCAN_CODE = 1;
    @BindView(R.id.iv_include_back)
    ImageView ivIncludeBack;
    @BindView(R.id.tv_include_title)
    TextView tvIncludeTitle;
    @BindView(R.id.tv_include_right)
    TextView tvIncludeRight;
    @BindView(R.id.iv_include_right)
    ImageView ivIncludeRight;
    @BindView(R.id.open_light)
    ImageView openLight;
    @BindView(R.id.zxingview)
    ZXingView mQRCodeView;
    @BindView(R.id.mo_scanner_preview_view)
    SurfaceView moScannerPreviewView;
    @BindView(R.id.scan_image)
    ImageView scan_image;
    @BindView(R.id.tv_ai)
    TextView tv_ai;
    @BindView(R.id.tv_temlate)
    TextView tv_temlate;
    @BindView(R.id.tv_goods)
    TextView tv_goods;
    @BindView(R.id.title_bg)
    RelativeLayout titleBg;
    private boolean isOpen = false;


    private int type = TYPE_SCAN_PRINT;
    /**
     * Together these two flags form the mode. When both are true (the tv_ai default), a template
     * is tried first and the scan result screen is the fallback. Template-only mode is isTemlate
     * true with isGoods false, and goods-only mode is the reverse.
     */
    private boolean isTemlate = true;
    private boolean isGoods = true;

    private Bitmap scanBitmap;

    /**
     * This is set true by surfaceCreated and false by surfaceDestroyed, so initCamera runs once
     * for each surface lifetime.
     */
    private boolean hasSurface;//摄像机表面

    private MediaPlayer mediaPlayer;

    private boolean playBeep;

    private String characterSet;

    //解码格式
    private Vector<BarcodeFormat> decodeFormats;

    private byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = null;
        try {
            if (bm != null) {
                baos = new ByteArrayOutputStream();
                return baos.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @PermissionFail(requestCode = 101)
    private void fail() {
        // The permission-denied callback for request 101 only shows a toast whose text means
        // "authorization failed", and the camera is not started.
        toast("授权失败");
    }

    private void getCloudTemplate(final String barCode) {
        Log.d("scan,", "getCloudTemplate:" + barCode);
        AsyncHelper.getInstance().findTemplateByBarCode(barCode, LanguageUtil.getLanguageNoDefault(this).getDictValue(), new ObjectResponseHandler<Template>() {

            @Override
            public void onFailure(int statusCode, String message) {
                Log.d("scan,", "onFailure,statusCode:" + statusCode + ",message:" + message);
                // On a failed lookup in print mode, template-only mode ends the scan with an error
                // toast. Every other mode treats the code as goods and shows ScanResultActivity.
                if (type == TYPE_SCAN_PRINT) {
                    if (isTemlate && !isGoods) {
                        Toast.makeText(ScanActivity.this, getString(R.string.ocr_fail), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Intent intent = new Intent(ScanActivity.this, ScanResultActivity.class);
                        intent.putExtra("scan_result", barCode);
                        ScanActivity.this.startActivity(intent);
                        finish();
                    }
                } else {
                    // Any type other than TYPE_SCAN_PRINT returns the raw code to the caller even
                    // though the lookup failed.
                    Intent intent = new Intent();
                    intent.putExtra("code", barCode);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onSuccess(Template data) {
                Log.d("scan,", "onSuccess,getId:" + data.getId());
                Log.d("scan,", "onSuccess,getPaperDirection:" + data.getPaperDirection());
                // On success, ScanResultActivity is used only in goods-only mode. The other print
                // modes open the template when its id is not 0.
                if (type == TYPE_SCAN_CODE) {
                    Intent intent = new Intent();
                    intent.putExtra("code", barCode);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (isGoods && !isTemlate) {
                    Intent intent = new Intent(ScanActivity.this, ScanResultActivity.class);
                    intent.putExtra("scan_result", barCode);
                    ScanActivity.this.startActivity(intent);
                    finish();
                } else {
                    if (data.getId() != 0) {
                        CloudTemplateDetailActivity.start(ScanActivity.this, data.getId());
                        finish();
                    } else {
                        // An id of 0 counts as no template. Spotting restarts after 100 ms, so the
                        // user can scan again without leaving the screen.
                        Toast.makeText(ScanActivity.this, getString(R.string.ocr_fail), Toast.LENGTH_SHORT).show();
                        if (mQRCodeView != null) {
                            mQRCodeView.startSpotDelay(100);
                        }
                    }
                }
            }
        });
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // Exceptions from opening the driver are only logged, so a camera failure here leaves
            // the preview empty without closing the screen.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    // 传入的参数是二维码图片的路径  
    private Result parseQRcodeBitmap(String bitmapPath) {
        // The UTF-8 character-set hint is passed to the zxing decode call below.
        Hashtable<DecodeHintType, String> hts = new Hashtable<DecodeHintType, String>();
        hts.put(DecodeHintType.CHARACTER_SET, "utf-8");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode with inJustDecodeBounds only fills outWidth/outHeight and returns no
        // pixels, so its result is overwritten below.
        options.inJustDecodeBounds = true;
        Bitmap scanBitmap = BitmapFactory.decodeFile(bitmapPath, options);
        options.inJustDecodeBounds = false; // 获取新的大小  
        // The sample size aims for roughly 200 pixels of height. A 1000-pixel-high image gives 5,
        // which Android rounds down to a power of two, so the image is decoded at 4x reduction. A
        // 150-pixel image gives 0, which the check below clamps to 1.
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(bitmapPath, options);
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        MultiFormatReader reader = new MultiFormatReader();
        try {
            // Returns null when no barcode is found, and the exception is logged.
            return reader.decode(bitmap1, hts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // The \s* alternative removes all whitespace, so "AB 12\n" becomes "AB12". A null
            // input yields an empty string.
            Pattern p = Pattern.compile("\t|\r|\n|\\s*");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ScanActivity.class);
        intent.putExtra("type", TYPE_SCAN_PRINT);
        activity.startActivity(intent);
    }

    /**
     * The caller receives the code in the "code" extra with RESULT_OK via onActivityResult under
     * requestCode.
     */
    public static void start(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, ScanActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @PermissionSuccess(requestCode = 101)
    private void success() {
        if (mQRCodeView != null) {
            mQRCodeView.startCamera();
            mQRCodeView.startSpotDelay(100);
        }

    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        ButterKnife.bind(this);
        // The launch type defaults to print mode when the extra is absent, as in start(Activity).
        type = getIntent().getIntExtra("type", TYPE_SCAN_PRINT);
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        mQRCodeView.setDelegate(this);
        tvIncludeTitle.setText(getString(R.string.scan_print));

        // The result of this request arrives in success or fail, both annotated with request code
        // 101.
        PermissionGen.needPermission(this, 101, new String[]{Manifest.permission.CAMERA});

        // hasSurface is false on a fresh instance, so onCreate registers this activity as the
        // surface callback, and surfaceCreated opens the camera later.
        if (hasSurface) {
            //Camera初始化
            SurfaceHolder surfaceHolder = moScannerPreviewView.getHolder();
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            moScannerPreviewView.getHolder().addCallback(this);
            moScannerPreviewView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;

        // LP90 devices hide the goods-mode tab, so on those devices only the combined and
        // template-only modes can be selected.
        if (TextUtils.equals(DeviceInformation.getInstance().getDeviceType(), "LP90")) {
            tv_goods.setVisibility(View.GONE);
        } else {
            tv_goods.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        if (mQRCodeView != null) {
            mQRCodeView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mQRCodeView != null) {
            // Spotting restarts 100 ms after each resume, so scanning continues when the screen
            // returns from another activity.
            mQRCodeView.startSpotDelay(100);
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        if (!TextUtils.isEmpty(result)) {
            Log.d("scan,", "onScanQRCodeSuccess:" + result);
            // Empty results are ignored. Other results are stripped of whitespace before the
            // lookup, so a code with embedded line breaks is sent as one token.
            getCloudTemplate(replaceBlank(result));
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mQRCodeView != null) {
            mQRCodeView.showScanRect();
            mQRCodeView.startCamera();

        }
    }

    @Override
    protected void onStop() {
        if (mQRCodeView != null) {
            mQRCodeView.stopCamera();
        }
        super.onStop();
    }

    /**
     * true means the flashlight is currently off. Each tap on open_light toggles it on or off.
     */
    boolean flag = true;

    @OnClick({R.id.iv_include_back, R.id.open_light, R.id.tv_ai, R.id.tv_temlate, R.id.tv_goods, R.id.scan_image})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_include_back:
                finish();
                break;
            case R.id.open_light:
                if (flag) {
                    flag = false;
                    if (mQRCodeView != null) {
                        mQRCodeView.openFlashlight();

                    }
                } else {
                    flag = true;
                    if (mQRCodeView != null) {
                        mQRCodeView.closeFlashlight();

                    }
                }
                break;


            case R.id.tv_ai: {
                // The highlighted tab marks the active mode. Here, tv_ai selects the combined
                // mode, template first with goods as the fallback.
                tv_ai.setTextColor(Color.parseColor("#FF5F59"));
                tv_temlate.setTextColor(Color.WHITE);
                tv_goods.setTextColor(Color.WHITE);
                isTemlate = true;
                isGoods = true;
            }
            break;
            case R.id.tv_temlate: {
                tv_ai.setTextColor(Color.WHITE);
                tv_temlate.setTextColor(Color.parseColor("#FF5F59"));
                tv_goods.setTextColor(Color.WHITE);
                isGoods = false;
                isTemlate = true;
            }
            break;
            case R.id.tv_goods: {
                tv_ai.setTextColor(Color.WHITE);
                tv_temlate.setTextColor(Color.WHITE);
                tv_goods.setTextColor(Color.parseColor("#FF5F59"));
                isGoods = true;
                isTemlate = false;
            }
            break;
            case R.id.scan_image:
                PictureSelectorUtil.startPictureSelector(this, true).forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(final ArrayList<LocalMedia> result) {
                        // Decoding runs on a short pool thread inside the onSuccess callback of
                        // the call below. Only the first selected item is used, and its compressed
                        // path is preferred when present.
                        ThreadManager.getShortPool().execute(() -> {
                            org.opencv.b.b_2.d().e(ScanActivity.this, new org.opencv.b.a_2() {
                                @Override
                                public void onSuccess() {
                                    LocalMedia media = result.get(0);
                                    String path;
                                    if (media.isCompressed()) {
                                        path = media.getCompressPath();
                                    } else {
                                        path = media.getRealPath();
                                    }
                                    // A null result means nothing was found, and the picked image
                                    // is then ignored without any message.
                                    Result decode = parseQRcodeBitmap(path);
                                    if (decode != null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // String.valueOf on the zxing Result gives its
                                                // decoded text. The lookup is posted back to the UI
                                                // thread because it shows toasts and starts
                                                // activities.
                                                getCloudTemplate(replaceBlank(String.valueOf(decode)));
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError(int code) {

                                }
                            });
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The check for a non-null holder and the hasSurface guard keep repeated surfaceCreated
        // calls from opening the driver twice.
        if (!hasSurface) {
            if (holder != null) {
                hasSurface = true;
                initCamera(holder);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
