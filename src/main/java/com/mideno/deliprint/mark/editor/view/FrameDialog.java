/*
 * Border picker of the continuous-paper editor: "none" or one of the border frames; the choice is
 * handed to the Callback as the frame's drawable (null for none) with its colour, and the dialog
 * closes.
 */
package com.mideno.deliprint.mark.editor.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class FrameDialog extends BaseDialog {
    /**
     * Runs parallel to FRAMES: COLORS[i] is the colour resource of FRAMES[i].
     */
    private static final int[] FRAMES = {R.drawable.frame_black, R.drawable.frame_red, R.drawable.frame_blue};
    private static final int[] COLORS = {R.color.frame_black, R.color.frame_red, R.color.frame_blue};

    public interface Callback {
        void onSetBorder(android.graphics.drawable.Drawable drawable, int colorID);
    }

    private Callback mCallback;

    public FrameDialog(Context context) {
        super(context);
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_frame;
    }

    @Override
    public void initViews() {
        LinearLayout frames = findViewById(R.id.ll_frames);
        // -1 stands for "no frame" in choose.
        findViewById(R.id.tv_no_frame).setOnClickListener(v -> choose(-1));
        for (int i = 0; i < FRAMES.length; i++) {
            final int index = i;
            ImageView frame = new ImageView(getContext());
            frame.setImageResource(FRAMES[i]);
            frame.setOnClickListener(v -> choose(index));
            // Width 0 with weight 1 gives each frame an equal share of the row's width, at the
            // row's full height.
            frames.addView(frame, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /**
     * For "no frame" it reports null and colour 0. Otherwise it reports the frame's drawable,
     * newly loaded from resources, together with its colour resource id. The dialog closes whether
     * or not a callback is set.
     */
    private void choose(int index) {
        if (mCallback != null) {
            if (index < 0) {
                mCallback.onSetBorder(null, 0);
            } else {
                mCallback.onSetBorder(ContextCompat.getDrawable(getContext(), FRAMES[index]), COLORS[index]);
            }
        }
        dismiss();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
