/*
 * Keeps the geometry, undo history and per-item data of one editable sticker, and leaves sizing,
 * drawing and undo application to subclasses. A single transform, lMatrix, maps content-local
 * points into view space; local content spans from the origin to getImageWidth() by
 * getImageHeight(). The base matrix mMatrix is placed in front of lMatrix only by getConcatMatrix,
 * which hit testing uses. Undo and redo actions go into two deques capped at 100 entries and are
 * passed to applyUndo/applyRedo. An optional list of spreadsheet values, indexed by a current row,
 * supplies per-item text, and bitmap rendering is posted to the main thread.
 */
package com.galnotra.sticker.p.e;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnotra.sticker.p.a.StickerBean;
import com.galnotra.sticker.p.a.bean.StickerAction2;
import com.galnotra.sticker.u.StickerUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedList;
import java.util.List;

public abstract class StickerTool {
    /**
     * Bound to the main looper, so requestBitmap always renders and calls back on the main thread,
     * whichever thread calls it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled by setSparseArray, keyed by each view's getEc7() value, and read back by getDrawView.
     */
    private final SparseArray<EditDrawView> drawViewSparseArray = new SparseArray<>();
    /**
     * Both stacks hold the oldest action at the head and the newest at the tail; undoLast and
     * redoLast pop from the tail.
     */
    private final LinkedList<StickerAction2> undoStack = new LinkedList<>();
    private final LinkedList<StickerAction2> redoStack = new LinkedList<>();
    /**
     * When false, pushUndo/pushRedo drop their input and canUndo/canRedo report false, but entries
     * already stored are kept.
     */
    private boolean enabled = true;
    private boolean flipX;
    private boolean flipY;
    private boolean excelLoaded;
    private final float[] matrixValues = new float[9];
    /**
     * The buffers from here to mRectF are reused by containsPoint so that a hit test allocates no
     * arrays.
     */
    private final float[] mappedPoints = new float[8];
    private final float[] touchPoint = new float[2];
    private final float[] cornerPoints = new float[8];
    private final float[] sourcePoints = new float[8];
    private final RectF mRectF = new RectF();
    private int excelColumn;
    private int excelRow;
    private List<String> excelValues;
    /**
     * Content-to-view transform behind every mapping, center, scale and rotation computed here.
     */
    private final Matrix lMatrix = new Matrix();
    private final Matrix mMatrix = new Matrix();
    private int mBarcodeType;
    private boolean lockLeft = false, lockTop = false, lockRight = false, lockBottom = false;
    private boolean lockRotate = false, lockScale = false, lockDelete = false, lockCopy = false, lockFlip = false;
    private boolean selected = false;
    /**
     * Starts as MODE_1; setMode accepts any int without checking it.
     */
    private int mode = abcde.MODE_1;
    /**
     * Added on every side by fillBounds(fArr, true); a 100x50 image with padding 20 gets corners
     * from (-20,-20) to (120,70).
     */
    private float outlinePadding = 20f;

