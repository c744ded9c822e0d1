/*
 * Camera screen that scans a code and returns its text to the caller, with a header title, a back
 * button and a light toggle. onCreate binds the views, registers this activity as the scan
 * delegate and requests the camera permission under code 101, whose outcome lands in success() or
 * fail(). A SurfaceView preview is also prepared. The camera driver is opened through
 * CameraManager once a surface exists, tracked by hasSurface across surfaceCreated and
 * surfaceDestroyed. On a decoded result the text is returned in the "scan" extra with RESULT_OK
 * and the screen closes.
 */
package com.mideno.deliprint.mark.editor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.BaseActivity;
import com.mideno.deliprint.mark.qcode.CameraManager;
import com.google.zxing.BarcodeFormat;

import java.io.IOException;
import java.util.Vector;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class ScanToQcodeActivity extends BaseActivity implements QRCodeView.Delegate, SurfaceHolder.Callback {
    public static final int TYPE_SCAN_PRINT = 0;
    public static final int TYPE_SCAN_CODE = 1;
    @BindView(R.id.iv_include_back)
    ImageView ivIncludeBack;
    @BindView(R.id.tv_include_title)
    TextView tvIncludeTitle;
    @BindView(R.id.iv_include_right)
    ImageView ivIncludeRight;
    @BindView(R.id.tv_include_right)
    TextView tvIncludeRight;
    @BindView(R.id.zxingview)
    ZXingView mQRCodeView;
    @BindView(R.id.open_light)
    TextView openLight;
    @BindView(R.id.mo_scanner_preview_view)
    SurfaceView moScannerPreviewView;
    @BindView(R.id.title_bg)
    RelativeLayout titleBg;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean isOpen = false;
    /**
     * Read from the "type" extra in onCreate; defaults to TYPE_SCAN_PRINT when the extra is
     * absent.
     */
    private int type = TYPE_SCAN_PRINT;
    /**
     * True between surfaceCreated and surfaceDestroyed, so the camera driver is opened only once
     * for each surface.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * State of the light toggle. It starts true, so the first tap calls openFlashlight() and sets
     * it false, and the second tap calls closeFlashlight() and sets it back to true.
     */
    boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_new);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", TYPE_SCAN_PRINT);
        // Looks up the same id the binding already assigned, so the field refers to the same view.
        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        mQRCodeView.setDelegate(this);
        tvIncludeTitle.setText(getString(R.string.scan_print));
        // Request code 101 must match the requestCode on the @PermissionSuccess and
        // @PermissionFail methods below.
        PermissionGen.needPermission(this, 101,
                new String[]{Manifest.permission.CAMERA});
        if (hasSurface) {
            // The surface still exists, so surfaceCreated() won't be called; init the camera here.
            initCamera(moScannerPreviewView.getHolder());
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            moScannerPreviewView.getHolder().addCallback(this);
            moScannerPreviewView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mQRCodeView.startSpotDelay(100);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.e("TAG", "7777777777777777result==" + result);
        Intent intent = new Intent();
        intent.putExtra("scan", result);
        // The result is set before onBackPressed so it is in place when the activity finishes;
        // only a caller that used start(activity, type, requestCode) receives it.
        setResult(Activity.RESULT_OK, intent);
        onBackPressed();
    }

    @PermissionSuccess(requestCode = 101)
    private void success() {
        mQRCodeView.startCamera();
        mQRCodeView.startSpotDelay(100);
    }

    @PermissionFail(requestCode = 101)
    private void fail() {
        toast("授权失败");
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * Launches with startActivity, so no scan result comes back to the caller.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ScanToQcodeActivity.class);
        intent.putExtra("type", TYPE_SCAN_PRINT);
        activity.startActivity(intent);
    }

    /**
     * The caller gets the scanned text in onActivityResult under this requestCode, in the "scan"
     * extra.
     */
    public static void start(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, ScanToQcodeActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mQRCodeView.showScanRect();
        mQRCodeView.startCamera();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Ignores a repeated surfaceCreated while a surface is already recorded.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * I/O and runtime failures while opening the driver are printed and swallowed, so nothing is
     * reported to the user.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.iv_include_back, R.id.open_light})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_include_back:
                finish();
                break;
            case R.id.open_light:
                if (flag) {
                    flag = false;
                    mQRCodeView.openFlashlight();
                } else {
                    flag = true;
                    mQRCodeView.closeFlashlight();
                }
                break;
        }
    }
}
