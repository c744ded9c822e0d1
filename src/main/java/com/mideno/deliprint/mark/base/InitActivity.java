/*
 * Base of the app's screens. onCreate sets the layout of getLayoutId(), then runs initView, hands the
 * launch intent to onNewIntent, joins EventBus (so a sticky event reaches onStickyEvent with the views in place), then initData and
 * initListener. Clicks arrive at onClick(int id). The loading dialog may be asked for from any
 * thread. startActivityForResult(Intent, IntentCallBackInterface) hands the result to the callback.
 */
package com.mideno.deliprint.mark.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.framework.util.ActivityManagerUtil;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.utils.ToastUtil;
import com.mideno.deliprint.mark.widget.LoadingDialog;
import com.mideno.deliprint.mark.widget.StopOrCancleDialog;
import com.renvefen.common.easypermissions.EasyPermissions;
import com.renvefen.common.easypermissions.helper.PermissionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Its helpers share three kinds of per-screen state: two lazily built dialogs that are then
 * reused, a map from generated request codes to result callbacks, and the one permission callback
 * awaiting the system's answer. The dialog and result helpers post their work through
 * runOnUiThread, so that state is touched only on the main thread. onDestroy undoes onCreate and
 * also dismisses both dialogs. Permission requests either answer at once or park their callback
 * until onRequestPermissionsResult hands it over a single time.
 */
