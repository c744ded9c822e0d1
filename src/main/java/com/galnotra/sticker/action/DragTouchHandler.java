/*
 * Turns a one-finger drag into incremental border scaling on a PrintInterface. Down records an
 * anchor and begins scaling, each move sends the offset from the anchor, and up ends scaling.
 */
package com.galnotra.sticker.action;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.galnotra.sticker.listener.PrintInterface;
import com.galnotra.sticker.listener.TouchListener;

public class DragTouchHandler implements TouchListener {
    private final PointF pointF = new PointF();

    @Override
    public void onTouchDown(PrintInterface printInterface, MotionEvent motionEvent) {
        pointF.set(motionEvent.getX(), motionEvent.getY());
        printInterface.beginBorderScaling();
    }

    @Override
    public void onTouchMove(PrintInterface printInterface, MotionEvent motionEvent) {
        float dx = motionEvent.getX() - pointF.x;
        Log.d("da,", "dx:" + dx);
        float dy = motionEvent.getY() - pointF.y;
        Log.d("da,", "dx:" + dy);
        // The anchor moves only when contentBorderScaling accepts the step, so rejected moves add
        // up. For example, down at x 100 and a rejected move to 110 sends dx 10; a later move to
        // 115 then sends dx 15.
        if (printInterface.contentBorderScaling(dx, dy))
            pointF.set(motionEvent.getX(), motionEvent.getY());
    }

    @Override
    public void onTouchUp(PrintInterface printInterface, MotionEvent motionEvent) {
        printInterface.endBorderScaling();
    }
}
