/*
 * Check that returns whether a given StickerTool passes validation.
 */
package com.galnotra.sticker.listener;

import com.galnotra.sticker.p.e.StickerTool;

public interface StickerValidator {
    boolean validate(StickerTool stickerTool);
}
