/*
 * Draws a solid or dashed straight-line sticker whose orientation is fixed at construction, with
 * thickness across the line and length along it. The image box is length by thickness for a
 * horizontal line and thickness by length for a vertical one. Drawing applies getlMatrix() and
 * strokes through the middle of that box. Setters ignore equal values, and recorded changes pass
 * the old value in a LineAction to pushUndo. Undo passes the current value to pushRedo and reapplies the
 * stored one with record false, and isInside turns a drag along the line into a length change.
 */
package com.galnotra.sticker.p.e;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.galnotra.sticker.p.a.StickerBean;
import com.galnotra.sticker.p.a.bean.LineAction;
import com.galnotra.sticker.p.a.bean.StickerAction2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 直线
 */
public class LineDrawView extends StickerTool {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Final, so neither a copy nor an undo can change a line between horizontal and vertical.
     */
    private final int orientation; // 0水平线，1是垂直线
    private float thickness;
    private float length;
    private PathEffect pathEffect;

    public LineDrawView() {
        this(Orientation.VERTICAL);
    }

    public LineDrawView(int orientation) {
        this(orientation, 1);
    }

    public LineDrawView(@Orientation int orientation, float thickness) {
        this(orientation, thickness, 200);
    }

    /**
     * All transform flags are off. Among the touch flags, a horizontal line sets only the third
     * and a vertical line only the fourth.
     */
    public LineDrawView(@Orientation int orientation, float thickness, float length) {
        this.orientation = orientation;
        this.thickness = thickness;
        this.length = length;

        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.BLACK);
        this.setOutlinePadding(30f);
        this.setTransformFlags(false, false, false, false);
        this.setTouchFlags(false, false, orientation == Orientation.HORIZONTAL, orientation == Orientation.VERTICAL, false);
    }

    /**
     * LineAction codes are 0 matrix, 1 thickness, 2 length and 3 path effect; thickness and length
     * both travel in getValue(). Thickness and length actions are built with their code as the
     * first argument, while matrix and path-effect actions use their own constructors.
     */
    @Override
    public boolean applyUndo(StickerAction2 item) {
        if (item instanceof LineAction) {
            LineAction action = (LineAction) item;
            switch (action.getAction()) {
                case 0:
                    if (action.getMatrix() != null) {
                        pushRedo(new LineAction(new Matrix(getlMatrix())));
                        setlMatrix(action.getMatrix());
                    }
                    return true;
                case 1:
                    pushRedo(new LineAction(1, thickness));
                    setThickness(action.getValue(), false);
                    return true;
                case 2:
                    pushRedo(new LineAction(2, length));
                    setLength(action.getValue(), false);
                    return true;
                case 3:
                    pushRedo(new LineAction(pathEffect));
                    setPathEffect(action.getPathEffect(), false);
                    return true;
            }
        }
        return false;
    }

    @Override
    public boolean applyRedo(StickerAction2 item) {
        if (item instanceof LineAction) {
            LineAction action = (LineAction) item;
            switch (action.getAction()) {
                case 0:
                    if (action.getMatrix() != null) {
                        applyMatrix(action.getMatrix(), true);
                    }
                    return true;
                case 1:
                    setThickness(action.getValue());
                    return true;
                case 2:
                    setLength(action.getValue());
                    return true;
                case 3:
                    setPathEffect(action.getPathEffect());
                    return true;
            }
        }
        return false;
    }

    @Override
    public int getWidth() {
        return getImageWidth();
    }

    @Override
    public int getHeight() {
        return getImageHeight();
    }

    @Override
    public int getContentWidth() {
        return getImageWidth();
    }

    @Override
    public void barcodeGeneration(@NonNull Canvas canvas) {
        canvas.save();
        canvas.concat(getlMatrix());
        paint.setPathEffect(pathEffect);
        if (orientation == Orientation.HORIZONTAL) {
            paint.setStrokeWidth(getImageHeight());
            canvas.drawLine(0, getImageHeight() >> 1, getImageWidth(), getImageHeight() >> 1, paint);
        } else {
            paint.setStrokeWidth(getImageWidth());
            canvas.drawLine(getImageWidth() >> 1, 0, getImageWidth() >> 1, getImageHeight(), paint);
        }
        canvas.restore();
    }

    @Override
    public void onMatrixChange(Matrix matrix, boolean record) {
        if (record && isEnabled()) {
            pushUndo(new LineAction(new Matrix(matrix)));
        }
    }

    public boolean setThickness(float thickness) {
        return setThickness(thickness, true);
    }

    /**
     * Returns true only when the thickness changed and the old value went to pushUndo. A new thickness
     * also moves getMaxScale(), the shortest length isInside will accept.
     */
    public boolean setThickness(float thickness, boolean record) {
        boolean undoable = record && isEnabled();
        if (this.thickness == thickness) {
            return false;
        }
        if (undoable) {
            pushUndo(new LineAction(1, this.thickness));
        }
        this.thickness = thickness;
        return undoable;
    }

    public float getThickness() {
        return thickness;
    }

    // Records the current length so a later change can be undone
    public void recordLengthUndo() {
        // Records while enabled even if the length later stays the same, because no comparison is
        // made here.
        if (isEnabled()) {
            pushUndo(new LineAction(2, length));
        }
    }

    public boolean setLength(float length) {
        return setLength(length, true);
    }

    public boolean setLength(float length, boolean record) {
        boolean undoable = record && isEnabled();
        if (this.length == length) {
            return false;
        }
        if (undoable) {
            pushUndo(new LineAction(2, this.length));
        }
        this.length = length;
        return undoable;
    }

    public boolean setDashed(boolean dashed) {
        return setDashed(dashed, true);
    }

    /**
     * Each call for dashed builds a new DashPathEffect, which the reference check in setPathEffect
     * never finds equal, so setting dashed twice records twice. Turning dashes off on a solid line
     * compares null to null and returns false.
     */
    public boolean setDashed(boolean dashed, boolean record) {
        return setPathEffect(dashed ? makeDashEffect() : null, record);
    }

    /**
     * Draws 24 units, skips 24, starting at phase 0.
     */
    public DashPathEffect makeDashEffect() {
        return new DashPathEffect(new float[]{24, 24}, 0);
    }

    public boolean setPathEffect(PathEffect pathEffect) {
        return setPathEffect(pathEffect, true);
    }

    public boolean setPathEffect(PathEffect pathEffect, boolean record) {
        boolean undoable = record && isEnabled();
        if (this.pathEffect == pathEffect) {
            return false;
        }
        if (undoable) {
            pushUndo(new LineAction(this.pathEffect));
        }
        this.pathEffect = pathEffect;
        return undoable;
    }

    public PathEffect getPathEffect() {
        return pathEffect;
    }

    @Override
    public int getImageWidth() {
        // For a vertical line the box is thickness wide and length tall, and the reverse for a
        // horizontal line. The float is truncated toward zero.
        return (int) (orientation == Orientation.VERTICAL ? thickness : length);
    }

    @Override
    public int getImageHeight() {
        return (int) (orientation == Orientation.HORIZONTAL ? thickness : length);
    }

    /**
     * Adds the drag to the length only. A vertical line adds 90 to getAngle() so its long axis is
     * measured like a horizontal one, and values past 180 wrap back by 360. An unrotated vertical
     * line therefore gets 90 and uses y1, so a drag of 30 downward adds 30. A change that would
     * leave the length below getMaxScale() is rejected rather than clamped: with thickness 1 the
     * floor is 10, so length 15 with dx1 -10 returns false.
     */
    @Override
    public boolean isInside(float x1, float y1) {
        float dx1 = 0;
        float angle = getAngle();
        if (orientation == Orientation.VERTICAL) {
            angle += 90f;
        }
        if (angle > 180f) {
            angle -= 360f;
        }
        if (angle >= -45f && angle <= 45f) {
            dx1 = x1;
        } else if (angle > 45f && angle < 135f) {
            dx1 = y1;
        } else if ((angle >= 135f && angle <= 180f) || (angle >= -180f && angle <= -135f)) {
            dx1 = -x1;
        } else if (angle > -135f && angle < -45f) {
            dx1 = -y1;
        }

        if (dx1 == 0 || length + dx1 < getMaxScale()) {
            return false;
        }
        length += dx1;
        return true;
    }

    @Override
    public float getMaxScale() {
        return 10 * thickness;
    }

    /**
     * Exported as sticker type 8. The type is 0 for a solid line and 1 for any path effect, and
     * the thickness is sent as the line value.
     */
    @Override
    public StickerBean getStickerData() {
        StickerBean bean = new StickerBean();
        bean.setStickerType(8);
        bean.setType(pathEffect == null ? 0 : 1);
        bean.setOrientation(orientation);
        bean.setAngle(getAngle());
        bean.setWidth(mWidth());
        bean.setHeight(mHeight());
        float[] ds_x_y = getRotatedOriginPoints();
        bean.setX(ds_x_y[0]);
        bean.setY(ds_x_y[1]);
        bean.setLine(thickness);
        bean.setExcel(excel());
        bean.setExcelCol(excelCol());
        bean.setExcels(excels());
        bean.setExcelRow(excelRow());
        return bean;
    }

    @Override
    public StickerTool copy() {
        // The copy keeps the orientation and sizes, shares the path effect object, and takes this
        // line's matrix through applyMatrix with false as the second argument.
        LineDrawView drawView = new LineDrawView(orientation, thickness, length);
        drawView.pathEffect = pathEffect;
        drawView.applyMatrix(getlMatrix(), false);
        return drawView;
    }

    @Override
    public Drawable getDrawable() {
        return null;
    }

    @Override
    public StickerTool setDrawable(@NonNull Drawable drawable) {
        return null;
    }

    @Override
    public StickerTool setDrawAlpha(int alpha) {
        return null;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
        int HORIZONTAL = 0;
        int VERTICAL = 1;
    }
}
