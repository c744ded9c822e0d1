/*
 * Draws a pair of rulers along the top and left edges of a canvas, with tick spacing that follows
 * a transformed rectangle. setRectF and setMatrix each store their input and re-map the rect
 * through the matrix into mRectF, so either can be called first. scaleplate then draws the two
 * axis lines over the full width and height from setSize, and spreads divisions[0] ticks across
 * mRectF's width and divisions[1] ticks down its height. Every tenth tick is full tickLength and
 * labelled; the rest are half length.
 */
package com.galnotra.sticker.action;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

/**
 * 单独的标尺工具类
 */
public class RulerDrawing {
    private final Paint paint = new Paint();
    //长度基准
    private float width;
    //高度基准
    private float height;
    //坐标刻度数组
    private int[] divisions = new int[]{30, 12};
    //标尺的原始矩形
    private final RectF rectF = new RectF();
    //转换后的矩形
    private final RectF mRectF = new RectF();
    /**
     * Also used for the tick lines, so ticks take its gray colour and stroke rather than those of
     * paint.
     */
    private final TextPaint textPaint;
    /**
     * Checked by scaleplate before drawing; handleTouch sets it to true on down, up and cancel.
     */
    private boolean state = true;
    /**
     * Own copy. setMatrix copies values in, so later changes to the caller's matrix have no effect
     * until the next call.
     */
    private final Matrix matrix = new Matrix();
    //标尺宽或者高
    private float tickLength = 40;
    //标尺字体
    private float baseTextSize = 30;
    //缩放系数
    private float scale = 1;

    public RulerDrawing() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(Color.GRAY);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(baseTextSize * scale);
        textPaint.setColor(Color.GRAY);
        textPaint.setFakeBoldText(true);
    }

    /**
     * 当有呈现，放大，移动的时候使用
     */
    private void mapRectangle() {
        // mapRect stores the axis-aligned bounds of the mapped rect, so under rotation mRectF is
        // the enclosing box.
        matrix.mapRect(mRectF, rectF);
    }

    /**
     * 刻度尺尺寸
     */
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void handleTouch(MotionEvent event) {
        // Every handled action leaves state true; other actions leave it unchanged.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                state = true;
                break;
            case MotionEvent.ACTION_UP:
                state = true;
            case MotionEvent.ACTION_CANCEL:
                state = true;
                break;
        }
    }

    public RectF getRectF() {
        return rectF;
    }

    /**
     * 绘制刻度尺
     */
    public void scaleplate(@NonNull Canvas canvas) {
        // Nothing is drawn until a mapped rect with positive width and height exists, which needs
        // setRectF with a non-empty rect.
        if (state && mRectF.height() > 0 && mRectF.width() > 0) {
            //当前刻度的上y坐标
            float tempCoordinatesY = 0;
            //当前刻度的上x坐标
            float tempCoordinatesX = 0;
            final float startY = 0;
            final float startX = 0;
            // scale is clamped to the range 1 to 10 for the axis line width; the text size was
            // fixed from baseTextSize at construction.
            paint.setStrokeWidth(Math.max(Math.min(10, scale), 1));
            //绘制Y轴
            canvas.drawLine(startY, startX, startY, height, paint);
            //绘制X轴
            canvas.drawLine(startY, startX, width, startX, paint);
            //计算Y刻度尺间距
            float ver = mRectF.height() / (float) divisions[1];
            //计算X刻度尺间距
            float level = mRectF.width() / (float) divisions[0];
            // Ticks start at mRectF's mapped top and left edges, so they pan and zoom with the
            // content while the axis lines stay at 0. With width 600 and divisions[0] = 30 the
            // step is 20, and the labelled ticks land at left, +200, +400 and +600.
            tempCoordinatesY = mRectF.top;
            tempCoordinatesX = mRectF.left;
            //Y轴刻度
            for (int i = 0; i <= divisions[1]; i++) {
                // i % 10 marks every tenth tick, counting from 0, as long and labelled. With the
                // default 12 rows only 0 and 10 get labels.
                if (i % 10 == 0) {
                    float indenttextwidth = textPaint.measureText(String.valueOf(i));
                    canvas.drawLine(startY, tempCoordinatesY, tickLength, tempCoordinatesY, textPaint);
                    // The label is centred in a slot as wide as the label for divisions[1], placed
                    // right of the tick, and -(ascent + descent) / 2 centres it vertically on the
                    // tick line.
                    canvas.drawText(String.valueOf(i), tickLength + (textPaint.measureText(String.valueOf(divisions[1])) - indenttextwidth) / 2, tempCoordinatesY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
                } else {
                    canvas.drawLine(startY, tempCoordinatesY, tickLength / 2, tempCoordinatesY, textPaint);
                }
                tempCoordinatesY += ver;
            }
            //X轴刻度
            for (int i = 0; i <= divisions[0]; i++) {
                if (i % 10 == 0) {
                    float indenttextwidth = textPaint.measureText(String.valueOf(i));
                    canvas.drawLine(tempCoordinatesX, startX, tempCoordinatesX, tickLength, textPaint);
                    // X labels are centred on the tick, with the baseline set descent - ascent
                    // below the tick's end so the whole glyph height sits beneath it.
                    canvas.drawText(String.valueOf(i), tempCoordinatesX - indenttextwidth / 2, tickLength + textPaint.descent() - textPaint.ascent(), textPaint);
                } else {
                    canvas.drawLine(tempCoordinatesX, startX, tempCoordinatesX, tickLength / 2, textPaint);
                }
                tempCoordinatesX += level;
            }
        }
    }

    /**
     * 坐标刻度数
     */
    public void setDivisions(int[] divisions) {
        // Stored by reference. Index 0 is the horizontal tick count and index 1 the vertical one;
        // both are used as divisors for tick spacing.
        this.divisions = divisions;
    }

    /**
     * 刻度尺长度法
     */
    public void setTickLength(float tickLength) {
        this.tickLength = tickLength;
    }

    /**
     * 缩放系数
     */
    public void setScale(float scale) {
        // scaleplate reads this only for the axis stroke width.
        this.scale = scale;
    }

    /**
     * 设置矩阵参数
     */
    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        mapRectangle();
    }

    /**
     * 原始矩形尺寸
     */
    public void setRectF(RectF rectF) {
        // Copied, then re-mapped with the current matrix.
        this.rectF.set(rectF);
        mapRectangle();
    }
}
