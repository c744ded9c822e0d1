/*
 * Edits a serial-number sticker: prefix, suffix, start number, step and text size (given divided
 * by the editor's scale). Each change goes to the Callback as it is typed.
 */
package com.mideno.deliprint.mark.editor.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.SeekBar;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class NumberStickerDialog extends BaseDialog {
    private Callback mCallback;
    private EditText etPrefix, etSuffix, etStart, etInterval;
    private SeekBar sbTextSize;
    /**
     * mFilling is true only during setData. Every listener checks it, so the setText and
     * setProgress calls there do not reach the Callback as user edits.
     */
    private boolean mFilling;

    public interface Callback {
        void onPrefix(String text);

        void onSuffix(String text);

        void onInterval(long interval);

        void onStartNum(long startNum);

        void onTextSize(float textSize);
    }

    public NumberStickerDialog(Activity activity) {
        super(activity);
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_number_sticker;
    }

    @Override
    public void initViews() {
        etPrefix = findViewById(R.id.et_prefix);
        etSuffix = findViewById(R.id.et_suffix);
        etStart = findViewById(R.id.et_start);
        etInterval = findViewById(R.id.et_interval);
        sbTextSize = findViewById(R.id.sb_text_size);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        EditorTexts.watch(etPrefix, text -> {
            if (!mFilling && mCallback != null) {
                mCallback.onPrefix(text);
            }
        });
        EditorTexts.watch(etSuffix, text -> {
            if (!mFilling && mCallback != null) {
                mCallback.onSuffix(text);
            }
        });
        // Start and step reach the Callback only when the text passes isNumber. An empty field or
        // a partial entry such as "12a" sends nothing, so the sticker keeps its last accepted
        // value.
        EditorTexts.watch(etStart, text -> {
            if (!mFilling && mCallback != null && isNumber(text)) {
                mCallback.onStartNum(Long.parseLong(text));
            }
        });
        EditorTexts.watch(etInterval, text -> {
            if (!mFilling && mCallback != null && isNumber(text)) {
                mCallback.onInterval(Long.parseLong(text));
            }
        });
        EditorTexts.seek(sbTextSize, progress -> {
            if (!mFilling && mCallback != null) {
                // The size sent is progress + EditorTexts.MIN_TEXT_SIZE, so progress 0 gives the
                // minimum size. setData subtracts the same offset.
                mCallback.onTextSize(progress + EditorTexts.MIN_TEXT_SIZE);
            }
        });
    }

    /**
     * The text must be non-empty, hold only digits and be at most 18 characters long. The largest
     * 18-digit value is below Long.MAX_VALUE (19 digits), so Long.parseLong cannot overflow here.
     * A minus sign fails isDigitsOnly, so a negative value is never reported.
     */
    private static boolean isNumber(String text) {
        return !TextUtils.isEmpty(text) && text.length() < 19 && TextUtils.isDigitsOnly(text);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * The fields are assigned only in initViews, so that must have run first. Any listener fired
     * by these setters sees mFilling set and reports nothing.
     */
    public void setData(String prefix, String suffix, long startNum, long interval, float textSize) {
        mFilling = true;
        etPrefix.setText(prefix);
        etSuffix.setText(suffix);
        etStart.setText(String.valueOf(startNum));
        etInterval.setText(String.valueOf(interval));
        // Example: a size of 12.6 rounds to 13, giving progress 13 - MIN_TEXT_SIZE. A size under
        // the minimum clamps to progress 0.
        sbTextSize.setProgress(Math.max(0, Math.round(textSize) - EditorTexts.MIN_TEXT_SIZE));
        mFilling = false;
    }
}