    /**
     * Called on the main thread with a new ARGB_8888 bitmap the size of the content.
     */
    public interface OnBitmapReadyListener {
        void onBitmapReady(Bitmap bitmap);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface abcd {
        public static final int TYPE_0 = 0;
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
        public static final int TYPE_5 = 5;
        public static final int TYPE_6 = 6;
        public static final int TYPE_7 = 7;
        public static final int TYPE_8 = 8;
        public static final int TYPE_9 = 9;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface abcde {
        public static final int MODE_0 = 0;
        public static final int MODE_1 = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface abc {

        /**
         * Each value is a distinct power of two, so the values can be combined with bitwise OR and
         * tested with AND.
         */
        public static final int FLAG_1 = 0x1;
        public static final int FLAG_2 = 0x2;
        public static final int FLAG_4 = 0x4;
        public static final int FLAG_8 = 0x8;
        public static final int FLAG_16 = 0x10;
        public static final int FLAG_32 = 0x20;
    }

    /**
     * Along with getImageHeight, this sets the untransformed rectangle that every bounds, center
     * and hit-test computation begins with.
     */
    public abstract int getImageWidth();

    public abstract int getImageHeight();

    public abstract Drawable getDrawable();

    public abstract StickerTool setDrawable(@NonNull Drawable drawable);


    /**
     * Puts the local center into fArr2, maps it through lMatrix into fArr and copies the result
     * into pointF. A 200x100 image under a pure translation of (10,20) gives (110,70). Both arrays
     * must hold at least two floats.
     */
    public void fillCenter(@NonNull PointF pointF, @NonNull float[] fArr, @NonNull float[] fArr2) {
        getPoint(pointF);
        fArr2[0] = pointF.x;
        fArr2[1] = pointF.y;
        setPoints(fArr, fArr2);
        pointF.set(fArr[0], fArr[1]);
    }

    public void fillBounds(@NonNull float[] fArr) {
        fillBounds(fArr, false);
    }


    /**
     * Works like getCenter(), but maps through the given matrix instead of lMatrix.
     */
    public PointF getCenter(@NonNull Matrix lMatrix) {
        PointF pointF = new PointF();
        fillCenter(lMatrix, pointF, new float[2], new float[2]);
        return pointF;
    }

    public void fillCenter(@NonNull Matrix lMatrix, @NonNull PointF pointF, @NonNull float[] fArr, @NonNull float[] fArr2) {
        getPoint(pointF);
        fArr2[0] = pointF.x;
        fArr2[1] = pointF.y;
        setPoints(lMatrix, fArr, fArr2);
        pointF.set(fArr[0], fArr[1]);
    }

    /**
     * Fills the four corners of the content, ordered according to the flip state,
     * optionally expanded by the outline padding.
     */
    public void fillBounds(@NonNull float[] fArr, boolean z) {
        // Padding applies only when z is true; otherwise the corners match the content rectangle
        // exactly.
        float dp2px = z ? outlinePadding : 0;

        // Without flips the pairs are top-left, top-right, bottom-left, bottom-right. flipX swaps
        // the x values and flipY swaps the y values, so the slot order follows the flipped
        // content. For a 100x50 image with only flipX, slot 0 is (100,0) and slot 1 is (0,0).
        if (!flipX) {
            if (!flipY) {
                fArr[0] = 0 - dp2px;
                fArr[1] = 0 - dp2px;

                fArr[2] = getImageWidth() + dp2px;
                fArr[3] = 0 - dp2px;

                fArr[4] = 0 - dp2px;
                fArr[5] = getImageHeight() + dp2px;

                fArr[6] = getImageWidth() + dp2px;
                fArr[7] = getImageHeight() + dp2px;
            } else {
                fArr[0] = 0 - dp2px;
                fArr[1] = getImageHeight() + dp2px;

                fArr[2] = getImageWidth() + dp2px;
                fArr[3] = getImageHeight() + dp2px;

                fArr[4] = 0 - dp2px;
                fArr[5] = 0 - dp2px;

                fArr[6] = getImageWidth() + dp2px;
                fArr[7] = 0 - dp2px;
            }
        } else {
            if (!flipY) {
                fArr[0] = getImageWidth() + dp2px;
                fArr[1] = 0 - dp2px;

                fArr[2] = 0 - dp2px;
                fArr[3] = 0 - dp2px;

                fArr[4] = getImageWidth() + dp2px;
                fArr[5] = getImageHeight() + dp2px;

                fArr[6] = 0 - dp2px;
                fArr[7] = getImageHeight() + dp2px;
            } else {
                fArr[0] = getImageWidth() + dp2px;
                fArr[1] = getImageHeight() + dp2px;

                fArr[2] = 0 - dp2px;
                fArr[3] = getImageHeight() + dp2px;

                fArr[4] = getImageWidth() + dp2px;
                fArr[5] = 0 - dp2px;

                fArr[6] = 0 - dp2px;
                fArr[7] = 0 - dp2px;
            }
        }
    }

    /**
     * Works on a copy, so lMatrix is unchanged. It undoes the current rotation about the mapped
     * center and then maps the local origin, which gives where the origin would sit with scale and
     * translation kept but no rotation.
     */
    public float[] getRotatedOriginPoints() {
        Matrix match = new Matrix(lMatrix);
        PointF point = getCenter();
        match.postRotate(-getAngle(), point.x, point.y);
        return mapPoint(0f, 0f, match);
    }


    /**
     * Divides in float, so odd sizes give half units: a width of 101 gives 50.5.
     */
    public void getPoint(@NonNull PointF pointF) {
        pointF.set(getImageWidth() * 1f / 2, getImageHeight() * 1f / 2);
    }

    @NonNull
    public PointF getCenter() {
        PointF pointF = new PointF();
        fillCenter(pointF, new float[2], new float[2]);
        return pointF;
    }

    /**
     * The index follows Android's Matrix layout (0 scale X, 1 skew X, 2 translate X, 3 skew Y, 4
     * scale Y, 5 translate Y). The value comes from matrixValues, which is overwritten on every
     * call.
     */
    public float getMatrixValue(@NonNull Matrix matrix, int i) {
        matrix.getValues(matrixValues);
        return matrixValues[i];
    }

    /**
     * mapRect returns the axis-aligned box around the mapped content, so a rotated sticker gives a
     * box larger than the content itself.
     */
    @NonNull
    public RectF rectF(Matrix lMatrix) {
        RectF rectF = new RectF();
        rectF(lMatrix, rectF, getBoundsRect());
        return rectF;
    }

    public void rectF(@NonNull RectF rectF, @NonNull RectF rectF2) {
        rectF(lMatrix, rectF, rectF2);
    }

    @NonNull
    public RectF rectF() {
        RectF rectF = new RectF();
        rectF(rectF, getBoundsRect());
        return rectF;
    }

    public void rectF(Matrix lMatrix, @NonNull RectF rectF, @NonNull RectF rectF2) {
        lMatrix.mapRect(rectF, rectF2);
    }

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Local, unpadded corners in flip-dependent order; no matrix is applied.
     */
    public float[] getCornerPoints() {
        float[] fArr = new float[8];
        fillBounds(fArr);
        return fArr;
    }

    /**
     * The result is in view space: the corners from getCornerPoints mapped through lMatrix into a
     * new array.
     */
    @NonNull
    public float[] getCornerPointsCopy() {
        float[] fArr = new float[8];
        setPoints(fArr, getCornerPoints());
        return fArr;
    }

    /**
     * Maps any even number of coordinates into a new array of the same length and leaves the input
     * untouched.
     */
    @NonNull
    public float[] setPoints(@NonNull float[] fArr) {
        float[] resultPoints = new float[fArr.length];
        lMatrix.mapPoints(resultPoints, fArr);
        return resultPoints;
    }

    public float[] setPoints(Matrix lMatrix, @NonNull float[] fArr) {
        float[] resultPoints = new float[fArr.length];
        lMatrix.mapPoints(resultPoints, fArr);
        return resultPoints;
    }

    /**
     * Writes into fArr, which must be at least as long as fArr2.
     */
    public void setPoints(Matrix lMatrix, @NonNull float[] fArr, @NonNull float[] fArr2) {
        lMatrix.mapPoints(fArr, fArr2);
    }

    public void setPoints(@NonNull float[] fArr, @NonNull float[] fArr2) {
        lMatrix.mapPoints(fArr, fArr2);
    }

    public float[] mapOrigin() {
        return mapPoint(0f, 0f);
    }

    /**
     * Maps one local point through lMatrix and returns it as a new two-element array.
     */
    public float[] mapPoint(final float x, final float y) {
        return setPoints(new float[]{x, y});
    }

    public float[] mapPoint(final float x, final float y, final Matrix matri) {
        return setPoints(matri, new float[]{x, y});
    }

    @NonNull
    public PointF getPoint() {
        PointF pointF = new PointF();
        getPoint(pointF);
        return pointF;
    }

    public abstract int getContentWidth();

    /**
     * Height counterpart of getContentWidth; content kinds without their own report the image
     * height.
     */
    public int getContentHeight() {
        return getImageHeight();
    }

    @NonNull
    public RectF getBoundsRect() {
        RectF rectF = new RectF();
        fillBoundsRect(rectF);
        return rectF;
    }


    /**
     * Local content rectangle, without padding or flip handling.
     */
    public void fillBoundsRect(@NonNull RectF rectF) {
        rectF.set(0, 0, getImageWidth(), getImageHeight());
    }


    /**
     * Returns the live matrix, so changes a caller makes to it bypass onMatrixChange.
     */
    public Matrix getlMatrix() {
        return lMatrix;
    }

    /**
     * setConcat(mMatrix, lMatrix) multiplies mMatrix by lMatrix, so points go through lMatrix
     * first and then through the base matrix.
     */
    public Matrix getConcatMatrix() {
        final Matrix matrix = new Matrix();
        matrix.setConcat(mMatrix, lMatrix);
        return matrix;
    }

    /**
     * onMatrixChange receives lMatrix before it is overwritten, so subclasses see the outgoing
     * transform. Matrix.set(null) resets lMatrix to identity.
     */
    public void applyMatrix(@Nullable Matrix matrix, boolean reset) {
        onMatrixChange(lMatrix, reset);
        lMatrix.set(matrix);
    }

    public abstract void onMatrixChange(Matrix matrix, boolean z);

    public void onFocusChange(boolean z) {
    }

    public StickerTool setTransformFlags(boolean lockLeft, boolean lockTop, boolean lockRight, boolean lockBottom) {
        this.lockLeft = lockLeft;
        this.lockTop = lockTop;
        this.lockRight = lockRight;
        this.lockBottom = lockBottom;
        return this;
    }

    public float getScale() {
        return getMatrixScale(lMatrix);
    }

    /**
     * Length of the transformed x axis, sqrt(a0² + a3²), which gives the scale whatever the
     * rotation. Scale 2 rotated 90° has a0 = 0 and a3 = 2, which gives 2.
     */
    public float getMatrixScale(@NonNull Matrix lMatric) {
        return (float) Math.sqrt(Math.pow(getMatrixValue(lMatric, 0), 2) + Math.pow(getMatrixValue(lMatric, 3), 2));
    }


    /**
     * Fixed upper limit that subclasses may override.
     */
    public float getMaxScale() {
        return 100f;
    }


    public boolean canScale() {
        return true;
    }


    public boolean canDrag() {
        return false;
    }

    public boolean isInside(float x, float y) {
        return true;
    }

    public boolean containsPoint(final float x, final float y) {
        return containsPoint(new float[]{x, y});
    }

    /**
     * Rotates the padded bounds and the point back by the current angle and tests
     * the point against the resulting axis-aligned rectangle.
     */
    public boolean containsPoint(@NonNull float[] fArr) {
        // Rotates about the origin only. Since the touch point and the corners get the same
        // rotation, translation has no effect on the result.
        Matrix matrix = new Matrix();
        matrix.setRotate(-getAngle());
        // With padded bounds, touches up to outlinePadding outside the content still count as
        // hits.
        fillBounds(cornerPoints, true);
        // Corners go through the base matrix as well, so fArr must be in the same space as
        // getConcatMatrix output, while the angle is read from lMatrix alone.
        setPoints(getConcatMatrix(), sourcePoints, cornerPoints);
        matrix.mapPoints(mappedPoints, sourcePoints);
        matrix.mapPoints(touchPoint, fArr);
        StickerUtil.boundingBox(mRectF, mappedPoints);
        RectF rectF = mRectF;
        // RectF.contains treats the right and bottom edges as outside.
        return rectF.contains(touchPoint[0], touchPoint[1]);
    }

    public float getAngle() {
        return getRotation(lMatrix);
    }

    /**
     * For a rotation θ scaled by s, entry 1 is -s·sinθ and entry 0 is s·cosθ, so negating atan2
     * recovers θ in degrees. postRotate(30) reads back as 30, and results fall in (-180, 180].
     */
    public float getRotation(@NonNull Matrix lMatrix) {
        return (float) Math.toDegrees(-Math.atan2(getMatrixValue(lMatrix, 1), getMatrixValue(lMatrix, 0)));
    }

    /**
     * Ignored when history is disabled or the action is null; once 100 entries are stored, the
     * oldest is dropped before adding.
     */
    public void pushRedo(StickerAction2 stickerAction2) {
        if (!enabled || stickerAction2 == null) return;
        if (redoStack.size() >= 100) {
            // 移除最老内容 removeFirst()：删除第一个再返回
            redoStack.removeFirst();
        }
        redoStack.addLast(stickerAction2);
    }

    /**
     * Pushing an undo action here leaves the redo stack untouched; same cap and null rules as
     * pushRedo.
     */
    public void pushUndo(StickerAction2 stickerAction2) {
        if (!enabled || stickerAction2 == null) return;
        if (undoStack.size() >= 100) {
            undoStack.removeFirst();
        }
        undoStack.addLast(stickerAction2);
    }

    /**
     * Base returns null; subclasses that carry data override it.
     */
    public StickerBean getStickerData() {
        return null;
    }

    /**
     * Nothing is created when the listener is null. The bitmap is image-sized and painted by
     * barcodeGeneration, and Bitmap.createBitmap throws if either size is zero.
     */
    public void requestBitmap(final OnBitmapReadyListener onBitmapReadyListener) {
        mHandler.post(() -> {
            if (onBitmapReadyListener != null) {
                int w = getImageWidth();
                int h = getImageHeight();
                Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                barcodeGeneration(new Canvas(b));
                onBitmapReadyListener.onBitmapReady(b);
            }
        });
    }

    public boolean canUndo() {
        return enabled && !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return enabled && !redoStack.isEmpty();
    }

    /**
     * The action leaves the stack before applyUndo runs, so it stays removed even when applyUndo
     * returns false; moving it to the redo stack is left to subclasses.
     */
    public boolean undoLast() {
        if (!canUndo()) return false;
        StickerAction2 stickerAction2 = undoStack.removeLast();
        if (stickerAction2 == null) return false;
        return applyUndo(stickerAction2);
    }

    public abstract boolean applyUndo(StickerAction2 stickerAction2);


    /**
     * Mirror of undoLast: pops the newest redo action and passes it to applyRedo.
     */
    public boolean redoLast() {
        if (!canRedo()) return false;
        StickerAction2 stickerAction2 = redoStack.removeLast();
        if (stickerAction2 == null) return false;
        return applyRedo(stickerAction2);
    }

    public abstract boolean applyRedo(StickerAction2 stickerAction2);

    /**
     * getDrawable must return a BitmapDrawable or null here. Its bitmap is recycled, so the
     * drawable cannot be drawn after this call.
     */
    public void release() {
        undoStack.clear();
        redoStack.clear();
        drawViewSparseArray.clear();

        Drawable drawable = getDrawable();
        if (drawable != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        }
    }

    /**
     * Touch-action locks; returns this so the call can be chained after setTransformFlags.
     */
    public StickerTool setTouchFlags(boolean lockCopy, boolean lockRotate, boolean lockScale, boolean lockDelete, boolean lockFlip) {
        this.lockCopy = lockCopy;
        this.lockRotate = lockRotate;
        this.lockScale = lockScale;
        this.lockDelete = lockDelete;
        this.lockFlip = lockFlip;
        return this;
    }

    public abstract StickerTool setDrawAlpha(int i);

    public void onDoubleTap(MotionEvent motionEvent) {
    }

    public boolean isTouchable() {
        return true;
    }


    public void onTouchUp(MotionEvent motionEvent) {
    }


    public void onTouchMove(MotionEvent motionEvent) {
    }


    public abstract void barcodeGeneration(@NonNull Canvas canvas);


    public void onDragStart(MotionEvent motionEvent) {
    }

    public void onDragEnd(MotionEvent motionEvent) {
    }

    /**
     * Raw matrix entry. With rotation it equals s·cosθ, unlike getScale, which ignores rotation.
     */
    public float getScaleX() {
        lMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public float getScaleY() {
        lMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_Y];
    }

    public float getTranslateX() {
        lMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MTRANS_X];
    }

    public float getTranslateY() {
        lMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MTRANS_Y];
    }

