/*
 * Interactive label editor that draws a paper sheet and a stack of StickerTool items under one
 * shared view matrix, and turns touch gestures into selection, sticker drags, handle edits, paper
 * panning and pinch zoom. stickerList holds every sticker in paint order, last on top, and
 * stickerToolList holds the selection, with mStickerTool as the current sticker. A gesture runs
 * through onTouchEventDown, onTouchEventMove and onTouchEventUp, driven by touchState and working
 * from matrices saved at down. Setters, moves, alignment, duplication and deletion record
 * Operation entries on undo and redo stacks. GraphicRendering supplies the paper rectangle and
 * paper scale, which convert values between view, paper and exported coordinates.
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
import com.galnotra.sticker.action.AlignmentGuide;
import com.galnotra.sticker.action.GraphicRendering;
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
import com.galnotra.sticker.p.a.StickerBean;
import com.galnotra.sticker.p.a.StickerData;
import com.galnotra.sticker.p.a.StickerEditorHolder;
import com.galnotra.sticker.p.a.bean.Operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Subclasses PrintEditFrame and overrides its editing callbacks: reset, rotate, duplicate, delete,
 * layering, edit-touch forwarding and matrix reset. The public methods below are how callers drive
 * the editor.
 */
public class EditorView extends PrintEditFrame {
    private static final String TAG = "EditorView";
    // Main thread handler for UI updates and delayed operations
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // Undo/Redo action stacks
    private final LinkedList<Operation> undoStack = new LinkedList<>();
    /**
     * Both stacks grow and pop at the tail, so the most recent Operation is undone first. Redo
     * entries are added only by undo(), new edits never clear the redo stack, and neither stack
     * has a length cap.
     */
    private final LinkedList<Operation> redoStack = new LinkedList<>();

    // ─── Sticker State ───────────────────────────────────────────────────────
    private final LinkedList<StickerTool> stickerList = new LinkedList<>();
    /**
     * stickerList holds every sticker in paint order, index 0 at the bottom. This list is the
     * selection, a subset of it, and its last element is the most recently pressed sticker. Moving
     * a sticker to the tail of both lists paints it on top and makes it the primary selection.
     */
    private final LinkedList<StickerTool> stickerToolList = new LinkedList<>();

    // ─── Touch/Mode State ────────────────────────────────────────────────────
    // 1 = single selection, 2 = multi selection
    private int mode = 1;
    // -1 = handle drag, 0 = idle, 1 = pressed, 2 = sticker drag, 3 = pinch zoom, 4 = paper drag
    private int touchState = 0;
    /**
     * Holds the pixel distance between the first two pointers at ACTION_POINTER_DOWN, despite its
     * name. Each pinch move divides the current spacing by it to get the zoom factor.
     */
    private float pinchBaseScale = 1f;
    /**
     * Midpoint of the two fingers when the pinch starts; it stays the fixed pivot for the whole
     * zoom gesture.
     */
    private final PointF pointF = new PointF();

    // ─── Matrix State ────────────────────────────────────────────────────────
    private final Matrix mMatrix = new Matrix();
    /**
     * Copy of mMatrix taken at touch down. Paper pans and pinches rebuild from it plus the total
     * gesture offset, so errors do not build up from one move event to the next.
     */
    private final Matrix bMatrix = new Matrix();  // Saved base matrix
    /**
     * Matrix of the pressed sticker at touch down. Sticker drags start from it, and onTouchEventUp
     * passes it to recordMatrix once a drag ends.
     */
    private final Matrix eMatrix = new Matrix();  // Saved sticker matrix
    /**
     * Shared scratch matrix, also used by the paper-change callback, the restore methods, rotation
     * and alignment. Its contents are valid only between set() and the setlMatrix or updateMatrix
     * call that uses them.
     */
    private final Matrix aMatrix = new Matrix();  // Scratch for temp matrix calculations

    // ─── Gesture/Tap State ───────────────────────────────────────────────────
    private int tapCount = 0;
    /**
     * Wall-clock time of the last down. A gap over 1000 ms resets tapCount, so an old first tap
     * cannot pair with a new one.
     */
    private long lastTouchTime = 0;

    // ─── Visual Configuration ────────────────────────────────────────────────
    private boolean showHandles = true;
    private boolean showOutline = true;
    /**
     * Set at down when the pressed sticker was already selected. onTouchEventUp runs its tap,
     * double-tap and long-press logic only when this is true, so the first tap on a sticker just
     * selects it.
     */
    private boolean wasSelectedOnDown = false;
    /**
     * When false, onTouchEvent passes events straight to the superclass and none of the editor
     * gestures run.
     */
    private boolean touchEnabled = true;
    /**
     * When false, dispatchDraw clips the stickers to the paper rectangle; the paper itself is
     * drawn before the clip.
     */
    private boolean drawOutsidePaper = true;
    /**
     * Controls whether undo and redo entries are recorded and whether canUndo and canRedo can
     * return true. setEditable also passes the flag to every sticker.
     */
    private boolean editable = true;
    /**
     * Recomputed on every draw by drawStickers: true when any sticker reports excel().
     */
    private boolean hasExcelRows = false;
    private boolean mDottedLine = false;
    private boolean showRuler = true;

    // ─── Layout/Render Config ────────────────────────────────────────────────
    private float defaultSize = 30.0F;
    /**
     * Stroke paint for selection outlines: red, 1 px and anti-aliased by default, replaceable
     * through setPaintStyle.
     */
    private final Paint mPaint = new Paint();
    /**
     * View bounds as last given to onLayout, in parent coordinates. They are passed to
     * GraphicRendering, to the init listener, and to the cascade cap in addSticker.
     */
    private final RectF mRectF = new RectF();
    /**
     * Fallback handle views keyed by handle index. A sticker without its own handle for an index
     * uses the view stored here.
     */
    private final SparseArray<EditDrawView> drawViewSparseArray = new SparseArray<>();
    /**
     * Paper size pair, width first then height. It goes to GraphicRendering and into StickerData,
     * and setPaperSize replaces the whole array.
     */
    private int[] editorArray = new int[]{50, 30};

    // ─── Tracked View State ──────────────────────────────────────────────────
    private MotionEvent motionEvent;
    /**
     * Handle view pressed at touch down, or null when the press missed every handle. A non-null
     * value sends the rest of the gesture to that handle.
     */
    private EditDrawView editDrawView;
    /**
     * Current sticker: the one under the last down, or the last one added, or null after a press
     * on blank paper. The single-sticker setters act only on it.
     */
    private StickerTool mStickerTool;

    // ─── Graphics/Rendering ──────────────────────────────────────────────────
    private Drawable mDrawable;
    private int mColor = Color.WHITE;
    /**
     * Paper margin and paddings, read from the rsa attributes or set through setRsaPadding, and
     * passed to GraphicRendering on layout.
     */
    private int rsaMarginA, rsaPaddingOne, rsaPaddingA, rsaPaddingTop;
    /**
     * Paper corner radius, given to GraphicRendering at init and by setCornerRadius.
     */
    private int cornerRadius;
    /**
     * Sees every touch event before the editor's own handling, and draws the current sticker's
     * corners in view pixels.
     */
    private AlignmentGuide boundsOverlay;
    private GraphicRendering graphicRendering;
    /**
     * Receives every touch, the view matrix, the zoom, the paper rectangle and the paper size; it
     * is drawn only while something is selected.
     */
    private RulerDrawing rulerDrawing;

    // ─── Listener References ─────────────────────────────────────────────────
    private ModeListener modeListener;
    /**
     * Told about paper layout changes: defaultPrintData when GraphicRendering reports a reset,
     * addDefaultPrintData otherwise.
     */
    private InitializationInterface initListener;
    /**
     * Called with both stacks after every successful push to either stack.
     */
    private ItemsListener historyListener;

    // ─── Callbacks ───────────────────────────────────────────────────────────
    private StickerMatcher clickListener;
    /**
     * Called on release of a press on an already selected sticker that was held for more than 800
     * ms.
     */
    private StickerValidator longPressListener;
    /**
     * Called on every draw with the current excel state, even when it has not changed.
     */
    private StateListener excelStateListener;
    /**
     * Called on the second of two quick taps on an already selected sticker.
     */
    private StickerFilter doubleClickListener;
    /**
     * Receives the up event of any gesture that started on neither a sticker nor a handle,
     * including a paper pan.
     */
    private TouchIntercepter blankTouchListener;
    /**
     * Gets the zoom factor, and the pan offset in view pixels measured from the down point, during
     * paper gestures and on resetMatrix.
     */
    private TransformListener matrixListener;
    /**
     * Told about selection changes. The boolean is false when the selection was just cleared or
     * reduced, and true after a press or an add.
     */
    private SelectionListener selectionListener;

