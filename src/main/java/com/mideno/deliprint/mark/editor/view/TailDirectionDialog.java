/*
 * Chooses the tail direction for printing: 0 left, 1 right, 2 top, 3 bottom. The current
 * direction shows selected; a pick goes to the callback and closes the dialog.
 */
package com.mideno.deliprint.mark.editor.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class TailDirectionDialog extends BaseDialog {
    private static final int[] IDS = {R.id.tv_direction_left, R.id.tv_direction_right, R.id.tv_direction_top, R.id.tv_direction_bottom};
    private Callback mCallback;
    private int mDirection;

    public interface Callback {
        void onDirection(int direction);
    }

    public TailDirectionDialog(@NonNull Context context) {
        super(context);
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_tail_direction;
    }

    @Override
    public void initViews() {
        for (int i = 0; i < IDS.length; i++) {
            final int direction = i;
            findViewById(IDS[i]).setOnClickListener(v -> {
                setDirection(direction);
                if (mCallback != null) {
                    mCallback.onDirection(direction);
                }
                dismiss();
            });
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setDirection(int direction) {
        mDirection = direction;
        for (int i = 0; i < IDS.length; i++) {
            View view = findViewById(IDS[i]);
            view.setSelected(i == mDirection);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
