/*
 * Predicate that decides whether a given StickerTool matches a condition.
 */
package com.galnotra.sticker.listener;

import com.galnotra.sticker.p.e.StickerTool;

public interface StickerMatcher {
     boolean matches(StickerTool stickerTool);
}
