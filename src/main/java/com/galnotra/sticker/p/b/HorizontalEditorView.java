/*
 * Runs an interactive label editor: a list of sticker tools drawn over a print-area background, a
 * canvas matrix for panning and pinch zoom, and a selection list whose members get a frame and
 * edit handles. Touch events go through a small gesture state machine in onTouchEvent. Depending
 * on what was pressed, it forwards to a handle's EditDrawView, drags the pressed sticker, pans the
 * canvas or scales it. Most setters act on mStickerTool or on every selected tool, and push an
 * Operation only when the tool reports a change. Undo and redo move Operations between two stacks
 * and replay them through applyOperation. Export methods render stickerList onto an offscreen
 * bitmap or hand out tools shifted to the rendering rect origin.
 */
package com.galnotra.sticker.p.b;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnotra.sticker.R;
import com.galnotra.sticker.p.a.StickerBean;
import com.galnotra.sticker.p.a.StickerData;
import com.galnotra.sticker.p.a.StickerEditorHolder;
import com.galnotra.sticker.p.a.bean.Operation;
import com.galnotra.sticker.listener.ExcelRowCallback;
import com.galnotra.sticker.listener.InitializationInterface;
import com.galnotra.sticker.listener.ItemsListener;
import com.galnotra.sticker.listener.ModeListener;
import com.galnotra.sticker.listener.SelectionListener;
import com.galnotra.sticker.listener.StateListener;
import com.galnotra.sticker.listener.StickerFilter;
import com.galnotra.sticker.listener.StickerMatcher;
import com.galnotra.sticker.listener.StickerValidator;
import com.galnotra.sticker.listener.TouchIntercepter;
import com.galnotra.sticker.listener.TransformListener;
import com.galnotra.sticker.action.AlignmentGuide;
import com.galnotra.sticker.action.HorizontalGraphicRendering;
import com.galnotra.sticker.action.RulerDrawing;
import com.galnotra.sticker.p.e.BarCodeDrawView;
import com.galnotra.sticker.p.e.CharactersDrawView;
import com.galnotra.sticker.p.e.DateDrawView;
import com.galnotra.sticker.p.e.EditDrawView;
import com.galnotra.sticker.p.e.FormDrawView;
import com.galnotra.sticker.p.e.LineDrawView;
import com.galnotra.sticker.p.e.PoorHandwritingDrawView;
import com.galnotra.sticker.p.e.QRCodeDrawView;
import com.galnotra.sticker.p.e.SerialNumberDrawView;
import com.galnotra.sticker.p.e.StickerDrawView;
import com.galnotra.sticker.p.e.StickerTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Overrides the editing hooks of PrintEditFrame (resetSelected, rotateSelected, duplicateSelected,
 * cutAll, alignStickersStart and others) and drives all pointer input from onTouchEvent, so the
 * superclass only supplies the frame and child drawing.
 */
public class HorizontalEditorView extends PrintEditFrame {
    private static final String TAG = "EditorView";
    private Bitmap bitmapData;
    private int mColor = Color.WHITE;
    private Drawable mDrawable;
    private ModeListener modeListener;
    /**
     * Notified from mRunnable 500 ms after a single tap on a tool that was already the current
     * selection, unless a second tap or any other press cancels that callback first.
     */
    private StickerMatcher selectionListener;
    /**
     * Called on release when the pressed tool was already selected and the event time minus the
     * down time exceeds 800 ms; this check runs before the double-tap check.
     */
    private StickerValidator longPressListener;
    /**
     * Called when a second tap lands on the same selected tool while tapState is still 1; that
     * path also removes the pending mRunnable, so the single-tap listener does not fire as well.
     */
    private StickerFilter clickListener;
    /**
     * Receives the canvas zoom from getMatrixScaleX after pinch steps and resets, and the raw
     * finger offset from the down point while panning.
     */
    private TransformListener transformListener;
    /**
     * Receives the release event only when the press hit neither a sticker nor a handle.
     */
    private TouchIntercepter touchUpListener;
    /**
     * Told on every drawContent pass whether any sticker in stickerList reports excel(), so it is
     * called once per frame, not only on change.
     */
    private StateListener excelListener;
    /**
     * Gets both stacks after every successful pushUndo or pushRedo; it is never told about pops,
     * because undo and redo always push onto the other stack straight after popping.
     */
    private ItemsListener historyListener;
    /**
     * Called from the graphic-interface callback built in init, choosing defaultPrintData or
     * addDefaultPrintData by the callback's first argument.
     */
    private InitializationInterface initializedData;
    /**
     * Bound to the main looper, so every lambda posted through it mutates the sticker lists and
     * calls invalidate on the UI thread. getLabelData() with no arguments removes everything
     * queued here, including mRunnable.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    //编辑操作队列
    private final LinkedList<Operation> undoStack = new LinkedList<>();
    /**
     * Receives operations popped from undoStack by undo; redo pops them back. Both stacks keep
     * their operations' tools referenced until clearAll recycles them.
     */
    private final LinkedList<Operation> redoStack = new LinkedList<>();
    /**
     * A copy of the ACTION_DOWN event taken with MotionEvent.obtain; every move delta and the drag
     * length on release are measured from its coordinates, not from the previous move.
     */
    private MotionEvent motionEvent;
    /**
     * Draws corner guides from screen-space points; drawAScale maps a tool's corners through
     * mMatrix before handing them over, and onLayout sizes it to the view.
     */
    private AlignmentGuide scaleDrawer;
    private SelectionListener toolListener;
    private RulerDrawing rulerDrawing;
    /**
     * Owns the print-area rectangle (getbRectF), the unit scale returned by getLeast and the
     * print-area length that addSticker, drags and text edits extend.
     */
    private HorizontalGraphicRendering graphicRendering;
    /**
     * Last rectangle passed by the graphic-interface callback; the callback also copies it into
     * rulerDrawing.
     */
    public RectF deRect;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private Canvas mCanvas;
    private int positionX;
    /**
     * Handle view hit at the last ACTION_DOWN, or null; while it is set the gesture state is -1
     * and moves and release go to it.
     */
    private EditDrawView editDrawView;
    /**
     * Tool under the last press, or the tool last added or duplicated; every single-tool setter
     * below acts on it. deselectCurrent drops it from the selection but leaves it here.
     */
    private StickerTool mStickerTool;
    /**
     * Every sticker on the canvas in draw order. The last element is drawn on top; findToolAtPoint
     * scans from the end so the topmost one wins, and a press moves the hit tool to the end.
     */
    private final LinkedList<StickerTool> stickerList = new LinkedList<>();
    /**
     * Current selection, framed by drawContent. The last element is the tool pressed most
     * recently; onTouchEventDown compares against it to tell a repeat tap from a new selection.
     */
    private final LinkedList<StickerTool> stickerToolList = new LinkedList<>();
    /**
     * 1 is single-select, where each press on a tool replaces the selection; 2 is multi-select,
     * where a press adds a tool and a tap on a selected tool removes it. A release on empty space
     * switches 2 back to 1.
     */
    private int editMode = 1;
    // 0 = idle, 1 = pressed, 2 = moving the selected sticker, 3 = pinch scaling, 4 = panning the canvas, -1 = dragging an edit handle
    private int gestureState = 0;
    /**
     * Finger distance at ACTION_POINTER_DOWN; state 3 divides the current distance by it to get
     * the zoom ratio.
     */
    private float pinchStartDistance = 1;
    //放大框中心点
    private final PointF pointF = new PointF();
    /**
     * Snapshot of mMatrix taken on ACTION_DOWN; panning and pinching rebuild the canvas matrix
     * from it on each move, so changes do not compound across events.
     */
    private final Matrix bMatrix = new Matrix();
    /**
     * Canvas matrix from view pixels to label space. dispatchDraw installs it, applyMatrix passes
     * it to the ruler and to each tool as its base matrix, and hit tests map handle centers
     * through it.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * The pressed tool's own matrix captured on ACTION_DOWN; drags are rebuilt from it, and on
     * release it is handed back through onMatrixChange.
     */
    private final Matrix eMatrix = new Matrix();
    /**
     * Scratch matrix shared by every method that builds a new tool or canvas matrix; each user
     * sets it from a source matrix first, so no value carries over between calls.
     */
    private final Matrix aMatrix = new Matrix();
    /**
     * 1 while a single tap on a selected tool waits for mRunnable, 0 otherwise. A down more than
     * 1000 ms after the previous one resets it, so a slow second tap is treated as a new first
     * tap.
     */
    private int tapState = 0;
    private long lastTouchTime = 0;
    //是否画编辑控制点
    private boolean drawOutline = true;
    //是否画边框
    private boolean drawBorder = true;
    /**
     * True when the press hit the tool already last in the selection, or in mode 2 a tool that was
     * already selected. Tap, double-tap and long-press handling on release run only when it is
     * set.
     */
    private boolean pendingSelect = false;
    /**
     * When false, onTouchEvent hands every event to the superclass and none of the editing
     * gestures run.
     */
    private boolean mSlide = true;
    private boolean clipState = true;
    //撤销恢复禁用和启用
    private boolean historyEnabled = true;
    /**
     * Rewritten on every drawContent pass from the stickers' excel() flags.
     */
    private boolean hasExcelRows = false;

    private boolean mDottedLine = false;

    /**
     * Default text size in label units; setTextData() multiplies it by getLeast, for example 30 ×
     * 2 = 60.
     */
    private float textSize = 30;

    /**
     * Stroke paint for the selection frame, set up in init and changed through the getIss
     * overloads.
     */
    private final Paint mPaint = new Paint();

    /**
     * The view's bounds from the last changed onLayout; passed to graphicRendering.initRect and to
     * initializedData. addSticker also uses its right edge to cap cascaded placement.
     */
    private final RectF mRectF = new RectF();

    /**
     * Template handle views keyed by handle index. drawContentLine copies a template into a tool
     * that has no handle of that index, and findEditViewFor falls back to the template itself.
     */
    private final SparseArray<EditDrawView> drawViewSparseArray = new SparseArray<>();

    /**
     * Paper size pair handed to HorizontalGraphicRendering; setb uses it as the label width and
     * height.
     */
    private int[] editorArray = new int[]{35, 20};

    public HorizontalEditorView(@NonNull Context context) {
        this(context, null);
    }

    public HorizontalEditorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalEditorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HorizontalEditorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Gets the tool's four corners in label space, maps them through the canvas matrix to screen
     * pixels and lets scaleDrawer draw guides at them; does nothing for a null tool.
     */
    private void drawAScale(StickerTool stickerTool, Canvas canvas) {
        if (stickerTool != null) {
            float[] b = new float[8];
            drawTextWireframe(stickerTool, b);

            mMatrix.mapPoints(b);
            scaleDrawer.setCorners(b);
            scaleDrawer.draw(canvas);
        }
    }

