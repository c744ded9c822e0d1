/*
 * Encoder a saved 2D code is rebuilt with (StickerBean.toQRCodeDrawView): formatContent gives the content to
 * encode, encodeMatrix the module grid, rows first.
 */
package com.galnotra.sticker.listener;

public interface QRCodeEncoder {
    String formatContent(String content, int format);

    boolean[][] encodeMatrix(String content, int format);
}