    public int getLocationYi() {
        float[] values = new float[9];
        lMatrix.getValues(values);
        return (int) ((int) values[2] + getHeight() * values[0]);
    }

    /**
     * Truncates translate X to int, then adds width times scale X: translate 10, width 100 and
     * scale 1.5 give 160.
     */
    public int getLocationX() {
        float[] values = new float[9];
        lMatrix.getValues(values);
        return (int) ((int) values[2] + getWidth() * values[0]);
    }

    public int getLocationY() {
        float[] values = new float[9];
        lMatrix.getValues(values);
        int locationy = (int) values[5];
        float top = locationy;
        int locationy2 = (int) (getHeight() * values[0] + top);
        int locationy3 = (int) (getWidth() * values[3] + top);
        int locationy4 = (int) (top + (getHeight() * values[0] + getWidth() * values[3]));

        locationy = locationy < locationy2 ? locationy2 : locationy;
        locationy = locationy < locationy3 ? locationy3 : locationy;
        locationy = locationy < locationy4 ? locationy4 : locationy;
        return locationy;
    }

    /**
     * Scaled height, ignoring rotation: an image height of 50 at scale 2 gives 100.
     */
    public float mHeight() {
        float scale = getScale();
        return scale * getImageHeight();
    }

    public float mWidth() {
        float scale = getScale();
        return scale * getImageWidth();
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns null when no view is registered under parserFlag.
     */
    public EditDrawView getDrawView(int parserFlag) {
        return drawViewSparseArray.get(parserFlag);
    }

    /**
     * A null varargs array is ignored, but each element must be non-null. A later view with the
     * same key replaces the earlier one.
     */
    public StickerTool setSparseArray(EditDrawView... drawViews) {
        if (drawViews == null) return this;
        for (EditDrawView drawView : drawViews) drawViewSparseArray.append(drawView.getType(), drawView);

        return this;
    }

    public SparseArray<EditDrawView> getDrawViewSparseArray() {
        return drawViewSparseArray;
    }

    /**
     * Copies the values, so later changes to the caller's matrix have no effect.
     */
    public void setBaseMatrix(Matrix matrix) {
        mMatrix.set(matrix);
    }

    public boolean excel() {
        return excelLoaded;
    }

    public void setExcelLoaded(boolean loaded) {
        excelLoaded = loaded;
    }

    public void setBarcodeType(int barcodeType) {
        mBarcodeType = barcodeType;
    }

    public int getBarcodeType() {
        return mBarcodeType;
    }

    public int excelCol() {
        return excelColumn;
    }

    public void setExcelColumn(int column) {
        excelColumn = column;
    }

    public int excelRow() {
        return excelRow;
    }

    /**
     * Returns whether the row changed, as SerialNumberDrawView's own row does.
     */
    public boolean setExcelRow(int row) {
        boolean changed = excelRow != row;
        excelRow = row;
        return changed;
    }

    public List<String> excels() {
        return excelValues;
    }

    public void setExcelValues(List<String> values) {
        excelValues = values;
    }

    /**
     * Writes at the current row; does nothing when the list is null or the row is out of range.
     */
    public void setCurrentValue(String value) {
        setExcelValue(excelRow, value);
    }

    public void setExcelValue(int index, String value) {
        if (excelValues != null && index >= 0 && index < excelValues.size()) {
            excelValues.set(index, value);
        }
    }

    /**
     * Returns an empty string rather than null when there is no list or the row is out of range.
     */
    public String getCurrentValue() {
        if (excelValues != null && excelRow >= 0 && excelRow < excelValues.size()) {
            return excelValues.get(excelRow);
        }
        return "";
    }

    public int getExcelCount() {
        return excelValues != null ? excelValues.size() : 0;
    }

    public String getValueAt(int index) {
        if (excelValues != null && index >= 0 && index < excelValues.size()) {
            return excelValues.get(index);
        }
        return "";
    }

    /**
     * True while the row lies before the last index. With three values, rows 0 and 1 give true and
     * row 2 gives false; a null or empty list gives false.
     */
    public boolean hasNextExcel() {
        return excelValues != null && excelRow < excelValues.size() - 1;
    }

    public boolean isModeZero() {
        return mode == abcde.MODE_0;
    }

    public boolean isModeOne() {
        return mode == abcde.MODE_1;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOutlinePadding(float outlinePadding) {
        this.outlinePadding = outlinePadding;
    }

    /**
     * Flips change only the corner order in fillBounds; lMatrix is left as it is.
     */
    public StickerTool setFlipX(boolean flipX) {
        this.flipX = flipX;
        return this;
    }

    public StickerTool setFlipY(boolean flipY) {
        this.flipY = flipY;
        return this;
    }

    public boolean isFlipX() {
        return flipX;
    }

    public boolean isFlipY() {
        return flipY;
    }

    public void setState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Setting a new transform goes through applyMatrix with reset false; null resets it to
     * identity.
     */
    public void setlMatrix(@Nullable Matrix lMatrix) {
        applyMatrix(lMatrix, false);
    }


    public StickerTool copy() {
        return this;
    }


    public boolean isLockLeft() {
        return lockLeft;
    }

    public boolean isLockTop() {
        return lockTop;
    }

    public boolean isLockRight() {
        return lockRight;
    }

    public boolean isLockBottom() {
        return lockBottom;
    }

    public boolean isLockRotate() {
        return lockRotate;
    }

    public boolean isLockScale() {
        return lockScale;
    }

    public boolean isLockDelete() {
        return lockDelete;
    }

    public boolean isLockCopy() {
        return lockCopy;
    }

    public boolean isLockFlip() {
        return lockFlip;
    }

    /**
     * Indices 0 to 8 map to left, top, right, bottom, rotate, scale, delete, copy and flip; any
     * other value returns false.
     */
    public boolean isLockFlag(int flag) {
        switch (flag) {
            case 0:
                return lockLeft;
            case 1:
                return lockTop;
            case 2:
                return lockRight;
            case 3:
                return lockBottom;
            case 4:
                return lockRotate;
            case 5:
                return lockScale;
            case 6:
                return lockDelete;
            case 7:
                return lockCopy;
            case 8:
                return lockFlip;
        }
        return false;
    }
}
