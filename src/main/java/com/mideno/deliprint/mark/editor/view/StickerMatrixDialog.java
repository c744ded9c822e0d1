/*
 * Lines up and moves the selected stickers. Tab 0 aligns: to the left, right, top or bottom edge
 * or the centre of the selection (a Gravity), or sets the text alignment inside text stickers
 * (a Layout.Alignment, the current one shown selected). Tab 1 moves them by one step per tap in
 * each direction.
 */
package com.mideno.deliprint.mark.editor.view;

import android.content.Context;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.widget.BaseDialog;

public class StickerMatrixDialog extends BaseDialog {
    /** The distance of one move, in view pixels. */
    private static final float STEP = 2f;
    private Callback mCallback;
    /**
     * llAlign and llTranslate are the two tab pages, and tvTabAlign and tvTabTranslate are their
     * headers. showTab switches all four together.
     */
    private View llAlign, llTranslate, tvTabAlign, tvTabTranslate;
    /**
     * These buttons are kept as fields because setAlign updates their selected state after
     * initViews has run.
     */
    private View tvAlignStart, tvAlignCenter, tvAlignEnd;

    public interface Callback {
        void onGravity(int gravity);

        void onAlign(Layout.Alignment alignment);

        void onTranslate(float px, float py);
    }

    public StickerMatrixDialog(@NonNull Context context) {
        super(context);
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_sticker_matrix;
    }

    @Override
    public void initViews() {
        llAlign = findViewById(R.id.ll_align);
        llTranslate = findViewById(R.id.ll_translate);
        tvTabAlign = findViewById(R.id.tv_tab_align);
        tvTabTranslate = findViewById(R.id.tv_tab_translate);
        tvAlignStart = findViewById(R.id.tv_text_align_start);
        tvAlignCenter = findViewById(R.id.tv_text_align_center);
        tvAlignEnd = findViewById(R.id.tv_text_align_end);
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        tvTabAlign.setOnClickListener(v -> showTab(0));
        tvTabTranslate.setOnClickListener(v -> showTab(1));
        // Each button sends one Gravity constant: three horizontal (left, centre, right) and three
        // vertical (top, centre, bottom). The Callback decides how to line up the selection with
        // it.
        gravity(R.id.tv_gravity_left, Gravity.LEFT);
        gravity(R.id.tv_gravity_center_horizontal, Gravity.CENTER_HORIZONTAL);
        gravity(R.id.tv_gravity_right, Gravity.RIGHT);
        gravity(R.id.tv_gravity_top, Gravity.TOP);
        gravity(R.id.tv_gravity_center_vertical, Gravity.CENTER_VERTICAL);
        gravity(R.id.tv_gravity_bottom, Gravity.BOTTOM);
        // ALIGN_NORMAL and ALIGN_OPPOSITE follow the text's direction, so they are the start and
        // end sides rather than fixed left and right.
        tvAlignStart.setOnClickListener(v -> align(Layout.Alignment.ALIGN_NORMAL));
        tvAlignCenter.setOnClickListener(v -> align(Layout.Alignment.ALIGN_CENTER));
        tvAlignEnd.setOnClickListener(v -> align(Layout.Alignment.ALIGN_OPPOSITE));
        // Negative x moves left and negative y moves up, because Android's y axis points down.
        // Each tap sends exactly one STEP; there is no repeat while the button is held.
        translate(R.id.tv_move_left, -STEP, 0);
        translate(R.id.tv_move_right, STEP, 0);
        translate(R.id.tv_move_up, 0, -STEP);
        translate(R.id.tv_move_down, 0, STEP);
    }

    /**
     * The gravity value is captured per button, so each listener always sends the constant it was
     * bound with.
     */
    private void gravity(int id, int gravity) {
        findViewById(id).setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onGravity(gravity);
            }
        });
    }

    /**
     * The offsets are captured per button, in the same way as in gravity.
     */
    private void translate(int id, float px, float py) {
        findViewById(id).setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onTranslate(px, py);
            }
        });
    }

    /**
     * The selected mark is updated before reporting, so the dialog shows the choice even when no
     * callback is set.
     */
    private void align(Layout.Alignment alignment) {
        setAlign(alignment);
        if (mCallback != null) {
            mCallback.onAlign(alignment);
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /** The text alignment of the selection; null when it has none in common. */
    public void setAlign(Layout.Alignment alignment) {
        // Exactly one of the three buttons ends up selected for a known alignment. Any other
        // value, null included, leaves none selected.
        tvAlignStart.setSelected(alignment == Layout.Alignment.ALIGN_NORMAL);
        tvAlignCenter.setSelected(alignment == Layout.Alignment.ALIGN_CENTER);
        tvAlignEnd.setSelected(alignment == Layout.Alignment.ALIGN_OPPOSITE);
    }

    /**
     * Tab 0 shows the align page and tab 1 the move page. Any other value hides both pages and
     * selects neither header.
     */
    private void showTab(int tab) {
        llAlign.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        llTranslate.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        tvTabAlign.setSelected(tab == 0);
        tvTabTranslate.setSelected(tab == 1);
    }

    /**
     * The page is chosen before show(), so the dialog opens on the requested tab rather than the
     * one last viewed.
     */
    public void show(int tab) {
        showTab(tab);
        show();
    }
}
