/*
 * Predicate that decides whether a given StickerTool is accepted.
 */
package com.galnotra.sticker.listener;

import com.galnotra.sticker.p.e.StickerTool;

public interface StickerFilter {
     boolean accepts(StickerTool stickerTool);
}
