/*
 * Picks a date and time with one wheel (NumberPicker) per field; setDateFormat chooses which of
 * year, month, day, hour, minute and second are shown, setDate the starting value (0 = now), and
 * confirming hands the picked Date to the callback.
 */
package com.mideno.deliprint.mark.editor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;

import java.util.Calendar;
import java.util.Date;

public class DateSelectDialog extends Dialog {
    /**
     * Sets the left-to-right order of the wheels. It is also the index shared by mPickers and
     * mShown.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    public interface Callback {
        void onResult(Date date);
    }

    private final LinearLayout mPickerLayout;
    private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];
    /**
     * Holds the single picked value. The wheels only display it, and refresh rewrites all of them
     * from it.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    /**
     * Visibility of each wheel, in FIELDS order. A hidden wheel's field still stays in mCalendar
     * and in the Date handed back.
     */
    private boolean[] mShown = {true, true, true, true, true, true};
    private Callback mCallback;

    public DateSelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_date_select);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mPickerLayout = findViewById(R.id.ll_pickers);
        for (int i = 0; i < FIELDS.length; i++) {
            final int index = i;
            mPickers[i] = new NumberPicker(context);
            // Stops the wheel's text field from taking focus, so the value changes only by
            // scrolling.
            mPickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // index is copied into a final local so each lambda reports its own wheel.
            mPickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> onPicked(index, newVal));
            // Width 0 with weight 1 splits the row equally among the shown wheels. Wheels set to
            // GONE take no share.
            mPickerLayout.addView(mPickers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onResult(mCalendar.getTime());
            }
            dismiss();
        });
        // Starts the wheels at now, so the dialog holds a valid value even if setDate is never
        // called.
        setDate(0);
    }

    public void setDateFormat(boolean year, boolean month, boolean day, boolean hour, boolean minute, boolean second) {
        mShown = new boolean[]{year, month, day, hour, minute, second};
        refresh();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /** Starts the wheels at time (milliseconds); 0 starts them at now. */
    public void setDate(long time) {
        mCalendar.setTimeInMillis(time == 0 ? System.currentTimeMillis() : time);
        refresh();
    }

    private void onPicked(int index, int value) {
        int field = FIELDS[index];
        // The month wheel shows 1 to 12, while Calendar.MONTH counts from 0. Picking 3 on the
        // wheel stores 2, which is March.
        if (field == Calendar.MONTH) {
            value -= 1;
        }
        // The day goes to 1 before the year or month changes, so a lenient Calendar cannot roll
        // over. Moving 31 March to February in 2023 would otherwise land in March. Here the day is
        // restored as min(31, 28) = 28.
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);
            mCalendar.set(Calendar.DAY_OF_MONTH, 1);
            mCalendar.set(field, value);
            mCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            mCalendar.set(field, value);
        }
        // Refreshes every wheel because the day wheel's range depends on the month just picked.
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = mPickers[i];
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            // The year is fixed to 1900..2100. Every other wheel takes the actual range for the
            // calendar's current month, so the day wheel ends at 28, 29, 30 or 31 as that month
            // needs.
            int min = field == Calendar.YEAR ? 1900 : mCalendar.getActualMinimum(field) + offset;
            int max = field == Calendar.YEAR ? 2100 : mCalendar.getActualMaximum(field) + offset;
            // The range is set before the value so the value is placed within the new bounds.
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setValue(mCalendar.get(field) + offset);
            picker.setVisibility(mShown[i] ? NumberPicker.VISIBLE : NumberPicker.GONE);
        }
    }
}
