/*
 * One-dimensional barcode sticker (bean type 4): the bar modules of a zxing 1D writer drawn as
 * black bars across the sticker's width, with the human-readable text under the bars, above them,
 * or not at all (text style 0, 1, 2). Its size changes by dragging a handle (isInside), like the
 * shape sticker; content, text size and style go through undoable setters.
 */
package com.galnotra.sticker.p.e;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galnotra.sticker.p.a.StickerBean;
import com.galnotra.sticker.p.a.bean.BarCodeAction;
import com.galnotra.sticker.p.a.bean.StickerAction2;

/**
 * Keeps a 1D barcode as module flags plus its text and paints it in local coordinates after
 * concatenating the sticker matrix. Moving and rotating come from the base StickerTool, while
 * width and height are held here. Each recording setter pushes a BarCodeAction with the old value
 * before changing state, but only when record is true and the tool is enabled. applyUndo pushes
 * the current value to redo and calls the setter with record false, while applyRedo calls the
 * recording setters so a fresh undo entry is made. The BarCodeAction code picks the kind: 0
 * matrix, 1 size, 2 content, 3 text size, 4 text style.
 */
public class BarCodeDrawView extends StickerTool {
    public static final int TEXT_BELOW = 0;
    public static final int TEXT_ABOVE = 1;
    public static final int TEXT_NONE = 2;

    private final Paint mPaint = new Paint();
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private int mFormat;
    private String mText;
    /**
     * One flag per module, true for a black bar; its length sets the drawn module width and the
     * minimum width in getMaxScale.
     */
    private boolean[] mBars;
    private float mWidth;
    private float mHeight;
    private float mTextSize;
    private int mTextStyle = TEXT_BELOW;
    /**
     * View pixels per printer dot; one bar module is never narrower than one dot.
     */
    private float mPaperScale = 1f;

