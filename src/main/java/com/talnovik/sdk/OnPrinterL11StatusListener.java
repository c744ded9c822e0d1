/*
 * Status pushes of an L11-type printer (the two-byte replies FF 01..05 that CommandPort sorts
 * out): out of paper, cover open, overheated, low voltage, cover closed.
 */
package com.talnovik.sdk;

public interface OnPrinterL11StatusListener {
    void onLowVal();

    void onOutPaper();

    void onOpenCover();

    void onOverHeat();

    void onCloseCover();
}
