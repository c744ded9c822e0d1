/*
 * Lays out and paints a tile rectangle centred in a container rect. setClipRect stores the
 * container and padding, then setPadding runs updateLayout. updateLayout picks a per-unit scale M
 * from the grid size in mEditorArray and builds bRectF from it; later setExtent and setM calls
 * re-run the layout only once setClipRect has been called. Each layout reports bRectF to the
 * GraphicInterface, and draw paints either the drawable stretched to bRectF or a filled rounded
 * rectangle.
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
 * 瓷砖渲染类
 */
public class GraphicRendering {
    private final static String TAG = "GraphicRendering";
    private final Paint mPaint = new Paint();
    /**
     * Computed tile rect. getbRectF hands out this same instance, so a caller that changes it
     * alters what draw paints.
     */
    private final RectF bRectF = new RectF();
    /**
     * Container rect, copied in setClipRect. Only its width and height are read, so the tile is
     * centred as if the container started at x = 0.
     */
    private final RectF cRectF = new RectF();
    //虚框画笔
    private final Paint cheekPaint = new Paint();
    //虚线
    private PathEffect effects = new DashPathEffect(new float[]{5, 10}, 0);
    //绘制状态
    private boolean status = false;
    //边框左
    private int paddingLeft;
    //边框上
    private int paddingTop;
    //边框右
    private int paddingRight;
    //边框下
    private int paddingBottom;
    //最小分度M值
    private float M = 0f;
    /**
     * True while M is derived in updateLayout. setM clears it for any non-zero value and sets it
     * again for zero.
     */
    private boolean Msate = true;
    //虚线
    private boolean mDottedLine;
    //边框的圆角
    private int r;
    //拓展数组
    private int[] mEditorArray;
    /**
     * Set by setClipRect. Until then, setExtent and setM only store their values and do not re-run
     * the layout.
     */
    private boolean extent = false;
    private GraphicInterface graphicInterface;

    private Drawable mDrawable;

    public GraphicRendering(int[] mEditorArray) {
        this.mEditorArray = mEditorArray;
        // 设置填充效果（FILL 填充内部；STROKE 描边）
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        cheekPaint.setColor(Color.RED);
        cheekPaint.setStyle(Paint.Style.STROKE);
        cheekPaint.setPathEffect(effects);
        cheekPaint.setStrokeWidth(5f);
    }

    /**
     * 获取裁减的尺寸
     * 尺寸报告
     */
    public void setClipRect(RectF rect, int mLeft, int mTop, int mRight, int mBottom) {
        // status stays true only through the layout triggered below, so the GraphicInterface sees
        // true on this first layout and false on later ones.
        status = true;
        extent = true;
        cRectF.set(rect);
        setPadding(mLeft, mTop, mRight, mBottom);
    }

    /**
     * 计算布局
     */
    public synchronized void updateLayout() {
        float bRectFWidth = 0f, bRectFHeight = 0f;
        if (Msate) {
            // Example with an 800 x 600 container, padding 20 on every side and mEditorArray {10,
            // 5}: width gives 760 / 80 = 9.5 and height gives 560 / 40 = 14, so the smaller value
            // 9.5 is kept. Multiplying by 10, truncating to int and dividing by 10 drops anything
            // past one decimal, so 9.57 would become 9.5.
            M = (int) (Math.min(((cRectF.width() - paddingLeft - paddingRight) / (mEditorArray[0] * 8)),
                    (cRectF.height() - paddingTop - paddingBottom) / (mEditorArray[1] * 8)) * 10) / 10f;
        }
        bRectFWidth = mEditorArray[0] * 8 * M;
        bRectFHeight = mEditorArray[1] * 8 * M;
        // With M = 9.5 the tile is 760 x 380, so left = (800 - 760) / 2 = 20 and right = 780. The
        // top edge sits on paddingTop, so any spare height stays below the tile.
        bRectF.left = (cRectF.width() - bRectFWidth) / 2;
        bRectF.right = bRectF.left + bRectFWidth;

        bRectF.top = paddingTop;
        bRectF.bottom = bRectF.top + bRectFHeight;

        if (graphicInterface != null) {
            graphicInterface.onLayout(status, bRectF, mEditorArray);
        }
        status = false;
    }

    /**
     * Can also be called directly. It always re-runs updateLayout, and before setClipRect that
     * layout measures against an empty container.
     */
    public void setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        updateLayout();
    }

    /**
     * 绘制瓷砖
     */
    public void draw(Canvas canvas) {
        if (mDrawable != null) {
            Log.d(TAG, "mDrawable1:" + mDrawable);
            // The drawable is sized to the tile and drawn at the origin, and the translate moves
            // it onto bRectF. save and restore keep that translate from affecting later drawing on
            // the canvas.
            mDrawable.setBounds(0, 0, (int) bRectF.width(), (int) bRectF.height());
            canvas.save();
            canvas.translate(bRectF.left, bRectF.top);
            mDrawable.draw(canvas);
            canvas.restore();
        } else {
            if (mDottedLine) {
                canvas.drawRect(bRectF, cheekPaint);
            }
            // The fill is drawn after the dashed outline, so it hides the inner half of the 5 px
            // stroke.
            canvas.drawRoundRect(bRectF, r, r, mPaint);
        }
    }

    /*
     * 最小分度M值
     * */
    public float getM() {
        return M;
    }

    public RectF getbRectF() {
        return bRectF;
    }

    /**
     * 是否不处于绘制状态
     */
    public boolean isIdle() {
        // False only between setClipRect setting status and updateLayout clearing it at its end.
        return !status;
    }

    /**
     * 设置虚线状态
     */
    public void setDottedLineState(boolean mDottedLine) {
        this.mDottedLine = mDottedLine;
    }

    public void setExtent(int[] mEditorArray) {
        // Replaces the grid size. The layout is recomputed immediately only after setClipRect has
        // run.
        this.mEditorArray = mEditorArray;
        if (extent) {
            updateLayout();
        }
    }

    public void setGraphicInterface(GraphicInterface graphicInterface) {
        this.graphicInterface = graphicInterface;
    }

    /**
     * 最小分度M值
     */
    public void setM(float M) {
        // A non-zero M is kept as a fixed scale; passing 0 returns to deriving M from the
        // container.
        this.M = M;
        Msate = M == 0;
        if (extent) {
            updateLayout();
        }
    }

    public void setCornerRadius(int r) {
        // r is the corner radius that draw uses on both axes for the filled tile.
        this.r = r;
    }

    /**
     * 设置画笔颜色
     */
    public void setPaintColor(@ColorInt int color) {
        mPaint.setColor(color);
    }

    public void setmDrawable(Drawable mDrawable) {
        this.mDrawable = mDrawable;
    }

    /**
     * 瓷砖接口
     */
    public interface GraphicInterface {
        /**
         * status is true only for the layout started by setClipRect, and rectF is the live bRectF
         * instance.
         */
        void onLayout(boolean status, RectF rectF, int[] mEditorArray);
    }
}
