/*
 * Encoder a saved 1D barcode is rebuilt with (StickerBean.toBarCodeDrawView): a(text, format) gives the
 * content to show, b(content, format) the bar modules.
 */
package com.galnotra.sticker.listener;

public interface BarCodeEncoder {
    String a(String text, int barCodeFormat);

    boolean[] b(String content, int barCodeFormat);
}
