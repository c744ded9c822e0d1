/*
 * The tool bar of the continuous-paper editor: delete, flip, smaller, larger, undo, align, copy and
 * move buttons, each handed to the Callback.
 */
package com.mideno.deliprint.mark.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mideno.deliprint.mark.R;

public class HorizontalStickerToolsView extends LinearLayout {

    public interface Callback {
        void delete();

        void flip();

        void reduce();

        void add();

        void undo();

        void align();

        void copy();

        void translate();
    }

    /**
     * Read when a tool is clicked, not when the tools are built, so it can be set or replaced at
     * any time. While it is null, taps do nothing.
     */
    private Callback mCallback;

    public HorizontalStickerToolsView(Context context) {
        // Delegating keeps the eight tools built in one place, whether the view is created in code
        // or from a layout.
        this(context, null);
    }

    public HorizontalStickerToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Tools are added left to right in this order. Each lambda calls mCallback at click time,
        // so it uses whatever callback is current then.
        addTool(R.id.htool_delete, R.string.htool_delete, () -> mCallback.delete());
        addTool(R.id.htool_flip, R.string.htool_flip, () -> mCallback.flip());
        addTool(R.id.htool_reduce, R.string.htool_reduce, () -> mCallback.reduce());
        addTool(R.id.htool_add, R.string.htool_add, () -> mCallback.add());
        addTool(R.id.htool_undo, R.string.htool_undo, () -> mCallback.undo());
        addTool(R.id.htool_align, R.string.htool_align, () -> mCallback.align());
        addTool(R.id.htool_copy, R.string.htool_copy, () -> mCallback.copy());
        addTool(R.id.htool_translate, R.string.htool_translate, () -> mCallback.translate());
    }

    private void addTool(int id, int text, Runnable action) {
        TextView tool = new TextView(getContext());
        // Fixed ids make each tool findable with findViewById.
        tool.setId(id);
        tool.setText(text);
        tool.setGravity(Gravity.CENTER);
        tool.setOnClickListener(v -> {
            // This null check guards every lambda above; without it they would throw when no
            // callback is set.
            if (mCallback != null) {
                action.run();
            }
        });
        // Width 0 with weight 1 gives the eight tools equal shares of the bar; for example, 1080
        // px gives 135 px each.
        addView(tool, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
