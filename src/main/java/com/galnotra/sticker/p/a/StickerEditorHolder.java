/*
 * A sticker together with the handle view of it that a touch hit.
 */
package com.galnotra.sticker.p.a;

import com.galnotra.sticker.p.e.EditDrawView;
import com.galnotra.sticker.p.e.StickerTool;

/**
 * Both fields are final; the two getter pairs return the same two objects under different names.
 */
public class StickerEditorHolder {
    private final StickerTool mTool;
    private final EditDrawView mEditView;

    public StickerEditorHolder(StickerTool tool, EditDrawView editView) {
        mTool = tool;
        mEditView = editView;
    }

    public StickerTool getTool() {
        return mTool;
    }

    public EditDrawView getEditView() {
        return mEditView;
    }

    /**
     * Same object as getTool.
     */
    public StickerTool getStickerTool() {
        return mTool;
    }

    /**
     * Same object as getEditView.
     */
    public EditDrawView getEditDrawView() {
        return mEditView;
    }
}
