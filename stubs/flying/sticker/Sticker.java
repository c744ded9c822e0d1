/*
 * Stand-in for the unserved flying.sticker library (a sticker-canvas library the app was built
 * on): the base of every sticker placed on an ExSticker canvas. A sticker draws itself in its own
 * box (0,0)-(getWidth(),getHeight()); its matrix places that box on the canvas. It also carries the
 * serial-number and spreadsheet settings the print screens read. Written from the app's callers.
 */
package flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class Sticker {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_BARCODE = 2;
    public static final int TYPE_QRCODE = 3;
    public static final int TYPE_SERIAL = 4;

    public int stickerType;
    private final Matrix mMatrix = new Matrix();
    private boolean mSeq;
    private int mSeqNum;
    private String mSeqStartNum;
    private String mSeqBfNum;
    private String mSeqAfNum;
    private boolean mExcel;
    private String[] mExcelData;
    private String mPath;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker into its own box; the canvas is already moved by the matrix. */
    protected abstract void onDraw(Canvas canvas);

    public Drawable getDrawable() {
        return null;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(mMatrix);
        onDraw(canvas);
        canvas.restore();
    }

    /** The sticker's box as placed on the canvas. */
    public RectF getMappedBound() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        mMatrix.mapRect(rect);
        return rect;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    public void setMatrix(Matrix matrix) {
        mMatrix.set(matrix);
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public boolean isSeq() {
        return mSeq;
    }

    public void setSeq(boolean seq) {
        mSeq = seq;
    }

    public int getSeqNum() {
        return mSeqNum;
    }

    public void setSeqNum(int seqNum) {
        mSeqNum = seqNum;
    }

    public String getSeqStartNum() {
        return mSeqStartNum;
    }

    public void setSeqStartNum(String seqStartNum) {
        mSeqStartNum = seqStartNum;
    }

    public String getSeqBfNum() {
        return mSeqBfNum;
    }

    public void setSeqBfNum(String seqBfNum) {
        mSeqBfNum = seqBfNum;
    }

    public String getSeqAfNum() {
        return mSeqAfNum;
    }

    public void setSeqAfNum(String seqAfNum) {
        mSeqAfNum = seqAfNum;
    }

    public boolean isExcel() {
        return mExcel;
    }

    public void setExcel(boolean excel) {
        mExcel = excel;
    }

    public String[] getExcelData() {
        return mExcelData;
    }

    public void setExcelData(String[] excelData) {
        mExcelData = excelData;
    }
}
