/*
 * Re-encodes one sticker for a new spreadsheet row (or serial index). The editors AND the
 * results of the bound stickers; false holds back the redraw.
 */
package com.galnotra.sticker.listener;

import com.galnotra.sticker.p.e.StickerTool;

public interface ExcelRowCallback {
    boolean onRowChanged(StickerTool stickerTool, int row);
}
