/*
 * Renders a two-dimensional boolean grid as a resizable sticker, with undo and redo for its
 * transform, size and content. The constructor and setContent keep size at least three units per
 * grid column. barcodeGeneration rasterizes the grid into a fresh bitmap, one filled square per
 * true cell, then scales that bitmap to size inside the sticker transform. Every change pushes a
 * StickerSnapshot of the prior state, and applyUndo and applyRedo replay those snapshots by their
 * action code. getStickerData exports the current state, and copy() builds a copy.
 */
package com.galnotra.sticker.p.e;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galnotra.sticker.p.a.StickerBean;
import com.galnotra.sticker.p.a.bean.StickerAction2;
import com.galnotra.sticker.p.a.bean.StickerSnapshot;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QRCodeDrawView extends StickerTool {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private int codeFormat;
    private String text;
    private boolean[][] modules;
    private Canvas canvas;
    private Bitmap mBitmap;
    private float size;

    public QRCodeDrawView(@Codes int codeFormat, String text, boolean[][] modules, float size) {
        this.codeFormat = codeFormat;
        this.text = text;
        this.modules = modules;
        // Clamps the starting size to the grid's minimum. With 21 columns and a requested 40, size
        // becomes 63.
        this.size = Math.max(size, minSize());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        setTransformFlags(false, false, true, false);
    }

    public float minSize() {
        // Allows three units per column of the first row, for example 25 columns gives 75. It is 0
        // when the grid is null or empty, so any size passes.
        return modules != null && modules.length > 0 && modules[0] != null ? modules[0].length * 3 : 0;
    }

    public int getCodeFormat() {
        return codeFormat;
    }

    /**
     * Saves the current size as an undo entry, but only while the sticker is enabled.
     */
    public void recordSize() {
        if (isEnabled()) {
            pushUndo(new StickerSnapshot(size));
        }
    }

    @Override
    public boolean applyUndo(StickerAction2 action) {
        if (action instanceof StickerSnapshot) {
            StickerSnapshot item = (StickerSnapshot) action;
            // Action 0 restores a matrix, 1 restores a size and 2 restores text, grid and format.
            switch (item.getAction()) {
                case 0: {
                    if (item.getMatrix() != null) {
                        // The current matrix is copied before it is replaced, so the redo entry
                        // keeps today's transform even if the live matrix changes later.
                        pushRedo(new StickerSnapshot(new Matrix(getlMatrix())));
                        setlMatrix(item.getMatrix());
                    }
                }
                // Returns true even when the snapshot holds no matrix, so the action still counts
                // as handled.
                return true;
                case 1: {
                    pushRedo(new StickerSnapshot(size));
                    // Passes false so that restoring does not push a fresh undo entry on top of
                    // the one being undone.
                    setSize(item.getSize(), false);
                }
                return true;
                case 2: {
                    pushRedo(new StickerSnapshot(text, modules, codeFormat));
                    setContent(item.getText(), item.getModules(), item.getCodeFormat(), false);
                }
                return true;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean applyRedo(StickerAction2 action) {
        if (action instanceof StickerSnapshot) {
            StickerSnapshot item = (StickerSnapshot) action;
            switch (item.getAction()) {
                case 0: {
                    if (item.getMatrix() != null) {
                        applyMatrix(item.getMatrix(), true);
                    }
                }
                return true;
                case 1: {
                    // Redo goes through the undoable overloads, so the redone change is pushed
                    // back onto the undo stack when the sticker is enabled.
                    setSize(item.getSize());
                    return true;
                }
                case 2: {
                    setContent(item.getText(), item.getModules(), item.getCodeFormat());
                    return true;
                }
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void barcodeGeneration(@NonNull Canvas canvas) {
        canvas.save();
        //2.1 应用图片变换matrix
        canvas.concat(getlMatrix());
        //2.2 绘制内容
        if (modules != null && modules.length > 0 && modules[0] != null && modules[0].length > 0) {
            int moduleCount = modules[0].length;
            int segmentCount = modules.length;
            // Cell size uses integer division. With size 100 and 21 columns, cells are 4 units and
            // the bitmap is 84 wide. Because size is clamped to three units per column, cells are
            // at least 3 units.
            int moduleSize = getImageWidth() / moduleCount;
            // A new bitmap is created on every draw, and its height is rows times cell size.
            mBitmap = Bitmap.createBitmap(moduleSize * moduleCount, moduleSize * segmentCount, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(mBitmap);
            for (int y = 0; y < segmentCount; y++) {
                for (int x = 0; x < moduleCount; x++) {
                    if (modules[y][x]) {
                        this.canvas.drawRect(moduleSize * x, moduleSize * y, moduleSize * (x + 1), moduleSize * (y + 1), paint);
                    }
                }
            }
            matrix.reset();
            // Scales the bitmap so its width exactly equals size, for example 100/84. The same
            // ratio is used vertically so cells stay square.
            float ratio = size / mBitmap.getWidth();
            matrix.postScale(ratio, ratio);
            canvas.drawBitmap(mBitmap, matrix, paint);

        }
        //2.3 绘制完毕后 将画布复原
        canvas.restore();
    }

    @Override
    public void onMatrixChange(Matrix matrix, boolean isStart) {
        // Only the start of a gesture records the matrix, copied, so a whole drag becomes one undo
        // step.
        if (isStart && isEnabled()) {
            pushUndo(new StickerSnapshot(new Matrix(matrix)));
        }
    }

    @Override
    public int getImageWidth() {
        return (int) size;
    }

    @Override
    public int getImageHeight() {
        if (modules != null && modules.length > 0 && modules[0] != null && modules[0].length > 0) {
            // Height follows the grid's aspect. With 30 columns, 10 rows and size 300, the ratio
            // is 3 and the height is 100.
            float ratio = modules[0].length * 1f / modules.length;
            return (int) (size / ratio);
        } else {
            return (int) size;
        }
    }

    @Override
    public boolean isInside(float x, float y) {
        // Rather than hit-testing, this resizes. It turns the drag offset into the sticker's local
        // axes according to the rotation quadrant, then grows size by the local horizontal part.
        // For example, at an angle of 90 with a drag of (10, 5), size grows by 5.
        float factor = 1f;
        float dx = x, dy = y, deltaWidth = 0f, deltaHeight = 0f;
        float angle = getAngle();
        if (angle >= -45 && angle <= 45) {
            deltaWidth = dx * factor;
            deltaHeight = dy * factor;
        } else if (angle > 45 && angle < 135) {
            deltaWidth = dy * factor;
            deltaHeight = -dx * factor;
        } else if ((angle >= 135 && angle <= 180) || (angle >= -180 && angle <= -135)) {
            deltaWidth = -dx * factor;
            deltaHeight = -dy * factor;
        } else if (angle > -135 && angle < -45) {
            deltaWidth = -dy * factor;
            deltaHeight = dx * factor;
        }
        dx = size + deltaWidth;
        // Stops shrinking at the minimum. With size 80, a minimum of 63 and a delta of -30, the
        // delta becomes -17 and size ends at 63.
        if (dx < minSize()) {
            deltaWidth = minSize() - size;
        }
        // deltaHeight only decides whether anything moved; size follows the width delta alone.
        if (deltaWidth != 0 || deltaHeight != 0) {
            if (modules != null && modules.length > 0 && modules[0] != null && modules[0].length > 0) {
                size += deltaWidth;
                return true;
            }
        }
        return false;
    }

    @Override
    public int getContentWidth() {
        if (mBitmap == null) {
            // Until the first draw creates the bitmap, the sticker's size is reported.
            return getImageWidth();
        }
        return getImageWidth();
    }

    @Override
    public int getWidth() {
        if (mBitmap == null) {
            return getImageWidth();
        }
        Log.d("draw,", "2222mBitmap.getWidth():" + mBitmap.getWidth());
        return getImageWidth();
    }


    @Override
    public int getHeight() {
        if (mBitmap == null) {
            return getImageHeight();
        }
        Log.d("draw,", "2222mBitmap.getHeight():" + mBitmap.getHeight());
        return getImageHeight();
    }

    @Override
    public float getMaxScale() {
        // The limit is three per grid row, or the parent's limit when there is no grid.
        return modules != null ? modules.length * 3 : super.getMaxScale();
    }

    public boolean setContent(String text, boolean[][] modules, @Codes int codeFormat) {
        return setContent(text, modules, codeFormat, true);
    }

    public boolean setContent(String text, boolean[][] modules, @Codes int codeFormat, boolean isCanUndo) {
        boolean isEnable = isCanUndo && isEnabled();
        // A change is detected only by text or format. A new grid with the same text and format is
        // ignored.
        if (!TextUtils.equals(this.text, text) || this.codeFormat != codeFormat) {
            if (isEnable) {
                pushUndo(new StickerSnapshot(this.text, this.modules, this.codeFormat));
            }
            this.codeFormat = codeFormat;
            this.text = text;
            this.modules = modules;
            // Size grows if the new grid needs a larger minimum, but it never shrinks here.
            this.size = Math.max(size, minSize());
            // In excel mode the new text is also handed to setCurrentValue.
            if (excel()) {
                setCurrentValue(text);
            }
            // Returns true only when an undo entry was actually pushed.
            return isEnable;
        }
        return false;
    }

    public boolean setSize(float size) {
        return setSize(size, true);
    }

    public boolean setSize(float size, boolean isCanUndo) {
        boolean isEnable = isCanUndo && isEnabled();
        // Uses exact float comparison and, unlike the constructor and setContent, does not clamp
        // to minSize.
        if (this.size != size) {
            if (isEnable) {
                pushUndo(new StickerSnapshot(this.size));
            }
            this.size = size;
            return isEnable;
        }
        return false;
    }

    /**
     * Annotates the codeFormat parameters; with SOURCE retention it exists only for source-level
     * checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Codes {
        int ZERO = 0;

        int FIVE = 5;

        int TEN = 10;

        int ELEVEN = 11;
    }

    @Override
    public Drawable getDrawable() {
        return null;
    }

    @Override
    public StickerTool setDrawable(@NonNull Drawable drawable) {
        return null;
    }

    public String getText() {
        return text;
    }

    @Override
    public StickerBean getStickerData() {
        StickerBean barcodeData = new StickerBean();
        barcodeData.setStickerType(3);
        barcodeData.setAngle(getAngle());
        barcodeData.setWidth(mWidth());
        barcodeData.setHeight(mHeight());
        // Only the first two values are used, as the exported x and y.
        float[] result = getRotatedOriginPoints();
        barcodeData.setX(result[0]);
        barcodeData.setY(result[1]);
        barcodeData.setCodeFormat(codeFormat);
        barcodeData.setText(text);
        barcodeData.setExcel(excel());
        barcodeData.setExcelCol(excelCol());
        barcodeData.setExcels(excels());
        barcodeData.setExcelRow(excelRow());
        return barcodeData;
    }

    @Override
    public StickerTool copy() {
        // The copy receives the same grid array reference, and its constructor re-applies the
        // minimum-size clamp.
        QRCodeDrawView f = new QRCodeDrawView(codeFormat, text, modules, size);
        f.setlMatrix(getlMatrix());
        f.setExcelLoaded(excel());
        f.setExcelColumn(excelCol());
        f.setExcelValues(excels());
        f.setExcelRow(excelRow());
        return f;
    }

    @Override
    public StickerTool setDrawAlpha(int alpha) {
        return null;
    }
}
