/*
 * Edits the user's nickname. The field is prefilled from LocalCache with the keyboard open. It can
 * be submitted from the field's own onResult callback or from the confirm button, and both go
 * through updateNickName. A successful update returns RESULT_OK and closes the screen, which lets
 * AccountInfoActivity fetch the profile again. A touch outside the input hides the keyboard.
 */
package com.mideno.deliprint.mark.account;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.asynchttp.AsyncHelper;
import com.mideno.deliprint.mark.asynchttp.ObjectResponseHandler;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.base.LocalCache;
import com.mideno.deliprint.mark.framework.util.KeyBoardUtils;
import com.mideno.deliprint.mark.widget.DrawableEditTextView;

import java.util.Objects;

public class EditNickNameActivity extends InitActivity {

    private DrawableEditTextView etInput;
    private ImageView ivClear;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_nickname;
    }

    @Override
    public void initData() {
        // The empty-string default makes a missing name show as a blank field rather than
        // placeholder text.
        etInput.setText(LocalCache.getAccountName(""));
        etInput.requestFocus();
        KeyBoardUtils.showKeyboard(etInput);
    }

    @Override
    public void initListener() {
        etInput.setCallback(new DrawableEditTextView.Callback() {
            @Override
            public void onClear(boolean visible) {
                // The field reports when its clear icon should appear, and ivClear follows that.
                ivClear.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onInput(String input) {

            }

            @Override
            public void onResult(String name) {
                // Takes the same steps as the confirm button, so both ways of submitting behave
                // alike.
                etInput.clearFocus();
                KeyBoardUtils.hideKeyboard(etInput);
                updateNickName(name);
            }
        });
        ivClear.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    @Override
    public void initView() {
        etInput = findViewById(R.id.et_input);
        ivClear = findViewById(R.id.iv_clear);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(int v) {
        switch (v) {
            case R.id.iv_clear:
                etInput.setText("");
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_sure:
                etInput.clearFocus();
                KeyBoardUtils.hideKeyboard(etInput);
                // requireNonNull throws NullPointerException if getText returns null, instead of
                // submitting.
                updateNickName(Objects.requireNonNull(etInput.getText()).toString());
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked. Its raw screen coordinates are compared
        // with the field's global visible rectangle, so a tap anywhere else clears focus and hides
        // the keyboard.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            etInput.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                etInput.clearFocus();
                KeyBoardUtils.hideKeyboard(etInput);
            }
        }
        // The event is still passed on, so a tap outside the field also reaches the view it landed
        // on.
        return super.dispatchTouchEvent(ev);
    }

    private void updateNickName(String name) {
        // Null and empty input both show a toast and make no request.
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.input_tem_name));
            return;
        }
        showLoadingDialog();
        AsyncHelper.getInstance().updateNickName(name, new ObjectResponseHandler<String>() {
            @Override
            public void onSuccess(String data) {
                dismissLoadingDialog();
                setResult(RESULT_OK);
                onBackPressed();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoadingDialog();
                showToast(msg);
            }
        });
    }
}
