/*
 * Draws an outlined rectangle, rounded rectangle, circle or oval sticker, and keeps its size,
 * stroke width, dash effect and shape kind as undoable state. Each setter ignores a value equal to
 * the current one. When record is true and isEnabled() holds, the setter wraps the old value in a
 * FormAction and passes it to pushUndo before overwriting. applyUndo passes the current value to pushRedo
 * and then calls the same setter with record false, while applyRedo calls the recording setters.
 * Drawing applies getlMatrix() and paints the outline inside the width-by-height box, and isInside
 * turns a drag into a resize.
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
import com.galnotra.sticker.p.a.bean.FormAction;
import com.galnotra.sticker.p.a.bean.StickerAction2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 形状
 */
public class FormDrawView extends StickerTool {
    /**
     * Every draw copies pathEffect and strokeWidth into this shared paint, so changing the fields
     * is enough for the next frame.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @ShapeType
    private int shapeType;
    private float width;
    private float height;
    private float strokeWidth;
    /**
     * Null draws a solid outline. setPathEffect compares effects by reference, so two
     * equal-looking dash effects still count as different.
     */
    private PathEffect pathEffect;

    public FormDrawView(float size) {
        this(ShapeType.RECT, size);
    }

    public FormDrawView(@ShapeType int shapeType, float size) {
        this(shapeType, size, 10f);
    }

    public FormDrawView(float size, float strokeWidth) {
        this(ShapeType.RECT, size, strokeWidth);
    }

    public FormDrawView(@ShapeType int shapeType, float size, float strokeWidth) {
        this(shapeType, size, size, strokeWidth);
    }

    /**
     * Every other constructor ends here. Outline padding and transform flags are the same for all
     * shapes, and only the third transform flag is enabled.
     */
    public FormDrawView(@ShapeType int shapeType, float width, float height, float strokeWidth) {
        super();
        this.shapeType = shapeType;
        this.width = width;
        this.height = height;
        this.strokeWidth = strokeWidth;

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        setOutlinePadding(30f);
        setTransformFlags(false, false, true, false);
    }

    /**
     * The action code picks the field the FormAction carries: 0 matrix, 1 size, 2 stroke width, 3
     * path effect, 4 shape type. The current value goes to pushRedo before the stored one is applied,
     * and the setters run with record false, so nothing reaches pushUndo. Unknown codes and other
     * action types return false.
     */
    @Override
    public boolean applyUndo(StickerAction2 item) {
        if (item instanceof FormAction) {
            FormAction action = (FormAction) item;
            switch (action.getAction()) {
                case 0:
                    // A matrix action that has no matrix is still reported as handled, and the
                    // matrix is left unchanged.
                    if (action.getMatrix() != null) {
                        pushRedo(new FormAction(new Matrix(getlMatrix())));
                        setlMatrix(action.getMatrix());
                    }
                    return true;
                case 1:
                    pushRedo(new FormAction(width, height));
                    setSize(action.getWidth(), action.getHeight(), false);
                    return true;
                case 2:
                    pushRedo(new FormAction(strokeWidth));
                    setStrokeWidth(action.getStrokeWidth(), false);
                    return true;
                case 3:
                    pushRedo(new FormAction(pathEffect));
                    setPathEffect(action.getPathEffect(), false);
                    return true;
                case 4:
                    pushRedo(new FormAction(shapeType, width, height));
                    setShapeType(action.getShapeType(), false);
                    setSize(action.getWidth(), action.getHeight(), false);
                    return true;
            }
        }
        return false;
    }

