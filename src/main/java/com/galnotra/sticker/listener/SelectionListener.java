/*
 * Callback that reports the current StickerTool selection list together with the nsTouch flag.
 */
package com.galnotra.sticker.listener;

import com.galnotra.sticker.p.e.StickerTool;

import java.util.LinkedList;

public interface SelectionListener {
     void onSelectionChanged(LinkedList<StickerTool> linkedList,boolean nsTouch);
}
