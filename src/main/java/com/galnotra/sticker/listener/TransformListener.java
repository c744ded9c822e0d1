/*
 * Callback for a move by dx and dy, and for a scale by a factor.
 */
package com.galnotra.sticker.listener;

public interface TransformListener {
    void onMove(float dx, float dy);
    void onScale(float scaleFactor);
}