    /**
     * Redo reapplies the stored value through the recording setters, so a changed value is passed
     * to pushUndo again. A value equal to the current one is skipped by the setter's equality check.
     */
    @Override
    public boolean applyRedo(StickerAction2 item) {
        if (item instanceof FormAction) {
            FormAction action = (FormAction) item;
            switch (action.getAction()) {
                case 0:
                    if (action.getMatrix() != null) {
                        applyMatrix(action.getMatrix(), true);
                    }
                    return true;
                case 1:
                    setSize(action.getWidth(), action.getHeight());
                    return true;
                case 2:
                    setStrokeWidth(action.getStrokeWidth());
                    return true;
                case 3:
                    setPathEffect(action.getPathEffect());
                    return true;
                case 4:
                    setShapeType(action.getShapeType());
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

    /**
     * Each inset of strokeWidth / 2 keeps the centred stroke inside the box. With width 200,
     * height 100 and stroke 10, the rectangle spans 5..195 by 5..95, so the outer edge of the
     * stroke meets the box exactly.
     */
    @Override
    public void barcodeGeneration(@NonNull Canvas canvas) {
        canvas.save();
        canvas.concat(getlMatrix());
        paint.setPathEffect(pathEffect);
        paint.setStrokeWidth(strokeWidth);
        if (shapeType == ShapeType.RECT) {
            canvas.drawRect(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2, paint);
        } else if (shapeType == ShapeType.ROUND_RECT) {
            canvas.drawRoundRect(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2, 60, 60, paint);
        } else if (shapeType == ShapeType.CIRCLE) {
            // The circle uses width for both centre coordinates and for its radius, so height
            // plays no part. Width 200 and stroke 10 give centre (100, 100) and radius 95, and the
            // outer edge touches 0 and 200.
            canvas.drawCircle(width / 2, width / 2, (width - strokeWidth) / 2, paint);
        } else if (shapeType == ShapeType.OVAL) {
            canvas.drawOval(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2, paint);
        }
        canvas.restore();
    }

    /**
     * Only changes with record set, and only while isEnabled(), are passed to pushUndo. The matrix is
     * copied first, so later edits to the caller's object do not alter the recorded one.
     */
    @Override
    public void onMatrixChange(Matrix matrix, boolean record) {
        if (record && isEnabled()) {
            pushUndo(new FormAction(new Matrix(matrix)));
        }
    }

    // Records a size snapshot built from the stroke width and the height
    public void recordSizeUndo() {
        if (isEnabled()) {
            pushUndo(new FormAction(width, height));
        }
    }

    public boolean setSize(float width, float height) {
        return setSize(width, height, true);
    }

    /**
     * Returns true only when the size changed and the old size went to pushUndo. A changed size with
     * record false, or on a disabled sticker, still updates the fields but returns false.
     */
    public boolean setSize(float width, float height, boolean record) {
        boolean undoable = record && isEnabled();
        if (this.width == width && this.height == height) {
            return false;
        }
        if (undoable) {
            pushUndo(new FormAction(this.width, this.height));
        }
        this.width = width;
        this.height = height;
        return undoable;
    }

    public boolean setStrokeWidth(float strokeWidth) {
        return setStrokeWidth(strokeWidth, true);
    }

    public boolean setStrokeWidth(float strokeWidth, boolean record) {
        boolean undoable = record && isEnabled();
        if (this.strokeWidth == strokeWidth) {
            return false;
        }
        if (undoable) {
            pushUndo(new FormAction(this.strokeWidth));
        }
        this.strokeWidth = strokeWidth;
        return undoable;
    }

    public boolean setShapeType(@ShapeType int shapeType) {
        return setShapeType(shapeType, true);
    }

    public boolean setShapeType(@ShapeType int shapeType, boolean record) {
        boolean undoable = record && isEnabled();
        if (this.shapeType == shapeType) {
            return false;
        }
        if (undoable) {
            pushUndo(new FormAction(this.shapeType, this.width, this.height));
        }
        // Switching to an oval from a square box makes the box 4:3; for example, width 200 and
        // height 200 becomes height 150. A box that is not square is kept as it is.
        if (shapeType == ShapeType.OVAL && this.height == this.width) {
            this.height = this.width * 3 / 4;
        }
        this.shapeType = shapeType;
        return undoable;
    }

    public int getShapeType() {
        return shapeType;
    }

    public float getStrokeWidth() {
        return strokeWidth;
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
            pushUndo(new FormAction(this.pathEffect));
        }
        this.pathEffect = pathEffect;
        return undoable;
    }

    public PathEffect getPathEffect() {
        return pathEffect;
    }

    @Override
    public int getImageWidth() {
        return (int) width;
    }

    @Override
    public int getImageHeight() {
        // A circle reports a width-by-width box, matching how it is drawn, whatever height holds.
        return (int) (shapeType == ShapeType.CIRCLE ? width : height);
    }

    /**
     * Adds the drag amounts (x1, y1) to the size. The amounts are mapped onto the shape's own axes
     * by the quadrant of getAngle(); at 90 degrees, y1 becomes the width change and -x1 the height
     * change. Each side is then clamped so it never falls below getMaxScale(). With stroke 10 the
     * floor is 100, so width 120 with a delta of -50 gives dx1 = -20 and a width of 100. Returns
     * false only when both changes end up zero.
     */
    @Override
    public boolean isInside(float x1, float y1) {
        float dx1 = 0;
        float dy1 = 0;
        float angle = getAngle();
        if (angle >= -45f && angle <= 45f) {
            dx1 = x1;
            dy1 = y1;
        } else if (angle > 45f && angle < 135f) {
            dx1 = y1;
            dy1 = -x1;
        } else if ((angle >= 135f && angle <= 180f) || (angle >= -180f && angle <= -135f)) {
            dx1 = -x1;
            dy1 = -y1;
        } else if (angle > -135f && angle < -45f) {
            dx1 = -y1;
            dy1 = x1;
        }
        if (width + dx1 < getMaxScale()) {
            dx1 = getMaxScale() - width;
        }
        if (height + dy1 < getMaxScale()) {
            dy1 = getMaxScale() - height;
        }

        if (dx1 == 0 && dy1 == 0) {
            return false;
        } else {
            width += dx1;
            // A circle keeps height equal to width, so the height change is discarded.
            if (shapeType == ShapeType.CIRCLE) {
                height = width;
            } else {
                height += dy1;
            }
            return true;
        }
    }

    public DashPathEffect getDefaultDashPathEffect() {
        return new DashPathEffect(new float[]{24, 24}, 0);
    }

    /**
     * Exports the shape as sticker type 9, with the shape kind as its type and the stroke width as
     * its line value. Size comes from mWidth() and mHeight(), not from the width and height
     * fields.
     */
    @Override
    public StickerBean getStickerData() {
        StickerBean bean = new StickerBean();
        bean.setStickerType(9);
        bean.setType(shapeType);
        bean.setAngle(getAngle());
        bean.setWidth(mWidth());
        bean.setHeight(mHeight());
        float[] ds_x_y = getRotatedOriginPoints();
        bean.setX(ds_x_y[0]);
        bean.setY(ds_x_y[1]);
        bean.setLine(strokeWidth);
        bean.setExcel(excel());
        bean.setExcelCol(excelCol());
        bean.setExcels(excels());
        bean.setExcelRow(excelRow());
        return bean;
    }

    /**
     * The copy shares this pathEffect object by reference and receives the matrix through
     * setlMatrix.
     */
    @Override
    public StickerTool copy() {
        FormDrawView formDrawView = new FormDrawView(shapeType, width, height, strokeWidth);
        formDrawView.pathEffect = pathEffect;
        formDrawView.setlMatrix(getlMatrix());
        return formDrawView;
    }

    /**
     * The smallest side isInside allows: ten times the stroke width.
     */
    @Override
    public float getMaxScale() {
        return 10 * strokeWidth;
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
    public @interface ShapeType {
        int RECT = 0;
        int ROUND_RECT = 1;
        int CIRCLE = 2;
        int OVAL = 3;
    }
}
