/*
 * Callback that carries a single boolean state each time that state changes.
 */
package com.galnotra.sticker.listener;

public interface StateListener {
    void onStateChanged(boolean state);
}
