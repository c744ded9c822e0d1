/*
 * Static helpers around InputMethodManager show, hide or toggle the soft keyboard for a view, an
 * EditText or an activity's focused view. isSoftShowing guesses whether the keyboard is up from
 * how much of the decor view stays visible, corrected by the navigation bar height. Two id helpers
 * test or clear focus on views whose id is in a given list.
 */
package com.mideno.deliprint.mark.framework.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class KeyBoardUtils {

    /**
     * 显示输入框
     *
     * @param mContext
     * @param mTxt
     */
    public static void showInput(Context mContext, View mTxt) {
        InputMethodManager inputManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is focused before the request because showSoftInput targets the focused view.
        if (inputManager != null) {
            mTxt.requestFocus();
            inputManager.showSoftInput(mTxt, 0);
        }
    }

    @TargetApi(17)
    private static int getSoftButtonsBarHeight(Activity activity) {
        int usableHeight = 0;
        int realHeight = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        realHeight = metrics.heightPixels;

        int navBarHeight = realHeight > usableHeight ? (realHeight - usableHeight) : 0;
        return navBarHeight;
    }

    public static boolean isSoftShowing(Activity activity) {
        // Returns false for a null or destroyed activity.
        if (activity != null && !activity.isDestroyed()) {
            //获取当前屏幕的大小
            int screenHeight = activity.getWindow().getDecorView().getHeight();
            //获取可见区域，用于判断软键盘是否占据了屏幕
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // Reports the keyboard as shown when the visible bottom plus the bar height is below
            // two thirds of the decor height. For example, decor 2340 gives 1560: a bottom of 1300
            // + 126 = 1426 counts as shown, and 2214 + 126 = 2340 does not. The multiplication
            // happens before the division to keep integer precision.
            return screenHeight * 2 / 3 > (rect.bottom + getSoftButtonsBarHeight(activity));
        }
        return false;
    }

    /**
     * EditText编辑时弹出软键盘
     *
     * @param edittext
     * @param context
     */
    public static void openKeybord(EditText edittext, Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Unlike showInput, this method neither focuses the field nor checks the manager for null.
        // It follows the request with a toggleSoftInput call using SHOW_FORCED.
        inputManager.showSoftInput(edittext, 0);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭EditText的软键盘
     *
     * @param edittext
     * @param context
     */
    public static void closeKeybord(EditText edittext, Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding works through the field's window token, so the field does not need focus.
        inputManager.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
    }

    /**
     * 显示输入键盘(可能会弹一下子就消失了)
     *
     * @param view
     */
    public static void showKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            view.requestFocus();
            inputManager.showSoftInput(view, 0);
        }
    }

    /**
    * 强制隐藏软件区
     * @param activity
    */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The token comes from the focused view, so nothing happens when the activity has no
            // focus.
            if (imm != null && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
    }

    /**
     * 显示/隐藏输入键盘
     *
     * @param view
     */
    public static void toggleSoftInput(View view) {
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // With flags 0 and 0 this flips between shown and hidden. The view only supplies a
            // Context to reach the service.
            inputManager.toggleSoftInput(0, 0);
        }
    }

    /**
     * 隐藏输入键盘
     *
     * @param view 输入键盘的控件
     */
    public static void hideKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 强制隐藏键盘
     *
     * @param activity
     */
    public static void hideInputForce(AppCompatActivity activity) {
        if (activity != null) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // This passes HIDE_NOT_ALWAYS, while hideKeyboard(Activity) passes 0.
            if (activity.getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 判断view是否为指定ID之一的EditText
     */
    public static boolean isFocusEditText(View view, int... ignoreIds) {
        // Returns true only for an EditText whose id is one of ignoreIds. Non-EditText views and
        // an empty id list give false.
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            for (int id : ignoreIds) {
                if (editText.getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     *
     * 取消指定ID的view的焦点
     *
     * @param view
     * @param ignoreIds
     */
    public static void clearViewFocus(View view, int... ignoreIds) {

        // A null view or a null or empty id list does nothing. Focus is cleared at most once, at
        // the first matching id.
        if (view != null && ignoreIds != null && ignoreIds.length > 0) {
            for (int id : ignoreIds) {
                if (view.getId() == id) {
                    view.clearFocus();
                    break;
                }
            }
        }
    }



}
