/*
 * Told when the editor lays out its paper: defaultPrintData the first time (reset), and
 * addDefaultPrintData on each later re-layout. Both get the editor, its view bounds and the paper
 * rectangle in view pixels.
 */
package com.galnotra.sticker.listener;

import android.graphics.RectF;

import com.galnotra.sticker.p.b.PrintEditFrame;

public interface InitializationInterface {
    void defaultPrintData(PrintEditFrame printEditFrame, RectF viewBounds, RectF paperRect);

    void addDefaultPrintData(PrintEditFrame printEditFrame, RectF viewBounds, RectF paperRect);
}
