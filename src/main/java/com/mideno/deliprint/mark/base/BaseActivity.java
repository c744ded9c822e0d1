/*
 * Base of the screens that set their own layout and bind it with ButterKnife. It joins EventBus
 * for onEvent, offers a loading dialog with a message, toasts, and can hide the keyboard when the
 * user taps outside an input field.
 */
package com.mideno.deliprint.mark.base;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.mideno.deliprint.mark.framework.util.ActivityManagerUtil;
import com.mideno.deliprint.mark.framework.util.KeyBoardUtils;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.utils.ToastUtil;
import com.mideno.deliprint.mark.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * Each screen joins ActivityManagerUtil and EventBus in onCreate and leaves both in onDestroy,
 * dismissing its loading dialog on the way out. The one LoadingDialog is built on the first
 * showLoading and reused afterwards. showLoading and dismissLoading post their work through
 * runOnUiThread, so a background task may call them. Hiding the keyboard on outside taps stays off
 * until a subclass calls setTouchHideInput(true).
 */
public class BaseActivity extends AppCompatActivity {
    private LoadingDialog mLoading;
    private boolean mTouchHideInput;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context here, before any resource is loaded, makes every string and layout
        // of the screen come out in the stored language.
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerUtil.getInstance().addActivity(this);
        // EventBus rejects a class with no @Subscribe method; onEvent below gives every subclass
        // one, so registration cannot fail for that reason.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events reaching a dead screen, and lets the
        // instance that recreate() builds register afresh without a duplicate.
        EventBus.getDefault().unregister(this);
        ActivityManagerUtil.getInstance().removeActivity(this);
        // onDestroy runs on the main thread, so the posted dismissal runs at once and the dialog's
        // window goes before the activity's.
        dismissLoading();
        super.onDestroy();
    }

    /** The system's answer to a PermissionGen request goes to the screen's annotated methods. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /** A language change (LanguageActivity) redraws the screen in the new language. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusEntity event) {
        if ("CHANGED_LANGUAGE".equals(event.getId())) {
            recreate();
        }
    }

    public void showLoading(String msg) {
        runOnUiThread(() -> {
            // A request posted after the screen began finishing is dropped, because showing a
            // dialog on a finishing activity can fail for lack of a window.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (mLoading == null) {
                mLoading = new LoadingDialog(this);
            }
            TextView tvMsg = mLoading.findViewById(R.id.tv_loading);
            tvMsg.setText(msg);
            // A null or empty message hides the text and leaves only the spinner: showLoading("")
            // shows no text, showLoading("Saving") shows it.
            tvMsg.setVisibility(msg == null || msg.isEmpty() ? View.GONE : View.VISIBLE);
            mLoading.show();
        });
    }

    public void dismissLoading() {
        runOnUiThread(() -> {
            if (mLoading != null && mLoading.isShowing()) {
                mLoading.dismiss();
            }
        });
    }

    public void toast(String msg) {
        ToastUtil.showShort(this, msg);
    }

    public void setTouchHideInput(boolean touchHideInput) {
        mTouchHideInput = touchHideInput;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, so a drag does not close the keyboard over
        // and over.
        if (mTouchHideInput && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText) {
                int[] location = new int[2];
                focus.getLocationOnScreen(location);
                // Both sides are in screen coordinates and the edges count as inside. With a field
                // at (100, 400) sized 300 by 50, a tap at (120, 460) is below 450 and so outside.
                boolean inside = ev.getRawX() >= location[0] && ev.getRawX() <= location[0] + focus.getWidth()
                        && ev.getRawY() >= location[1] && ev.getRawY() <= location[1] + focus.getHeight();
                if (!inside) {
                    KeyBoardUtils.closeKeybord((EditText) focus, this);
                }
            }
        }
        // The event always goes on, so a tap outside the field both hides the keyboard and still
        // reaches the view under it.
        return super.dispatchTouchEvent(ev);
    }
}
