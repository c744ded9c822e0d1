/*
 * The editing contract that the handle views (EditDrawView with its TouchListener) call on the
 * editor they sit in. Both EditorView and HorizontalEditorView implement it through
 * PrintEditFrame. The methods that only one of the two editors has are default no-ops here.
 */
package com.galnotra.sticker.listener;

import android.view.MotionEvent;

public interface PrintInterface {
    /**
     * Resizes the current sticker by a handle drag of dx, dy view pixels; true when it changed.
     */
    boolean contentBorderScaling(float dx, float dy);

    /**
     * Records the current sticker's size and matrix for undo before a handle edit.
     */
    void resetSelected();

    void resetMatrix();

    void rotateSelected(float degrees);

    void duplicateSelected();

    void deleteSelected();

    /**
     * Locks (mode 0) and unlocks (mode 1) the selected stickers.
     */
    void alignStickersStart();

    void alignStickersEnd();

    /**
     * A handle drag starts: the sticker's state before the drag is recorded for undo.
     */
    default void beginBorderScaling() {
        resetSelected();
    }

    default void endBorderScaling() {
    }

    default void onReset() {
    }

    default void onEditTouchDown(MotionEvent event) {
    }

    default void onEditTouchMove(MotionEvent event) {
    }

    default void onEditTouchUp(MotionEvent event) {
    }

    default void rotateSelection(float degrees) {
    }

    default void duplicateSelection() {
    }

    default void deleteSelection() {
    }

    default void deleteAll() {
    }

    default void sendToBack() {
    }

    default void onEditorCleared() {
    }

    default void onEditorReset() {
    }

    default void rotateAll(float degrees) {
    }

    default void duplicateAll() {
    }

    default void cutAll() {
    }

    default void forwardTouchDown(MotionEvent event) {
    }

    default void forwardTouchMove(MotionEvent event) {
    }

    default void forwardTouchUp(MotionEvent event) {
    }
}
