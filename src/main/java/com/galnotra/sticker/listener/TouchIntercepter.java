/*
 * Hook that receives a MotionEvent and returns whether it intercepts that event.
 */
package com.galnotra.sticker.listener;

import android.view.MotionEvent;

public interface TouchIntercepter {
    boolean onTouchIntercept(MotionEvent motionEvent);
}
