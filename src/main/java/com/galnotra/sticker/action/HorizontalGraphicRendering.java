/*
 * Lays out and paints a horizontal print area centred in a container rect, sized from fixed 35 x
 * 19 content units rather than from mEditorArray. initRect stores the container and margins and
 * calls init, which runs rectangle to derive the unit scale mLeast and build bRectF. setExtent and
 * setmLeast re-run that layout only after initRect. printAreaDraw paints the drawable or a rounded
 * fill, can push the right edge out to areaLength, and then lets the RenderingInterface draw on
 * top.
 */
package com.galnotra.sticker.action;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.ColorInt;

/**
 * 横向瓷砖渲染类
 */
public class HorizontalGraphicRendering {
    private final static String TAG = "HorizontalGraphicRendering";
    private final Paint mPaint = new Paint();
    private final RectF bRectF = new RectF();
    private final RectF cRectF = new RectF();
    //虚框画笔
    private final Paint cheekPaint = new Paint();
    //虚线
    private final PathEffect effects = new DashPathEffect(new float[]{5, 10}, 0);
    //绘制状态
    private boolean drawStatus = false;
    //边框左
    private int mLeft;
    //边框上
    private int mTop;
    //边框右
    private int mRight;
    //边框下
    private int mBottom;
    //最小分度M值
    private float mLeast = 0f;
    /**
     * True while mLeast is derived in rectangle. setmLeast clears it for a non-zero value and sets
     * it again for 0.
     */
    private boolean leastState = true;
    //虚线
    private boolean mDottedLine;
    //边框的圆角
    private int positionX;
    //长度
    private float mWidth = 0f;
    //高度
    private float mHeight = 0f;
    //拓展数组
    private int[] mEditorArray;
    /**
     * Set by initRect. Until then, setExtent and setmLeast only store their values.
     */
    private boolean extent = false;
    private GraphicInterface graphicInterface;
    /**
     * Set through getRenderingBitMap and called at the end of every printAreaDraw.
     */
    private RenderingInterface renderingInterface;
    //背景
    private Drawable mDrawable;
    /**
     * Fixed unit counts of the area, 35 wide and 19 high, set in the constructor. These, not
     * mEditorArray, decide its size.
     */
    private int contentWidth, contentHeight;


    public HorizontalGraphicRendering(int[] mEditorArray) {
        this.mEditorArray = mEditorArray;
        // 设置填充效果（FILL 填充内部；STROKE 描边）
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        cheekPaint.setColor(Color.RED);
        cheekPaint.setStyle(Paint.Style.STROKE);
        cheekPaint.setPathEffect(effects);
        contentWidth = 35;
        contentHeight = 19;
        cheekPaint.setStrokeWidth(5f);
    }

    public float getPrintAreaLength() {
        if (bRectF == null) {
            return 0;
        }
        // This is the current right edge of bRectF, which holds areaLength once a draw with a
        // non-zero areaLength has run.
        return bRectF.right;
    }

    public void getRenderingBitMap(RenderingInterface mRenderingInterface) {
        // Only stores the callback that printAreaDraw invokes after painting the area.
        this.renderingInterface = mRenderingInterface;
    }

    public RectF getbRectF() {
        return bRectF;
    }

    public float getmLeast() {
        return mLeast;
    }


    /**
     * Public entry point that sets the margins and lays out at once. Without initRect the
     * container is still empty.
     */
    public void init(int mLeft, int mTop, int mRight, int mBottom) {
        this.mLeft = mLeft;
        this.mTop = mTop;
        this.mRight = mRight;
        this.mBottom = mBottom;
        rectangle();
    }

    /**
     * 获取裁减的尺寸
     * 尺寸报告
     */
    public void initRect(RectF rect, int mLeft, int mTop, int mRight, int mBottom) {
        // drawStatus stays true only for the rectangle call below, so the GraphicInterface sees
        // true on this first layout only.
        drawStatus = true;
        extent = true;
        cRectF.set(rect);
        this.init(mLeft, mTop, mRight, mBottom);
    }

    public boolean isDrawStatus() {
        // Returns true except between initRect setting drawStatus and rectangle clearing it.
        return !drawStatus;
    }