public abstract class InitActivity extends AppCompatActivity implements View.OnClickListener {
    public static String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    public static String[] LOCATION_ACCESS_ALBUM = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE};
    /**
     * From Android 13 on, the album set asks for the media-images permission and the camera
     * instead of external storage.
     */
    public static String[] LOCATION_ANDROID13_ACCESS_ALBUM = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CAMERA};

    /**
     * These codes come back to the permission callback, so one callback can tell a location answer
     * from a Bluetooth one.
     */
    public static final int LOCATION_REQUEST_CODE = 1001;
    public static final int BLUETOOTH_REQUEST_CODE = 1002;

    protected Context mContext;
    protected Activity mActivity;
    private LoadingDialog mLoadingDialog;
    private StopOrCancleDialog mStopOrCancleDialog;
    /**
     * Generated codes count up from 0x4000 (16384), apart from small fixed codes such as 1001 and
     * 1002, so the map only ever holds codes made here.
     */
    private int mNextRequestCode = 0x4000;
    /**
     * An entry is added when a screen is started and removed when its result comes back.
     */
    private final Map<Integer, IntentCallBackInterface> mResultCallbacks = new HashMap<>();
    /** The callback of the permission request waiting for the system's answer. */
    private EasyPermissions.Callback mPermissionCallback;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerUtil.getInstance().addActivity(this);
        mContext = this;
        mActivity = this;
        // The layout must be set before initView, which looks up its views.
        setContentView(getLayoutId());
        setStatusBar();
        initView();
        // Screens read their launch extras in onNewIntent, with their views already in place.
        onNewIntent(getIntent());
        EventBus.getDefault().register(this);
        // initData runs after registration, so events posted while it loads reach this screen.
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        ActivityManagerUtil.getInstance().removeActivity(this);
        // Called on the main thread, the posted dismissals run at once, before the window goes
        // away.
        dismissLoadingDialog();
        dismissStopAndCancleDialog();
        super.onDestroy();
    }

    public void setStatusBar() {
        setStatusBarColor(Color.WHITE, true);
    }

    /** Colours the status bar; darkText asks for dark icons on a light bar. */
    public void setStatusBarColor(int color, boolean darkText) {
        getWindow().setStatusBarColor(color);
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // OR sets the light-bar flag and AND with its complement clears it, leaving the other
        // visibility flags as they were.
        flags = darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** Lets the layout run under the status bar, except the given views if fits is true. */
    public void setStatusBarViewFitsSystemWindows(boolean fits, int... viewIds) {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // This replaces the whole flag set, so a dark-icon flag set earlier by setStatusBarColor
        // is dropped.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        for (int id : viewIds) {
            View view = findViewById(id);
            // Ids not found in this layout are skipped.
            if (view != null) {
                view.setFitsSystemWindows(fits);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Subclasses set this activity as the listener and override onClick(int) to branch on the
        // id.
        onClick(v.getId());
    }

    public void onClick(int id) {
    }

    /** A language change (LanguageActivity) redraws the screen in the new language. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusEntity event) {
        if ("CHANGED_LANGUAGE".equals(event.getId())) {
            // recreate() runs attachBaseContext again, which wraps the context in the new
            // language.
            recreate();
        }
    }

    /**
     * The empty default lets EventBus find a sticky subscriber on every screen; a subclass
     * overrides it to react.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyEvent(EventBusEntity event) {
    }

    public void showLoadingDialog() {
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this);
            }
            mLoadingDialog.show();
        });
    }

    public void dismissLoadingDialog() {
        runOnUiThread(() -> {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        });
    }

    /** The stop/cancel dialog of a running print job; its buttons call setIsstop / setIscancle. */
    public void showStopOrCancleDialog() {
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // The callback is attached only when the dialog is built, and the reused dialog keeps
            // it.
            if (mStopOrCancleDialog == null) {
                mStopOrCancleDialog = new StopOrCancleDialog(this);
                mStopOrCancleDialog.setCallback(new StopOrCancleDialog.Callback() {
                    @Override
                    public void onStop() {
                        // This forwards to the overridable hook; in this class the hook does
                        // nothing.
                        setIsstop(true);
                    }

                    @Override
                    public void onCancle() {
                        setIscancle(true);
                    }
                });
            }
            mStopOrCancleDialog.show();
        });
    }

    public void dismissStopAndCancleDialog() {
        runOnUiThread(() -> {
            if (mStopOrCancleDialog != null && mStopOrCancleDialog.isShowing()) {
                mStopOrCancleDialog.dismiss();
            }
        });
    }

    /** A print screen stops its job after the copy in progress. */
    public void setIsstop(boolean isstop) {
    }

    /** A print screen drops the rest of the page in progress. */
    public void setIscancle(boolean iscancle) {
    }

    public void showToast(String msg) {
        ToastUtil.showShort(this, msg);
    }

    public void startActivityForResult(Intent intent, IntentCallBackInterface callBack) {
        runOnUiThread(() -> {
            // The callback goes into the map before the screen starts, so the result always finds
            // it. The first call uses 16384 and the next 16385.
            int requestCode = mNextRequestCode++;
            mResultCallbacks.put(requestCode, callBack);
            startActivityForResult(intent, requestCode);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Removing the entry makes each callback fire only once. Codes not in the map reach only
        // super and any subclass override.
        IntentCallBackInterface callBack = mResultCallbacks.remove(requestCode);
        if (callBack != null) {
            // Anything other than RESULT_OK, a back press included, goes to onResultCanceled, and
            // data may then be null.
            if (resultCode == RESULT_OK) {
                callBack.onResultOK(data);
            } else {
                callBack.onResultCanceled(data);
            }
        }
    }

    public boolean hasPermissions(@NonNull String... perms) {
        return EasyPermissions.hasPermissions(this, perms);
    }

    public boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Either GPS or the network provider is enough. With no LocationManager the answer is
        // false.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** onGranted at once when all are held; otherwise asks the system and answers later. */
    public void requestPermission(EasyPermissions.Callback callbacks, int requestCode, @NonNull String... perms) {
        // The old pending callback is cleared first, so a late answer to an earlier request cannot
        // reach it.
        mPermissionCallback = null;
        if (hasPermissions(perms)) {
            if (callbacks != null) {
                // A null callback is allowed here and simply gets no answer.
                callbacks.onGranted(requestCode, Arrays.asList(perms));
            }
        } else {
            mPermissionCallback = callbacks;
            PermissionHelper.newInstance(this).directRequestPermissions(requestCode, perms);
        }
    }

    public void hasLocationPermissions(EasyPermissions.Callback callbacks) {
        requestPermission(callbacks, LOCATION_REQUEST_CODE, LOCATION_PERMISSION);
    }

    /** Bluetooth scan and connect are runtime permissions from Android 12 on. */
    public boolean hasBluePermissions() {
        // Below Android 12 (S) this is always true, since no runtime grant exists there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || hasPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    public void hasBluePermissions(EasyPermissions.Callback callbacks) {
        if (!hasBluePermissions()) {
            requestPermission(callbacks, BLUETOOTH_REQUEST_CODE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
            return;
        }
        // On this path callbacks must be non-null, and it receives an empty list rather than the
        // permission names.
        callbacks.onGranted(BLUETOOTH_REQUEST_CODE, new ArrayList<>());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.Callback callback = mPermissionCallback;
        // The callback is taken and cleared before dispatch, so each stored callback hears one
        // answer. A null is passed when nothing was pending.
        mPermissionCallback = null;
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
    }
}