    /**
     * Draws the selection frame and handles for one tool. b holds four corner points as x,y pairs;
     * despite their names, width and height hold the x and y of point 3, not sizes. The frame path
     * visits the points in the order 0, 1, 3, 2 before closing.
     */
    private void drawTextWireframe(StickerTool stickerTool, Canvas canvas) {
        if (stickerTool != null) {
            //画框
            float[] b = new float[8];
            drawTextWireframe(stickerTool, b);
            float m = b[0];
            float n = b[1];
            float o = b[2];
            float x = b[3];
            float z = b[4];
            float y = b[5];
            float width = b[6];
            float height = b[7];

            if (drawBorder) {
                Path path = new Path();
                path.moveTo(m, n);
                path.lineTo(o, x);
                path.lineTo(width, height);
                path.lineTo(z, y);
                path.close();
                canvas.drawPath(path, mPaint);
            }
            if (drawOutline) {
                // Angle in degrees of the vector from point 2 to point 3, used to rotate
                // interactive handles with the sticker. For example, point 2 at (0,0) and point 3
                // at (10,10) give 45°.
                float rotateX = angleBetween(width, height, z, y);
                // A tool with isModeZero shows only handle 9, placed on point 3. Otherwise each
                // enabled lock flag adds one handle: corners for indices 0, 1, 3 and 2, and edge
                // or diagonal midpoints for 7, 4, 5, 6 and 8.
                if (stickerTool.isModeZero()) {
                    Log.d("stick,", "111width:" + width + ",height:" + height + ",rotateX:" + rotateX);
                    drawContentLine(canvas, stickerTool, 9, width, height, rotateX);
                } else {
                    if (stickerTool.isLockLeft()) {
                        Log.d("stick,", "222m:" + m + ",n:" + n + ",rotateX:" + rotateX);
                        drawContentLine(canvas, stickerTool, 0, m, n, rotateX);
                    }
                    if (stickerTool.isLockTop()) {
                        Log.d("stick,", "333o:" + o + ",x:" + x + ",rotateX:" + rotateX);
                        drawContentLine(canvas, stickerTool, 1, o, x, rotateX);
                    }
                    if (stickerTool.isLockBottom()) {
                        Log.d("stick,", "444z:" + z + ",y:" + y + ",rotateX:" + rotateX);
                        drawContentLine(canvas, stickerTool, 3, z, y, rotateX);
                    }
                    if (stickerTool.isLockRight()) {
                        Log.d("stick,", "555width:" + width + ",height:" + height + ",rotateX:" + rotateX);
                        drawContentLine(canvas, stickerTool, 2, width, height, rotateX);
                    }
                    if (stickerTool.isLockCopy()) {
                        float v1 = (m + z) / 2.0F;
                        float v2 = (n + y) / 2.0F;
                        Log.d("stick,", "666(m + z) / 2.0F:" + v1 + ",(n + y) / 2.0F:" + v2 + ",rotateX:" + rotateX);
                        drawContentLine(canvas, stickerTool, 7, v1, v2, rotateX);
                    }
                    if (stickerTool.isLockRotate()) {
                        float o1 = (m + o) / 2.0F;
                        float x1 = (n + x) / 2.0F;
                        Log.d("stick,", "777(m + o) / 2.0F:" + o1 + ",(n + x) / 2.0F:" + x1 + ",rotateX:" + rotateX);
                        drawContentLine(canvas, stickerTool, 4, o1, x1, rotateX);
                    }
                    if (stickerTool.isLockScale()) {
                        float v = (o + width) / 2.0F;
                        float v1 = (x + height) / 2.0F;
                        Log.d("stick,", "888(o + width) / 2.0F:" + v + ",(x + height) / 2.0F:" + v1 + ",rotateX:" + rotateX);
                        drawContentLine(canvas, stickerTool, 5, v, v1, rotateX);
                    }
                    if (stickerTool.isLockDelete()) {
                        float v = (z + width) / 2.0F;
                        float v1 = (y + height) / 2.0F;
                        Log.d("stick,", "999(z + width) / 2.0F:" + v + ",(y + height) / 2.0F:" + v1 + ",rotateX:" + rotateX);
                        drawContentLine(canvas, stickerTool, 6, v, v1, rotateX);
                    }
                    if (stickerTool.isLockFlip()) {
                        float v = (m + width) / 2.0F;
                        float v1 = (n + height) / 2.0F;
                        Log.d("stick,", "1000(m + width) / 2.0F:" + v + ",(n + height) / 2.0F:" + v1 + ",rotateX:" + rotateX);
                        drawContentLine(canvas, stickerTool, 8, v, v1, rotateX);
                    }
                }
            }
        }
    }

    /**
     * Reads padding, drawable, color and position from the rsas styleable; each side falls back to
     * the shared padding attribute. For example, padding 8dp with no left attribute gives left =
     * 8dp in pixels. Without attributes the fields keep their Java defaults.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.rsas);
            int allPadding = ta.getDimensionPixelSize(R.styleable.rsas_padding, 0);
            left = ta.getDimensionPixelSize(R.styleable.rsas_left, allPadding);
            Log.d("horizontal,", "left:" + left);
            top = ta.getDimensionPixelSize(R.styleable.rsas_top, allPadding);
            Log.d("horizontal,", "top:" + top);
            right = ta.getDimensionPixelSize(R.styleable.rsas_right, allPadding);
            Log.d("horizontal,", "right:" + right);
            bottom = ta.getDimensionPixelSize(R.styleable.rsas_bottom, allPadding);

            mDrawable = ta.getDrawable(R.styleable.rsas_drawable);

            mColor = ta.getColor(R.styleable.rsas_color, Color.WHITE);

            positionX = ta.getDimensionPixelSize(R.styleable.rsas_positionX, 0);

            ta.recycle();
        }
        scaleDrawer = new AlignmentGuide();
        rulerDrawing = new RulerDrawing();
        graphicRendering = new HorizontalGraphicRendering(editorArray);
        graphicRendering.setmDrawable(mDrawable);
        graphicRendering.setPaintColor(mColor);
        graphicRendering.setPositionX(positionX);
        graphicRendering.setDottedLineState(mDottedLine);
        // Runs whenever the rendering helper reports a new print rectangle. When the call is not a
        // default one and stickers exist, it shifts every sticker by the move of the rectangle's
        // origin so they keep their place on the label. For example, a left edge moving from 100
        // to 140 translates each tool by +40.
        graphicRendering.setGraphicInterface((default1, deRect, mLeastNum) -> {
            //创建一个RectF对象,默认为0,
            RectF rectF = new RectF();
            this.deRect = deRect;
            if (!stickerList.isEmpty() && !default1) {
                rectF.set(rulerDrawing.getRectF());
                for (StickerTool stickerTool : stickerList) {
                    aMatrix.set(stickerTool.getlMatrix());
                    aMatrix.postTranslate(deRect.left - rectF.left, deRect.top - rectF.top);
                    stickerTool.setlMatrix(aMatrix);
                }
                //重绘视图
                invalidate();
            }
            // Updated only after the shift, because the loop above reads the previous rectangle
            // from rulerDrawing; swapping the order would make the offset zero.
            rulerDrawing.setRectF(deRect);
            scaleDrawer.setRectF(deRect);
            rulerDrawing.setDivisions(mLeastNum);
            if (initializedData != null) {
                if (default1) {
                    initializedData.defaultPrintData(this, mRectF, deRect);
                } else {
                    initializedData.addDefaultPrintData(this, mRectF, deRect);
                }
            }
        });

        // Default frame paint: 1-pixel red anti-aliased stroke, replaceable through getIss.
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.RED);
    }

    /**
     * Starts every gesture in state 1 and decides what the press hit. Edit handles of selected
     * tools are tested before sticker bodies, so a handle that overlaps another sticker still
     * wins.
     */
    private void onTouchEventDown(MotionEvent event) {
        Log.d(TAG, "onTouchEventDown2,event2:" + event);
        gestureState = 1;
        // More than 1000 ms since the previous down breaks any double-tap sequence.
        if (System.currentTimeMillis() - lastTouchTime > 1000L) {
            tapState = 0;
        }
        lastTouchTime = System.currentTimeMillis();
        // A copy is kept because the framework may reuse the event object after dispatch, and
        // every later delta is measured from these coordinates.
        motionEvent = MotionEvent.obtain(event);
        bMatrix.set(mMatrix);
        Log.d(TAG, "X---->" + event.getX());
        Log.d(TAG, "y---->" + event.getY());
        final StickerEditorHolder e2 = this.findToolAt(event.getX(), event.getY());
        if (e2 != null) {
            editDrawView = e2.getEditDrawView();
            mStickerTool = e2.getStickerTool();
        } else {
            editDrawView = null;
            mStickerTool = null;
        }
        // A handle was hit: state -1 routes the rest of the gesture to it. The owning tool moves
        // to the end of both lists so it draws on top and counts as the latest selection.
        if (editDrawView != null && mStickerTool != null) {
            gestureState = -1;
            stickerList.remove(mStickerTool);
            stickerList.addLast(mStickerTool);
            stickerToolList.remove(mStickerTool);
            stickerToolList.addLast(mStickerTool);
            eMatrix.set(mStickerTool.getlMatrix());
            editDrawView.onTouchDown(this, event);
        } else {
            pendingSelect = false;

            // No handle was hit, so sticker bodies are tested from the topmost down.
            mStickerTool = this.findToolAtPoint(event.getX(), event.getY());
            if (mStickerTool != null) {
                eMatrix.set(mStickerTool.getlMatrix());
                // Pressing the tool that is already last in the selection leaves the selection
                // unchanged and marks a possible tap. The early return skips the tapState reset
                // and the removal of mRunnable below, which lets a second tap become a double tap.
                if (!stickerToolList.isEmpty() && mStickerTool == stickerToolList.getLast()) {
                    pendingSelect = true;
                    invalidate();
                    return;
                }
                // Single-select mode replaces the selection; listeners first hear the cleared list
                // with false, then the new one with true below.
                if (editMode == 1) {
                    stickerToolList.clear();
                    if (this.toolListener != null) {
                        this.toolListener.onSelectionChanged(stickerToolList, false);
                    }
                } else {
                    // In multi-select mode a second press on a selected tool marks it for removal
                    // on release; it is still re-added last so a drag in the meantime works on it.
                    if (stickerToolList.remove(mStickerTool)) {
                        pendingSelect = true;
                    }
                }
                stickerToolList.addLast(mStickerTool);
                stickerList.remove(mStickerTool);
                stickerList.addLast(mStickerTool);
            } else {
                stickerToolList.clear();
            }
            if (this.toolListener != null) {
                this.toolListener.onSelectionChanged(stickerToolList, true);
            }
        }
        // Any press that is not a repeat tap cancels a pending single tap and clears tapState.
        tapState = 0;
        mHandler.removeCallbacks(mRunnable);
        invalidate();
    }

    /**
     * Moves are measured from the down event, never from the previous move, so each step rebuilds
     * the target matrix from a snapshot and rounding does not build up.
     */
    private void onTouchEventMove(MotionEvent motionEvent) {
        Log.d("edtior,", "onTouchEventMove,this.aaa:" + gestureState);
        switch (gestureState) {
            // State -1 hands moves to the pressed handle; if that handle has gone, the gesture
            // falls back to idle.
            case -1: {
                if (editDrawView != null) {
                    editDrawView.onTouchMove(this, motionEvent);
                    return;
                }
                gestureState = 0;
                break;
            }
            //单选
            case 1:
                // A 10-pixel slop in either axis separates a tap from a drag. The first crossing
                // over a tool switches to state 2 and already moves the tool.
                if (Math.abs(motionEvent.getX() - this.motionEvent.getX()) > 10 || Math.abs(motionEvent.getY() - this.motionEvent.getY()) > 10) {
                    if (mStickerTool != null) {
                        gestureState = 2;
                        aMatrix.set(eMatrix);
                        // Finger deltas are divided by the canvas zoom so the sticker tracks the
                        // finger in label units; for example, a 20 px move at zoom 2 translates
                        // the tool by 10.
                        aMatrix.postTranslate(scaledDelta(motionEvent.getX() - this.motionEvent.getX(), this.getMatrixScaleX()), scaledDelta(motionEvent.getY() - this.motionEvent.getY(), this.getMatrixScaleY()));
                        this.applyToolMatrix(mStickerTool, aMatrix);
                    } else {
                        // A drag that starts on empty space pans the canvas, with the raw pixel
                        // delta applied to the snapshot taken at down.
                        gestureState = 4;
                        aMatrix.set(bMatrix);
                        aMatrix.postTranslate(motionEvent.getX() - this.motionEvent.getX(), motionEvent.getY() - this.motionEvent.getY());
                        this.applyMatrix(aMatrix);
                        if (this.transformListener != null) {
                            this.transformListener.onMove(motionEvent.getX() - this.motionEvent.getX(), motionEvent.getY() - this.motionEvent.getY());
                        }
                    }
                }
                break;
            //缩放
            case 3:
                // Zoom ratio of current to starting finger distance, applied to the down-time
                // snapshot about the pinch midpoint. For example, fingers moving from 200 px to
                // 300 px apart scale the canvas by 1.5 relative to the gesture start.
                final float newdis = this.pinchDistance(motionEvent) / this.pinchStartDistance;
                this.aMatrix.set(bMatrix);
                this.aMatrix.postScale(newdis, newdis, pointF.x, pointF.y);
                this.applyMatrix(this.aMatrix);
                if (this.transformListener != null) {
                    this.transformListener.onScale(this.getMatrixScaleX());
                    break;
                }
                break;
            //单选移动内容
            case 2:
                // Locked tools do not move here, because applyToolMatrix ignores them.
                if (Math.abs(motionEvent.getX() - this.motionEvent.getX()) > 0 || Math.abs(motionEvent.getY() - this.motionEvent.getY()) > 0) {
                    aMatrix.set(eMatrix);
                    this.aMatrix.postTranslate(scaledDelta(motionEvent.getX() - this.motionEvent.getX(), this.getMatrixScaleX()), scaledDelta(motionEvent.getY() - this.motionEvent.getY(), this.getMatrixScaleY()));
                    this.applyToolMatrix(mStickerTool, this.aMatrix);
                }
                break;
            //画布移动
            case 4:
                if (Math.abs(motionEvent.getX() - this.motionEvent.getX()) > 0 || Math.abs(motionEvent.getY() - this.motionEvent.getY()) > 0) {
                    this.aMatrix.set(bMatrix);
                    this.aMatrix.postTranslate(motionEvent.getX() - this.motionEvent.getX(), motionEvent.getY() - this.motionEvent.getY());
                    this.applyMatrix(this.aMatrix);
                    if (this.transformListener != null) {
                        this.transformListener.onMove(motionEvent.getX() - this.motionEvent.getX(), motionEvent.getY() - this.motionEvent.getY());
                    }
                }
                break;
        }
    }

