/*
 * Edits a barcode sticker: its format (CODE_128, CODE_39, EAN-13, EAN-8, UPC-A, ITF, CODABAR;
 * zxing BarcodeFormat ordinals), its content, where its text shows (below, above, none), its text
 * size (given divided by the editor's scale) and the step by which the number advances per printed
 * copy. Content and format go to onEncode together when either changes.
 */
package com.mideno.deliprint.mark.editor.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class BarCodeStickerDialog extends BaseDialog {
    /** zxing BarcodeFormat ordinals of the radio buttons, in layout order. */
    private static final int[] FORMATS = {4, 2, 7, 6, 14, 8, 1};
    /**
     * Runs parallel to FORMATS: FORMAT_IDS[i] is the radio button for FORMATS[i]. Both arrays must
     * keep the same order and length.
     */
    private static final int[] FORMAT_IDS = {R.id.rb_code128, R.id.rb_code39, R.id.rb_ean13, R.id.rb_ean8, R.id.rb_upca, R.id.rb_itf, R.id.rb_codabar};
    /**
     * The index in this array is the text type that onTextType reports: 0 below, 1 above, 2 none.
     */
    private static final int[] TEXT_TYPE_IDS = {R.id.rb_text_below, R.id.rb_text_above, R.id.rb_text_none};
    private Callback mCallback;
    private EditText etContent, etSerial;
    private RadioGroup rgFormat, rgTextType;
    private SeekBar sbTextSize;
    /**
     * Starts at 4 so it matches the first radio button, CODE_128, until setData changes it.
     */
    private int mFormat = 4;
    /**
     * True while setData fills the views. The listeners also fire on those programmatic changes,
     * and this flag stops them from reporting the sticker's own values back as edits.
     */
    private boolean mFilling;

    public interface Callback {
        void onEncode(int barCodeFormat, String text);

        void onTextType(int type);

        void onSerialSize(int size);

        void onTextSize(float textSize);
    }

    public BarCodeStickerDialog(Activity activity) {
        super(activity);
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_barcode_sticker;
    }

    @Override
    public void initViews() {
        etContent = findViewById(R.id.et_content);
        etSerial = findViewById(R.id.et_serial);
        rgFormat = findViewById(R.id.rg_format);
        rgTextType = findViewById(R.id.rg_text_type);
        sbTextSize = findViewById(R.id.sb_text_size);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        EditorTexts.watch(etContent, text -> encode());
        // mFormat is updated even while filling, but encode stays silent then. A checkedId that is
        // not in FORMAT_IDS leaves mFormat unchanged, and encode still runs with the old format.
        rgFormat.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < FORMAT_IDS.length; i++) {
                if (FORMAT_IDS[i] == checkedId) {
                    mFormat = FORMATS[i];
                }
            }
            encode();
        });
        rgTextType.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < TEXT_TYPE_IDS.length; i++) {
                if (TEXT_TYPE_IDS[i] == checkedId && !mFilling && mCallback != null) {
                    mCallback.onTextType(i);
                }
            }
        });
        // Empty or non-digit text is ignored. Requiring fewer than ten digits keeps parseInt
        // within int range, so "999999999" is the largest value accepted.
        EditorTexts.watch(etSerial, text -> {
            if (!mFilling && mCallback != null && !TextUtils.isEmpty(text) && text.length() < 10 && TextUtils.isDigitsOnly(text)) {
                mCallback.onSerialSize(Integer.parseInt(text));
            }
        });
        EditorTexts.seek(sbTextSize, progress -> {
            if (!mFilling && mCallback != null) {
                // Progress 0 maps to MIN_TEXT_SIZE. For example, progress 8 reports size 12.
                mCallback.onTextSize(progress + EditorTexts.MIN_TEXT_SIZE);
            }
        });
    }

    /**
     * The content watcher and the format listener both call this, so every report carries the
     * current format together with the content. Empty content is never encoded.
     */
    private void encode() {
        String text = etContent.getText().toString();
        if (!mFilling && mCallback != null && !TextUtils.isEmpty(text)) {
            mCallback.onEncode(mFormat, text);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Raises mFilling before touching any view. The check() calls and setText then set off the
     * format, text-type and content listeners without any callback being made.
     */
    public void setData(int format, String text, int textType, float textSize) {
        mFilling = true;
        mFormat = format;
        for (int i = 0; i < FORMATS.length; i++) {
            if (FORMATS[i] == format) {
                rgFormat.check(FORMAT_IDS[i]);
            }
        }
        etContent.setText(text);
        etContent.setSelection(etContent.getText().length());
        if (textType >= 0 && textType < TEXT_TYPE_IDS.length) {
            rgTextType.check(TEXT_TYPE_IDS[textType]);
        }
        // The inverse of the seek listener. A textSize of 12.6 rounds to 13, giving progress 9;
        // sizes below MIN_TEXT_SIZE clamp to progress 0.
        sbTextSize.setProgress(Math.max(0, Math.round(textSize) - EditorTexts.MIN_TEXT_SIZE));
        // The flag is cleared only at the end, so every listener set off by the calls above stays
        // silent.
        mFilling = false;
    }
}
