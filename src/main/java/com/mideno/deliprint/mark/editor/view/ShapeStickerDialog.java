/*
 * Edits a shape sticker: rectangle, rounded rectangle, circle or oval (FormDrawView.ShapeType) and
 * its line width (given divided by the editor's scale).
 */
package com.mideno.deliprint.mark.editor.view;

import android.app.Activity;
import android.view.Gravity;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class ShapeStickerDialog extends BaseDialog {
    /** Radio buttons in ShapeType order: RECT 0, ROUND_RECT 1, CIRCLE 2, OVAL 3. */
    private static final int[] SHAPE_IDS = {R.id.rb_shape_rect, R.id.rb_shape_round_rect, R.id.rb_shape_circle, R.id.rb_shape_oval};
    private Callback mCallback;
    private RadioGroup rgShape;
    private SeekBar sbLineWidth;
    /**
     * mFilling is set only inside setData, so the radio and seek bar changes made there are not
     * reported.
     */
    private boolean mFilling;

    public interface Callback {
        void onLineWidth(float width);

        void onShapeType(int shapeType);
    }

    public ShapeStickerDialog(Activity activity) {
        super(activity);
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_shape_sticker;
    }

    @Override
    public void initViews() {
        rgShape = findViewById(R.id.rg_shape);
        sbLineWidth = findViewById(R.id.sb_line_width);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        rgShape.setOnCheckedChangeListener((group, checkedId) -> {
            // The shape type reported is the index of the checked id in SHAPE_IDS. For example,
            // checking the rounded rectangle reports 1.
            for (int i = 0; i < SHAPE_IDS.length; i++) {
                if (SHAPE_IDS[i] == checkedId && !mFilling && mCallback != null) {
                    mCallback.onShapeType(i);
                }
            }
        });
        EditorTexts.seek(sbLineWidth, progress -> {
            if (!mFilling && mCallback != null) {
                // The line width reported is progress + 1, so the smallest width is 1.
                mCallback.onLineWidth(progress + 1);
            }
        });
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setData(int shapeType, float lineWidth) {
        mFilling = true;
        // A shapeType outside 0..3 is ignored here. The group keeps its current check instead of
        // the array index going out of bounds.
        if (shapeType >= 0 && shapeType < SHAPE_IDS.length) {
            rgShape.check(SHAPE_IDS[shapeType]);
        }
        // This reverses progress + 1. A width of 2.6 rounds to 3 and gives progress 2, and widths
        // under 1.5 clamp to 0.
        sbLineWidth.setProgress(Math.max(0, Math.round(lineWidth) - 1));
        mFilling = false;
    }
}
