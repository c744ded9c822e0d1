/*
 * Encoder a saved 1D barcode is rebuilt with (StickerBean.toBarCodeDrawView): formatContent(text, format)
 * gives the content to show, encode(content, format) the bar modules.
 */
package com.galnotra.sticker.listener;

public interface BarCodeEncoder {
    String formatContent(String text, int barCodeFormat);

    boolean[] encode(String content, int barCodeFormat);
}