    /**
     * Runnable for single-tap processing (debounced)
     */
    public final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 500 ms after a single tap unless a double tap or a new down cancels it.
            // tapCount is cleared first, so the next tap starts a new sequence.
            tapCount = 0;
            if (clickListener != null) {
                // Passes whatever sticker is current when the runnable fires, not a copy taken
                // when the tap happened.
                clickListener.matches(mStickerTool);
            }
        }
    };

    public EditorView(@NonNull Context context) {
        this(context, null);
    }

    public EditorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorView(@NonNull Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All constructors lead here, so init runs once, after the superclass is set up.
     */
    public EditorView(@NonNull Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Draws paper, stickers, the selection bounds and the ruler.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Child views are drawn first, so the paper and stickers painted below cover them.
        super.dispatchDraw(canvas);

        // Draw paper background first
        canvas.save();
        // setMatrix replaces the canvas transform with the view matrix. Paper and sticker
        // coordinates are therefore paper-space values that follow pan and zoom.
        canvas.setMatrix(mMatrix);
        graphicRendering.draw(canvas);

        // Keep stickers inside the paper unless drawing outside is allowed
        if (!drawOutsidePaper) {
            canvas.clipRect(graphicRendering.getbRectF());
        }

        // Draw sticker layers
        drawStickers(canvas);
        // restore drops both the view matrix and any clip, so the selection overlay and the ruler
        // are drawn in plain view pixels.
        canvas.restore();

        // Draw the focused bounding box in view coordinates
        StickerTool activeTool = this.mStickerTool;
        if (activeTool != null) {
            drawSelectionBounds(activeTool, canvas);
        }

        // Draw ruler
        if (showRuler && !stickerToolList.isEmpty()) {
            // The ruler appears only while at least one sticker is selected.
            rulerDrawing.scaleplate(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!touchEnabled){
            return super.onTouchEvent(motionEvent);
        }

        // The superclass sees the event first, then both overlays, then the editor's own state
        // machine. The superclass result is ignored and true is always returned, so this view
        // keeps getting the rest of the gesture.
        super.onTouchEvent(motionEvent);
        boundsOverlay.handleTouch(motionEvent);
        rulerDrawing.handleTouch(motionEvent);
        final int action = motionEvent.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onTouchEventDown(motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchEventMove(motionEvent);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger switches to pinch zoom whatever was in progress, storing the
                // start spacing and pivot for onTouchEventMove.
                touchState = 3;
                pinchBaseScale = pointerSpacing(motionEvent);
                pointF.set(midpoint(motionEvent));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the zoom. State 0 has no move case, so the
                // remaining finger is ignored until the next down.
                touchState = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like a release, so a cancelled drag still records undo and may
                // still fire tap callbacks.
                onTouchEventUp(motionEvent);
                break;
        }
        return true;
    }

    /**
     * Touch down: picks a handle, a sticker or the blank paper.
     */
    private void onTouchEventDown(MotionEvent event) {
        Log.d(TAG, "onTouchEventDown2,event2:" + event);
        // Starts in the pressed state; the first move beyond the slop decides between a sticker
        // drag and a paper pan.
        touchState = 1;

        // A down more than a second after the previous down starts a new tap sequence.
        if (System.currentTimeMillis() - lastTouchTime > 1000L) {
            tapCount = 0;
        }
        lastTouchTime = System.currentTimeMillis();
        // A copy of the down event is kept because move and up measure their offsets against its
        // coordinates.
        motionEvent = MotionEvent.obtain(event);
        // Saves the current view matrix so pans and pinches in this gesture start from it.
        bMatrix.set(mMatrix);

        Log.d(TAG, "X---->" + event.getX());
        Log.d(TAG, "y---->" + event.getY());

        // Check if touching a control handle
        StickerEditorHolder stickerEditHolder = hitTestHandles(event.getX(), event.getY());
        // Handles are probed before sticker bodies, so a handle that overlaps another sticker
        // wins.
        if (stickerEditHolder != null){
            editDrawView = stickerEditHolder.getEditView();
            mStickerTool = stickerEditHolder.getTool();
        }else {
            editDrawView = null;
            mStickerTool = null;
        }


        // Handle hit: the owning sticker moves to the tail of both lists, so it paints on top and
        // stays primary. touchState -1 then sends the rest of the gesture to the handle view.
        if (editDrawView != null && mStickerTool != null) {
            Log.d(TAG, "editDrawView != null---->");
            touchState = -1;
            stickerList.remove(mStickerTool);
            stickerList.addLast(mStickerTool);
            stickerToolList.remove(mStickerTool);
            stickerToolList.addLast(mStickerTool);
            // Saved so the handle interaction can be undone from the sticker's matrix at down.
            eMatrix.set(mStickerTool.getlMatrix());
            editDrawView.onTouchDown(this, event);
        } else {
            wasSelectedOnDown = false;
            // Otherwise the topmost sticker under the finger becomes current, or null on blank
            // paper.
            mStickerTool = findStickerAt(event.getX(), event.getY()); // Check if hitting a sticker interior

            if (mStickerTool != null) {
                eMatrix.set(mStickerTool.getlMatrix());
                // Already selected touch check
                if (!stickerToolList.isEmpty() && mStickerTool == stickerToolList.getLast()) {
                    // Pressing the primary selection again leaves both lists untouched and returns
                    // before tapCount is cleared and mRunnable removed. A pending single tap
                    // therefore survives, and the next release can be read as a double tap.
                    wasSelectedOnDown = true;
                    invalidate();
                    return;
                }

                // Single selection mode clears the previous selection
                if (mode == 1) {
                    // Single mode: the old selection is dropped, and listeners see the empty list
                    // before the new sticker is added.
                    stickerToolList.clear();
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(stickerToolList, false);
                    }
                } else {
                    // Multi mode: a sticker that was already selected is moved to the tail and
                    // marked, so releasing it deselects it. An unselected sticker is simply added.
                    if(stickerToolList.remove(mStickerTool)) wasSelectedOnDown = true;
                }
                // The pressed sticker becomes the tail of both lists, painted on top and primary.
                stickerToolList.addLast(mStickerTool);
                stickerList.remove(mStickerTool);
                stickerList.addLast(mStickerTool);
            } else {
                // Touch empty spot — Clear current selections
                stickerToolList.clear();
            }

            // Sent for both a sticker hit and blank paper; on blank paper the list is empty.
            if (selectionListener != null){
                selectionListener.onSelectionChanged(stickerToolList, true);
            }

        }
        // Any press other than a repeat press on the primary selection ends the tap sequence and
        // cancels a pending single-tap callback.
        tapCount = 0;
        mHandler.removeCallbacks(mRunnable);
        invalidate();
    }

    /**
     * Move tracking: drags a handle, a sticker or the paper, or zooms.
     */
    private void onTouchEventMove(MotionEvent event) {
        switch (touchState) {
            // Pressed: decide between dragging the sticker or the paper
            case 1:
                // The pressed state turns into a drag only after the finger leaves a 10 px square
                // around the down point, so small jitter still counts as a tap.
                if (Math.abs(event.getX() - motionEvent.getX()) > 10.0F ||
                        Math.abs(event.getY() - motionEvent.getY()) > 10.0F) {

                    if (mStickerTool != null) {
                        // Dragging single sticker object
                        touchState = 2;

                        // Finger movement in view pixels is divided by the zoom so the sticker
                        // tracks the finger. For example, a 40 px move at zoom 2 shifts the
                        // sticker by 20 units in paper space.
                        aMatrix.set(eMatrix);
                        aMatrix.postTranslate(
                                divideByScale(event.getX() - motionEvent.getX(), getMatrixScaleX()),
                                divideByScale(event.getY() - motionEvent.getY(), getMatrixScaleY()));

                        applyMatrix(mStickerTool, aMatrix);
                    } else {
                        // No sticker under the finger, move the paper
                        touchState = 4;

                        // A paper pan uses raw pixels because it changes the view matrix itself.
                        aMatrix.set(bMatrix);
                        aMatrix.postTranslate(
                                event.getX() - motionEvent.getX(),
                                event.getY() - motionEvent.getY());

                        applyViewMatrix(aMatrix);

                        if (matrixListener != null) {
                            // The offset sent is the total since down, not the step since the
                            // previous move.
                            matrixListener.onMove(event.getX() - motionEvent.getX(), event.getY() - motionEvent.getY());
                        }
                    }
                }
                break;

            case 2:
                // Once dragging, every move rebuilds from eMatrix with the full offset from the
                // down point, so no slop threshold applies anymore.
                if (Math.abs(event.getX() - motionEvent.getX()) > 0.0F ||
                        Math.abs(event.getY() - motionEvent.getY()) > 0.0F) {
                    aMatrix.set(eMatrix);
                    aMatrix.postTranslate(
                            divideByScale(event.getX() - motionEvent.getX(), getMatrixScaleX()),
                            divideByScale(event.getY() - motionEvent.getY(), getMatrixScaleY()));

                    applyMatrix(mStickerTool, aMatrix);
                }
                break;

            case 3:
                // Zoom factor is current spacing over start spacing: 300 px now over 200 px at
                // pointer down gives 1.5. It is applied to the down-time matrix around the
                // starting midpoint.
                float scaleAjustable = pointerSpacing(event) / pinchBaseScale;
                aMatrix.set(bMatrix);
                aMatrix.postScale(scaleAjustable, scaleAjustable, pointF.x, pointF.y);

                applyViewMatrix(aMatrix);

                if (matrixListener != null) {
                    matrixListener.onScale(getMatrixScaleX());
                }
                break;
            case 4:
                if (Math.abs(event.getX() - motionEvent.getX()) > 0.0F ||
                        Math.abs(event.getY() - motionEvent.getY()) > 0.0F) {

                    aMatrix.set(bMatrix);
                    aMatrix.postTranslate(
                            event.getX() - motionEvent.getX(),
                            event.getY() - motionEvent.getY());
                    applyViewMatrix(aMatrix);

                    if (matrixListener != null) {
                        matrixListener.onMove(event.getX() - motionEvent.getX(), event.getY() - motionEvent.getY());
                    }
                }
                break;

            case -1:
                // Handle edits are handed to the pressed handle view. Without one the gesture
                // falls back to idle.
                if (editDrawView != null) {
                    editDrawView.onTouchMove(this, event);
                } else {
                    touchState = 0;
                }
                break;
        }
    }

    /**
     * Touch up: completes drags and detects tap, double tap and long press.
     */
    private void onTouchEventUp(MotionEvent event) {
        Log.d(TAG, "onTouchEventUp3,event3:" + event);
        // Blank gesture: neither a handle nor a sticker was under the down point. This also runs
        // after a paper pan, so the selection is cleared, the blank-touch listener is called and
        // multi selection falls back to single.
        if (mStickerTool == null && editDrawView == null) {
            stickerToolList.clear();
            if (selectionListener != null){
                selectionListener.onSelectionChanged(stickerToolList, false);
            }
            if (blankTouchListener != null){
                blankTouchListener.onTouchIntercept(event);
            }
            if (mode == 2){
                mode = 1;
                if (modeListener != null) {
                    modeListener.onModeChanged(1);
                }
            }
        }

        switch (touchState) {
            case -1:
                if (editDrawView != null) {
                    // The handle view completes its own edit; the editor records nothing here.
                    editDrawView.onTouchUp(this, event);
                }
                break;
            case 1:
                // Tap logic runs only for a release that stayed inside the 10 px slop (state 1),
                // on a sticker that was already selected at down.
                if (mStickerTool != null && wasSelectedOnDown) {
                    // Long press
                    if (longPressListener != null
                            && event.getEventTime() - event.getDownTime() > 800L) {
                        // Long press is checked before double tap: the time from down to up must
                        // be over 800 ms, and tapCount is cleared so it cannot pair with a later
                        // tap.
                        longPressListener.validate(mStickerTool);
                        tapCount = 0;
                    }
                    // Double tap
                    else if (doubleClickListener != null && tapCount > 0) {
                        // This second tap arrives while tapCount is still 1 from the previous
                        // release. That release's pending runnable is cancelled, so only the
                        // double-tap callback fires.
                        tapCount = 0;
                        mHandler.removeCallbacks(mRunnable);
                        doubleClickListener.accepts(mStickerTool);
                    }
                    // In multi selection a tap deselects, otherwise it waits for a second tap
                    else {
                        if (mode == 2){
                            // In multi mode, tapping a selected sticker removes it from the
                            // selection and ends the tap sequence.
                            stickerToolList.remove(mStickerTool);
                            tapCount = 0;
                            wasSelectedOnDown = false;
                            if (selectionListener != null){
                                selectionListener.onSelectionChanged(stickerToolList, false);
                            }
                        }else {
                            if (clickListener != null) {
                                // The single-tap callback waits 500 ms so a following tap can turn
                                // it into a double tap. tapCount is set even without a click
                                // listener, so the next tap still counts as a double tap.
                                mHandler.postDelayed(mRunnable, 500L);
                            }
                            tapCount = 1;
                        }
                    }
                }
                break;
            case 2:
                if (mStickerTool != null) {
                    // Record the move for undo
                    pushUndoAction(new Operation(0, mStickerTool));
                    mStickerTool.onMatrixChange(eMatrix, true);
                }
                break;
        }

        // Every gesture ends idle and triggers a redraw.
        touchState = 0;
        invalidate();
    }

    /**
     * Draws all stickers and the frames of the selected ones
     */
    protected void drawStickers(Canvas canvas) {
        // This local flag shadows the field. It is computed over all stickers in this pass, then
        // given to the listener and stored in the field.
        boolean hasExcelRows = false;
        for (StickerTool sticker : stickerList) {
            if (sticker != null) {
                // Stickers are painted in list order, so later entries cover earlier ones.
                sticker.barcodeGeneration(canvas);

                // A selected sticker's frame is drawn right after the sticker, so a sticker higher
                // in the list can cover it.
                if (stickerToolList.contains(sticker)) {
                    drawSelectionFrame(sticker, canvas);
                }
                if (sticker.excel()){
                    hasExcelRows = true;
                }
            }
        }
        // The listener is called on every draw, not only when the value changes.
        if(excelStateListener != null){
            excelStateListener.onStateChanged(hasExcelRows);
        }
        setHasExcelRows(hasExcelRows);
    }

    /**
     * Draws the selection outline and the control handles of a sticker
     */
    private void drawSelectionFrame(StickerTool sticker, Canvas canvas) {
        if (sticker == null) return;

        float[] dst = new float[8];
        // The path visits corners 0, 1, 3 and 2 and then closes, which traces the outline in the
        // corner order used here.
        computeCorners(sticker, dst);

        final float cLeftX = dst[0], cLeftY = dst[1];
        final float cRightX = dst[2], cRightY = dst[3];
        final float cBottomLeftX = dst[4], cBottomLeftY = dst[5];
        final float cBottomRightX = dst[6], cBottomRightY = dst[7];

        if (showOutline) {
            Path dash = new Path();
            dash.moveTo(cLeftX, cLeftY);
            dash.lineTo(cRightX, cRightY);
            dash.lineTo(cBottomRightX, cBottomRightY);
            dash.lineTo(cBottomLeftX, cBottomLeftY);
            dash.close();
            canvas.drawPath(dash, mPaint);
        }

        if (showHandles) {
            // Angle of the bottom edge, from the bottom-left to the bottom-right corner. An
            // unrotated sticker gives 0°, and handles that rotate use it.
            final float angle = angleBetween(cBottomRightX, cBottomRightY, cBottomLeftX, cBottomLeftY);
            // A sticker whose isModeZero returns true shows only handle 9, at the bottom-right
            // corner.
            if (sticker.isModeZero()) {
                drawHandle(canvas, sticker, 9, cBottomRightX, cBottomRightY, angle);
            } else {
                // Handles sit on the corners (0 to 3), the edge midpoints (4 to 7) and the middle
                // of the top-left to bottom-right diagonal (8). Each is drawn only when its lock
                // flag is set, and the index is also the key into drawViewSparseArray.
                if (sticker.isLockLeft()) drawHandle(canvas, sticker, 0, cLeftX, cLeftY, angle);
                if (sticker.isLockTop()) drawHandle(canvas, sticker, 1, cRightX, cRightY, angle);
                if (sticker.isLockBottom()) drawHandle(canvas, sticker, 3, cBottomLeftX, cBottomLeftY, angle);
                if (sticker.isLockRight()) drawHandle(canvas, sticker, 2, cBottomRightX, cBottomRightY, angle);
                if (sticker.isLockCopy()) drawHandle(canvas, sticker, 7, (cLeftX + cBottomLeftX) / 2f, (cLeftY + cBottomLeftY) / 2f, angle);
                if (sticker.isLockRotate()) drawHandle(canvas, sticker, 4, (cLeftX + cRightX) / 2f, (cLeftY + cRightY) / 2f, angle);
                if (sticker.isLockScale()) drawHandle(canvas, sticker, 5, (cRightX + cBottomRightX) / 2f, (cRightY + cBottomRightY) / 2f, angle);
                if (sticker.isLockDelete()) drawHandle(canvas, sticker, 6, (cBottomLeftX + cBottomRightX) / 2f, (cBottomLeftY + cBottomRightY) / 2f, angle);
                if (sticker.isLockFlip()) drawHandle(canvas, sticker, 8, (cLeftX + cBottomRightX) / 2f, (cLeftY + cBottomRightY) / 2f, angle);
            }
        }
    }

    /**
     * Renders the stickers into a bitmap cropped to the paper and scaled back by the paper scale
     */
    public Bitmap getDataBitMap(boolean is) {
        // Draws at view size with no view matrix, so stickers land at their paper-space positions
        // measured from the view origin.
        Bitmap bitmapresult = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapresult);
        // When is is true the paper background is painted; when false the bitmap is filled with
        // plain white.
        if (is){
            graphicRendering.draw(canvas);
        }else {
            canvas.drawColor(Color.WHITE);
        }
        for (StickerTool sticker : stickerList) {
            if (sticker != null) {
                sticker.barcodeGeneration(canvas);
            }
        }
        Matrix matrix = new Matrix();
        // Crops to the paper rectangle and scales by 1 over the paper scale: at scale 2 a 400 ×
        // 240 px crop becomes 200 × 120 px. The paper rectangle must lie inside the view bounds,
        // or createBitmap throws IllegalArgumentException.
        matrix.postScale(1.0F / getScale(), 1.0F / getScale());
        return Bitmap.createBitmap(bitmapresult,
                (int) getPaperRect().left,
                (int) getPaperRect().top,
                (int) getPaperRect().width(),
                (int) getPaperRect().height(),
                matrix,
                true);
    }



    /**
     * Draws one control handle of a sticker at the given position
     */
    protected void drawHandle(Canvas canvas, StickerTool sticker, int actionName, float x, float y, float rotation) {
        // A handle the sticker already owns for this index is used as is.
        EditDrawView resultView = sticker.getDrawView(actionName);

        if (resultView == null) {
            // Otherwise the shared view for this index is copied with copy(), the copy is
            // handed to the sticker through setSparseArray and then drawn. With no shared view the
            // handle is skipped.
            resultView = drawViewSparseArray.get(actionName);
            if (resultView == null) return;
            EditDrawView handbitmapSystem = resultView.copy();
            sticker.setSparseArray(handbitmapSystem);
            resultView = handbitmapSystem;
        }

        // The handle gets its target position through setWidth and setHeight before its matrix is
        // built.
        resultView.setWidth(x);
        resultView.setHeight(y);
        Matrix handleMatrix = new Matrix();
        // Interactive handles turn with the sticker around their own centre, then the translation
        // puts that centre on (x, y). A 40 px wide handle at x = 100 starts at 80.
        if (resultView.isInteractive()) {
            handleMatrix.postRotate(rotation, resultView.getContentWidth() >> 1, resultView.getContentHeight() >> 1);
        }
        handleMatrix.postTranslate(x - (resultView.getContentWidth() >> 1), y - (resultView.getContentHeight() >> 1));

        resultView.setlMatrix(handleMatrix);
        resultView.barcodeGeneration(canvas);
    }


    public void setInitListener(InitializationInterface initListener) {
        this.initListener = initListener;
    }

    /**
     * Checks handles 0 to 8 of every selected sticker, in selection order, and returns the first
     * hit. Coordinates are view pixels, and handle 9 is not probed here.
     */
    protected StickerEditorHolder hitTestHandles(float x, float y) {
        for (StickerTool sticker : stickerToolList) {
            // Check the 9 control handles
            for (int id = 0; id <= 8; id++) {
                EditDrawView handle = getHandleView(sticker,id);
                if (isPointInHandle(handle, x, y)) {
                    return new StickerEditorHolder(sticker, handle);
                }
            }
        }
        return null;
    }

    /**
     * Returns the handle view of a sticker if that handle is enabled
     */
    public EditDrawView getHandleView(StickerTool sticker, int id){
        // Returns null when the sticker's lock flag for this index is off, so disabled handles are
        // never hit. Otherwise it returns the sticker's own handle or the shared fallback view.
        EditDrawView handle = null;
        if(sticker.isLockFlag(id)){
            handle = sticker.getDrawView(id);
            if (handle == null){
                handle = drawViewSparseArray.get(id);
            }
        }
        return handle;
    }

    protected boolean isPointInHandle(EditDrawView handle, float x, float y) {
        if (handle == null) return false;

        float[] handleCenter = new float[2];

        // Map the handle center into view coordinates
        PointF centerPoint = handle.getCenter();
        // The handle centre is stored in paper space and mapped into view pixels here.
        mMatrix.mapPoints(handleCenter, new float[]{centerPoint.x, centerPoint.y});

        float[] mappedBds = new float[8];
        handle.fillBounds(mappedBds);
        handle.setPoints(mappedBds, mappedBds);

        // Pythagorean distance
        final float dx = handleCenter[0] - x;
        final float dy = handleCenter[1] - y;
        // Squared distance is compared with the squared hit radius, and the radius is scaled by
        // the zoom. Radius 20 at zoom 2 accepts touches within 40 px of the mapped centre.
        return (dx * dx + dy * dy) <= Math.pow(handle.getRadius() * getMatrixScaleX(), 2);
    }

    protected StickerTool findStickerAt(float x, float y) {
        // Searches from the tail, the sticker painted last, so overlapping stickers resolve to the
        // one on top.
        for (int i = stickerList.size() - 1; i >= 0; i--) {
            if (hitTestSticker(stickerList.get(i), x, y)) {
                return stickerList.get(i);
            }
        }
        return null;
    }

    protected boolean hitTestSticker(@NonNull StickerTool sticker, float x, float y) {
        // The touch point is passed in view pixels exactly as received.
        return sticker.containsPoint(new float[]{x, y});
    }

    /**
     * Reads attributes and sets up the renderers
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        // Without attributes the paddings and corner radius stay 0, the drawable stays null and
        // mColor stays white.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.rsa);
            // rsa_dp is a shared default for the four spacing values that are not set on their
            // own.
            int defaultV = a.getDimensionPixelSize(R.styleable.rsa_dp, 0);
            rsaMarginA = a.getDimensionPixelSize(R.styleable.rsa_a, defaultV);
            rsaPaddingOne = a.getDimensionPixelSize(R.styleable.rsa_p1, defaultV);
            rsaPaddingA = a.getDimensionPixelSize(R.styleable.rsa_pa, defaultV);
            rsaPaddingTop = a.getDimensionPixelSize(R.styleable.rsa_pt, defaultV);
            mDrawable = a.getDrawable(R.styleable.rsa_sp);
            mColor = a.getColor(R.styleable.rsa_vsa, Color.WHITE);
            cornerRadius = a.getDimensionPixelSize(R.styleable.rsa_ptas, 0);
            a.recycle();
        }

        boundsOverlay = new AlignmentGuide();
        rulerDrawing = new RulerDrawing();
        // GraphicRendering receives the initial paper size array itself; setPaperSize later passes
        // the replacement through setExtent.
        graphicRendering = new GraphicRendering(editorArray);
        graphicRendering.setmDrawable(mDrawable);
        graphicRendering.setPaintColor(mColor);
        graphicRendering.setCornerRadius(cornerRadius);
        graphicRendering.setDottedLineState(mDottedLine);
        // GraphicRendering calls this with a reset flag, the new paper rectangle and a size value
        // whenever the paper layout changes.
        graphicRendering.setGraphicInterface((reset, bRectF, box) -> {
            RectF offsetBit = new RectF();
            // On a change that is not a reset, every sticker is shifted by the offset between the
            // new paper origin and the previous one, which the ruler still holds. A paper moving
            // from left 50 to 80 moves all stickers 30 px right. This must run before the ruler's
            // rect is updated below.
            if (!stickerList.isEmpty() && !reset) {
                offsetBit.set(rulerDrawing.getRectF());
                for (StickerTool sticker : stickerList) {
                    aMatrix.set(sticker.getlMatrix());
                    aMatrix.postTranslate(bRectF.left - offsetBit.left, bRectF.top - offsetBit.top);
                    sticker.setlMatrix(aMatrix);
                }
                invalidate();
            }

            rulerDrawing.setRectF(bRectF);
            boundsOverlay.setRectF(bRectF);
            rulerDrawing.setDivisions(box);

            // The listener gets both the view bounds and the new paper rectangle, through a
            // different method depending on reset.
            if (initListener != null) {
                if (reset) {
                    initListener.defaultPrintData(this, mRectF, bRectF);
                } else {
                    initListener.addDefaultPrintData(this, mRectF, bRectF);
                }
            }
        });

        // Selection outline defaults; setPaintStyle can replace the width, colour and path effect
        // later.
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.RED);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a real change of size or position is processed; the coordinates are relative to the
        // parent.
        if (changed) {
            mRectF.left = left;
            mRectF.top = top;
            mRectF.right = right;
            mRectF.bottom = bottom;

            boundsOverlay.setSize(mRectF.width(), mRectF.height());
            rulerDrawing.setSize(mRectF.width(), mRectF.height());
            graphicRendering.setClipRect(mRectF, rsaMarginA, rsaPaddingOne, rsaPaddingA, rsaPaddingTop);
        }
    }

    @Override
    public void onReset() {

    }

    @Override
    public void resetSelected() {
        // The undo entry is pushed before the reset, so it refers to the sticker as it was. Each
        // known type then runs its own reset method, and any other sticker only gets
        // recordMatrix(eMatrix, true).
        pushUndoAction(new Operation(0, this.mStickerTool));
        StickerTool current = this.mStickerTool;
        if (current instanceof CharactersDrawView) {
            ((CharactersDrawView) current).saveDynamicWidth();
        } else if (current instanceof LineDrawView) {
            ((LineDrawView) current).recordLengthUndo();
        } else if (current instanceof BarCodeDrawView) {
            ((BarCodeDrawView) current).recordSize();
        } else if (current instanceof QRCodeDrawView) {
            ((QRCodeDrawView) current).recordSize();
        } else if (current instanceof DateDrawView) {
            ((DateDrawView) current).recordWidth();
        } else if (current instanceof FormDrawView) {
            ((FormDrawView) current).recordSizeUndo();
        } else if (current instanceof SerialNumberDrawView) {
            ((SerialNumberDrawView) current).recordMaxWidth();
        } else if (current != null) {
            current.onMatrixChange(eMatrix, true);
        }
    }

    @Override
    public void onEditTouchDown(MotionEvent event) {
        // Edit-touch events from the frame go to the current sticker's own handlers. With no
        // current sticker they are dropped.
        StickerTool current = this.mStickerTool;
        if (current != null) {
            current.onDragStart(event);
        }
    }

    @Override
    public void onEditTouchMove(MotionEvent event) {
        StickerTool current = this.mStickerTool;
        if (current != null) {
            current.onTouchMove(event);
        }
    }

    @Override
    public void onEditTouchUp(MotionEvent event) {
        StickerTool current = this.mStickerTool;
        if (current != null) {
            current.onTouchUp(event);
        }
    }

    @Override
    public void rotateSelected(float ffl) {
        // An undo entry is pushed whenever a current sticker exists; rotateSticker has already
        // recorded the matrix from before the rotation.
        if (rotateSticker(mStickerTool, ffl)) {
            pushUndoAction(new Operation(0, mStickerTool));
        }
    }

    @Override
    public void rotateSelection(float ffl){
        // Each selected sticker turns by the same angle around its own centre. One Operation
        // covers them all, so a single undo reverts the whole group.
        if (!stickerToolList.isEmpty()) {
            LinkedList<StickerTool> bbl = new LinkedList<>();
            for (StickerTool sticker : stickerToolList) {
                if (rotateSticker(sticker, ffl)){
                    bbl.addLast(sticker);
                }
            }
            if (!bbl.isEmpty()){
                pushUndoAction(new Operation(0, bbl));
            }
            bbl.clear();
        }
    }

    public boolean rotateSticker(StickerTool sticker, float degrees) {
        if (sticker != null) {
            // The current matrix is recorded before rotating, and the rotation is about getCenter.
            // applyMatrix leaves a locked sticker unchanged, but this method still returns true
            // for any non-null sticker.
            sticker.onMatrixChange(sticker.getlMatrix(), true);
            PointF center = sticker.getCenter();
            aMatrix.set(sticker.getlMatrix());
            aMatrix.postRotate(degrees, center.x, center.y);
            applyMatrix(sticker, aMatrix);
            return true;
        }
        return false;
    }

    // ================================
    // Properties & Configuration
    // ================================

    /**
     * Locks the selected stickers (mode 0): they keep still and show only the lock handle.
     */
    @Override
    public void alignStickersStart() {
        if (!stickerToolList.isEmpty()) {
            for (StickerTool tool : stickerToolList) {
                tool.setMode(0);
            }
            invalidate();
        }
    }

    /**
     * Unlocks the selected stickers (mode 1).
     */
    @Override
    public void alignStickersEnd() {
        if (!stickerToolList.isEmpty()) {
            for (StickerTool tool : stickerToolList) {
                tool.setMode(1);
            }
            invalidate();
        }
    }

    public void setShowRuler(boolean showRuler) {
        this.showRuler = showRuler;
    }

    public boolean isLocked(StickerTool sticker) {
        // Mode 0 means locked. Locked stickers are skipped by drags, rotation, moveSelected,
        // alignSelected and corner scaling.
        return sticker != null && sticker.getMode() == 0;
    }

    public boolean canRedo() {
        // Both checks also require editable, so a read-only editor reports nothing to undo or
        // redo.
        return !redoStack.isEmpty() && isEditable();
    }
    public boolean canUndo() {
        return !undoStack.isEmpty() && isEditable();
    }
    public float getScale() {
        return graphicRendering.getM();
    }
    public float getDensityScale() {
        // Paper scale times display density: for example 2 × 3.0 = 6.
        return getScale() * getResources().getDisplayMetrics().density;
    }
    public float getMatrixScaleX() {
        // Touch gestures and resetMatrix only translate and scale the view matrix, so MSCALE_X is
        // the zoom factor, with 1 meaning no zoom.
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }
    public float getMatrixScaleY() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MSCALE_Y];
    }
    public float getTranslateX() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    public float getTranslateY() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values[Matrix.MTRANS_Y];
    }
    public int getMode() {
        return mode;
    }
    public float getDefaultSizePx() {
        // defaultSize is 30 unless changed, so at paper scale 2 this returns 60.
        return defaultSize * getScale();
    }
    public Bitmap getDataBitMap() {
        return getDataBitMap(false);
    }
    public List<StickerBean> getDrawViewSparseArray() {
        // Each StickerBean from getStickerData has its position shifted by the paper origin,
        // giving paper-relative values: x 130 with paper left 50 becomes 80.
        ArrayList<StickerBean> list=new ArrayList<>();
        float left = getPaperRect().left;
        float top = getPaperRect().top;
        for (StickerTool selesale:stickerList){
            StickerBean stickerData = selesale.getStickerData();
            stickerData.setX(stickerData.getX()- left);
            stickerData.setY(stickerData.getY()- top);
            list.add(stickerData);
        }
        return list;
    }
    public int[] getEditorArray() {
        return editorArray;
    }

    public void setShowHandles(boolean show) {
        this.showHandles = show;
    }
    public void setShowOutline(boolean show) {
        this.showOutline = show;
    }
    public void setMode(int type) {
        // Only a real change notifies the listener. Leaving multi selection with stickers selected
        // clears the selection first.
        if (type != mode){
            if (!stickerToolList.isEmpty() && mode == 2){
                stickerToolList.clear();
                invalidate();
            }
            mode = type;
            if (modeListener != null){
                modeListener.onModeChanged(type);
            }
        }
    }
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }
    public void setDefaultSize(float sizeDp) {
        this.defaultSize = sizeDp;
    }
    public void setScale(float scale) {
        graphicRendering.setM(scale);
    }
    public void setPaintStyle(int strokeWidthDp, int color) {
        mPaint.setStrokeWidth(strokeWidthDp);
        mPaint.setColor(color);
    }
    public void setPaintStyle(int strokeWidthDp, int color, PathEffect path) {
        mPaint.setStrokeWidth(strokeWidthDp);
        mPaint.setColor(color);
        mPaint.setPathEffect(path);
    }
    public void setDrawOutsidePaper(boolean drawOutside) {
        this.drawOutsidePaper = drawOutside;
    }
    public void setEditable(boolean editable) {
        this.editable = editable;

        // The flag reaches only the stickers on the stage now.
        for (StickerTool sticker : stickerList){
            sticker.setState(editable);
        }
    }
    public void setHasExcelRows(boolean hasRows) {
        this.hasExcelRows = hasRows;
    }
    public void setDottedLine(boolean dottedLine) {
        mDottedLine = dottedLine;
        graphicRendering.setDottedLineState(mDottedLine);
    }
    public void setPaperSize(int[] arr) {
        editorArray = arr;
        // GraphicRendering gets the new array itself; toStickerData reads its first two values.
        graphicRendering.setExtent(editorArray);
    }
    public void setRsaPadding(int ra,int rp1,int rpa,int rpt) {
        rsaMarginA = ra;
        rsaPaddingOne = rp1;
        rsaPaddingA = rpa;
        rsaPaddingTop = rpt;
        // The new spacing goes to GraphicRendering at once, not only on the next layout.
        graphicRendering.setPadding(rsaMarginA, rsaPaddingOne, rsaPaddingA, rsaPaddingTop);
    }
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        graphicRendering.setCornerRadius(cornerRadius);
    }
    public void setBitMap(Bitmap bitmap) {
        // A missing or recycled bitmap clears the paper drawable instead of wrapping it.
        if (bitmap != null && !bitmap.isRecycled()) {
            setmDrawable(new BitmapDrawable(getResources(), bitmap));
        } else {
            setmDrawable(null);
        }
    }
    public void setmDrawable(Drawable drawable) {
        mDrawable = drawable;
        graphicRendering.setmDrawable(drawable);
        // The redraw is posted to the main looper instead of being called directly.
        mHandler.post(this::invalidate);
    }
    public void setDrawViewSparseArray(EditDrawView... views) {
        // Each view is stored under its own getHandleIndex. A later view with the same index
        // replaces the earlier one, and a null array is ignored.
        if (views != null) {
            for (EditDrawView view : views) {
                drawViewSparseArray.append(view.getType(), view);
            }
        }
    }
    public void setClickListener(StickerMatcher click) {
        this.clickListener = click;
    }
    public void setLongPressListener(StickerValidator longPress) {
        this.longPressListener = longPress;
    }
    public void setExcelStateListener(StateListener excelStateListener) {
        this.excelStateListener = excelStateListener;
    }
    public void setDoubleClickListener(StickerFilter doubleClick) {
        this.doubleClickListener = doubleClick;
    }
    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }
    public void setMatrixListener(TransformListener matrixListener) {
        this.matrixListener = matrixListener;
    }
    public void setBlankTouchListener(TouchIntercepter blankTouchListener) {
        this.blankTouchListener = blankTouchListener;
    }
    public void setHistoryListener(ItemsListener listener) {
        this.historyListener = listener;
    }
    public void setModeListener(ModeListener listener){
        this.modeListener = listener;
    }

    public boolean isEditable() {
        return this.editable;
    }

    public boolean isLandscape() {
        return this.graphicRendering.isIdle();
    }

    public boolean hasExcelRowsState() {
        return this.hasExcelRows;
    }

    public boolean isSingleMode() {
        return this.mode == 1;
    }


    public void setmColor(int mColor) {
        this.mColor = mColor;
        graphicRendering.setPaintColor(mColor);
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * Returns the alignment shared by all selected text, date and serial-number stickers, skipping
     * other types and null alignments. LEFT, LEFT gives LEFT; LEFT, CENTER gives null; a selection
     * with none of these types also gives null.
     */
    public Layout.Alignment getAlignment(){
        Layout.Alignment mArray = null;
        for (StickerTool toolB : stickerToolList) {
            Layout.Alignment alignment = null;
            if (toolB instanceof CharactersDrawView) {
                alignment = ((CharactersDrawView) toolB).getAlign();
            } else if (toolB instanceof DateDrawView) {
                alignment = ((DateDrawView) toolB).getAlignment();
            } else if (toolB instanceof SerialNumberDrawView) {
                alignment = ((SerialNumberDrawView) toolB).getAlignment();
            } else {
                continue;
            }
            if (alignment == null) {
                continue;
            }
            if (mArray == null) {
                mArray = alignment;
            } else if (alignment != mArray) {
                mArray = null;
                break;
            }

        }
        return mArray;
    }
    // ================================
    // Model Synchronization & Data Exchange
    // ================================
    public StickerData toStickerData() {
        // Combines the paper scale, the paper size and the paper-relative beans from
        // getDrawViewSparseArray.
        final StickerData stickerData = new StickerData();
        stickerData.setScale(getScale());
        stickerData.setWidth(editorArray[0]);
        stickerData.setHeight(editorArray[1]);

        List<StickerBean> spt = getDrawViewSparseArray();

        stickerData.setStickerBeanList(spt);
        return stickerData;
    }

    public LinkedList<StickerTool> exportStickers() {
        // Clears the selection first. Each sticker is copied with copy() and the copy is
        // moved by minus the paper origin, so the result is in paper coordinates and the live
        // stickers keep their positions.
        stickerToolList.clear();
        invalidate();
        LinkedList<StickerTool> tools = new LinkedList<>();
        for (StickerTool sticker : stickerList) {
            StickerTool cloned = sticker.copy();
            tools.add(cloned);

            // Shift the copy into paper coordinates
            aMatrix.set(cloned.getlMatrix());
            aMatrix.postTranslate(-getPaperRect().left, -getPaperRect().top);
            cloned.setlMatrix(aMatrix);
        }
        return tools;
    }
    public RectF getPaperRect() {
        return graphicRendering.getbRectF();
    }

    public LinkedList<StickerTool> getStickerList() {
        // Both getters return the live lists, not copies; a caller that changes them must
        // invalidate itself.
        return stickerList;
    }

    public LinkedList<StickerTool> getStickerToolList() {
        return stickerToolList;
    }


    public LinkedList<StickerTool> setTooleList() {
        // Like exportStickers, but the copies keep their view-space positions.
        stickerToolList.clear();
        invalidate();
        LinkedList<StickerTool> tools = new LinkedList<>();
        for (StickerTool sticker : stickerList) {
            tools.add(sticker.copy());
        }
        return tools;
    }

    public void setStickerList(LinkedList<StickerTool> stickerTools) {
        // Runs later on the main looper. The caller's sticker objects are used without copying,
        // and no undo entry is recorded.
        mHandler.post(() -> {
            stickerList.clear();
            stickerToolList.clear();
            if (stickerTools != null && !stickerTools.isEmpty()) {
                stickerList.addAll(stickerTools);
            }
            invalidate();
        });
    }

    /**
     * Clears selection, stickers and history, recycling every sticker they hold
     */
    public void releaseStickers() {
        // The selection is cleared first, then every sticker on the stage and in both history
        // stacks gets rtyuio before its container is cleared. A sticker held in several places
        // gets rtyuio once per place.
        stickerToolList.clear();
        for (StickerTool sticker : stickerList) {
            sticker.release();
        }
        stickerList.clear();
        for (Operation entry : undoStack) {
            if (!entry.isEmpty()) {
                for (StickerTool sticker : entry.getTools()) {
                    if (sticker != null) {
                        sticker.release();
                    }
                }
            }
        }
        undoStack.clear();
        for (Operation entry : redoStack) {
            if (!entry.isEmpty()) {
                for (StickerTool sticker : entry.getTools()) {
                    if (sticker != null) {
                        sticker.release();
                    }
                }
            }
        }
        redoStack.clear();
    }

    // ================================
    // Undo/Redo Actions
    // ================================
    public void pushUndoAction(Operation entry) {
        // Entries are dropped while not editable. After a push the listener always sees both
        // stacks.
        if (entry != null && isEditable()) {
            undoStack.addLast(entry);
            if (historyListener != null) historyListener.onItemsChanged(undoStack, redoStack);
        }
    }

    public void pushRedoAction(Operation entry) {
        if (entry != null && isEditable()) {
            redoStack.addLast(entry);
            if (historyListener != null) historyListener.onItemsChanged(undoStack, redoStack);
        }
    }

    public boolean undo() {
        // The entry moves to the redo stack before it is reverted, so a listener called during the
        // push already sees it there.
        if (canUndo()) {
            Operation entry = undoStack.removeLast();
            if (entry != null) {
                pushRedoAction(entry);
                applyEditAction(entry, true);
                return true;
            }
        }
        return false;
    }

    public boolean redo() {
        if (canRedo()) {
            Operation entry = redoStack.removeLast();
            if (entry != null) {
                // Redo moves the entry back through pushUndoAction, so the history listener sees
                // each step.
                pushUndoAction(entry);
                applyEditAction(entry, false);
                return true;
            }
        }
        return false;
    }

    // Type 0 = transform, 1 = add, 2 = delete
    private void applyEditAction(Operation entry, boolean revert) {
        // Type 0 calls undo or redo on each sticker. For types 1 and 2, stickers are removed when
        // undoing an add or redoing a delete, and appended when redoing an add or undoing a
        // delete. Re-added stickers land at the tail, on top, not at their old positions.
        if (entry == null || entry.isEmpty()) return;

        if (entry.getType() == 0) {
            if (!entry.isEmpty()) {
                List<StickerTool> list = entry.getTools();
                for(StickerTool sto: list) {
                    if (revert) {
                        sto.undoLast();
                    } else {
                        sto.redoLast();
                    }
                }
            }
        } else {
            LinkedList<StickerTool> tools = entry.getTools();
            if ((entry.getType() == 1 && revert)
                    || (entry.getType() == 2 && !revert)) {
                stickerList.removeAll(tools);
                stickerToolList.removeAll(tools);
                if (tools.contains(mStickerTool)) mStickerTool = null;
            } else {
                stickerList.addAll(tools);
            }
        }
        invalidate();
    }

    // ================================
    // View Matrix
    // ================================
    public void postMatrix(Matrix matrix) {
        // The matrix is applied later on the main looper, not during this call.
        mHandler.post(() -> applyViewMatrix(matrix));
    }

    @Override
    public void resetMatrix() {
        // The identity matrix restores zoom 1 with no pan; listeners receive scale 1 and a zero
        // move.
        applyViewMatrix(new Matrix());
        if (matrixListener != null) {
            matrixListener.onScale(getMatrixScaleX());
            matrixListener.onMove(0, 0);
        }
    }

    public void applyViewMatrix(Matrix matrix) {
        // The view matrix is shared: the ruler gets it together with the zoom, and every sticker
        // gets it through setBaseMatrix, so all three stay in step.
        mMatrix.set(matrix);
        rulerDrawing.setMatrix(mMatrix);
        rulerDrawing.setScale(getMatrixScaleX());
        for (int i = 0; i < stickerList.size(); i++) {
            StickerTool sticker = stickerList.get(i);
            if (sticker != null) {
                sticker.setBaseMatrix(mMatrix);
            }
        }
        invalidate();
    }

    private void applyMatrix(StickerTool sticker, Matrix matrix) {
        // Null input and locked stickers are ignored without any redraw.
        if (sticker == null || matrix == null || isLocked(sticker)) return;
        sticker.setlMatrix(matrix);
        invalidate();
    }

    public void deselectCurrent() {
        StickerTool current = this.mStickerTool;
        if (current != null) {
            // Removes the sticker only from the selection; mStickerTool still points at it.
            stickerToolList.remove(current);
            invalidate();
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(stickerToolList, false);
            }
        }
    }

    // ================================
    // Setters for the current sticker
    // ================================

    public void setTextSize(float value) {
        // Values in this group are multiplied by the paper scale before reaching the sticker: 12
        // at scale 2 becomes 24. Like every single-sticker setter below, it does nothing unless
        // the current sticker has the matching type, and records a type-0 undo entry only when the
        // sticker call returns true.
        StickerTool current = this.mStickerTool;
        if (current instanceof BarCodeDrawView) {
            BarCodeDrawView editView = (BarCodeDrawView) current;
            if (editView.setTextSize(getScale() * value)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setSerialNumberSize(float value) {
        StickerTool current = this.mStickerTool;
        if (current instanceof SerialNumberDrawView) {
            SerialNumberDrawView editView = (SerialNumberDrawView) current;
            if (editView.setFontSize(getScale() * value)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setDateFormat(long date, String simple, boolean displayLabel) {
        StickerTool current = this.mStickerTool;
        if (current instanceof DateDrawView) {
            DateDrawView dateDrawView = (DateDrawView) current;
            // Unlike its neighbours, this setter redraws even when the call reports no change.
            if (dateDrawView.setTime(date, simple)) {
                pushUndoAction(new Operation(0, mStickerTool));
            }
            invalidate();
        }
    }

    public void setDateTextSize(float value) {
        StickerTool current = this.mStickerTool;
        if (current instanceof DateDrawView) {
            DateDrawView dateDrawView = (DateDrawView) current;
            if (dateDrawView.setTextSize(getScale() * value)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setSerialNumberValue(String snValue) {
        StickerTool current = this.mStickerTool;
        if (current instanceof SerialNumberDrawView) {
            SerialNumberDrawView serialNumberDrawView = (SerialNumberDrawView) current;
            if (serialNumberDrawView.setSuffix(snValue)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setSerialNumberStart(long value) {
        StickerTool current = this.mStickerTool;
        if (current instanceof SerialNumberDrawView) {
            SerialNumberDrawView serialNumberDrawView = (SerialNumberDrawView) current;
            if (serialNumberDrawView.setStartNumber(value)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setSerialNumberStep(long step) {
        StickerTool current = this.mStickerTool;
        if (current instanceof SerialNumberDrawView) {
            SerialNumberDrawView serialNumberDrawView = (SerialNumberDrawView) current;
            if (serialNumberDrawView.setIntervalNumber(step)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setSerialNumberPrefix(String prefix) {
        StickerTool current = this.mStickerTool;
        if (current instanceof SerialNumberDrawView) {
            SerialNumberDrawView serialNumberDrawView = (SerialNumberDrawView) current;
            if (serialNumberDrawView.setPrefix(prefix)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setSerialPattern(String prefix, String suffix) {
        StickerTool current = this.mStickerTool;
        if (current instanceof SerialNumberDrawView) {
            SerialNumberDrawView serialNumberDrawView = (SerialNumberDrawView) current;
            if (serialNumberDrawView.setPrefixAndSuffix(prefix, suffix)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setSerialNumberExcelRow(int serialNumberExcelRow) {
        // Applies to every serial-number sticker on the stage, not just the current one, and runs
        // later on the main looper. A redraw is requested for each sticker that reports a change.
        mHandler.post(() -> {
            for (StickerTool sticker : stickerList) {
                if (sticker instanceof SerialNumberDrawView) {
                    SerialNumberDrawView editView = (SerialNumberDrawView) sticker;
                    if (editView.setExcelRow(serialNumberExcelRow)) {
                        invalidate();
                    }
                }
            }
        });
    }

    public void refreshSerialNumberLayout() {
        // Posted like setSerialNumberExcelRow; only serial-number stickers whose bbb returns true
        // trigger a redraw.
        mHandler.post(() -> {
            for (StickerTool sticker : stickerList) {
                if (sticker instanceof SerialNumberDrawView) {
                    SerialNumberDrawView editView = (SerialNumberDrawView) sticker;
                    if (editView.incrementExcelRow()) {
                        invalidate();
                    }
                }
            }
        });
    }

    public void refreshSerialNumberContent() {
        // Same posted pattern, driven by bb for each serial-number sticker.
        mHandler.post(() -> {
            for (StickerTool sticker : stickerList) {
                if (sticker instanceof SerialNumberDrawView) {
                    SerialNumberDrawView editView = (SerialNumberDrawView) sticker;
                    if (editView.decrementExcelRow()) {
                        invalidate();
                    }
                }
            }
        });
    }

    public void setContent(String content, boolean[] booleans, int state) {
        StickerTool current = this.mStickerTool;
        if (current instanceof BarCodeDrawView) {
            BarCodeDrawView barCodeDrawView = (BarCodeDrawView) current;
            if (barCodeDrawView.setContent(content, booleans, state)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setQrContent(String content, boolean[][] booleans, int state) {
        StickerTool current = this.mStickerTool;
        if (current instanceof QRCodeDrawView) {
            QRCodeDrawView qRCodeDrawView = (QRCodeDrawView) current;
            if (qRCodeDrawView.setContent(content, booleans, state)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setBarCodeStyle(int i) {
        StickerTool current = this.mStickerTool;
        if (current instanceof BarCodeDrawView) {
            BarCodeDrawView barCodeDrawView = (BarCodeDrawView) current;
            if (barCodeDrawView.setTextStyle(i)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    /**
     * Sends the alignment to the matching method of whichever text-like type the current sticker
     * is; other types are ignored.
     */
    public void setAlignmentOfCurrent(Layout.Alignment alignment) {
        StickerTool current = this.mStickerTool;
        if (current instanceof CharactersDrawView) {
            CharactersDrawView charactersDrawView = (CharactersDrawView) current;
            if (charactersDrawView.setAlign(alignment)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        } else if (current instanceof DateDrawView) {
            DateDrawView dateDrawView = (DateDrawView) current;
            if (dateDrawView.setAlignment(alignment)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        } else if (current instanceof SerialNumberDrawView) {
            SerialNumberDrawView serialNumberDrawView = (SerialNumberDrawView) current;
            if (serialNumberDrawView.setAlignment(alignment)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setFont(int p1, String p2) {
        StickerTool current = this.mStickerTool;
        if (current instanceof CharactersDrawView) {
            CharactersDrawView charactersDrawView = (CharactersDrawView) current;
            if (charactersDrawView.setTypeface(p1, p2)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setCharactersText(String name) {
        StickerTool current = this.mStickerTool;
        if (current instanceof CharactersDrawView) {
            CharactersDrawView charactersDrawView = (CharactersDrawView) current;
            if (charactersDrawView.setText(name)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setCharactersSize(int size) {
        StickerTool current = this.mStickerTool;
        if (current instanceof CharactersDrawView) {
            CharactersDrawView charactersDrawView = (CharactersDrawView) current;
            if (charactersDrawView.setOrientation(size)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setCharactersWidth(float width) {
        StickerTool current = this.mStickerTool;
        if (current instanceof CharactersDrawView) {
            CharactersDrawView charactersDrawView = (CharactersDrawView) current;
            // Width is multiplied by the paper scale before it reaches the sticker.
            if (charactersDrawView.setTextSize(width * getScale())) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setCharactersSpacing(float letterSpacing, float lineSpacing) {
        StickerTool current = this.mStickerTool;
        if (current instanceof CharactersDrawView) {
            CharactersDrawView charactersDrawView = (CharactersDrawView) current;
            // Only the line spacing is multiplied by the paper scale; letter spacing is passed
            // unchanged.
            if (charactersDrawView.setLineSpacing(letterSpacing, lineSpacing * getScale())) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setCurrentCharactersItalic(boolean italic) {
        StickerTool current = this.mStickerTool;
        if (current instanceof CharactersDrawView) {
            CharactersDrawView charactersDrawView = (CharactersDrawView) current;
            if (charactersDrawView.setUnderline(italic)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setCurrentCharactersBold(boolean bold) {
        StickerTool current = this.mStickerTool;
        if (current instanceof CharactersDrawView) {
            CharactersDrawView charactersDrawView = (CharactersDrawView) current;
            if (charactersDrawView.setBold(bold)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setTextSpacing(float spacing) {
        StickerTool current = this.mStickerTool;
        if (current instanceof CharactersDrawView) {
            CharactersDrawView charactersDrawView = (CharactersDrawView) current;
            // Passed unscaled, unlike the width and line-height setters.
            if (charactersDrawView.setSpacingMultiplier(spacing)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setTextLineHeight(float height) {
        StickerTool current = this.mStickerTool;
        if (current instanceof CharactersDrawView) {
            CharactersDrawView charactersDrawView = (CharactersDrawView) current;
            // Line height is multiplied by the paper scale, like the other length values.
            if (charactersDrawView.setLineSpacingMultiplier(height * getScale())) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setFormLines(int lines) {
        StickerTool current = this.mStickerTool;
        if (current instanceof FormDrawView) {
            FormDrawView formDrawView = (FormDrawView) current;
            if (formDrawView.setShapeType(lines)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setFormCellSize(float cellSize) {
        StickerTool current = this.mStickerTool;
        if (current instanceof FormDrawView) {
            FormDrawView formDrawView = (FormDrawView) current;
            // Cell size is multiplied by the paper scale before it reaches the form sticker.
            if (formDrawView.setStrokeWidth(cellSize * getScale())) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setLineWidth(float width) {
        StickerTool current = this.mStickerTool;
        if (current instanceof LineDrawView) {
            LineDrawView lineDrawView = (LineDrawView) current;
            // Stroke width is multiplied by the paper scale, so the same value looks the same at
            // any paper scale.
            if (lineDrawView.setThickness(width * getScale())) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setLineDashed(boolean dashed) {
        StickerTool current = this.mStickerTool;
        if (current instanceof LineDrawView) {
            LineDrawView lineDrawView = (LineDrawView) current;
            if (lineDrawView.setDashed(dashed)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setLinePathEffect(PathEffect pathEffect) {
        StickerTool current = this.mStickerTool;
        if (current instanceof LineDrawView) {
            LineDrawView lineDrawView = (LineDrawView) current;
            if (lineDrawView.setPathEffect(pathEffect)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setSerialNumberRange(long start, long step) {
        StickerTool current = this.mStickerTool;
        if (current instanceof SerialNumberDrawView) {
            SerialNumberDrawView serialNumberDrawView = (SerialNumberDrawView) current;
            // Start and step go to the sticker together, so one undo entry covers both.
            if (serialNumberDrawView.setStartAndInterval(start, step)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setCharactersLetterSpacing(float val) {
        StickerTool current = this.mStickerTool;
        if (current instanceof CharactersDrawView) {
            CharactersDrawView charactersDrawView = (CharactersDrawView) current;
            if (charactersDrawView.setLetterSpacing(val)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    public void setCurrentCharactersSkew(boolean italic) {
        StickerTool current = this.mStickerTool;
        if (current instanceof CharactersDrawView) {
            CharactersDrawView charactersDrawView = (CharactersDrawView) current;
            if (charactersDrawView.setSkew(italic)) {
                pushUndoAction(new Operation(0, mStickerTool));
                invalidate();
            }
        }
    }

    // ================================
    // Setters for all selected stickers
    // ================================

    public void setAllCharactersWidth(float a) {
        // Group setters collect only the selected stickers whose call reports a change, and record
        // them as one undo entry. If none changed, nothing is recorded or redrawn.
        LinkedList<StickerTool> list = new LinkedList<>();
        for (StickerTool tool : stickerToolList) {
            if (tool instanceof CharactersDrawView) {
                CharactersDrawView mToolEdlt = (CharactersDrawView) tool;
                if (mToolEdlt.setTextSize(getScale() * a)) {
                    list.add(tool);
                }
            }
        }

        if (!list.isEmpty()) {
            pushUndoAction(new Operation(0, list));
            invalidate();
        }
    }

    public void setAlignmentOfSelected(Layout.Alignment alignment) {
        // Each text-like type gets the alignment through its own method; stickers of other types
        // are skipped.
        LinkedList<StickerTool> list = new LinkedList<>();
        for (StickerTool tool : stickerToolList) {
            if (tool instanceof CharactersDrawView) {
                CharactersDrawView mToolEdlt = (CharactersDrawView) tool;
                if (mToolEdlt.setAlign(alignment)) {
                    list.add(tool);
                }
            } else if (tool instanceof DateDrawView) {
                DateDrawView mToolEdlt = (DateDrawView) tool;
                if (mToolEdlt.setAlignment(alignment)) {
                    list.add(tool);
                }
            } else if (tool instanceof SerialNumberDrawView) {
                SerialNumberDrawView mToolEdlt = (SerialNumberDrawView) tool;
                if (mToolEdlt.setAlignment(alignment)) {
                    list.add(tool);
                }
            }
        }

        if (!list.isEmpty()) {
            pushUndoAction(new Operation(0, list));
            invalidate();
        }
    }

    public void setAllCharactersTypeface(int a, String b) {
        LinkedList<StickerTool> list = new LinkedList<>();
        for (StickerTool tool : stickerToolList) {
            if (tool instanceof CharactersDrawView) {
                CharactersDrawView mToolEdlt = (CharactersDrawView) tool;
                if (mToolEdlt.setTypeface(a, b)) {
                    list.add(tool);
                }
            }
        }

        if (!list.isEmpty()) {
            pushUndoAction(new Operation(0, list));
            invalidate();
        }
    }

    public void setAllCharactersBold(boolean a) {
        LinkedList<StickerTool> list = new LinkedList<>();
        for (StickerTool tool : stickerToolList) {
            if (tool instanceof CharactersDrawView) {
                CharactersDrawView mToolEdlt = (CharactersDrawView) tool;
                if (mToolEdlt.setBold(a)) {
                    list.add(tool);
                }
            }
        }

        if (!list.isEmpty()) {
            pushUndoAction(new Operation(0, list));
            invalidate();
        }
    }

    public void setAllCharactersItalic(boolean a) {
        LinkedList<StickerTool> list = new LinkedList<>();
        for (StickerTool tool : stickerToolList) {
            if (tool instanceof CharactersDrawView) {
                CharactersDrawView mToolEdlt = (CharactersDrawView) tool;
                if (mToolEdlt.setUnderline(a)) {
                    list.add(tool);
                }
            }
        }

        if (!list.isEmpty()) {
            pushUndoAction(new Operation(0, list));
            invalidate();
        }
    }

    public void setAllTextSpacing(float a) {
        LinkedList<StickerTool> list = new LinkedList<>();
        for (StickerTool tool : stickerToolList) {
            if (tool instanceof CharactersDrawView) {
                CharactersDrawView mToolEdlt = (CharactersDrawView) tool;
                if (mToolEdlt.setSpacingMultiplier(a)) {
                    list.add(tool);
                }
            }
        }

        if (!list.isEmpty()) {
            pushUndoAction(new Operation(0, list));
            invalidate();
        }
    }

    public void setAllTextSize(float a) {
        LinkedList<StickerTool> list = new LinkedList<>();
        for (StickerTool tool : stickerToolList) {
            if (tool instanceof CharactersDrawView) {
                CharactersDrawView mToolEdlt = (CharactersDrawView) tool;
                // Every supported type gets the same size, already multiplied by the paper scale,
                // through its own setter.
                if (mToolEdlt.adjustTextSize(getScale() * a)) {
                    list.add(tool);
                }
            } else if (tool instanceof BarCodeDrawView) {
                BarCodeDrawView mToolEdlt = (BarCodeDrawView) tool;
                if (mToolEdlt.adjustTextSize(getScale() * a)) {
                    list.add(tool);
                }
            } else if (tool instanceof DateDrawView) {
                DateDrawView mToolEdlt = (DateDrawView) tool;
                if (mToolEdlt.adjustTextSize(getScale() * a)) {
                    list.add(tool);
                }
            } else if (tool instanceof SerialNumberDrawView) {
                SerialNumberDrawView mToolEdlt = (SerialNumberDrawView) tool;
                if (mToolEdlt.adjustFontSize(getScale() * a)) {
                    list.add(tool);
                }
            }
        }

        if (!list.isEmpty()) {
            pushUndoAction(new Operation(0, list));
            invalidate();
        }
    }

    public void setAllTextLineHeight(float a) {
        LinkedList<StickerTool> list = new LinkedList<>();
        for (StickerTool tool : stickerToolList) {
            if (tool instanceof CharactersDrawView) {
                CharactersDrawView mToolEdlt = (CharactersDrawView) tool;
                if (mToolEdlt.setLineSpacingMultiplier(a * getScale())) {
                    list.add(tool);
                }
            }
        }

        if (!list.isEmpty()) {
            pushUndoAction(new Operation(0, list));
            invalidate();
        }
    }

    public void setAllCharactersSpacing(float a, float b) {
        LinkedList<StickerTool> list = new LinkedList<>();
        for (StickerTool tool : stickerToolList) {
            if (tool instanceof CharactersDrawView) {
                CharactersDrawView mToolEdlt = (CharactersDrawView) tool;
                // As in the single-sticker version, only the second value is multiplied by the
                // paper scale.
                if (mToolEdlt.setLineSpacing(a, b * getScale())) {
                    list.add(tool);
                }
            }
        }

        if (!list.isEmpty()) {
            pushUndoAction(new Operation(0, list));
            invalidate();
        }
    }

    public void setAllCharactersSkew(boolean a) {
        LinkedList<StickerTool> list = new LinkedList<>();
        for (StickerTool tool : stickerToolList) {
            if (tool instanceof CharactersDrawView) {
                CharactersDrawView mToolEdlt = (CharactersDrawView) tool;
                if (mToolEdlt.setSkew(a)) {
                    list.add(tool);
                }
            }
        }

        if (!list.isEmpty()) {
            pushUndoAction(new Operation(0, list));
            invalidate();
        }
    }

    public void setAllCharactersLetterSpacing(float a) {
        LinkedList<StickerTool> list = new LinkedList<>();
        for (StickerTool tool : stickerToolList) {
            if (tool instanceof CharactersDrawView) {
                CharactersDrawView mToolEdlt = (CharactersDrawView) tool;
                if (mToolEdlt.setLetterSpacing(a)) {
                    list.add(tool);
                }
            }
        }

        if (!list.isEmpty()) {
            pushUndoAction(new Operation(0, list));
            invalidate();
        }
    }

    // ================================
    // Moving and aligning selected stickers
    // ================================

    public void moveSelected(float deltaX, float deltaY) {
        // The offset is divided by the zoom and multiplied by the paper scale: 10 at zoom 2 and
        // scale 3 moves 15 units. Locked stickers are left out of both the move and the undo
        // entry.
        LinkedList<StickerTool> list = new LinkedList<>();
        for (StickerTool tool : stickerToolList) {
            if (tool != null && !isLocked(tool)) {
                aMatrix.set(tool.getlMatrix());
                aMatrix.postTranslate(getScale() * divideByScale(deltaX, getMatrixScaleX()), getScale() * divideByScale(deltaY, getMatrixScaleY()));
                tool.applyMatrix(aMatrix, true);
                list.add(tool);
            }
        }
        if (!list.isEmpty()) {
            pushUndoAction(new Operation(0, list));
            invalidate();
        }
    }

    /**
     * Aligns the selected stickers to each other, or a single one to the paper
     */
    public void alignSelected(int grv) {
        LinkedList<StickerTool> list = new LinkedList<>();
        RectF rectF = null;
        for (StickerTool tool : stickerToolList) {
            if (tool != null && !isLocked(tool)) {
                list.add(tool);
                RectF mRectF = tool.rectF();
                // Builds the reference rectangle: the outermost edge for LEFT, RIGHT, TOP and
                // BOTTOM. For the centre gravities the span is widened to cover all stickers along
                // that axis.
                if (rectF != null) {
                    if (grv == Gravity.LEFT) {
                        if (mRectF.left < rectF.left)
                            rectF = mRectF;
                    } else if (grv == Gravity.RIGHT) {
                        if (mRectF.right > rectF.right)
                            rectF = mRectF;
                    } else if (grv == Gravity.TOP) {
                        if (mRectF.top < rectF.top)
                            rectF = mRectF;
                    } else if (grv == Gravity.BOTTOM) {
                        if (mRectF.bottom > rectF.bottom)
                            rectF = mRectF;
                    } else if (grv == Gravity.CENTER_VERTICAL) {
                        if (mRectF.top < rectF.top) {
                            rectF.top = mRectF.top;
                        }
                        if (mRectF.bottom > rectF.bottom) {
                            rectF.bottom = mRectF.bottom;
                        }
                    } else if (grv == Gravity.CENTER_HORIZONTAL) {
                        if (mRectF.left < rectF.left) {
                            rectF.left = mRectF.left;
                        }
                        if (mRectF.right > rectF.right) {
                            rectF.right = mRectF.right;
                        }
                    }
                } else {
                    rectF = mRectF;
                }
            }
        }
        if (!list.isEmpty()) {
            // With only one unlocked sticker, the paper rectangle becomes the reference, so that
            // sticker is aligned to the paper.
            if (list.size() == 1) {
                rectF = graphicRendering.getbRectF();
            }
            // Only one axis changes for each gravity; the other offset stays 0. LEFT with lefts
            // 40, 10 and 25 gives reference 10 and offsets -30, 0 and -15.
            float translateX = 0;
            float translateY = 0;
            for (StickerTool tool : list) {
                RectF mRectF = tool.rectF();
                if (grv == Gravity.LEFT) {
                    translateX = rectF.left - mRectF.left;
                } else if (grv == Gravity.RIGHT) {
                    translateX = rectF.right - mRectF.right;
                } else if (grv == Gravity.TOP) {
                    translateY = rectF.top - mRectF.top;
                } else if (grv == Gravity.BOTTOM) {
                    translateY = rectF.bottom - mRectF.bottom;
                } else if (grv == Gravity.CENTER_VERTICAL) {
                    translateY = rectF.centerY() - mRectF.centerY();
                } else if (grv == Gravity.CENTER_HORIZONTAL) {
                    translateX = rectF.centerX() - mRectF.centerX();
                }
                aMatrix.set(tool.getlMatrix());
                aMatrix.postTranslate(translateX, translateY);
                tool.applyMatrix(aMatrix, true);
            }
            // The whole alignment is recorded as one transform entry.
            pushUndoAction(new Operation(0, list));
            invalidate();
        }
    }

    // ================================
    // Duplicating, deleting and layering
    // ================================
    @Override
    public void duplicateSelected() {
        // The copy is added without an undo entry of its own and is recorded here as an add.
        StickerTool duplicated = duplicateSticker(mStickerTool);
        if (duplicated != null) {
            pushUndoAction(new Operation(1, duplicated));
        }
    }


    @Override
    public void duplicateSelection() {
        if (!stickerToolList.isEmpty()) {
            LinkedList<StickerTool> tools = new LinkedList<>();
            // Loops over a copy because addSticker changes stickerToolList, and clears it in
            // single mode.
            LinkedList<StickerTool> allTools = new LinkedList<>(stickerToolList);
            for (StickerTool tool : allTools) {
                StickerTool duplicated = duplicateSticker(tool);
                if (duplicated != null) {
                    tools.addLast(duplicated);
                }
            }
            if (!tools.isEmpty())
                pushUndoAction(new Operation(1, tools));
            tools.clear();
            allTools.clear();
        }
    }

    @Override
    public void deleteSelected() {
        // Undo of this delete appends the sticker back at the tail, on top of the others.
        if (mStickerTool == null) return;
        stickerToolList.remove(mStickerTool);
        stickerList.remove(mStickerTool);
        pushUndoAction(new Operation(2, mStickerTool));
        mStickerTool = null;
        invalidate();
    }

    @Override
    public void deleteSelection() {
        if (!stickerToolList.isEmpty()) {
            // The undo entry is pushed before the lists change.
            pushUndoAction(new Operation(2, stickerToolList));
            stickerList.removeAll(stickerToolList);
            stickerToolList.clear();
            invalidate();
        }
    }

    @Override
    public void deleteAll() {
        if (!stickerList.isEmpty()) {
            // One entry records every sticker, so a single undo restores them all.
            pushUndoAction(new Operation(2, stickerList));
            stickerToolList.clear();
            stickerList.clear();
            invalidate();
        }
    }

    @Override
    public void bringToFront() {
        // Moves each selected sticker to the end of stickerList, so it is painted on top.
        if (!stickerToolList.isEmpty()) {
            for (StickerTool tool : stickerToolList) {
                stickerList.remove(tool);
                stickerList.addLast(tool);
            }
            invalidate();
        }
    }

    @Override
    public void sendToBack() {
        // Moves each selected sticker to the start of stickerList, so it is painted underneath.
        if (!stickerToolList.isEmpty()) {
            for (StickerTool tool : stickerToolList) {
                stickerList.remove(tool);
                stickerList.addFirst(tool);
            }
            invalidate();
        }
    }

    // Advances excel-bound stickers to the next row; serial numbers are offered the next value
    public void incrementExcelRows(ExcelRowCallback excel) {
        // Runs later on the main looper. Bound stickers move forward only while hasNextExcel
        // allows. The callback results are combined with AND, and any false skips the redraw.
        // Unbound serial-number stickers only get the callback with ccccc() + 1, and their result
        // is ignored.
        mHandler.post(() -> {
            boolean allValid = true;
            for (StickerTool sticker : stickerList) {
                if (sticker.excel()) {
                    int excelRow = sticker.excelRow();
                    if (sticker.hasNextExcel()) {
                        excelRow += 1;
                        sticker.setExcelRow(excelRow);
                        if (excel != null) {
                            allValid &= excel.onRowChanged(sticker, excelRow);
                        }
                    }
                } else {
                    if (sticker instanceof SerialNumberDrawView) {
                        int excelRow = ((SerialNumberDrawView) sticker).getExcelRow();
                        if (excel != null) {
                            excel.onRowChanged(sticker, excelRow + 1);
                        }
                    }
                }
            }
            if (allValid) {
                invalidate();
            }
        });
    }

    // Moves excel-bound stickers back one row; serial numbers are offered the previous value
    public void decrementExcelRows(ExcelRowCallback excel) {
        mHandler.post(() -> {
            boolean allValid = true;
            for (StickerTool sticker : stickerList) {
                if (sticker.excel()) {
                    int excelRow = sticker.excelRow();
                    // Row 0 is the lower limit; stickers already there are skipped and get no
                    // callback.
                    if (excelRow > 0) {
                        excelRow -= 1;
                        sticker.setExcelRow(excelRow);
                        if (excel != null) {
                            allValid &= excel.onRowChanged(sticker, excelRow);
                        }
                    }
                } else {
                    if (sticker instanceof SerialNumberDrawView) {
                        int excelRow = ((SerialNumberDrawView) sticker).getExcelRow();
                        if (excel != null) {
                            excel.onRowChanged(sticker, excelRow - 1);
                        }

                    }
                }
            }
            if (allValid) {
                invalidate();
            }
        });
    }

    // Sets all excel-bound stickers to the given row
    public void setExcelRow(int excelRow, ExcelRowCallback excel) {
        mHandler.post(() -> {
            boolean allValid = true;
            for (StickerTool sticker : stickerList) {
                if (sticker.excel()) {
                    // Stickers already on the requested row are skipped and get no callback.
                    // Unbound serial-number stickers always get one.
                    if (excelRow != sticker.excelRow()) {
                        sticker.setExcelRow(excelRow);
                        if (excel != null) {
                            allValid &= excel.onRowChanged(sticker, excelRow);
                        }
                    }
                } else if (sticker instanceof SerialNumberDrawView) {
                    if (excel != null) {
                        excel.onRowChanged(sticker, excelRow);
                    }
                }
            }
            if (allValid) {
                invalidate();
            }
        });
    }

    // ================================
    // Adding and restoring stickers
    // ================================

    public void addSticker(StickerTool s) {
        addSticker(s, true);
    }

    public void addSticker(StickerTool s, boolean doCenter) {
        // shouldPush follows isEditable; pushUndoAction would also ignore the entry while not
        // editable.
        addSticker(s, doCenter, isEditable());
    }


    public StickerTool duplicateSticker(StickerTool sticker) {
        if (sticker != null) {
            // The copy is offset 30 px right and down so it does not hide the original, and it is
            // added without centring or an undo entry of its own.
            final StickerTool duplicated = sticker.copy();
            aMatrix.set(duplicated.getlMatrix());
            aMatrix.postTranslate(30.0F, 30.0F);
            duplicated.setlMatrix(aMatrix);
            addSticker(duplicated, false, false);
            return duplicated;
        }
        return null;
    }

    public void addSticker(StickerTool sticker, boolean doCenter, boolean shouldPush) {
        if (sticker != null) {
            // The new sticker becomes current and the top of the stage; in single mode it replaces
            // the selection.
            mStickerTool = sticker;
            stickerList.add(sticker);

            if (isSingleMode()) stickerToolList.clear();
            stickerToolList.addLast(sticker);

            if (!doCenter) {
                invalidate();
            } else {
                RectF rectF = graphicRendering.getbRectF();
                aMatrix.set(sticker.getlMatrix());
                // Image-like stickers larger than the paper shrink by the smaller ratio: paper 200
                // × 100 with content 400 × 100 gives min(0.5, 1) = 0.5. Smaller content is never
                // enlarged.
                if (sticker instanceof StickerDrawView || sticker instanceof PoorHandwritingDrawView) {
                    final float min = Math.min(
                            rectF.width() / sticker.getContentWidth(),
                            rectF.height() / sticker.getContentHeight());
                    if (min < 1 && min > 0) {
                        aMatrix.postScale(min, min, 0, 0);
                    }
                }
                // Cascade new stickers in 30px steps across the paper
                int index = stickerList.size() - 1;
                // Paper 300 × 150 gives a 10 × 5 grid, so index 12 gets column 2 and row 2, an
                // offset of 60 px each way. The x position is capped at three quarters of the
                // view's right edge. This needs a paper at least 30 px in each direction, since a
                // count of 0 makes the modulo throw ArithmeticException.
                final int count_x = (int) (getPaperRect().width() / 30.0F);
                final int count_y = (int) (getPaperRect().height() / 30.0F);
                final int moveX = index % count_x;
                final int moveY = index % count_y;
                aMatrix.postTranslate(Math.min(rectF.left + moveX * 30, mRectF.right * 3.0F / 4.0F), rectF.top + moveY * 30);
                // A locked new sticker is left unmoved, because applyMatrix ignores locked
                // stickers.
                applyMatrix(sticker, aMatrix);
            }

            // Recorded as an add, so undo removes the sticker from the stage.
            if (shouldPush) {
                pushUndoAction(new Operation(1, sticker));
            }

            if (selectionListener != null) {
                selectionListener.onSelectionChanged(stickerToolList, true);
            }
        }
    }

    public void restoreStickers(LinkedList<StickerTool> stickerTools, float translateX, float translateY) {
        // Runs after 100 ms. Each given sticker is copied, translated by translateX and translateY, given
        // the current view matrix and appended. A null or empty list leaves the stage empty with
        // no redraw.
        mHandler.postDelayed(() -> {
            stickerList.clear();
            stickerToolList.clear();
            if (stickerTools != null && !stickerTools.isEmpty()) {
                for (StickerTool sticker : stickerTools) {
                    final StickerTool copy = sticker.copy();
                    aMatrix.set(copy.getlMatrix());
                    aMatrix.postTranslate(translateX, translateY);
                    copy.setlMatrix(aMatrix);
                    copy.setBaseMatrix(mMatrix);
                    stickerList.add(copy);
                }
                invalidate();
            }
        }, 100);
    }

    public void restoreStickersWithSerial(int serial, LinkedList<StickerTool> stickerTools, float translateX, float translateY) {
        // Same as restoreStickers but runs at once; serial-number copies also get setExcelRow(serial) when
        // serial is positive.
        stickerList.clear();
        stickerToolList.clear();
        if (stickerTools != null && !stickerTools.isEmpty()) {
            for (StickerTool sticker : stickerTools) {
                final StickerTool copy = sticker.copy();
                aMatrix.set(copy.getlMatrix());
                aMatrix.postTranslate(translateX, translateY);
                copy.setlMatrix(aMatrix);
                copy.setBaseMatrix(mMatrix);
                if (copy instanceof SerialNumberDrawView && serial > 0) {
                    ((SerialNumberDrawView) copy).setExcelRow(serial);
                }
                stickerList.add(copy);
            }
            invalidate();
        }
    }


    public void restoreStickersDelayed(LinkedList<StickerTool> stickerTools, long delayMillis) {
        // Uses the caller's sticker objects without copying, after delayMillis.
        mHandler.postDelayed(() -> {
            stickerList.clear();
            stickerToolList.clear();
            if (stickerTools != null && !stickerTools.isEmpty()) {
                stickerList.addAll(stickerTools);
            }
            invalidate();
        }, delayMillis);
    }

    public void restoreStickersScaled(LinkedList<StickerTool> stickerTools, float paperScale, float translateX, float translateY, float offX, float offY) {
        stickerList.clear();
        stickerToolList.clear();
        // The offset goes into the view matrix before the copies receive it through setBaseMatrix.
        mMatrix.postTranslate(offX, offY);
        if (stickerTools != null && !stickerTools.isEmpty()) {
            for (StickerTool sticker : stickerTools) {
                final StickerTool copy = sticker.copy();
                aMatrix.set(copy.getlMatrix());
                // Copies are rescaled about the origin from the saved paper scale to the current
                // one, then translated. Saved at 2 and now 3 gives a factor of 1.5.
                float scale = getScale() / paperScale;
                aMatrix.postScale(scale, scale);
                aMatrix.postTranslate(translateX, translateY);
                copy.setlMatrix(aMatrix);
                copy.setBaseMatrix(mMatrix);
                stickerList.add(copy);
            }
            invalidate();
        }
    }

    public void cancelPending() {
        // Removes every pending post, including delayed restores, excel row changes and a pending
        // single-tap callback.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean contentBorderScaling(float deltaX, float deltaY) {
        StickerTool sticker = this.mStickerTool;
        if (sticker != null) {
            if (sticker instanceof CharactersDrawView
                    || sticker instanceof LineDrawView
                    || sticker instanceof BarCodeDrawView
                    || sticker instanceof QRCodeDrawView
                    || sticker instanceof DateDrawView
                    || sticker instanceof SerialNumberDrawView
                    || sticker instanceof FormDrawView) {
                // Text-like and code stickers handle the resize themselves through isInside. A
                // true result on an unlocked sticker triggers a redraw.
                if (!isLocked(sticker) && sticker.isInside(deltaX, deltaY)){
                    invalidate();
                    return true;
                }
            } else {
                // First corner is the scaling anchor
                float[] dst = new float[8];
                // Drag offsets in view pixels become a relative size change: divided by the zoom,
                // then by the current size. Width 100 and deltaX 20 at zoom 2 give scaleX 0.1, a
                // factor of 1.1 about the first corner.
                computeCorners(sticker, dst);
                final float cx = dst[0], cy = dst[1];
                final float mWidth = sticker.mWidth();
                final float mHeight = sticker.mHeight();

                float scaleX = deltaX / getMatrixScaleX() / mWidth;
                float scaleY = deltaY / getMatrixScaleY() / mHeight;
                // canDrag stickers scale each axis independently. Each axis is clamped so the new
                // size does not fall below getMaxScale.
                if (sticker.canDrag()) {
                    if ((scaleX + 1) * mWidth < sticker.getMaxScale()) {
                        // Clamp to the limit
                        scaleX = sticker.getMaxScale() / mWidth - 1;
                    }
                    if ((scaleY + 1) * mHeight < sticker.getMaxScale()) {
                        // Clamp to the limit
                        scaleY = sticker.getMaxScale() / mHeight - 1;
                    }
                } else {
                    // Otherwise one uniform factor is chosen: the larger shrink when both axes
                    // shrink, the larger magnitude when they disagree, else the larger growth. If
                    // that factor would take either size below getMaxScale, the factor becomes 0.
                    float scale;
                    if (scaleX < 0f && scaleY < 0f) {
                        scale = Math.min(scaleX, scaleY);
                    } else if (scaleX > 0f && scaleY < 0f || scaleX < 0f && scaleY > 0f) {
                        scale = Math.abs(scaleX) > Math.abs(scaleY) ? scaleX : scaleY;
                    } else {
                        scale = Math.max(scaleX, scaleY);
                    }

                    if (mWidth * (1 + scale) < sticker.getMaxScale()
                            || mHeight * (1 + scale) < sticker.getMaxScale()) {
                        scale = 0;
                    }

                    scaleX = scale;
                    scaleY = scale;
                }
                // A zero change on both axes returns false and leaves the matrix untouched.
                if (scaleX != 0 || scaleY != 0){
                    aMatrix.set(sticker.getlMatrix());
                    aMatrix.postScale(scaleX + 1, scaleY + 1, cx, cy);
                    applyMatrix(sticker, aMatrix);
                    return true;
                }

            }
        }
        return false;
    }

    // ================================
    // Geometry helpers
    // ================================
    protected float angleBetween(float x1, float y1, float x2, float y2) {
        // Angle in degrees of the vector from the second point to the first, between -180 and 180.
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    protected float pointerSpacing(@Nullable MotionEvent event) {
        // With fewer than two pointers the spacing is 0.
        if (event == null || event.getPointerCount() < 2) return 0f;
        return pointDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    protected float pointDistance(float dx, float dy, float ex, float ey) {
        double x = dx - ex;
        double y = dy - ey;
        return (float) Math.sqrt(x * x + y * y);
    }

    protected PointF midpoint(@Nullable MotionEvent event) {
        final PointF point = new PointF();
        // With fewer than two pointers the midpoint falls back to the origin.
        if (event == null || event.getPointerCount() < 2) {
            point.set(0, 0);
            return point;
        }
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2f, y / 2f);
        return point;
    }

    private float divideByScale(float metric, float scale) {
        return metric / scale;
    }

    protected void drawSelectionBounds(StickerTool contentTool, Canvas canvas) {
        if (contentTool != null) {
            float[] dst = new float[8];
            computeCorners(contentTool, dst);
            // Corners are mapped through the view matrix into view pixels, because this overlay is
            // drawn after the canvas matrix is restored.
            mMatrix.mapPoints(dst);
            boundsOverlay.setCorners(dst);
            boundsOverlay.draw(canvas);
        }
    }

    public void computeCorners(@Nullable StickerTool sticker, @NonNull float[] dst) {
        if (sticker == null) {
            // A null sticker gives all-zero corners instead of throwing.
            Arrays.fill(dst, 0f);
        } else {
            float[] src = new float[8];
            // fillBounds fills the source corners, and setPoints writes the result into dst in the
            // order the callers read it.
            sticker.fillBounds(src);
            sticker.setPoints(dst, src);
        }
    }

}
