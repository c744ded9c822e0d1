/*
 * Editor-level history entry: type 0 transform (each sticker undoes its own last action), 1 add,
 * 2 delete. It keeps its own copy of the stickers it is given, since callers clear their lists
 * right after.
 */
package com.galnotra.sticker.p.a.bean;

import com.galnotra.sticker.p.e.StickerTool;

import java.util.Collection;
import java.util.LinkedList;

public class Operation {
    private final int mType;
    private final LinkedList<StickerTool> mTools = new LinkedList<>();

    public Operation(int type, StickerTool tool) {
        mType = type;
        if (tool != null) mTools.add(tool);
    }

    public Operation(int type, Collection<StickerTool> tools) {
        mType = type;
        if (tools != null) mTools.addAll(tools);
    }

    public int getType() {
        return mType;
    }

    public LinkedList<StickerTool> getTools() {
        return mTools;
    }

    public boolean isEmpty() {
        return mTools.isEmpty();
    }
}
