/*
 * zxing's Writer plus the app's content normaliser formatContents(contents), which gives the text a writer of
 * this kind can encode.
 */
package com.renvefen.zxing;

public interface Writer extends com.google.zxing.Writer {
    String formatContents(String contents);
}