    /**
     * 绘制瓷砖
     */
    public void printAreaDraw(Canvas canvas) {
        if (mDrawable != null) {
            mDrawable.setBounds(0, 0, (int) bRectF.width(), (int) bRectF.height());
            canvas.save();
            // A non-zero areaLength overwrites bRectF.right in place, so the change lasts until
            // rectangle next rebuilds the rect. The translate is the same in both branches.
            if (areaLength != 0) {
                bRectF.right = areaLength;
                canvas.translate(bRectF.left, bRectF.top);
            } else {
                canvas.translate(bRectF.left, bRectF.top);
            }
            mDrawable.draw(canvas);
            canvas.restore();
        } else {
            if (mDottedLine) {
                canvas.drawRect(bRectF, cheekPaint);
            }
            if (areaLength != 0) {
                bRectF.right = areaLength;
                canvas.drawRoundRect(bRectF, positionX, positionX, mPaint);
            } else {
                canvas.drawRoundRect(bRectF, positionX, positionX, mPaint);
            }
        }
        // Runs after restore, so the callback draws in the canvas's untranslated coordinates, on
        // top of the area.
        if (renderingInterface != null) {
            renderingInterface.getBitMapRender(canvas);
        }
    }

    /**
     * 制作外框
     */
    public synchronized void rectangle() {
        float bRectFWidth = 0f, bRectFHeight = 0f;
        if (leastState) {
            // mWidth and mHeight first hold the scale that each axis allows. With a 1200 x 800
            // container and zero margins, 1200 / 280 = 4.2857 and 800 / 152 = 5.263; the smaller
            // value, truncated to one decimal, gives mLeast = 4.2.
            mWidth = ((cRectF.width() - mLeft - mRight) / (contentWidth * 8));
            mHeight = ((cRectF.height() - mTop - mBottom) / (contentHeight * 8));
            mLeast = (int) (Math.min(mWidth, mHeight) * 10) / 10f;
            Log.d("least,", "mLeast:" + mLeast);
        }
        // The area uses 5 units per content cell, against the 8 used to pick mLeast, giving 175 x
        // 4.2 = 735 wide and 95 x 4.2 = 399 high.
        bRectFWidth = contentWidth * 5 * mLeast;
        bRectFHeight = contentHeight * 5 * mLeast;

        // mWidth and mHeight are overwritten here with the final size, replacing the per-axis
        // ratios.
        mWidth = bRectFWidth;
        mHeight = bRectFHeight;

        // Centred on the container width only: left = (1200 - 735) / 2 = 232.5 and right = 967.5.
        // The top is the top margin.
        bRectF.left = (cRectF.width() - mWidth) / 2;

        bRectF.right = bRectF.left + mWidth;

        bRectF.top = mTop;

        bRectF.bottom = bRectF.top + mHeight;

        if (graphicInterface != null) {
            graphicInterface.rendering(drawStatus, bRectF, mEditorArray);
        }
        drawStatus = false;
    }

    /**
     * 设置虚线状态
     */
    public void setDottedLineState(boolean mDottedLine) {
        this.mDottedLine = mDottedLine;
    }

    public void setExtent(int[] mEditorArray) {
        // Only passed through to the GraphicInterface; the area's size does not depend on it.
        this.mEditorArray = mEditorArray;
        if (extent) {
            rectangle();
        }
    }

    public void setGraphicInterface(GraphicInterface graphicInterface) {
        this.graphicInterface = graphicInterface;
    }

    /**
     * 设置画笔颜色
     */
    public void setPaintColor(@ColorInt int color) {
        mPaint.setColor(color);
    }

    public void setPositionX(int positionX) {
        // positionX is the corner radius that the rounded fill uses on both axes.
        this.positionX = positionX;
    }

    /**
     * Right-edge override for printAreaDraw. A value of 0 keeps the edge computed by rectangle.
     */
    private float areaLength;


    public void setPrintAreaLength(float areaLength) {
        this.areaLength = areaLength;
    }

    public void setmDrawable(Drawable mDrawable) {
        this.mDrawable = mDrawable;
    }

    /**
     * 最小分度M值
     */
    public void setmLeast(float M) {
        this.mLeast = M;
        // A non-zero value fixes the scale; 0 returns to deriving it from the container.
        leastState = M == 0;
        if (extent) {
            rectangle();
        }
    }

    /**
     * 瓷砖接口
     */
    public interface GraphicInterface {
        void rendering(boolean status, RectF rectF, int[] mEditorArray);
    }

    /**
     * 绘制接口
     */
    public interface RenderingInterface {
        void getBitMapRender(Canvas canvas);
    }
}
