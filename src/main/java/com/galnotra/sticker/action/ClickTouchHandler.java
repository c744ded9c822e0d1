/*
 * Reports a click from the down and up touch phases, with a 600 ms limit on press length and a 600
 * ms minimum gap between clicks. Moves are ignored.
 */
package com.galnotra.sticker.action;

import android.view.MotionEvent;
import android.view.View;

import com.galnotra.sticker.listener.PrintInterface;
import com.galnotra.sticker.listener.TouchListener;

public class ClickTouchHandler implements TouchListener{
    private final View.OnClickListener clickListener;
    private long lastClickTime = 0;
    private long downTime = 0;

    public ClickTouchHandler(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onTouchDown(PrintInterface printInterface, MotionEvent motionEvent) {
        downTime = System.currentTimeMillis();
    }

    @Override
    public void onTouchMove(PrintInterface printInterface, MotionEvent motionEvent) {

    }

    @Override
    public void onTouchUp(PrintInterface printInterface, MotionEvent motionEvent) {
        // Both checks must pass. Down at 1000 ms and up at 1400 ms is a 400 ms press, and it fires
        // only if the last click was at 800 ms or earlier. lastClickTime starts at 0, so the first
        // short press fires.
        if (System.currentTimeMillis() - lastClickTime >= 600 && System.currentTimeMillis() - downTime <= 600) {
            // The time is recorded even when clickListener is null, and onClick receives null
            // instead of a View.
            lastClickTime = System.currentTimeMillis();
            if (clickListener != null) {
                clickListener.onClick(null);
            }
        }
    }
}
