/*
 * Edits a 2D code sticker: its format (QR code, Data Matrix, PDF417, Aztec; zxing BarcodeFormat
 * ordinals) and its content. Both go to the Callback together when either changes.
 */
package com.mideno.deliprint.mark.editor.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class QRCodeStickerDialog extends BaseDialog {
    /**
     * FORMATS and FORMAT_IDS are parallel arrays: index i pairs a format code with its radio
     * button. Code 11 is entry 0, the QR code button.
     */
    private static final int[] FORMATS = {11, 5, 10, 0};
    private static final int[] FORMAT_IDS = {R.id.rb_qrcode, R.id.rb_datamatrix, R.id.rb_pdf417, R.id.rb_aztec};
    private Callback mCallback;
    private EditText etContent;
    private RadioGroup rgFormat;
    /**
     * mFormat starts at 11, the first entry. Content typed before any format is picked is
     * therefore sent with that format.
     */
    private int mFormat = 11;
    private boolean mFilling;

    public interface Callback {
        void onCode(int codeFormat, String text);
    }

    public QRCodeStickerDialog(Activity activity) {
        super(activity);
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_qrcode_sticker;
    }

    @Override
    public void initViews() {
        etContent = findViewById(R.id.et_content);
        rgFormat = findViewById(R.id.rg_format);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        // Every edit of the content calls encode, which sends the current format and text
        // together.
        EditorTexts.watch(etContent, text -> encode());
        rgFormat.setOnCheckedChangeListener((group, checkedId) -> {
            // A checked id that is not in FORMAT_IDS leaves mFormat unchanged, but encode still
            // runs.
            for (int i = 0; i < FORMAT_IDS.length; i++) {
                if (FORMAT_IDS[i] == checkedId) {
                    mFormat = FORMATS[i];
                }
            }
            encode();
        });
    }

    /**
     * Empty text sends nothing. Clearing the field therefore leaves the sticker with its last
     * non-empty content.
     */
    private void encode() {
        String text = etContent.getText().toString();
        if (!mFilling && mCallback != null && !TextUtils.isEmpty(text)) {
            mCallback.onCode(mFormat, text);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setData(int codeFormat, String text) {
        mFilling = true;
        // mFormat takes codeFormat even when no entry matches it. In that case no radio button is
        // checked, and later content edits send that code. Checking a button here fires the
        // listener, which sets the same format; encode then returns early because mFilling is set.
        mFormat = codeFormat;
        for (int i = 0; i < FORMATS.length; i++) {
            if (FORMATS[i] == codeFormat) {
                rgFormat.check(FORMAT_IDS[i]);
            }
        }
        etContent.setText(text);
        // This puts the cursor at the end of the filled text.
        etContent.setSelection(etContent.getText().length());
        mFilling = false;
    }
}