    /**
     * A height of 0 or less gives a third of the width.
     */
    public BarCodeDrawView(int format, String text, boolean[] bars, float width, float height, float textSize) {
        mFormat = format;
        mText = text;
        mBars = bars;
        mWidth = width;
        // Example: width 300 with height 0 gives height 100.
        mHeight = height > 0 ? height : width / 3f;
        mTextSize = textSize;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLACK);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setOutlinePadding(30f);
        setTransformFlags(false, false, true, false);
    }

    public void setPaperScale(float paperScale) {
        mPaperScale = paperScale;
    }

    public int getFormat() {
        return mFormat;
    }

    public String getCodeText() {
        return mText;
    }

    public boolean[] getBars() {
        return mBars;
    }

    public int getTextStyle() {
        return mTextStyle;
    }

    public float getTextSize() {
        return mTextSize;
    }

    /**
     * Also leaves mTextSize set on mTextPaint, which the drawText call in barcodeGeneration relies
     * on; zero height here lets the bars fill the whole height.
     */
    private float textHeight() {
        if (mTextStyle == TEXT_NONE || TextUtils.isEmpty(mText)) return 0;
        mTextPaint.setTextSize(mTextSize);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    @Override
    public void barcodeGeneration(@NonNull Canvas canvas) {
        canvas.save();
        canvas.concat(getlMatrix());
        // Example: height 100, text height 20. Below gives bars from 0 to 80 and text under them;
        // above gives bars from 20 to 100; none gives bars from 0 to 100.
        float textHeight = textHeight();
        float barTop = mTextStyle == TEXT_ABOVE ? textHeight : 0;
        float barBottom = mHeight - (mTextStyle == TEXT_BELOW ? textHeight : 0);
        if (mBars != null && mBars.length > 0) {
            // The module width is fractional, for example 300 / 95 ≈ 3.16, and the rects are drawn
            // at float positions without rounding.
            float module = mWidth / mBars.length;
            for (int i = 0; i < mBars.length; i++) {
                if (mBars[i]) {
                    canvas.drawRect(i * module, barTop, (i + 1) * module, barBottom, mPaint);
                }
            }
        }
        if (textHeight > 0) {
            // Ascent is negative, so subtracting it moves the baseline down until the text's top
            // sits at 0 (above) or at the bars' bottom edge (below).
            float baseline = (mTextStyle == TEXT_ABOVE ? 0 : barBottom) - mTextPaint.getFontMetrics().ascent;
            canvas.drawText(mText, mWidth / 2f, baseline, mTextPaint);
        }
        canvas.restore();
    }

    public boolean setContent(String text, boolean[] bars, int format) {
        return setContent(text, bars, format, true);
    }

    public boolean setContent(String text, boolean[] bars, int format, boolean record) {
        // The result is true only when a change was made and an undo entry was pushed; a call with
        // record false or a disabled tool changes state but returns false.
        boolean undoable = record && isEnabled();
        // Compares only text and format, so new bars with the same text and format are dropped and
        // the old bars stay.
        if (TextUtils.equals(mText, text) && mFormat == format) {
            return false;
        }
        if (undoable) {
            pushUndo(new BarCodeAction(mText, mBars, mFormat));
        }
        mText = text;
        mBars = bars;
        mFormat = format;
        // When the sticker is bound to a spreadsheet column, the new text is also passed to
        // setCurrentValue.
        if (excel()) {
            setCurrentValue(text);
        }
        return undoable;
    }

    public boolean setTextSize(float textSize) {
        return setTextSize(textSize, true);
    }

    public boolean setTextSize(float textSize, boolean record) {
        boolean undoable = record && isEnabled();
        // Zero or negative sizes and an unchanged size are ignored and return false.
        if (mTextSize == textSize || textSize <= 0) {
            return false;
        }
        if (undoable) {
            pushUndo(new BarCodeAction(mTextSize));
        }
        mTextSize = textSize;
        return undoable;
    }

    public boolean adjustTextSize(float delta) {
        // Example: size 12 with delta -12 gives 0, which setTextSize rejects, so the size stays
        // 12.
        return setTextSize(mTextSize + delta);
    }

    public boolean setTextStyle(int textStyle) {
        return setTextStyle(textStyle, true);
    }

    public boolean setTextStyle(int textStyle, boolean record) {
        boolean undoable = record && isEnabled();
        if (mTextStyle == textStyle) {
            return false;
        }
        if (undoable) {
            pushUndo(new BarCodeAction(mTextStyle));
        }
        mTextStyle = textStyle;
        return undoable;
    }

    /**
     * Records the size before a handle drag resizes the barcode.
     */
    public void recordSize() {
        // Pushes an entry on every call, with no check that the size will change.
        if (isEnabled()) {
            pushUndo(new BarCodeAction(mWidth, mHeight));
        }
    }

    /**
     * Sets the size without recording; only the undo and redo paths use it.
     */
    private void setSize(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public boolean applyUndo(StickerAction2 item) {
        if (item instanceof BarCodeAction) {
            BarCodeAction action = (BarCodeAction) item;
            switch (action.getAction()) {
                case 0:
                    // A null matrix pushes nothing, yet the entry still counts as handled.
                    if (action.getMatrix() != null) {
                        pushRedo(new BarCodeAction(new Matrix(getlMatrix())));
                        setlMatrix(action.getMatrix());
                    }
                    return true;
                case 1:
                    // The current size goes to redo before it is overwritten, so redo can bring it
                    // back.
                    pushRedo(new BarCodeAction(mWidth, mHeight));
                    setSize(action.getWidth(), action.getHeight());
                    return true;
                case 2:
                    pushRedo(new BarCodeAction(mText, mBars, mFormat));
                    // record false keeps the undo from pushing a new undo entry.
                    setContent(action.getText(), action.getBars(), action.getFormat(), false);
                    return true;
                case 3:
                    pushRedo(new BarCodeAction(mTextSize));
                    setTextSize(action.getTextSize(), false);
                    return true;
                case 4:
                    pushRedo(new BarCodeAction(mTextStyle));
                    setTextStyle(action.getTextStyle(), false);
                    return true;
            }
        }
        // A non-BarCodeAction item or an unknown code is left unhandled and returns false.
        return false;
    }

    @Override
    public boolean applyRedo(StickerAction2 item) {
        if (item instanceof BarCodeAction) {
            BarCodeAction action = (BarCodeAction) item;
            switch (action.getAction()) {
                case 0:
                    if (action.getMatrix() != null) {
                        // Passes record true to applyMatrix, unlike undo, which sets the matrix
                        // directly.
                        applyMatrix(action.getMatrix(), true);
                    }
                    return true;
                case 1:
                    // Here the old size is recorded explicitly, because setSize does not record.
                    recordSize();
                    setSize(action.getWidth(), action.getHeight());
                    return true;
                case 2:
                    // Through the recording setters, so each redone step can be undone again.
                    setContent(action.getText(), action.getBars(), action.getFormat());
                    return true;
                case 3:
                    setTextSize(action.getTextSize());
                    return true;
                case 4:
                    setTextStyle(action.getTextStyle());
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onMatrixChange(Matrix matrix, boolean record) {
        if (record && isEnabled()) {
            // Stores a copy, so later changes to the live matrix do not alter the entry.
            pushUndo(new BarCodeAction(new Matrix(matrix)));
        }
    }

    /**
     * Resizes by a handle drag along the sticker's own axes; the bars keep at least one printer
     * dot per module and the height at least the text height plus one text line of bars.
     */
    @Override
    public boolean isInside(float x, float y) {
        // Maps the drag delta onto the sticker's own axes, using the quadrant nearest its angle.
        // Example: at 90°, a drag of (10, 0) gives dx 0 and dy -10, shrinking the height. If the
        // angle lies outside -180 to 180, both stay 0 and nothing changes.
        float dx = 0, dy = 0;
        float angle = getAngle();
        if (angle >= -45f && angle <= 45f) {
            dx = x;
            dy = y;
        } else if (angle > 45f && angle < 135f) {
            dx = y;
            dy = -x;
        } else if ((angle >= 135f && angle <= 180f) || (angle >= -180f && angle <= -135f)) {
            dx = -x;
            dy = -y;
        } else if (angle > -135f && angle < -45f) {
            dx = -y;
            dy = x;
        }
        // Example: text height 23 and text size 20 give a minimum height of 43.
        float minHeight = textHeight() + mTextSize;
        // Example: 95 bars at paper scale 2 give a minimum width of 190. A width of 200 with dx
        // -30 is clamped to dx -10, ending at 190. A width already at 180 gets dx 0, so a drag
        // never shrinks it further.
        if (mWidth + dx < getMaxScale()) {
            dx = Math.min(0, getMaxScale() - mWidth);
        }
        if (mHeight + dy < minHeight) {
            dy = Math.min(0, minHeight - mHeight);
        }
        // false tells the caller that no resize happened.
        if (dx == 0 && dy == 0) {
            return false;
        }
        mWidth += dx;
        mHeight += dy;
        return true;
    }

    @Override
    public float getMaxScale() {
        // Null bars count as one module, so the minimum width is then the paper scale alone.
        return (mBars == null ? 1 : mBars.length) * mPaperScale;
    }

    @Override
    public int getImageWidth() {
        // Truncates toward zero, so 300.7 reports 300.
        return (int) mWidth;
    }

    @Override
    public int getImageHeight() {
        return (int) mHeight;
    }

    @Override
    public int getContentWidth() {
        return (int) mWidth;
    }

    @Override
    public int getWidth() {
        return (int) mWidth;
    }

    @Override
    public int getHeight() {
        return (int) mHeight;
    }

    @Override
    public StickerBean getStickerData() {
        StickerBean bean = new StickerBean();
        bean.setStickerType(4);
        bean.setCodeFormat(mFormat);
        bean.setText(mText);
        bean.setTextSize(mTextSize);
        // The text style is stored in the bean's type field.
        bean.setType(mTextStyle);
        bean.setAngle(getAngle());
        bean.setWidth(mWidth());
        bean.setHeight(mHeight());
        float[] xy = getRotatedOriginPoints();
        bean.setX(xy[0]);
        bean.setY(xy[1]);
        bean.setExcel(excel());
        bean.setExcelCol(excelCol());
        bean.setExcels(excels());
        bean.setExcelRow(excelRow());
        return bean;
    }

    @Override
    public StickerTool copy() {
        BarCodeDrawView view = new BarCodeDrawView(mFormat, mText, mBars, mWidth, mHeight, mTextSize);
        // Text style and paper scale are not constructor arguments, so they are copied directly
        // after construction.
        view.mTextStyle = mTextStyle;
        view.mPaperScale = mPaperScale;
        view.setlMatrix(getlMatrix());
        view.setExcelLoaded(excel());
        view.setExcelColumn(excelCol());
        view.setExcelValues(excels());
        view.setExcelRow(excelRow());
        return view;
    }

    @Override
    public Drawable getDrawable() {
        // The sticker paints from its bars and has no drawable; these drawable methods return
        // null.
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
}
