/*
 * Callback that receives the current undo and redo operation lists whenever sticker operations
 * change.
 */
package com.galnotra.sticker.listener;

import com.galnotra.sticker.p.a.bean.Operation;

import java.util.LinkedList;

public interface ItemsListener {
    /**
     * 贴图操作 过程
     */
    void onItemsChanged(LinkedList<Operation> undoOperations, LinkedList<Operation> redoOperations);
}