    /**
     * Finishes a gesture. It runs for both ACTION_UP and ACTION_CANCEL, and always leaves the
     * state machine idle.
     */
    private void onTouchEventUp(MotionEvent motionEvent) {
        Log.d("edtior,", "onTouchEventUp3,event3:" + motionEvent);
        // A release after a press on empty space clears the selection, passes the event to
        // touchUpListener and returns multi-select mode to single-select.
        if (this.mStickerTool == null && this.editDrawView == null) {
            //没有选中任何
            Log.d("edtior,", "this.mStickerTool == null && this.editDrawView == null");
            stickerToolList.clear();
            if (this.toolListener != null) {
                this.toolListener.onSelectionChanged(stickerToolList, false);
            }
            if (this.touchUpListener != null) {
                this.touchUpListener.onTouchIntercept(motionEvent);
            }
            if (editMode == 2) {
                editMode = 1;
                if (this.modeListener != null) {
                    this.modeListener.onModeChanged(editMode);
                }
            }
        }
        Log.d("edtior,", "onTouchEventUp3,gestureState:" + gestureState);
        switch (gestureState) {
            case -1: {
                if (this.editDrawView != null) {
                    this.editDrawView.onTouchUp(this, motionEvent);
                    break;
                }
                break;
            }
            //单选
            case 1:
                // Tap handling runs only for a marked tool. It checks in this order: long press
                // over 800 ms, then double tap, then removal in multi-select mode, and otherwise
                // it schedules the single-tap callback 500 ms ahead.
                if (mStickerTool != null && pendingSelect) {
                    if (longPressListener != null && motionEvent.getEventTime() - motionEvent.getDownTime() > 800) {
                        this.longPressListener.validate(mStickerTool);
                        tapState = 0;
                    } else if (clickListener != null && tapState > 0) {
                        tapState = 0;
                        mHandler.removeCallbacks(mRunnable);
                        this.clickListener.accepts(mStickerTool);
                    } else {
                        if (editMode == 2) {
                            stickerToolList.remove(mStickerTool);
                            tapState = 0;
                            pendingSelect = false;
                            if (this.toolListener != null) {
                                this.toolListener.onSelectionChanged(stickerToolList, false);
                            }
                        } else {
                            if (selectionListener != null) {
                                mHandler.postDelayed(mRunnable, 500);
                            }
                            tapState = 1;
                        }
                    }
                }
                break;
            //单选移动内容
            case 2:
                //选中的图形，移动内容,记录选中的图形
                if (mStickerTool != null) {
                    this.pushUndo(new Operation(0, mStickerTool));
                    mStickerTool.onMatrixChange(eMatrix, true);
                }
                // May lengthen the print area after a drag. The horizontal drag in label units is
                // added to the current length, and the result is applied only if it passes the
                // largest sticker locationX while the last sticker in stickerList sits at that
                // maximum. For example, length 500 plus a 60 px drag at zoom 2 gives 530; this
                // applies when the last sticker's locationX is 520 and no sticker is further
                // right.
                if (graphicRendering != null) {
                    float finalLocationWide = getFinalLocationWide();
                    Log.d("edtior,", "finalLocationWide：" + finalLocationWide);
                    float printAreaLength = graphicRendering.getPrintAreaLength();
                    Log.d("edtior,", "printAreaLength背景总长度：" + printAreaLength);
                    float lastLocationX = getLastLocationX();
                    Log.d("edtior,", "获取最后一个内容长度lastLocationX：" + lastLocationX);
                    Log.d("edtior,", "获取移动长度eventX：" + motionEvent.getX());
                    Log.d("edtior,", "primaryEventX：" + this.motionEvent.getX());
                    float movingLength = scaledDelta(motionEvent.getX() - this.motionEvent.getX(), this.getMatrixScaleX());
                    Log.d("edtior,", "movingLength 移动的长度 ：" + movingLength);
                    float increaseLength = printAreaLength + movingLength;
                    Log.d("edtior,", "increaseLength：" + increaseLength);
                    if (increaseLength > lastLocationX) {
                        if (finalLocationWide >= lastLocationX) {
                            graphicRendering.setPrintAreaLength(increaseLength);
                        }
                    }
                }
                break;
        }
        gestureState = 0;
        invalidate();
    }

    /**
     * Single gate for tool matrix changes from drags, border scaling and rotation; locked tools
     * and null arguments are ignored.
     */
    private void applyToolMatrix(StickerTool stickerTool, Matrix matrix) {
        if (stickerTool != null && matrix != null) {
            if (!this.isToolLocked(stickerTool)) {
                stickerTool.setlMatrix(matrix);
                invalidate();
            }
        }
    }

    /**
     * Mode 0 means locked. alignStickersStart sets it on the selection and alignStickersEnd sets
     * mode 1, which releases the lock.
     */
    public boolean isToolLocked(StickerTool stickerTool) {
        return stickerTool != null && stickerTool.getMode() == 0;
    }

    @Override
    public void resetSelected() {
        this.pushUndo(new Operation(0, mStickerTool));
        if (mStickerTool instanceof CharactersDrawView) {
            ((CharactersDrawView) mStickerTool).saveDynamicWidth();
        } else if (mStickerTool instanceof LineDrawView) {
            ((LineDrawView) mStickerTool).recordLengthUndo();
        } else if (mStickerTool instanceof BarCodeDrawView) {
            ((BarCodeDrawView) mStickerTool).recordSize();
        } else if (mStickerTool instanceof QRCodeDrawView) {
            ((QRCodeDrawView) mStickerTool).recordSize();
        } else if (mStickerTool instanceof DateDrawView) {
            ((DateDrawView) mStickerTool).recordWidth();
        } else if (mStickerTool instanceof FormDrawView) {
            ((FormDrawView) mStickerTool).recordSizeUndo();
        } else if (mStickerTool instanceof SerialNumberDrawView) {
            ((SerialNumberDrawView) mStickerTool).recordMaxWidth();
        } else if (mStickerTool != null) {
            mStickerTool.onMatrixChange(eMatrix, true);
        }
    }

