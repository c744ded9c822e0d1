/*
 * Three-phase touch callback. Each call receives the PrintInterface being touched and the raw
 * MotionEvent, in down, move, up order.
 */
package com.galnotra.sticker.listener;

import android.view.MotionEvent;

public interface TouchListener {
    void onTouchDown(PrintInterface printInterface, MotionEvent motionEvent);

    void onTouchMove(PrintInterface printInterface, MotionEvent motionEvent);

    void onTouchUp(PrintInterface printInterface, MotionEvent motionEvent);
}
