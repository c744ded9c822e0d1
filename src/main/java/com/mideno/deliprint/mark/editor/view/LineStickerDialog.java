/*
 * Edits a line sticker: solid or dashed, and its width (given divided by the editor's scale).
 */
package com.mideno.deliprint.mark.editor.view;

import android.app.Activity;
import android.view.Gravity;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class LineStickerDialog extends BaseDialog {
    private Callback mCallback;
    private RadioGroup rgLineType;
    private SeekBar sbLineWidth;
    /**
     * mFilling is true only while setData moves the widgets. The listeners below check it, so
     * values filled in from the sticker are not sent back to the Callback as if the user had made
     * them.
     */
    private boolean mFilling;

    public interface Callback {
        void onLineType(boolean dashed);

        void onLineWidth(float width);
    }

    public LineStickerDialog(Activity activity) {
        super(activity);
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_line_sticker;
    }

    @Override
    public void initViews() {
        rgLineType = findViewById(R.id.rg_line_type);
        sbLineWidth = findViewById(R.id.sb_line_width);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        rgLineType.setOnCheckedChangeListener((group, checkedId) -> {
            if (!mFilling && mCallback != null) {
                // Only the dashed button counts as dashed. Any other checked id, including the
                // solid button, reports false.
                mCallback.onLineType(checkedId == R.id.rb_line_dashed);
            }
        });
        // The width reported is progress + 1, so progress 0 gives width 1 and progress 4 gives
        // width 5. setData reverses this mapping.
        EditorTexts.seek(sbLineWidth, progress -> {
            if (!mFilling && mCallback != null) {
                mCallback.onLineWidth(progress + 1);
            }
        });
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setData(boolean dashed, float width) {
        mFilling = true;
        rgLineType.check(dashed ? R.id.rb_line_dashed : R.id.rb_line_solid);
        // This reverses the listener's + 1. A width of 3.4 rounds to 3 and gives progress 2, and
        // any width below 1.5 clamps to progress 0. rgLineType and sbLineWidth are assigned only
        // in initViews, so that must have run first.
        sbLineWidth.setProgress(Math.max(0, Math.round(width) - 1));
        mFilling = false;
    }
}