    /**
     * Returns 0 when fewer than two pointers are down.
     */
    protected float pinchDistance(@Nullable final MotionEvent motionEvent) {
        if (motionEvent != null && motionEvent.getPointerCount() >= 2) {
            return this.distance(motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1));
        }
        return 0.0f;
    }

    /**
     * Recycles every sticker on the canvas and every tool held by either history stack, then
     * empties all of them. No tool referenced by this view may be drawn or reused afterwards.
     */
    public void clearAll() {
        stickerToolList.clear();
        for (StickerTool stickerTool : stickerList) {
            stickerTool.release();
        }
        stickerList.clear();
        for (Operation operation : undoStack) {
            if (!operation.isEmpty()) {
                for (StickerTool stickerTool : operation.getTools()) {
                    if (stickerTool != null) {
                        stickerTool.release();
                    }
                }
            }
        }
        undoStack.clear();
        for (Operation operation : redoStack) {
            if (!operation.isEmpty()) {
                for (StickerTool stickerTool : operation.getTools()) {
                    if (stickerTool != null) {
                        stickerTool.release();
                    }
                }
            }
        }
        redoStack.clear();
    }

    public void addSticker(StickerTool stickerTool, float transX) {
        this.addSticker(stickerTool, transX, true);
    }

    /**
     * True in single-select mode; addSticker uses it to decide whether a new sticker replaces the
     * selection or joins it.
     */
    public boolean isSingleMode() {
        return this.editMode == 1;
    }

    /**
     * Takes the current tool out of the selection so its frame disappears, but keeps it as
     * mStickerTool, so single-tool setters still act on it.
     */
    public void deselectCurrent() {
        if (this.mStickerTool != null) {
            this.stickerToolList.remove(this.mStickerTool);
            invalidate();
            if (this.toolListener != null) {
                this.toolListener.onSelectionChanged(stickerToolList, false);
            }
        }
    }

    /**
     * Applies the canvas matrix on the main looper, so callers off the UI thread can set the zoom.
     */
    public void postMatrixAsync(final Matrix matrix) {
        mHandler.post(() -> {
            applyMatrix(matrix);
        });
    }

    /**
     * Changes every selected text sticker; the second percentage is scaled by getLeast first. As
     * in all multi-tool setters, only tools whose setter returned true are collected, and they go
     * into one type-0 Operation, so one undo reverts the whole batch. Nothing is pushed when no
     * tool changed.
     */
    public void setTextSpacingSelected(float fontSpacingPercent, float willExtendPercent) {
        LinkedList<StickerTool> textData = new LinkedList<>();
        for (StickerTool selectTool : stickerToolList) {
            if (selectTool instanceof CharactersDrawView) {
                if (((CharactersDrawView) selectTool).setLineSpacing(fontSpacingPercent, willExtendPercent * this.getLeast())) {
                    textData.add(selectTool);
                }
            }
        }
        if (!textData.isEmpty()) {
            this.pushUndo(new Operation(0, textData));
            invalidate();
        }
    }

    /**
     * Like the other single-tool setters, it pushes undo and redraws only when the tool reports
     * that the value changed, so repeating the same value adds no history.
     */
    public void setSelectedTextOption(boolean zz) {
        if (mStickerTool instanceof CharactersDrawView) {
            if (((CharactersDrawView) mStickerTool).setBold(zz)) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setTypefaceAll(int typefaceNum, String mTypefaceName) {
        LinkedList<StickerTool> textData = new LinkedList<>();
        for (StickerTool selectTool : stickerToolList) {
            if (selectTool instanceof CharactersDrawView) {
                if (((CharactersDrawView) selectTool).setTypeface(typefaceNum, mTypefaceName)) {
                    textData.add(selectTool);
                }
            }
        }
        if (!textData.isEmpty()) {
            this.pushUndo(new Operation(0, textData));
            invalidate();
        }
    }

    public void setAllTextOption(boolean zz) {
        LinkedList<StickerTool> textData = new LinkedList<>();
        for (StickerTool selectTool : stickerToolList) {
            if (selectTool instanceof CharactersDrawView) {
                if (((CharactersDrawView) selectTool).setBold(zz)) {
                    textData.add(selectTool);
                }
            }
        }
        if (!textData.isEmpty()) {
            this.pushUndo(new Operation(0, textData));
            invalidate();
        }
    }

    /**
     * Refreshes every serial-number sticker on the main looper and redraws once for each one that
     * reports a change.
     */
    public void biubiu() {
        mHandler.post(() -> {
            for (StickerTool stickerTool : stickerList) {
                if (stickerTool instanceof SerialNumberDrawView) {
                    if (((SerialNumberDrawView) stickerTool).incrementExcelRow()) {
                        invalidate();
                    }
                }
            }
        });
    }

    /**
     * Same pattern as biubiu, calling refreshFlag on each serial-number sticker.
     */
    public void refreshSerialsFlag() {
        mHandler.post(() -> {
            for (StickerTool stickerTool : stickerList) {
                if (stickerTool instanceof SerialNumberDrawView) {
                    if (((SerialNumberDrawView) stickerTool).decrementExcelRow()) {
                        invalidate();
                    }
                }
            }
        });
    }

    @Override
    public void resetMatrix() {
        this.applyMatrix(new Matrix());
        if (this.transformListener != null) {
            this.transformListener.onScale(this.getMatrixScaleX());
            this.transformListener.onMove(0.0F, 0.0F);
        }
    }

    @Override
    public void onEditorCleared() {

    }

    @Override
    public void onEditorReset() {

    }

    /**
     * Screen density times the label unit scale; for example, density 2 and getLeast 3 give 6.
     */
    public float getDensityScale() {
        return getResources().getDisplayMetrics().density * getLeast();
    }

    public void setSelectedTextFlag(boolean zz) {
        if (mStickerTool instanceof CharactersDrawView) {
            if (((CharactersDrawView) mStickerTool).setUnderline(zz)) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setAllTextFlag(boolean zz) {
        LinkedList<StickerTool> textData = new LinkedList<>();
        for (StickerTool selectTool : stickerToolList) {
            if (selectTool instanceof CharactersDrawView) {
                if (((CharactersDrawView) selectTool).setUnderline(zz)) {
                    textData.add(selectTool);
                }
            }
        }
        if (!textData.isEmpty()) {
            this.pushUndo(new Operation(0, textData));
            invalidate();
        }
    }

    /**
     * Single entry point for changing the canvas matrix. It copies the matrix into mMatrix,
     * updates the ruler's matrix and zoom, and passes the same base matrix to every sticker, so
     * drawing and hit tests stay in step.
     */
    public void applyMatrix(Matrix matrix) {
        mMatrix.set(matrix);
        rulerDrawing.setMatrix(mMatrix);
        rulerDrawing.setScale(getMatrixScaleX());
        for (int i = 0; i < stickerList.size(); i++) {
            StickerTool stickerTool = stickerList.get(i);
            if (stickerTool != null) {
                stickerTool.setBaseMatrix(mMatrix);
            }
        }
        invalidate();
    }

    /**
     * Stays false while history is disabled, even if the stack holds entries.
     */
    public boolean canRedo() {
        return !this.redoStack.isEmpty() && this.isHistoryEnabled();
    }

    /**
     * Dropped silently when the operation is null or history is disabled.
     */
    public void pushUndo(Operation operation) {
        if (operation != null && this.isHistoryEnabled()) {
            this.undoStack.addLast(operation);
            if (this.historyListener != null) {
                this.historyListener.onItemsChanged(undoStack, redoStack);
            }
        }
    }

    public void pushRedo(Operation operation) {
        if (operation != null && this.isHistoryEnabled()) {
            this.redoStack.addLast(operation);
            if (this.historyListener != null) {
                this.historyListener.onItemsChanged(undoStack, redoStack);
            }
        }
    }

    /**
     * Resizes the current tool by a border drag given in screen pixels and returns whether
     * anything changed. The seven self-sizing types handle the drag through isInside and only
     * report the result; locked tools return false.
     */
    @Override
    public boolean contentBorderScaling(float dx, float dy) {
        if (mStickerTool != null) {
            if (mStickerTool instanceof CharactersDrawView ||
                    mStickerTool instanceof LineDrawView ||
                    mStickerTool instanceof BarCodeDrawView ||
                    mStickerTool instanceof QRCodeDrawView ||
                    mStickerTool instanceof DateDrawView ||
                    mStickerTool instanceof SerialNumberDrawView ||
                    mStickerTool instanceof FormDrawView) {
                if (this.isToolLocked(mStickerTool)) {
                    return false;
                }
                if (mStickerTool.isInside(dx, dy)) {
                    Log.d("da,", "abb,mStickerTool.ga(dx, dy):");
                    invalidate();
                    return true;
                }
            } else {
                float[] b = new float[8];
                drawTextWireframe(mStickerTool, b);

                float width1 = mStickerTool.mWidth();
                Log.d("da,", "abb,Width:" + width1);
                float height1 = mStickerTool.mHeight();
                Log.d("da,", "abb,Height:" + height1);

                // Drag converted to a relative size change in label units. For example, dx = 40 px
                // at zoom 2 on a width of 100 gives 0.2, so a scale factor of 1.2.
                float scaleX = (dx / this.getMatrixScaleX()) / width1;
                float scaleY = (dy / this.getMatrixScaleY()) / height1;

                // Tools that can be dragged freely scale each axis on its own, but getMaxScale
                // works as a lower bound. For example, width 100, bound 50 and scaleX = -0.6 would
                // give 40, so scaleX is raised to 50/100 - 1 = -0.5.
                if (mStickerTool.canDrag()) {

                    if (width1 * (scaleX + 1) < mStickerTool.getMaxScale()) {
                        scaleX = ((mStickerTool.getMaxScale() / width1)) - 1;
                        Log.d("da,", "abb,aba:" + scaleX);
                    }
                    if (height1 * (scaleY + 1) < mStickerTool.getMaxScale()) {
                        scaleY = ((mStickerTool.getMaxScale() / height1)) - 1;
                        Log.d("da,", "abb,asd:" + scaleY);
                    }

                } else {

                    // Other tools scale uniformly. The factor is the more negative value when both
                    // are negative, the larger magnitude when the signs differ, and the larger
                    // value otherwise.
                    float scale = 0;
                    if (scaleX < 0 && scaleY < 0) {
                        //2个指的位移都是负数，取绝对值大的负数
                        scale = Math.min(scaleX, scaleY);
                        Log.d("da,", "abb,abas1:" + scale);
                    } else if ((scaleX > 0 && scaleY < 0) || (scaleX < 0 && scaleY > 0)) {
                        //1个指的位移是正数，另外一个指的位移是负数，取绝对值大的位移
                        if (Math.abs(scaleX) > Math.abs(scaleY)) {
                            scale = scaleX;
                            Log.d("da,", "abb,abas3:" + scale);
                        } else {
                            scale = scaleY;
                            Log.d("da,", "abb,abas4:" + scale);
                        }
                    } else {//2个指的位移都是正数，取绝对值大的正数
                        scale = Math.max(scaleX, scaleY);
                        Log.d("da,", "abb,abas2:" + scale);
                    }

                    // If either side would fall below getMaxScale, the uniform scale is dropped
                    // entirely; both factors become 0 and the method returns false.
                    if (width1 * (scale + 1) < mStickerTool.getMaxScale() || height1 * (scale + 1) < mStickerTool.getMaxScale()) {
                        scaleX = 0F;
                        scaleY = 0F;
                    } else {
                        scaleX = scale;
                        scaleY = scale;
                    }

                }

                if (scaleX != 0 || scaleY != 0) {
                    aMatrix.set(mStickerTool.getlMatrix());
                    // Scales about the first corner point, so that corner stays in place while the
                    // opposite sides follow the finger.
                    aMatrix.postScale(scaleX + 1, scaleY + 1, b[0], b[1]);
                    applyToolMatrix(mStickerTool, aMatrix);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets every excel-bound sticker whose row differs to the given row, on the main looper. The
     * callback runs for those stickers and for every serial-number sticker. Only results from the
     * excel stickers are combined, and a single false result suppresses the redraw.
     */
    public void applyExcelRowValue(int row, ExcelRowCallback callback) {
        mHandler.post(() -> {
            boolean at = true;
            for (StickerTool stickerTool : stickerList) {
                if (stickerTool.excel()) {
                    if (row != stickerTool.excelRow()) {
                        stickerTool.setExcelRow(row);
                        if (callback != null) {
                            at &= callback.onRowChanged(stickerTool, row);
                        }
                    }
                } else if (stickerTool instanceof SerialNumberDrawView) {
                    if (callback != null) {
                        callback.onRowChanged(stickerTool, row);
                    }
                }
            }
            if (at) {
                invalidate();
            }
        });
    }

    /**
     * Stores the new padding and rebuilds the print area from it right away.
     */
    public void setPrintPadding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        graphicRendering.init(left, top, right, bottom);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        //这个super是对onDraw和childDraw的调用
        super.dispatchDraw(canvas);
        this.mCanvas = canvas;
        canvas.save();
        canvas.setMatrix(this.mMatrix);
        graphicRendering.printAreaDraw(canvas);
        this.drawContent(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Steps every excel-bound sticker back one row on the main looper, never below 0; a sticker at
     * row 0 is left unchanged. Serial-number stickers are not changed here; the callback only
     * receives their current index minus one.
     */
    public void diudiu(ExcelRowCallback callback) {
        mHandler.post(() -> {
            boolean at = true;
            for (StickerTool stickerTool : stickerList) {
                if (stickerTool.excel()) {
                    int row = stickerTool.excelRow();
                    if (row > 0) {
                        row--;
                        stickerTool.setExcelRow(row);
                        if (callback != null) {
                            at &= callback.onRowChanged(stickerTool, row);
                        }
                    }
                } else if (stickerTool instanceof SerialNumberDrawView) {
                    int eventNum = ((SerialNumberDrawView) stickerTool).getExcelRow();
                    if (callback != null) {
                        eventNum--;
                        callback.onRowChanged(stickerTool, eventNum);
                    }
                }
            }
            if (at) {
                invalidate();
            }
        });
    }

    /**
     * Mirror of diudiu: excel stickers advance one row only while hasNextRow is true, and
     * serial-number stickers report their index plus one to the callback.
     */
    public void heihei(ExcelRowCallback callback) {
        mHandler.post(() -> {
            boolean at = true;
            for (StickerTool stickerTool : stickerList) {
                if (stickerTool.excel()) {
                    int row = stickerTool.excelRow();
                    if (stickerTool.hasNextExcel()) {
                        row++;
                        stickerTool.setExcelRow(row);
                        if (callback != null) {
                            at &= callback.onRowChanged(stickerTool, row);
                        }
                    }
                } else if (stickerTool instanceof SerialNumberDrawView) {
                    int eventNum = ((SerialNumberDrawView) stickerTool).getExcelRow();
                    if (callback != null) {
                        callback.onRowChanged(stickerTool, eventNum + 1);
                    }
                }
            }
            if (at) {
                invalidate();
            }
        });
    }

    /**
     * Draws stickers in list order, so later ones cover earlier ones, and adds frame and handles
     * only for selected ones. It also recomputes the excel flag on every frame.
     */
    protected void drawContent(Canvas canvas) {
        boolean excel = false;
        for (StickerTool stickerTool : stickerList) {
            if (stickerTool != null) {
                stickerTool.barcodeGeneration(canvas);
                if (stickerToolList.contains(stickerTool)) {
                    drawTextWireframe(stickerTool, canvas);
                }
                if (stickerTool.excel()) {
                    excel = true;
                }
            }
        }
        if (this.excelListener != null) {
            this.excelListener.onStateChanged(excel);
        }
        setHasExcelRows(excel);
    }

    /**
     * Places handle n with its center on (a, b), rotated by c degrees about its own center when
     * the handle is interactive. For example, a 40×40 handle at (100, 60) is translated to (80,
     * 40). A tool that lacks handle n gets a copy of the template, stored on the tool for later
     * frames; without a template nothing is drawn.
     */
    protected void drawContentLine(final Canvas canvas, final StickerTool stickerTool, final int n, final float a, final float b, final float c) {
        EditDrawView stickerDraw = stickerTool.getDrawView(n);
        if (stickerDraw == null) {
            EditDrawView template = drawViewSparseArray.get(n);
            if (template == null) {
                return;
            }
            stickerDraw = template.copy();
            stickerTool.setSparseArray(stickerDraw);
        }
        stickerDraw.setWidth(a);
        stickerDraw.setHeight(b);
        final Matrix mMatrix = new Matrix();
        if (stickerDraw.isInteractive()) {
            mMatrix.postRotate(c, stickerDraw.getContentWidth() >> 1, stickerDraw.getContentHeight() >> 1);
        }
        mMatrix.postTranslate(a - (stickerDraw.getContentWidth() >> 1), b - (stickerDraw.getContentHeight() >> 1));
        stickerDraw.setlMatrix(mMatrix);
        stickerDraw.barcodeGeneration(canvas);
    }

    /**
     * rotateSticker first records the current matrix on the tool, then rotates it about its center. An
     * undo entry follows whenever a tool was current.
     */
    @Override
    public void rotateSelected(float f) {
        if (this.rotateSticker(mStickerTool, f)) {
            pushUndo(new Operation(0, mStickerTool));
        }
    }

    public void setSerialAffix(String str, String str1) {
        if (mStickerTool instanceof SerialNumberDrawView) {
            if (((SerialNumberDrawView) mStickerTool).setPrefixAndSuffix(str, str1)) {
                pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    @Override
    public void rotateAll(float f) {
        if (!this.stickerToolList.isEmpty()) {
            final LinkedList<StickerTool> list = new LinkedList<>();
            for (final StickerTool stickerTool : this.stickerToolList) {
                if (this.rotateSticker(stickerTool, f)) {
                    list.addLast(stickerTool);
                }
            }
            if (!list.isEmpty()) {
                this.pushUndo(new Operation(0, list));
            }
            list.clear();
        }
    }

    @Override
    public void duplicateSelected() {
        final StickerTool duplicated = this.duplicateSticker(this.mStickerTool);
        if (duplicated != null) {
            this.pushUndo(new Operation(1, duplicated));
        }
    }

    @Override
    public void duplicateAll() {
        if (!this.stickerToolList.isEmpty()) {
            final LinkedList<StickerTool> list = new LinkedList<>();
            final LinkedList<StickerTool> selectedCopy = new LinkedList<>(this.stickerToolList);
            for (final StickerTool stickerTool : selectedCopy) {
                final StickerTool copyStickerTool = this.duplicateSticker(stickerTool);
                if (copyStickerTool != null) {
                    list.addLast(copyStickerTool);
                }
            }
            if (!list.isEmpty()) {
                this.pushUndo(new Operation(1, list));
            }
            list.clear();
            selectedCopy.clear();
        }
    }

    public int getEditMode() {
        return editMode;
    }

    public Bitmap getDataBitMap() {
        return getDataBitMap(false);
    }

    /**
     * Renders the label at the size of the rendering rect. The canvas is shifted so the rect's
     * origin lands at 0,0 and filled white; the print-area background is drawn too when isVertical
     * is true. The result is a copy scaled by 1 / getLeast, into printer dots; for example, 0.5
     * when getLeast is 2.
     */
    public Bitmap getDataBitMap(boolean isVertical) {
        //RGB_565没有A通道
        Bitmap bitmap = Bitmap.createBitmap((int) this.getRenderingRect().width(), (int) this.getRenderingRect().height(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        RectF rectF = graphicRendering.getbRectF();
        // Moves the print area's top-left corner to the bitmap origin, so stickers placed at label
        // coordinates land inside the bitmap.
        canvas.translate(-rectF.left, -rectF.top);
        canvas.drawColor(Color.WHITE);
        if (isVertical) {
            graphicRendering.printAreaDraw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        for (StickerTool stickerTool : this.stickerList) {
            if (stickerTool != null) {
                stickerTool.barcodeGeneration(canvas);
            }
        }
        final Matrix matrix = new Matrix();
        matrix.postScale(1 / getLeast(), 1 / getLeast());
        return Bitmap.createBitmap(bitmap, 0, 0, (int) this.getRenderingRect().width(), (int) this.getRenderingRect().height(), matrix, true);
    }

    /**
     * Builds one StickerBean per sticker in draw order, with x and y made relative to the
     * rendering rect origin.
     */
    public List<StickerBean> getDrawViewSparseArray() {
        List<StickerBean> stickerBeanList = new ArrayList<>();
        RectF rectF = this.getRenderingRect();
        float l1 = rectF.left;
        float c1 = rectF.top;
        for (StickerTool stickerTool : this.stickerList) {
            StickerBean stickerData = stickerTool.getStickerData();
            stickerData.setX(stickerData.getX() - l1);
            stickerData.setY(stickerData.getY() - c1);
            stickerBeanList.add(stickerData);
        }
        return stickerBeanList;
    }

    /**
     * Needs mDrawable to be a BitmapDrawable, as setBitMap installs; a null drawable or any other
     * Drawable type throws.
     */
    public Bitmap getDrawableBitmap() {
        return ((BitmapDrawable) mDrawable).getBitmap();
    }

    public int[] getEditorArray() {
        return editorArray;
    }

    /**
     * locationX of the last sticker in stickerList, which is the most recently pressed or added
     * one, not necessarily the one furthest right; 0 when the list is empty.
     */
    public float getFinalLocationWide() {
        Log.d("edtior,", "stickerList1111:" + stickerList.size());
        float locationX = 0;
        if (this.stickerList.size() != 0) {
            Log.d("edtior,", "stickerList:" + stickerList.size());
            LinkedList<StickerTool> textData = this.stickerList;
            StickerTool stickerTool = textData.get(textData.size() - 1);
            locationX = stickerTool.getLocationX();
        }
        return locationX;
    }

    public Bitmap getImageBitmap() {
        if (bitmapData != null) {
            return bitmapData;
        }
        return null;
    }

    /**
     * Changes the selection frame's stroke width and color; the three-argument form also sets a
     * path effect, for example for a dashed frame.
     */
    public void getIss(int width, int paint) {
        this.mPaint.setStrokeWidth(width);
        this.mPaint.setColor(paint);
    }

    public void getIss(int width, int paint, PathEffect pathEffect) {
        this.mPaint.setStrokeWidth(width);
        this.mPaint.setColor(paint);
        this.mPaint.setPathEffect(pathEffect);
    }


    /**
     * After 100 ms on the main looper, replaces the canvas with the tools' copy() results
     * shifted by (x, y) and bound to the current canvas matrix. The selection is cleared even when
     * the list is null or empty, but the view redraws only when stickers were added.
     */
    public void getLabelData(final LinkedList<StickerTool> list, final float x, final float y) {
        mHandler.postDelayed(() -> {

            stickerList.clear();
            stickerToolList.clear();
            if (list != null && !list.isEmpty()) {
                for (StickerTool stickerTool : list) {
                    StickerTool stickerDraw = stickerTool.copy();
                    aMatrix.set(stickerDraw.getlMatrix());
                    aMatrix.postTranslate(x, y);
                    stickerDraw.setlMatrix(aMatrix);
                    stickerDraw.setBaseMatrix(mMatrix);
                    stickerList.add(stickerDraw);
                }
                Log.d("edtior,", "stickerList2222:" + stickerList.size());
                invalidate();
            }

        }, 100);
    }

    /**
     * Largest sticker locationX, never less than 10. For example, stickers at 5 and 8 give 10, and
     * an empty list also gives 10.
     */
    public float getLastLocationX() {
        float locationX = 10;
        Log.d("edtior,", "getLastLocationX111:" + stickerList.size());
        for (StickerTool stickerTool : this.stickerList) {
            if (locationX < stickerTool.getLocationX()) {
                locationX = stickerTool.getLocationX();
            }
        }
        return locationX;
    }

    /**
     * Same rule as getLastLocationX, but over the selected tools' locationY.
     */
    public float getLastLocationY() {
        float locationY = 10;
        for (StickerTool stickerTool : this.stickerToolList) {
            if (locationY < stickerTool.getLocationY()) {
                locationY = stickerTool.getLocationY();
            }
        }
        return locationY;
    }

    /**
     * Unit scale from the rendering helper. Setters multiply user sizes by it, for example font
     * size 12 × 3 = 36.
     */
    public float getLeast() {
        return graphicRendering.getmLeast();
    }

    public RectF getRenderingRect() {
        return graphicRendering.getbRectF();
    }


    /**
     * Runs at once, unlike the posted overloads. It shifts the canvas matrix by (transX, transY)
     * on top of its current value, so repeated calls add up. Each tool is then scaled about the
     * origin by getLeast / scaleBase and shifted by (x, y). For example, getLeast 4 with scaleBase
     * 2 doubles each tool.
     */
    public void getLabelData(final LinkedList<StickerTool> list, final float scaleBase, final float x, final float y, final float transX, final float transY) {
        this.stickerList.clear();
        this.stickerToolList.clear();
        mMatrix.postTranslate(transX, transY);
        if (list != null && !list.isEmpty()) {
            for (StickerTool stickerTool : list) {
                StickerTool stickerDraw = stickerTool.copy();
                aMatrix.set(stickerDraw.getlMatrix());
                float scale = getLeast() / scaleBase;

                aMatrix.postScale(scale, scale);
                aMatrix.postTranslate(x, y);
                stickerDraw.setlMatrix(aMatrix);
                stickerDraw.setBaseMatrix(mMatrix);
                stickerList.add(stickerDraw);
            }
            invalidate();
        }
    }

    /**
     * Drops every pending callback on the handler, including queued loads, row changes and the
     * single-tap runnable.
     */
    public void getLabelData() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Puts the given tool objects themselves on the canvas after the delay, unlike the other
     * loaders that use copy(), and sets the print length to the largest sticker locationX.
     */
    public void getLabelData(final LinkedList<StickerTool> stickerToolLinkedList, long delayTime) {
        mHandler.postDelayed(() -> {
            this.stickerList.clear();
            this.stickerToolList.clear();
            if (stickerToolLinkedList != null && !stickerToolLinkedList.isEmpty()) {
                this.stickerList.addAll(stickerToolLinkedList);
                graphicRendering.setPrintAreaLength(getLastLocationX());
            }
            invalidate();
        }, delayTime);
    }

    /**
     * Same shift-and-bind loading as the (x, y) overload, but synchronous. Serial-number stickers
     * also get applyIndex when removeIndex is positive.
     */
    public void getLabelData(int removeIndex, final LinkedList<StickerTool> stickerToolLinkedList, final float transX, final float transY) {
        this.stickerList.clear();
        this.stickerToolList.clear();
        if (stickerToolLinkedList != null && !stickerToolLinkedList.isEmpty()) {
            for (StickerTool stickerTool : stickerToolLinkedList) {
                final StickerTool stickerDraw = stickerTool.copy();
                aMatrix.set(stickerDraw.getlMatrix());
                aMatrix.postTranslate(transX, transY);
                stickerDraw.setlMatrix(aMatrix);
                stickerDraw.setBaseMatrix(mMatrix);
                if (stickerDraw instanceof SerialNumberDrawView) {
                    if (removeIndex > 0) {
                        ((SerialNumberDrawView) stickerDraw).setExcelRow(removeIndex);
                    }
                }
                stickerList.add(stickerDraw);
            }
            invalidate();
        }
    }

    /**
     * Same rendering as getDataBitMap, except that the final copy is rotated by -270 degrees
     * before scaling, so its width and height come out swapped.
     */
    public Bitmap getSaveBitMapData(boolean isOriginal) {
        Bitmap bitmap = Bitmap.createBitmap((int) this.getRenderingRect().width(), (int) this.getRenderingRect().height(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        RectF rectF = graphicRendering.getbRectF();
        float topA = rectF.top;
        float leftA = rectF.left;
        canvas.translate(-leftA, -topA);
        canvas.drawColor(Color.WHITE);
        if (isOriginal) {
            graphicRendering.printAreaDraw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        for (StickerTool stickerTool : this.stickerList) {
            if (stickerTool != null) {
                Log.d("hor,", "stickerTool222:" + canvas);
                stickerTool.barcodeGeneration(canvas);
            }
        }
        final Matrix matrix = new Matrix();
        matrix.postRotate(-270.0F);
        matrix.postScale(1 / getLeast(), 1 / getLeast());

        return Bitmap.createBitmap(bitmap, 0, 0, (int) this.getRenderingRect().width(), (int) this.getRenderingRect().height(), matrix, true);
    }

    public LinkedList<StickerTool> getStickerList() {
        return stickerList;
    }

    public LinkedList<StickerTool> getStickerToolList() {
        return stickerToolList;
    }

    /**
     * Converts a screen-pixel delta to label units; for example, 30 px at zoom 1.5 gives 20.
     */
    private float scaledDelta(float delta, float scale) {
        return delta / scale;
    }

    /**
     * Clears the selection first so no frame shows, then returns copy() results shifted by
     * minus the rendering rect origin. The tools in stickerList keep their own positions.
     */
    public LinkedList<StickerTool> exportStickers() {
        this.stickerToolList.clear();
        invalidate();
        final LinkedList<StickerTool> list = new LinkedList<>();
        for (StickerTool stickerTool1 : this.stickerList) {
            final StickerTool stickerDraw = stickerTool1.copy();
            list.add(stickerDraw);
            // shift the copy so it is relative to the rendering rect origin
            aMatrix.set(stickerDraw.getlMatrix());
            aMatrix.postTranslate(-getRenderingRect().left,-getRenderingRect().top);
            stickerDraw.setlMatrix(aMatrix);
        }
        return list;
    }

    /**
     * Letter spacing for every selected text sticker, recorded as one batch.
     */
    public void setSpacingAll(float fontSpacing) {
        LinkedList<StickerTool> textData = new LinkedList<>();
        for (StickerTool selectTool : stickerToolList) {
            if (selectTool instanceof CharactersDrawView) {
                if (((CharactersDrawView) selectTool).setLetterSpacing(fontSpacing)) {
                    textData.add(selectTool);
                }
            }
        }
        if (!textData.isEmpty()) {
            this.pushUndo(new Operation(0, textData));
            invalidate();
        }
    }

    public void setSelectedTypeface(int typeface, String mTypefaceName) {
        if (mStickerTool instanceof CharactersDrawView) {
            if (((CharactersDrawView) mStickerTool).setTypeface(typeface, mTypefaceName)) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setSelectedTextSkew(boolean isHeadState) {
        if (mStickerTool instanceof CharactersDrawView) {
            if (((CharactersDrawView) mStickerTool).setSkew(isHeadState)) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setTextSkewAll(boolean isHead) {
        LinkedList<StickerTool> textData = new LinkedList<>();
        for (StickerTool selectTool : stickerToolList) {
            if (selectTool instanceof CharactersDrawView) {
                if (((CharactersDrawView) selectTool).setSkew(isHead)) {
                    textData.add(selectTool);
                }
            }
        }
        if (!textData.isEmpty()) {
            this.pushUndo(new Operation(0, textData));
            invalidate();
        }
    }

    /**
     * Returns the alignment shared by every selected text, date or serial-number sticker. It gives
     * null when none of them have one or when any two differ, because commonAlignment is never
     * assigned. Other sticker types are ignored.
     */
    public Layout.Alignment getCommonAlignment() {
        Layout.Alignment commonAlignment = null;
        Layout.Alignment markNull = null;
        for (StickerTool selectTool : stickerToolList) {
            Layout.Alignment a = null;
            if (selectTool instanceof CharactersDrawView) {
                a = ((CharactersDrawView) selectTool).getAlign();
            } else if (selectTool instanceof DateDrawView) {
                a = ((DateDrawView) selectTool).getAlignment();
            } else if (selectTool instanceof SerialNumberDrawView) {
                a = ((SerialNumberDrawView) selectTool).getAlignment();
            }
            if (a == null) {
                continue;
            }
            if (markNull == null) {
                markNull = a;
            } else if (a != markNull) {
                return commonAlignment;
            }
        }
        return markNull;
    }

    public Bitmap saveBitMap(Canvas canvas) {
        Bitmap bitmap = Bitmap.createBitmap((int) this.getRenderingRect().width(), (int) this.getRenderingRect().height(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.translate(-getRenderingRect().left, -getRenderingRect().top);
        for (Canvas target : new Canvas[]{canvas, bitmapCanvas}) {
            graphicRendering.printAreaDraw(target);
            for (StickerTool stickerTool : this.stickerList) {
                if (stickerTool != null) {
                    stickerTool.barcodeGeneration(target);
                }
            }
        }
        final Matrix matrix = new Matrix();
        matrix.postRotate(-270.0F);
        matrix.postScale(1 / getLeast(), 1 / getLeast());
        return Bitmap.createBitmap(bitmap, 0, 0, (int) this.getRenderingRect().width(), (int) this.getRenderingRect().height(), matrix, true);
    }

    /**
     * Reads the MSCALE_X entry of the canvas matrix; gestures and listeners use it as the current
     * zoom factor.
     */
    public float getMatrixScaleX() {
        final float[] array = new float[9];
        this.mMatrix.getValues(array);
        return array[0];
    }

    public void setSerialRange(long startDate, long endDate) {
        if (mStickerTool instanceof SerialNumberDrawView) {
            if (((SerialNumberDrawView) mStickerTool).setStartAndInterval(startDate, endDate)) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    /**
     * Font sizes are given in user units and multiplied by getLeast before reaching each tool.
     */
    public void setTextSizeAll(float fontSize) {
        LinkedList<StickerTool> textData = new LinkedList<>();
        for (StickerTool selectTool : stickerToolList) {
            if (selectTool instanceof CharactersDrawView) {
                if (((CharactersDrawView) selectTool).setTextSize(fontSize * this.getLeast())) {
                    textData.add(selectTool);
                }
            }
        }
        if (!textData.isEmpty()) {
            this.pushUndo(new Operation(0, textData));
            invalidate();
        }
    }

    public boolean isDrawing() {
        return graphicRendering.isDrawStatus();
    }

    public boolean isHasExcelRows() {
        return hasExcelRows;
    }

    public boolean isHistoryEnabled() {
        return this.historyEnabled;
    }

    public boolean ismSlide() {
        return mSlide;
    }

    @Override
    public void cutAll() {
        if (!this.stickerList.isEmpty()) {
            this.pushUndo(new Operation(2, stickerList));
            this.stickerToolList.clear();
            this.stickerList.clear();
            invalidate();
        }
    }

    @Override
    public void alignStickersStart() {
        if (!stickerToolList.isEmpty()) {
            for (StickerTool stickerTool : this.stickerToolList) {
                stickerTool.setMode(0);
            }
            this.invalidate();
        }
    }

    /**
     * Angle in degrees of the vector from (n3, n4) to (n, n2), using atan2 of the y difference
     * over the x difference. For example, (10,10) and (0,0) give 45°.
     */
    protected float angleBetween(final float n, final float n2, final float n3, final float n4) {
        return (float) Math.toDegrees(Math.atan2(n2 - n4, n - n3));
    }

    /**
     * Scans from the end of stickerList, so among overlapping stickers the one drawn on top is
     * returned.
     */
    protected StickerTool findToolAtPoint(final float n, final float n2) {
        for (int i = this.stickerList.size() - 1; i >= 0; --i) {
            if (this.hitTestTool(this.stickerList.get(i), n, n2)) {
                return this.stickerList.get(i);
            }
        }
        return null;
    }

    public void setSelectedTextSize(float fontSize) {
        if (mStickerTool instanceof CharactersDrawView) {
            if (((CharactersDrawView) mStickerTool).setTextSize(fontSize * this.getLeast())) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    /**
     * Applies the index to every serial-number sticker on the main looper and redraws once for
     * each that changed.
     */
    public void applySerialIndex(int b) {
        mHandler.post(() -> {
            for (StickerTool stickerTool : stickerList) {
                if (stickerTool instanceof SerialNumberDrawView) {
                    if (((SerialNumberDrawView) stickerTool).setExcelRow(b)) {
                        invalidate();
                    }
                }
            }
        });
    }

    @Override
    public void alignStickersEnd() {
        if (!stickerToolList.isEmpty()) {
            for (StickerTool stickerTool : this.stickerToolList) {
                stickerTool.setMode(1);
            }
            this.invalidate();
        }
    }

    public void setSelectedTextScale(float fontScalePercent) {
        if (mStickerTool instanceof CharactersDrawView) {
            if (((CharactersDrawView) mStickerTool).setLineSpacingMultiplier(fontScalePercent * this.getLeast())) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    /**
     * Adjusts the text size of selected text, barcode, date and serial-number stickers, with the
     * factor multiplied by getLeast. Lines, QR codes, forms and images are skipped.
     */
    public void scaleAllItems(float factor) {
        LinkedList<StickerTool> textData = new LinkedList<>();
        for (StickerTool selectTool : stickerToolList) {
            if (selectTool instanceof CharactersDrawView) {
                if (((CharactersDrawView) selectTool).adjustTextSize(factor * this.getLeast())) {
                    textData.add(selectTool);
                }
            } else if (selectTool instanceof BarCodeDrawView) {
                if (((BarCodeDrawView) selectTool).adjustTextSize(factor * this.getLeast())) {
                    textData.add(selectTool);
                }
            } else if (selectTool instanceof DateDrawView) {
                if (((DateDrawView) selectTool).adjustTextSize(factor * this.getLeast())) {
                    textData.add(selectTool);
                }
            } else if (selectTool instanceof SerialNumberDrawView) {
                if (((SerialNumberDrawView) selectTool).adjustFontSize(factor * this.getLeast())) {
                    textData.add(selectTool);
                }
            }
        }
        if (!textData.isEmpty()) {
            this.pushUndo(new Operation(0, textData));
            invalidate();
        }
    }

    public void setTextScaleAll(float fontScalePercent) {
        LinkedList<StickerTool> textData = new LinkedList<>();
        for (StickerTool selectTool : stickerToolList) {
            if (selectTool instanceof CharactersDrawView) {
                if (((CharactersDrawView) selectTool).setLineSpacingMultiplier(fontScalePercent * this.getLeast())) {
                    textData.add(selectTool);
                }
            }
        }
        if (!textData.isEmpty()) {
            this.pushUndo(new Operation(0, textData));
            invalidate();
        }
    }

    public void setFormBorder(int shapeType) {
        if (mStickerTool instanceof FormDrawView) {
            if (((FormDrawView) mStickerTool).setShapeType(shapeType)) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    @Override
    public void forwardTouchDown(MotionEvent event) {
        if (mStickerTool != null) {
            mStickerTool.onDragStart(event);
        }
    }

    public void setSelectedTextOffset(float fontOffsetPercent) {
        if (mStickerTool instanceof CharactersDrawView) {
            if (((CharactersDrawView) mStickerTool).setSpacingMultiplier(fontOffsetPercent)) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setFormScale(float strokeWidthPercent) {
        if (mStickerTool instanceof FormDrawView) {
            if (((FormDrawView) mStickerTool).setStrokeWidth(strokeWidthPercent * this.getLeast())) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setTextOffsetAll(float fontOffsetPercent) {
        LinkedList<StickerTool> textData = new LinkedList<>();
        for (StickerTool selectTool : stickerToolList) {
            if (selectTool instanceof CharactersDrawView) {
                if (((CharactersDrawView) selectTool).setSpacingMultiplier(fontOffsetPercent)) {
                    textData.add(selectTool);
                }
            }
        }
        if (!textData.isEmpty()) {
            this.pushUndo(new Operation(0, textData));
            invalidate();
        }
    }

    public void setSelectedTextDelta(float fontDeltaPercent, float willExtendPercent) {
        if (mStickerTool instanceof CharactersDrawView) {
            if (((CharactersDrawView) mStickerTool).setLineSpacing(fontDeltaPercent, willExtendPercent * this.getLeast())) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    @Override
    public void forwardTouchMove(MotionEvent event) {
        // Passes the event to the current tool's onDragEnd; nothing happens when no tool is
        // current.
        if (mStickerTool != null) {
            mStickerTool.onDragEnd(event);
        }
    }

    public void setLineEffect(PathEffect pathEffect) {
        if (mStickerTool instanceof LineDrawView) {
            if (((LineDrawView) mStickerTool).setPathEffect(pathEffect)) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setSelectedLineWidth(float lineWidth) {
        if (mStickerTool instanceof LineDrawView) {
            if (((LineDrawView) mStickerTool).setThickness(lineWidth * this.getLeast())) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void onDelete() {
        if (!stickerToolList.isEmpty()) {
            this.pushUndo(new Operation(2, stickerToolList));
            this.stickerList.removeAll(stickerToolList);
            this.stickerToolList.clear();
            invalidate();
        }
    }

    @Override
    public void deleteSelected() {
        if (mStickerTool != null) {
            stickerToolList.remove(mStickerTool);
            stickerList.remove(mStickerTool);
            this.pushUndo(new Operation(2, mStickerTool));
            mStickerTool = null;
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean isChanged, int n, int n2, int n3, int n4) {
        super.onLayout(isChanged, n, n2, n3, n4);
        if (isChanged) {
            mRectF.left = n;
            mRectF.top = n2;
            mRectF.right = n3;
            mRectF.bottom = n4;
            scaleDrawer.setSize(mRectF.width(), mRectF.height());
            rulerDrawing.setSize(mRectF.width(), mRectF.height());
            graphicRendering.initRect(mRectF, left, top, right, bottom);
        }
    }

    /**
     * A handle is hit when the touch lies within its radius, measured on screen. Its center is
     * mapped through the canvas matrix and the radius is multiplied by the zoom. For example,
     * radius 20 at zoom 1.5 accepts touches within 30 px.
     */
    public boolean hitTestView(final EditDrawView stickerDraw2, final float n, final float n2) {
        if (stickerDraw2 == null) {
            return false;
        }
        final float[] array = new float[2];
        final PointF center = stickerDraw2.getCenter();
        this.mMatrix.mapPoints(array, new float[]{center.x, center.y});
        final float[] array2 = new float[8];
        stickerDraw2.fillBounds(array2);
        stickerDraw2.setPoints(array2, array2);
        final float n3 = array[0] - n;
        final float n4 = array[1] - n2;
        return n3 * n3 + n4 * n4 <= Math.pow(stickerDraw2.getRadius() * this.getMatrixScaleX(), 2.0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!mSlide) {
            return super.onTouchEvent(motionEvent);
        }
        super.onTouchEvent(motionEvent);
        scaleDrawer.handleTouch(motionEvent);
        rulerDrawing.handleTouch(motionEvent);
        final int getActionMasked = motionEvent.getActionMasked();
        Log.d("edtior,", "onTouchEvent,action:" + getActionMasked);
        if (getActionMasked == MotionEvent.ACTION_DOWN) {
            this.onTouchEventDown(motionEvent);
            return true;
        } else if (getActionMasked == MotionEvent.ACTION_CANCEL || getActionMasked == MotionEvent.ACTION_UP) {
            Log.d("edtior,", "onTouchEvent,onTouchEventUp:");
            this.onTouchEventUp(motionEvent);
        } else {
            // A second finger switches to pinch from whatever state was running, including a
            // sticker drag or a handle drag. Lifting it returns to idle, so the remaining finger
            // does nothing until the next down.
            if (getActionMasked == MotionEvent.ACTION_POINTER_DOWN) { //第二个手指按下
                this.gestureState = 3;
                this.pinchStartDistance = this.pinchDistance(motionEvent);
                this.pointF.set(this.midPoint(motionEvent));
            } else if (getActionMasked == MotionEvent.ACTION_POINTER_UP) {//第二个手指抬起
                gestureState = 0;
            } else if (getActionMasked == MotionEvent.ACTION_MOVE) {
                this.onTouchEventMove(motionEvent);
            }
        }
        return true;
    }

    @Override
    public void forwardTouchUp(MotionEvent event) {
        if (mStickerTool != null) {
            mStickerTool.onDoubleTap(event);
        }
    }

    /**
     * Redraws even when the date did not change; undo is recorded only on change.
     */
    public void setDateFormat(long time, String format, boolean twelveH) {
        if (mStickerTool instanceof DateDrawView) {
            if (((DateDrawView) mStickerTool).setTime(time, format)) {
                this.pushUndo(new Operation(0, mStickerTool));
            }
            invalidate();
        }
    }

    public void setBarCodeSize(int fontSize) {
        if (mStickerTool instanceof BarCodeDrawView) {
            if (((BarCodeDrawView) mStickerTool).setTextStyle(fontSize)) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setDateTextSize(float fontSize) {
        if (mStickerTool instanceof DateDrawView) {
            if (((DateDrawView) mStickerTool).setTextSize(fontSize * this.getLeast())) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setSerialText(String text) {
        if (mStickerTool instanceof SerialNumberDrawView) {
            if (((SerialNumberDrawView) mStickerTool).setPrefix(text)) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    /**
     * Midpoint of the first two pointers; (0,0) when there are fewer than two.
     */
    protected PointF midPoint(@Nullable final MotionEvent motionEvent) {
        final PointF pointF = new PointF();
        if (motionEvent != null && motionEvent.getPointerCount() >= 2) {
            pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
        } else {
            pointF.set(0.0f, 0.0f);
        }
        return pointF;
    }

    public void setSerialScale(float fontSize) {
        if (mStickerTool instanceof SerialNumberDrawView) {
            if (((SerialNumberDrawView) mStickerTool).setFontSize(fontSize * this.getLeast())) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setSerialValue(String content) {
        if (mStickerTool instanceof SerialNumberDrawView) {
            if (((SerialNumberDrawView) mStickerTool).setSuffix(content)) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    /**
     * Horizontal offset of the canvas matrix (MTRANS_X); yCoordinate reads MTRANS_Y the same way.
     */
    public float xCoordinate() {
        float[] values = new float[9];
        this.mMatrix.getValues(values);
        return values[2];
    }

    public float yCoordinate() {
        float[] values = new float[9];
        this.mMatrix.getValues(values);
        return values[5];
    }

    public float getMatrixScaleY() {
        final float[] array = new float[9];
        this.mMatrix.getValues(array);
        return array[4];
    }

    public void setSerialTime(long time) {
        if (mStickerTool instanceof SerialNumberDrawView) {
            if (((SerialNumberDrawView) mStickerTool).setStartNumber(time)) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setSerialDuration(long duration) {
        if (mStickerTool instanceof SerialNumberDrawView) {
            if (((SerialNumberDrawView) mStickerTool).setIntervalNumber(duration)) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    protected float distance(final float n, final float n2, final float n3, final float n4) {
        final double n5 = n - n3;
        final double n6 = n2 - n4;
        return (float) Math.sqrt(n5 * n5 + n6 * n6);
    }

    public void setQrContent(String content, boolean[][] check, int type) {
        if (mStickerTool instanceof QRCodeDrawView) {
            if (((QRCodeDrawView) mStickerTool).setContent(content, check, type)) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    /**
     * Sets the alignment on each selected text, date or serial-number sticker; the three types use
     * different setter names. All changes go into one undo batch.
     */
    public void setAlign(Layout.Alignment alignment) {

        LinkedList<StickerTool> textData = new LinkedList<>();
        for (StickerTool selectTool : stickerToolList) {
            if (selectTool instanceof CharactersDrawView) {
                if (((CharactersDrawView) selectTool).setAlign(alignment)) {
                    textData.add(selectTool);
                }
            } else if (selectTool instanceof DateDrawView) {
                if (((DateDrawView) selectTool).setAlignment(alignment)) {
                    textData.add(selectTool);
                }
            } else if (selectTool instanceof SerialNumberDrawView) {
                if (((SerialNumberDrawView) selectTool).setAlignment(alignment)) {
                    textData.add(selectTool);
                }
            }
        }
        if (!textData.isEmpty()) {
            this.pushUndo(new Operation(0, textData));
            invalidate();
        }
    }

    public void setSelectedAlign(Layout.Alignment alignment) {
        if (mStickerTool instanceof CharactersDrawView) {
            if (((CharactersDrawView) mStickerTool).setAlign(alignment)) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        } else if (mStickerTool instanceof DateDrawView) {
            if (((DateDrawView) mStickerTool).setAlignment(alignment)) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        } else if (mStickerTool instanceof SerialNumberDrawView) {
            if (((SerialNumberDrawView) mStickerTool).setAlignment(alignment)) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    /**
     * Changes the print length without redrawing; setBackgroundLength does the same and also posts
     * an invalidate.
     */
    public void setAreaLength(float printAreaLength) {
        graphicRendering.setPrintAreaLength(printAreaLength);
    }

    public void setBackgroundLength(float printAreaLength) {
        Log.d("contin,", "length:" + printAreaLength);
        graphicRendering.setPrintAreaLength(printAreaLength);
        mHandler.post(() -> {
            invalidate();
        });
    }

    public void setModeListener(ModeListener modeListener) {
        this.modeListener = modeListener;
    }

    /**
     * A recycled or null bitmap removes the background drawable instead of wrapping it.
     */
    public void setBitMap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            setmDrawable(new BitmapDrawable(getResources(), bitmap));
        } else {
            setmDrawable(null);
        }
    }

    public void setHistoryListener(ItemsListener historyListener) {
        this.historyListener = historyListener;
    }

    public void setClipState(boolean clipState) {
        this.clipState = clipState;
    }

    public void setContent(String content, boolean[] check, int type) {
        if (mStickerTool instanceof BarCodeDrawView) {
            if (((BarCodeDrawView) mStickerTool).setContent(content, check, type)) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    /**
     * Leaving multi-select mode with tools selected clears the selection; entering it keeps the
     * current selection. The listener hears only real mode changes.
     */
    public void setEditMode(int editMode) {
        if (editMode != this.editMode) {
            if (!stickerToolList.isEmpty()) {
                if (this.editMode == 2) {
                    stickerToolList.clear();
                    invalidate();
                }
            }
            this.editMode = editMode;
            if (this.modeListener != null) {
                this.modeListener.onModeChanged(editMode);
            }
        }
    }

    public void setDefaultSize(float size) {
        textSize = size;
    }

    public void setDottedLine(boolean dottedLine) {
        this.mDottedLine = dottedLine;
        graphicRendering.setDottedLineState(dottedLine);
    }

    /**
     * Registers template handles by their own handle index. Because SparseArray.append falls back
     * to put, a later view with the same index replaces the earlier one.
     */
    public void setDrawViewSparseArray(EditDrawView... drawViews) {
        if (drawViews != null) {
            for (EditDrawView stickerDraw : drawViews) {
                drawViewSparseArray.append(stickerDraw.getType(), stickerDraw);
            }
        }
    }

    /**
     * Aligns the unlocked selected stickers. The reference rect is the extreme edge among them for
     * LEFT, RIGHT, TOP or BOTTOM, or their extent along one axis for the two center options. For
     * example, LEFT with left edges at 40 and 70 moves the second sticker by -30.
     */
    public void setGravity(int gravity) {
        final LinkedList<StickerTool> list = new LinkedList<>();
        RectF a = null;
        for (final StickerTool stickerTool : this.stickerToolList) {
            if (stickerTool != null && !this.isToolLocked(stickerTool)) {
                list.add(stickerTool);
                final RectF rectF2 = stickerTool.rectF();
                if (a != null) {
                    if (gravity == Gravity.LEFT) {
                        if (rectF2.left < a.left) {
                            a = rectF2;
                        }
                    } else if (gravity == Gravity.RIGHT) {
                        if (rectF2.right > a.right) {
                            a = rectF2;
                        }
                    } else if (gravity == Gravity.TOP) {
                        if (rectF2.top < a.top) {
                            a = rectF2;
                        }
                    } else if (gravity == Gravity.BOTTOM) {
                        if (rectF2.bottom > a.bottom) {
                            a = rectF2;
                        }
                    } else if (gravity == Gravity.CENTER_VERTICAL) {
                        if (rectF2.top < a.top) {
                            a.top = rectF2.top;
                        }
                        if (rectF2.bottom > a.bottom) {
                            a.bottom = rectF2.bottom;
                        }
                    } else if (gravity == Gravity.CENTER_HORIZONTAL) {
                        if (rectF2.left < a.left) {
                            a.left = rectF2.left;
                        }
                        if (rectF2.right > a.right) {
                            a.right = rectF2.right;
                        }
                    }
                    continue;
                }
                a = rectF2;
            }
        }
        if (!list.isEmpty()) {
            float v = 0.0f;
            float n = 0.0f;
            // A single sticker is aligned to the print area instead of to itself.
            if (list.size() == 1) {
                a = graphicRendering.getbRectF();
            }
            for (final StickerTool stickerTool2 : list) {
                final RectF rectF3 = stickerTool2.rectF();
                if (gravity == Gravity.LEFT) {
                    n = a.left - rectF3.left;
                    v = 0.0f;
                } else if (gravity == Gravity.RIGHT) {
                    n = a.right - rectF3.right;
                    v = 0.0f;
                } else if (gravity == Gravity.TOP) {
                    v = a.top - rectF3.top;
                    n = 0.0f;
                } else if (gravity == Gravity.BOTTOM) {
                    v = a.bottom - rectF3.bottom;
                    n = 0.0f;
                } else if (gravity == Gravity.CENTER_VERTICAL) {
                    v = a.centerY() - rectF3.centerY();
                    n = 0.0f;
                } else if (gravity == Gravity.CENTER_HORIZONTAL) {
                    n = a.centerX() - rectF3.centerX();
                    v = 0.0f;
                }
                // Each sticker is shifted along one axis only, and all of them go into one undo
                // entry.
                this.aMatrix.set(stickerTool2.getlMatrix());
                this.aMatrix.postTranslate(n, v);
                stickerTool2.applyMatrix(this.aMatrix, true);
            }
            this.pushUndo(new Operation(0, list));
            this.invalidate();
        }
    }

    public void setSelectionListener(StickerMatcher selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setInitializedData(InitializationInterface initializedData) {
        this.initializedData = initializedData;
    }

    public void setHasExcelRows(boolean hasExcelRows) {
        this.hasExcelRows = hasExcelRows;
    }

    /**
     * Also passes the flag to every sticker's setState. While disabled, pushes are dropped and
     * canUndo and canRedo return false, but both stacks keep their entries.
     */
    public void setHistoryEnabled(boolean state) {
        this.historyEnabled = state;
        for (StickerTool stickerTool : stickerList) {
            stickerTool.setState(state);
        }
    }

    public void setLongPressListener(StickerValidator longPressListener) {
        this.longPressListener = longPressListener;
    }

    public void setExcelListener(StateListener excelListener) {
        this.excelListener = excelListener;
    }

    public void setLeast(float mLeastNum) {
        graphicRendering.setmLeast(mLeastNum);
    }

    public void setDrawBorder(boolean drawBorder) {
        this.drawBorder = drawBorder;
    }

    public void setLineFlag(boolean isDashedLine) {
        if (mStickerTool instanceof LineDrawView) {
            if (((LineDrawView) mStickerTool).setDashed(isDashedLine)) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setClickListener(StickerFilter clickListener) {
        this.clickListener = clickListener;
    }

    public void setMagnification(TransformListener transformListener) {
        this.transformListener = transformListener;
    }

    /**
     * Replaces the stored array and the rendering helper's extent; setb reads its size from the
     * new array.
     */
    public void setPaperSize(int[] editorArrayData) {
        this.editorArray = editorArrayData;
        graphicRendering.setExtent(editorArrayData);
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
        graphicRendering.setPositionX(positionX);
    }

    /**
     * Resets the canvas to identity, then reports zoom 1 and passes scalex and scaley to onMove as
     * the offset.
     */
    public void setScale(float scalex, float scaley) {
        this.applyMatrix(new Matrix());
        Log.d("contin,", "sk:" + transformListener);
        if (this.transformListener != null) {
            this.transformListener.onScale(this.getMatrixScaleX());
            Log.d("contin,", "scale:" + scalex + ",scalel:" + scaley);
            this.transformListener.onMove(scalex, scaley);
        }
    }

    /**
     * Records the tool's current matrix through onMatrixChange, then rotates it by n degrees about
     * its center. A null tool returns false and changes nothing.
     */
    public boolean rotateSticker(StickerTool selectedDrawView, final float n) {
        if (selectedDrawView != null) {
            selectedDrawView.onMatrixChange(selectedDrawView.getlMatrix(), true);
            final PointF m3 = selectedDrawView.getCenter();
            aMatrix.set(selectedDrawView.getlMatrix());
            aMatrix.postRotate(n, m3.x, m3.y);
            applyToolMatrix(selectedDrawView, aMatrix);
            return true;
        }
        return false;
    }

    public void setTouchUpListener(TouchIntercepter touchUpListener) {
        this.touchUpListener = touchUpListener;
    }

    public void setToolListener(SelectionListener toolListener) {
        this.toolListener = toolListener;
    }

    public void setSlide(boolean slide) {
        this.mSlide = slide;
    }

    /**
     * Replaces the canvas contents on the main looper with the given tool objects themselves and
     * clears the selection; a null or empty list leaves the canvas empty.
     */
    public void setStickerList(LinkedList<StickerTool> stickerList) {
        mHandler.post(() -> {
            this.stickerList.clear();
            this.stickerToolList.clear();
            if (stickerList != null && !stickerList.isEmpty()) {
                this.stickerList.addAll(stickerList);
            }
            invalidate();
        });
    }

    /**
     * Default text size converted to label units.
     */
    public float setTextData() {
        return this.textSize * this.getLeast();
    }

    /**
     * After a text change, the tool's width is set from its measured content and the print length
     * grows or shrinks to the largest sticker locationX.
     */
    public void setTextData(String content) {
        if (mStickerTool instanceof CharactersDrawView) {
            if (((CharactersDrawView) mStickerTool).setText(content)) {
                this.pushUndo(new Operation(0, mStickerTool));
                int metricsFontContent = ((CharactersDrawView) mStickerTool).getMetricsFontContent();
                ((CharactersDrawView) mStickerTool).setFontLength(metricsFontContent,false);
                graphicRendering.setPrintAreaLength(getLastLocationX());
                invalidate();
            }
        }
    }

    public void setTextSize(float fontSize) {
        if (mStickerTool instanceof BarCodeDrawView) {
            if (((BarCodeDrawView) mStickerTool).setTextSize(fontSize * this.getLeast())) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    /**
     * Acts only on mStickerTool, not on the whole selection; setSpacingAll changes every selected
     * text sticker.
     */
    public void setTextSpacingAll(float fontSpacing) {

        if (mStickerTool instanceof CharactersDrawView) {
            if (((CharactersDrawView) mStickerTool).setLetterSpacing(fontSpacing)) {
                this.pushUndo(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setTextData(int textOrientation) {

        if (mStickerTool instanceof CharactersDrawView) {
            if (((CharactersDrawView) mStickerTool).setOrientation(textOrientation)) {
                this.pushUndo(new Operation(0, mStickerTool));
                int metricsFontContent = ((CharactersDrawView) mStickerTool).getMetricsFontContent();
                ((CharactersDrawView) mStickerTool).setFontLength(metricsFontContent,false);
                graphicRendering.setPrintAreaLength(getLastLocationX());
                invalidate();
            }
        }
    }

    /**
     * Clears the selection and returns copy() results in draw order, without the origin
     * shift that exportStickers applies.
     */
    public LinkedList<StickerTool> setTooleList() {
        this.stickerToolList.clear();
        invalidate();
        final LinkedList<StickerTool> list = new LinkedList<>();
        for (final StickerTool stickerTool : this.stickerList) {
            list.add(stickerTool.copy());
        }
        return list;
    }

    /**
     * The offset is divided by the canvas zoom, then multiplied by getLeast. For example, n = 10
     * at zoom 2 with getLeast 3 moves the sticker by 15. Locked stickers are skipped, and the
     * moved ones share one undo entry.
     */
    public void setTranslate(final float n, final float n2) {
        final LinkedList<StickerTool> list = new LinkedList<>();
        for (final StickerTool stickerTool : this.stickerToolList) {
            if (stickerTool != null && !this.isToolLocked(stickerTool)) {
                this.aMatrix.set(stickerTool.getlMatrix());
                this.aMatrix.postTranslate(this.getLeast() * this.scaledDelta(n, this.getMatrixScaleX()), this.getLeast() * this.scaledDelta(n2, this.getMatrixScaleY()));
                stickerTool.applyMatrix(this.aMatrix, true);
                list.add(stickerTool);
            }
        }
        if (!list.isEmpty()) {
            this.pushUndo(new Operation(0, list));
            this.invalidate();
        }
    }

    /**
     * Builds the print payload from getLeast as scale, the paper array as width and height, and
     * beans relative to the print area.
     */
    public StickerData toStickerData() {
        Log.d("contin,", "textData:" + setTextData());
        StickerData printData = new StickerData();
        printData.setScale(this.getLeast());
        printData.setWidth(this.editorArray[0]);
        printData.setHeight(this.editorArray[1]);
        printData.setStickerBeanList(this.getDrawViewSparseArray());
        return printData;
    }


    public void setmColor(int mColor) {
        this.mColor = mColor;
        graphicRendering.setPaintColor(mColor);
    }

    /**
     * The new drawable goes to the rendering helper at once; the redraw is posted to the main
     * looper.
     */
    public void setmDrawable(Drawable mDrawable) {
        this.mDrawable = mDrawable;
        graphicRendering.setmDrawable(mDrawable);
        mHandler.post(() -> {
            invalidate();
        });
    }

    /**
     * The copy from copy() is offset by 30 in each direction so it does not sit exactly on
     * the source. It is added without scaling or history, so the caller must record the undo
     * entry.
     */
    public StickerTool duplicateSticker(StickerTool selectedDrawView) {
        if (selectedDrawView != null) {
            StickerTool copyStickerTool = selectedDrawView.copy();
            aMatrix.set(copyStickerTool.getlMatrix());
            aMatrix.postTranslate(30, 30);
            copyStickerTool.setlMatrix(aMatrix);
            addSticker(copyStickerTool, 0, false, false);
            return copyStickerTool;
        }
        return null;
    }

    public void addSticker(final StickerTool stickerTool, float transX, boolean scale) {
        this.addSticker(stickerTool, transX, scale, this.isHistoryEnabled());
    }

    /**
     * Adds the tool at the end of stickerList and makes it the current tool; in single-select mode
     * it replaces the selection, otherwise it joins it. Without scale, only the print length
     * changes, growing to at least transX + locationX + 20.
     */
    public void addSticker(final StickerTool stickerTool, float transX, boolean scale, boolean recordHistory) {
        Log.d("horixontal,", "addSticker:");
        if (stickerTool != null) {
            this.mStickerTool = stickerTool;
            this.stickerList.add(stickerTool);
            if (this.isSingleMode()) {
                this.stickerToolList.clear();
            }
            this.stickerToolList.addLast(stickerTool);
            if (!scale) {
                graphicRendering.setPrintAreaLength(Math.max(graphicRendering.getPrintAreaLength(), transX + stickerTool.getLocationX() + 20));
                invalidate();
            } else {

                RectF rectF = graphicRendering.getbRectF();
                //设置贴图坐标矩阵
                aMatrix.set(stickerTool.getlMatrix());
                // Images bigger than the print area shrink uniformly to fit. For example, an
                // 800×100 image in a 400×200 area gives min(0.5, 2) = 0.5; smaller images keep
                // their size.
                if (stickerTool instanceof StickerDrawView || stickerTool instanceof PoorHandwritingDrawView) {
                    Log.d("edit,", "toolNum11111:" + stickerTool.getContentHeight());
                    float rectMin = Math.min(rectF.width() / stickerTool.getContentWidth(), rectF.height() / stickerTool.getContentHeight());
                    Log.d("horixontal,", "rectMin:" + rectMin);
                    if (rectMin < 1 && rectMin > 0) {
                        aMatrix.postScale(rectMin, rectMin, 0, 0);
                    }
                }

                // Cascades new stickers in 30-unit steps, wrapping by the number of steps that fit
                // in the print area. For example, in a 300×150 area the eighth sticker (index 7)
                // is offset by 210 and 60. The area must be at least 30 units in each direction,
                // or the modulo divides by zero.
                int size = stickerList.size() - 1;
                int intW = (int) ((getRenderingRect().width() / 30.0f));
                int intH = (int) ((getRenderingRect().height() / 30.0f));
                int addW = size % intW;
                int addH = size % intH;
                // With an explicit x position, the sticker is centered vertically using its base
                // height capped at 167, and the print length becomes transX plus the content width
                // plus 40.
                if (transX > 0) {
                    int w = stickerTool.getContentHeight();
                    Log.d("edit,", "toolNum22222:" + w);
                    int goH = w > 167 ? 167 : w;
                    aMatrix.postTranslate(transX, rectF.top + (rectF.height() - goH) / 2.0F);
                    graphicRendering.setPrintAreaLength(transX + stickerTool.getContentWidth() + 20 * 2);
                } else {
                    aMatrix.postTranslate(Math.min((rectF.left + addW * 30), mRectF.right * 3 / 4), rectF.top + addH * 30);
                    if (mStickerTool instanceof CharactersDrawView) {
                        int metricsFontContent = ((CharactersDrawView) mStickerTool).getMetricsFontContent();
                        graphicRendering.setPrintAreaLength(metricsFontContent);
                    }
                }
                //将新矩阵增量修改更改到这个贴纸上
                applyToolMatrix(stickerTool, aMatrix);
            }
            // The type-1 entry means undo removes the sticker and redo adds it back.
            if (recordHistory) {
                this.pushUndo(new Operation(1, stickerTool));
            }
            if (this.toolListener != null) {
                this.toolListener.onSelectionChanged(stickerToolList, true);
            }
        }
    }

    /**
     * The operation moves to the redo stack before it is reverted; redo mirrors this order.
     */
    public boolean undo() {
        if (this.canUndo()) {
            final Operation pollLast = this.undoStack.removeLast();
            if (pollLast != null) {
                this.pushRedo(pollLast);
                this.applyOperation(pollLast, true);
                return true;
            }
        }
        return false;
    }

    public boolean canUndo() {
        return !this.undoStack.isEmpty() && this.isHistoryEnabled();
    }

    public boolean redo() {
        if (this.canRedo()) {
            final Operation pollLast = this.redoStack.removeLast();
            if (pollLast != null) {
                this.pushUndo(pollLast);
                this.applyOperation(pollLast, false);
                return true;
            }
        }
        return false;
    }

    /**
     * Turns edit handles on or off; the frame itself is controlled by setDrawBorder.
     */
    public void getIss(boolean isDrawOutline) {
        this.drawOutline = isDrawOutline;
    }

    protected boolean hitTestTool(@NonNull final StickerTool stickerTool, float x, float y) {
        return stickerTool.containsPoint(new float[]{x, y});
    }

    /**
     * Returns a handle only when the tool's flag for that index is set. The tool's own handle is
     * preferred; otherwise the shared template from drawViewSparseArray is returned, not a copy.
     */
    public EditDrawView findEditViewFor(StickerTool n, int n2) {
        if (n.isLockFlag(n2)) {
            EditDrawView stickerDraw = n.getDrawView(n2);
            if (stickerDraw == null) {
                stickerDraw = drawViewSparseArray.get(n2);
            }
            return stickerDraw;
        }
        return null;
    }

    /**
     * Checks selected tools in selection order, and for each one handle indices 0 to 8; the first
     * hit returns the tool paired with that handle.
     */
    protected StickerEditorHolder findToolAt(float x, float y) {
        for (final StickerTool stickerTool : stickerToolList) {
            for (int i = 0; i <= 8; i++) {
                final EditDrawView findEditViewFor = this.findEditViewFor(stickerTool, i);
                if (this.hitTestView(findEditViewFor, x, y)) {
                    return new StickerEditorHolder(stickerTool, findEditViewFor);
                }
            }
        }
        return null;
    }

    /**
     * Type 0 entries hold tools that keep their own history, so undo and redo call undoLast or
     * redoLast on each. Type 1 (add) and type 2 (remove) change list membership instead: undoing
     * an add or redoing a remove takes the tools out, and the other two cases append them again.
     */
    private void applyOperation(Operation operation, boolean isUndo) {
        if (operation != null && !operation.isEmpty()) {
            if (operation.getType() == 0) {
                if (!operation.isEmpty()) {
                    for (StickerTool stickerTool1 : operation.getTools()) {
                        if (isUndo) {
                            stickerTool1.undoLast();
                        } else {
                            stickerTool1.redoLast();
                        }
                    }
                }
            } else {
                LinkedList<StickerTool> stickerTool = operation.getTools();
                if ((operation.getType() == 1 && isUndo) || (operation.getType() == 2 && !isUndo)) {
                    stickerList.removeAll(stickerTool);
                    stickerToolList.removeAll(stickerTool);
                    if (stickerTool.contains(mStickerTool)) {
                        mStickerTool = null;
                    }
                } else {
                    stickerList.addAll(stickerTool);
                }
            }
            invalidate();
        }
    }

    /**
     * Fills array with the tool's four corner points, taken from fillBounds and passed through
     * setPoints; a null tool gives eight zeros.
     */
    public void drawTextWireframe(@Nullable final StickerTool stickerTool, @NonNull final float[] array) {
        if (stickerTool == null) {
            Arrays.fill(array, 0.0f);
        } else {
            final float[] array2 = new float[8];
            stickerTool.fillBounds(array2);
            stickerTool.setPoints(array, array2);
        }
    }

    /**
     * Fires 500 ms after a single tap unless a second tap or another press removes it first. It
     * clears tapState so a later tap starts a new sequence.
     */
    public final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            tapState = 0;
            if (selectionListener != null) {
                selectionListener.matches(mStickerTool);
            }
        }
    };

}
