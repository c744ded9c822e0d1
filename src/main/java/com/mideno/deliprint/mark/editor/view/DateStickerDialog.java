/*
 * Edits a date sticker: the pattern it is written in (a list of common patterns), the date itself
 * (kept, or set to now) and its text size (given divided by the editor's scale).
 */
package com.mideno.deliprint.mark.editor.view;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateStickerDialog extends BaseDialog {
    /**
     * The list index is the row position in lvPattern. SimpleDateFormat copies characters that are
     * not pattern letters, such as 年, literally into the sample.
     */
    private static final List<String> PATTERNS = Arrays.asList("yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd",
            "dd/MM/yyyy", "MM/dd/yyyy", "yyyy-MM-dd HH:mm:ss", "HH:mm", "yyyy年MM月dd日");
    private Callback mCallback;
    private ListView lvPattern;
    private TextView tvNow;
    private SeekBar sbTextSize;
    /**
     * The sticker's instant in milliseconds. Every row shows this instant written in its own
     * pattern.
     */
    private long mTime;
    /**
     * Can hold a pattern that is not in PATTERNS; in that case showPatterns checks no row.
     */
    private String mPattern;
    /**
     * Guards only the text-size seek bar, because the other steps in setData call no callback.
     */
    private boolean mFilling;

    public interface Callback {
        void onText(long time, String timeFormat);

        void onTextSize(float textSize);
    }

    public DateStickerDialog(Activity activity) {
        super(activity);
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_date_sticker;
    }

    @Override
    public void initViews() {
        lvPattern = findViewById(R.id.lv_pattern);
        tvNow = findViewById(R.id.tv_now);
        sbTextSize = findViewById(R.id.sb_text_size);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        lvPattern.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Tapping a row reports the new pattern together with the unchanged time.
        lvPattern.setOnItemClickListener((parent, view, position, id) -> {
            mPattern = PATTERNS.get(position);
            report();
        });
        // Reports the current time with the unchanged pattern, and the samples are redrawn for
        // that time.
        tvNow.setOnClickListener(v -> {
            mTime = System.currentTimeMillis();
            report();
        });
        EditorTexts.seek(sbTextSize, progress -> {
            if (!mFilling && mCallback != null) {
                mCallback.onTextSize(progress + EditorTexts.MIN_TEXT_SIZE);
            }
        });
    }

    /**
     * Redraws the list before reporting, so the rows already show the values the sticker is about
     * to receive.
     */
    private void report() {
        showPatterns();
        if (mCallback != null) {
            mCallback.onText(mTime, mPattern);
        }
    }

    /** Each pattern shown as the sticker's date written in it. */
    private void showPatterns() {
        List<String> samples = new ArrayList<>();
        for (String pattern : PATTERNS) {
            samples.add(new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(mTime)));
        }
        // A new adapter is built each time because every sample text depends on mTime. The chosen
        // row is checked again just below.
        lvPattern.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, samples));
        int index = PATTERNS.indexOf(mPattern);
        if (index >= 0) {
            lvPattern.setItemChecked(index, true);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setData(long time, String pattern, float textSize) {
        mFilling = true;
        mTime = time;
        mPattern = pattern;
        showPatterns();
        // The inverse of the seek listener. A textSize of 10 gives progress 6, which reports 10
        // again if the bar is moved back to 6.
        sbTextSize.setProgress(Math.max(0, Math.round(textSize) - EditorTexts.MIN_TEXT_SIZE));
        mFilling = false;
    }
}
