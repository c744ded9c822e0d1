/*
 * The editor's tool bar under the label: undo, redo, copy, delete, lock/unlock, size -/+, rotate,
 * single/multiple select, align and translate. Each button goes to the Callback; lock and select
 * pass the state they switch to. The host keeps the look in step with the editor through
 * setReUndo, setLock and setSelect.
 */
package com.mideno.deliprint.mark.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;

import com.mideno.deliprint.mark.R;

public class StickerToolsView extends HorizontalScrollView implements View.OnClickListener {
    private Callback mCallback;
    private DrawableTextView tvUndo, tvRedo, tvLock, tvSelect;
    /**
     * These hold the last state given by setLock and setSelect; clicks read them but never change
     * them.
     */
    private boolean mLock;
    private boolean mSelect;

    public interface Callback {
        void undo();

        void redo();

        void copy();

        void delete();

        void lock(boolean lock);

        void reduce();

        void add();

        void rotation();

        void select(boolean multiple);

        void flip();

        void translate();

        void align();
    }

    public StickerToolsView(Context context) {
        this(context, null);
    }

    public StickerToolsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerToolsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the tool row with attachToRoot true, so its views sit under this scroll view
        // and findViewById can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_sticker_tools, this, true);
        setHorizontalScrollBarEnabled(false);
        // These four buttons are kept as fields because their look follows the editor's state; the
        // other buttons only forward clicks.
        tvUndo = findViewById(R.id.tv_tool_undo);
        tvRedo = findViewById(R.id.tv_tool_redo);
        tvLock = findViewById(R.id.tv_tool_lock);
        tvSelect = findViewById(R.id.tv_tool_select);
        // Every id here gets this view as its click listener, so a new button needs its id here
        // and a branch in onClick.
        int[] ids = {R.id.tv_tool_undo, R.id.tv_tool_redo, R.id.tv_tool_copy, R.id.tv_tool_delete,
                R.id.tv_tool_lock, R.id.tv_tool_reduce, R.id.tv_tool_add, R.id.tv_tool_rotation,
                R.id.tv_tool_select, R.id.tv_tool_align, R.id.tv_tool_translate};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // Starts with undo and redo disabled and lock and select off, until the host reports the
        // editor's state.
        setReUndo(false, false);
        setLock(false);
        setSelect(false);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setReUndo(boolean canUndo, boolean canRedo) {
        tvUndo.setCheck(canUndo);
        // A disabled view delivers no clicks, so undo and redo reach the callback only while
        // setReUndo allows them.
        tvUndo.setEnabled(canUndo);
        tvRedo.setCheck(canRedo);
        tvRedo.setEnabled(canRedo);
    }

    public void setLock(boolean lock) {
        mLock = lock;
        tvLock.setCheck(lock);
        // When locked, the label switches to the unlock string, so it names the action that a
        // click will ask for.
        tvLock.setText(lock ? R.string.tool_unlock : R.string.tool_lock);
    }

    public void setSelect(boolean multiple) {
        mSelect = multiple;
        tvSelect.setCheck(multiple);
        tvSelect.setText(multiple ? R.string.select_more : R.string.select_singe);
    }

    @Override
    public void onClick(View v) {
        // Without a callback every click is dropped.
        if (mCallback == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_tool_undo) {
            mCallback.undo();
        } else if (id == R.id.tv_tool_redo) {
            mCallback.redo();
        } else if (id == R.id.tv_tool_copy) {
            mCallback.copy();
        } else if (id == R.id.tv_tool_delete) {
            mCallback.delete();
        } else if (id == R.id.tv_tool_lock) {
            // Asks for the opposite of the stored state; because mLock changes only through
            // setLock, two clicks before the host calls it both send the same value.
            mCallback.lock(!mLock);
        } else if (id == R.id.tv_tool_reduce) {
            mCallback.reduce();
        } else if (id == R.id.tv_tool_add) {
            mCallback.add();
        } else if (id == R.id.tv_tool_rotation) {
            mCallback.rotation();
        } else if (id == R.id.tv_tool_select) {
            // Follows the same rule as lock: it sends !mSelect and waits for setSelect to change
            // the stored mode.
            mCallback.select(!mSelect);
        } else if (id == R.id.tv_tool_align) {
            mCallback.align();
        } else if (id == R.id.tv_tool_translate) {
            mCallback.translate();
        }
    }
}
