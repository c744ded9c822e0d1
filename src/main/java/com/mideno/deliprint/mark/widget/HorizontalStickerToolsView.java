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

    private Callback mCallback;

    public HorizontalStickerToolsView(Context context) {
        this(context, null);
    }

    public HorizontalStickerToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addTool(R.id.tool_delete, R.string.tool_delete, () -> mCallback.delete());
        addTool(R.id.tool_flip, R.string.tool_flip, () -> mCallback.flip());
        addTool(R.id.tool_reduce, R.string.tool_reduce, () -> mCallback.reduce());
        addTool(R.id.tool_add, R.string.tool_add, () -> mCallback.add());
        addTool(R.id.tool_undo, R.string.tool_undo, () -> mCallback.undo());
        addTool(R.id.tool_align, R.string.tool_align, () -> mCallback.align());
        addTool(R.id.tool_copy, R.string.tool_copy, () -> mCallback.copy());
        addTool(R.id.tool_translate, R.string.tool_translate, () -> mCallback.translate());
    }

    private void addTool(int id, int text, Runnable action) {
        TextView tool = new TextView(getContext());
        tool.setId(id);
        tool.setText(text);
        tool.setGravity(Gravity.CENTER);
        tool.setOnClickListener(v -> {
            if (mCallback != null) {
                action.run();
            }
        });
        addView(tool, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
