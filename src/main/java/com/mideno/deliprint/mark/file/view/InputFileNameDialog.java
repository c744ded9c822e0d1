/*
 * Shows a centered dialog that asks for a name and hands the entered text, together with the
 * FileFolder given to setData, to a Callback. initViews binds the edit field and title, and
 * initData wires listeners onto them, so initViews must run first. Text typed into the field is
 * tracked through onInput. Both the save button and the field's own result action submit it, and
 * both are refused while the text is empty. show() pre-fills the field from the folder's name.
 */
package com.mideno.deliprint.mark.file.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.file.bean.FileFolder;
import com.mideno.deliprint.mark.widget.BaseDialog;
import com.mideno.deliprint.mark.widget.DrawableEditTextView;

/**
 * 输入文件名对话框
 */
public class InputFileNameDialog extends BaseDialog {

    private DrawableEditTextView etInput;
    private TextView tvTitle;
    private FileFolder item;
    /**
     * Holds the last text reported by the edit field's onInput. Saving is refused while this is
     * null or empty.
     */
    private String mInputString;
    private Callback callback;

    public InputFileNameDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initData() {
        super.initData();
        setGravity(Gravity.CENTER);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_save).setOnClickListener(v -> {

            // Without a callback or with empty text the click is ignored and the dialog stays
            // open, so the user can keep typing.
            if (null != callback && !TextUtils.isEmpty(mInputString)) {
                callback.onResult(mInputString, item);
                dismiss();
            }
        });
        etInput.setCallback(new DrawableEditTextView.Callback() {
            @Override
            public void onInput(String paramString) {
                mInputString = paramString;
            }

            @Override
            public void onClear(boolean paramBoolean) {

            }

            @Override
            public void onResult(String paramString) {
                // This takes the same path as the save button, so the field's own result action
                // submits the name without a tap on save.
                if (null != callback && !TextUtils.isEmpty(mInputString)) {
                    callback.onResult(mInputString, item);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        etInput = findViewById(R.id.et_input);
        tvTitle = findViewById(R.id.tv_title);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setData(FileFolder item) {
        this.item = item;
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        // tvTitle stays null until initViews has run, so both setTitle overloads must wait until
        // the views are bound.
        tvTitle.setText(titleId);
    }

    @Override
    public void show() {
        // setData has to be called before show for the pre-fill to use the folder. With no item or
        // a blank name the field is emptied, so earlier text does not carry over.
        super.show();

        // 预填当前文件夹名称，并将光标移到末尾
        if (null != item && !TextUtils.isEmpty(item.getFolderName())) {
            etInput.setText(item.getFolderName());
            etInput.setSelection(etInput.getText().length());
        } else
            etInput.setText("");
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_input_file_name;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * The item is whatever setData last stored, and it is null if setData was never called.
     */
    public interface Callback {
        void onResult(String paramString, FileFolder item);
    }

}
