/*
 * An image sticker built on StickerDrawView that passes each touch event to an optional
 * TouchListener. Before the inherited drawing it can paint a circle with its own paint. The
 * circle's centre is set through setWidth and setHeight, its radius through setRadius, and its
 * paint through onPaint. copy() makes a copy that shares the drawable and listener and
 * repeats these settings.
 */
package com.galnotra.sticker.p.e;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.galnotra.sticker.listener.PrintInterface;
import com.galnotra.sticker.listener.TouchListener;

public class EditDrawView extends StickerDrawView implements TouchListener {

    public static final float DEFAULT_RADIUS = 30f;
    public static final float DEFAULT_HANDLE_SIZE = 10f;

    /**
     * centerX and centerY are the circle centre, drawn in the canvas's current coordinates.
     * handleSize is only stored and returned here.
     */
    private float centerX, centerY, radius = DEFAULT_RADIUS, handleSize = DEFAULT_HANDLE_SIZE;
    private boolean interactive = true, showCircle = false;
    private TouchListener listener;
    private final Paint scalePaint = new Paint();

    private int type;

    public EditDrawView(Drawable drawable, int type) {
        this(drawable, type, null);
    }

    public EditDrawView(Drawable drawable, int type, TouchListener listener) {
        super(drawable);

        this.type = type;
        this.listener = listener;

        // Defaults to opaque blue, fill style, stroke 2. This also runs onPaint's setState(false).
        onPaint(0xff0000ff, 2, Paint.Style.FILL);
    }

    @Override
    public void onTouchDown(PrintInterface brickInterface, MotionEvent event) {
        // The listener is read into a local first, so a setListener(null) between the null check
        // and the call cannot cause a NullPointerException. The same pattern is used in each touch
        // method.
        TouchListener listener = this.listener;
        if (listener != null)
            listener.onTouchDown(brickInterface, event);
    }

    @Override
    public void onTouchMove(PrintInterface brickInterface, MotionEvent event) {
        TouchListener listener = this.listener;
        if (listener != null)
            listener.onTouchMove(brickInterface, event);
    }

    @Override
    public void onTouchUp(PrintInterface brickInterface, MotionEvent event) {
        TouchListener listener = this.listener;
        if (listener != null)
            listener.onTouchUp(brickInterface, event);
    }

    @Override
    public void barcodeGeneration(@NonNull Canvas canvas) {
        // The circle is drawn before the inherited content, so the sticker paints over it.
        if (isShowCircle())
            canvas.drawCircle(centerX, centerY, radius, scalePaint);

        super.barcodeGeneration(canvas);
    }

    @Override
    public EditDrawView copy() {
        // The copy shares the source drawable and the listener. handleSize is not copied and
        // returns to its default.
        EditDrawView stickerDrawView = new EditDrawView(getDrawable(), type, listener);
        stickerDrawView.setlMatrix(getlMatrix());
        stickerDrawView.setWidth(centerX);
        stickerDrawView.setHeight(centerY);
        stickerDrawView.setRadius(radius);

        stickerDrawView.setInteractive(interactive);
        stickerDrawView.setShowCircle(showCircle);
        // Copies the paint color, stroke and style. Through onPaint this also calls
        // setState(false) on the copy.
        stickerDrawView.onPaint(scalePaint.getColor(), scalePaint.getStrokeWidth(), scalePaint.getStyle());

        return stickerDrawView;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getHandleSize() {
        return handleSize;
    }

    public float getRadius() {
        return radius;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public boolean isShowCircle() {
        return showCircle;
    }

    public TouchListener getListener() {
        return listener;
    }

    /**
     * @param width x coordinate of the circle center
     */
    public void setWidth(float width) {
        this.centerX = width;
    }

    /**
     * @param height y coordinate of the circle center
     */
    public void setHeight(float height) {
        this.centerY = height;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setShowCircle(boolean show) {
        this.showCircle = show;
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    public void setHandleSize(float handleSize) {
        this.handleSize = handleSize;
    }

    public void onPaint(@ColorInt int color, float stroke, Paint.Style style) {
        scalePaint.setAntiAlias(true);
        scalePaint.setColor(color);
        scalePaint.setStrokeWidth(stroke);
        scalePaint.setStyle(style);

        // Every paint change, including the ones in the constructor and in copies, also calls
        // setState(false).
        setState(false);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
