/*
 * Draws dashed guide lines across the whole view at the bounding edges of a shape while a touch is
 * in progress. handleTouch turns visibility on at down and off at up or cancel. draw takes the
 * four corner points from setCorners, finds their min and max x and y, and draws a full-height or
 * full-width line at each. It adds a horizontal centre line when the shape's centre is near the
 * centre of rectF.
 */
package com.galnotra.sticker.action;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * 对齐线 辅助对齐线
 */
public class AlignmentGuide {
    //画笔
    private final Paint paint = new Paint();
    //宽
    private float width;
    //高
    private float height;
    //是否显示
    private boolean visible = false;
    //当前矩形
    private final RectF rectF = new RectF();
    //四个角点坐标
    private float[] corners;
    //吸附像素
    private float snapThreshold = 1f;
    public AlignmentGuide() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(Color.RED);
        paint.setPathEffect(new DashPathEffect(new float[]{4f, 4f}, 0f));
    }

    /**
     * 设置辅助线颜色
     */
    public void setColor(@ColorInt int color) {
        paint.setColor(color);
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * 绘制辅助线
     */
    public void draw(@NonNull Canvas canvas) {
        // corners holds x, y pairs for four points. A null array, or one with fewer than 8 values,
        // draws nothing.
        if (visible && corners != null && corners.length >= 8) {
            // 从四个点中提取最小/最大 x/y
            float x1 = corners[0], y1 = corners[1];
            float x2 = corners[2], y2 = corners[3];
            float x3 = corners[4], y3 = corners[5];
            float x4 = corners[6], y4 = corners[7];

            // Only the bounding box of the four points is used, so a rotated shape gets guides at
            // its outermost extents.
            float minX = Math.min(Math.min(x1, x2), Math.min(x3, x4));
            float maxX = Math.max(Math.max(x1, x2), Math.max(x3, x4));
            float minY = Math.min(Math.min(y1, y2), Math.min(y3, y4));
            float maxY = Math.max(Math.max(y1, y2), Math.max(y3, y4));

            // 画边界辅助线
            canvas.drawLine(minX, 0, minX, height, paint); // 左
            canvas.drawLine(maxX, 0, maxX, height, paint); // 右
            canvas.drawLine(0, minY, width, minY, paint);  // 上
            canvas.drawLine(0, maxY, width, maxY, paint);  // 下

            // 靠近矩形中心时画中线
            float centerY = rectF.centerY();
            // The centre line appears when the box's vertical centre is within 8 x snapThreshold
            // of rectF's centre. With the default of 1 that is 8 px: minY 280 and maxY 330 give
            // 305, which is 5 px from a centreY of 300, so a line is drawn at 305.
            if (Math.abs(centerY - (minY + maxY) / 2f) <= snapThreshold * 8) {
                canvas.drawLine(0, (minY + maxY) / 2f, width, (minY + maxY) / 2f, paint);
            }
        }
    }

    public void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                visible = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                visible = false;
                break;
        }
    }

    public void setCorners(float[] corners) {
        // Keeps the caller's array itself, so later writes to it show up on the next draw;
        // setRectF, by contrast, copies.
        this.corners = corners;
    }

    public void setSnapThreshold(float snapThreshold) {
        this.snapThreshold = snapThreshold;
    }

    public void setRectF(RectF rectF) {
        this.rectF.set(rectF);
    }
}
