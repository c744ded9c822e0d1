/*
 * Told when the editor's selection mode changes: 1 single selection, 2 multi selection.
 */
package com.galnotra.sticker.listener;

public interface ModeListener {
    void onModeChanged(int mode);
}
