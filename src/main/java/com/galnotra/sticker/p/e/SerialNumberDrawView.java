/*
 * Renders a numbered text sticker whose visible string is prefix + (startNumber + excelRow2 ×
 * intervalNumber) + suffix, laid out with a StaticLayout and drawn under the sticker's matrix.
 * Every setter follows the same pattern: it compares against the current value, optionally pushes
 * the old value as an undo event, stores the new value and calls rebuildLayout, which reapplies
 * all paint settings and rebuilds the layout. applyUndo and applyRedo dispatch on the event's
 * action code and restore state through the same setters. A setter with record=false applies state
 * without adding to the undo history. getStickerData and copy() export or clone the
 * current state.
 */
package com.galnotra.sticker.p.e;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galnotra.sticker.p.a.StickerBean;
import com.galnotra.sticker.p.a.bean.SerialNumberEvent;
import com.galnotra.sticker.p.a.bean.StickerAction2;

import java.io.File;

/**
 * Text-based sticker tool; its size comes from the StaticLayout, not from a drawable.
 */
public class SerialNumberDrawView extends StickerTool {

    private String prefix;
    private String suffix;
    private long startNumber;
    /**
     * Step added per row, so the number shown is startNumber + excelRow2 * intervalNumber.
     */
    private long intervalNumber;
    /**
     * Rebuilt by rebuildLayout after every state change; getImageWidth, getImageHeight and
     * barcodeGeneration all read it.
     */
    private StaticLayout layout;

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    /**
     * Layout wrap width. rebuildLayout never lets it fall below getMaxScale(), and isInside and
     * undo code 2 change it directly.
     */
    private float maxWidth;
    private Layout.Alignment alignment =  Layout.Alignment.ALIGN_CENTER;

    private String text;
    /**
     * Current row offset into the number sequence; decrementExcelRow keeps it at 0 or above.
     */
    private int excelRow2;
    private String fontPath = null;
    /**
     * -1 when no font is chosen; setFont treats a change of this id as the only sign that the font
     * changed.
     */
    private int fontId = -1;
    private float fontSize = 80;
    private int textColor = 0xFF000000;
    private float lineSpacingMult = 1;
    private float lineSpacingAdd = 0;
    private float letterSpacing = 0f;
    private boolean bold = false;
    private boolean underline = false;
    private boolean italic = false;

    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    public SerialNumberDrawView() {
        this("", "", 0, 1);
    }

    public SerialNumberDrawView(float size) {
        this("", "", 0, 1, size);
    }

    public SerialNumberDrawView(long start, long interval) {
        this("", "", start, interval);
    }

    public SerialNumberDrawView(String prefix, String suffix, long start, long interval) {
        this(prefix, suffix, start, interval, 80);
    }

    public SerialNumberDrawView(String prefix, String suffix, long start, long interval, float size) {
        this(prefix, suffix, start, interval, size, -1f);
    }

    public SerialNumberDrawView(String prefix, String suffix, long start, long interval, float size, float maxWidth) {
        this(prefix, suffix, start, interval, size, maxWidth, 0);
    }

    /**
     * Every other constructor funnels here; defaults are size 80, maxWidth -1 and padding 0.
     * Because maxWidth is raised to the measured text width in rebuildLayout, -1 ends up as the
     * single-line width.
     */
    public SerialNumberDrawView(String prefix, String suffix, long start, long interval, float size, float maxWidth, int padding) {
        this.prefix = prefix;
        this.suffix = suffix;
        this.startNumber = start;
        this.intervalNumber = interval;
        this.maxWidth = maxWidth;
        fontSize = size;
        setPadding(padding);
        // Layout must exist before use, since getImageWidth, getImageHeight and drawing read it.
        rebuildLayout();
        setTransformFlags(false, false, true, false);
    }

    /**
     * Paint setup comes first because getMaxScale measures with textPaint, so the minimum width
     * reflects the current font, size and spacing.
     */
    private void rebuildLayout() {
        textPaint.setLetterSpacing(letterSpacing);
        textPaint.setTextSize(fontSize);
        textPaint.setFakeBoldText(bold);
        textPaint.setUnderlineText(underline);
        // Italic is simulated with a horizontal skew of -0.5 rather than an italic typeface.
        textPaint.setTextSkewX(italic ? -0.5f : 0);
        textPaint.setColor(textColor);
        // An empty or null path, or a path to a file that does not exist, falls back to the
        // default typeface instead of failing in Typeface.createFromFile.
        if (TextUtils.isEmpty(fontPath)) {
            textPaint.setTypeface(null);
        } else {
            if(new File(fontPath).exists()){
                Typeface typeface = Typeface.createFromFile(fontPath);
                textPaint.setTypeface(typeface);
            }else{
                textPaint.setTypeface(null);
            }

        }

        // Example: prefix "No.", start 100, interval 5, row 3, suffix "" gives "No.115".
        this.text = prefix + (startNumber + excelRow2 * intervalNumber) + suffix;
        if (TextUtils.isEmpty(text)) {
            text = " ";
        }
        // Keeps the wrap width at least the width of prefix + startNumber + suffix. This is
        // measured from the start value, not the current row, so a longer row number may wrap.
        maxWidth = Math.max(getMaxScale(), maxWidth);

        // The float width is truncated to whole pixels for the layout.
        final int max = (int) maxWidth;

        // StaticLayout.Builder exists from API 23. Older releases use the constructor with the
        // same alignment, spacing and no include-pad.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, max)
                    .setAlignment(alignment)
                    .setLineSpacing(lineSpacingAdd, lineSpacingMult)
                    .setIncludePad(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Available only from API 28; it lets fallback fonts contribute to line height.
                builder.setUseLineSpacingFromFallbacks(true);
            }
            layout = builder.build();
        } else {
            layout = new StaticLayout(text, 0, text.length(), textPaint, max, alignment, lineSpacingMult, lineSpacingAdd, false);
        }
    }
    
    @Override
    public boolean isInside(float x, float y) {
        boolean isTransform = false;
        float axisshapePaddingLeft = 0;
        float axisshapePaddingRight = 0;
        float axisshapePaddingtop = 0;
        float axisshapePaddingang = 0;

        // Pick the drag component that lies along the sticker's rotated text direction.
        float Angle = getAngle();
        // Normalises angles to (-180, 180]. For example, 300 becomes -60, which selects the -y
        // branch. Boundaries at ±45 fall into the x branch and ±135 into the -x branch.
        if (Angle > 180)
            Angle = Angle - 360;
        if (Angle >= -45 && Angle <= 45) {
            axisshapePaddingtop = 0 + x;
        } else if (Angle > 45 && Angle < 135) {
            axisshapePaddingLeft = 0 + y;
        } else if ((Angle >= 135 && Angle <= 180) || (Angle >= -180 && Angle <= -135)) {
            axisshapePaddingRight = 0 - x;
        } else if (Angle > -135 && Angle < -45) {
            axisshapePaddingang = 0 - y;
        }
        // Only one of the four terms can be non-zero, so the sum is simply the chosen delta.
        axisshapePaddingang = axisshapePaddingang + axisshapePaddingLeft + axisshapePaddingRight + axisshapePaddingtop;

        final float newMaxWidth = maxWidth + axisshapePaddingang;

        // The new width is rejected if it would be narrower than the single-line text width.
        // Example: maxWidth 200, min 150, x=-60 at angle 0 gives 140, so nothing changes and false
        // is returned.
        if (axisshapePaddingang != 0 && (newMaxWidth >= getMaxScale())) {
            maxWidth = newMaxWidth;
            rebuildLayout();
            isTransform = true;
        }

        return isTransform;
    }


    /**
     * Stores the same inset on all four sides; only left and top are applied when drawing.
     */
    public void setPadding(int padding) {
        this.setPadding(padding, padding, padding, padding);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    @Override
    public void barcodeGeneration(@NonNull Canvas canvas) {
        canvas.save();
        canvas.concat(getlMatrix());
        canvas.translate(paddingLeft, paddingTop);
        layout.draw(canvas);
        canvas.restore();
    }
    /**
     * Moves one row back in the sequence, but never below row 0. Returns false when already at 0,
     * so callers can tell nothing changed.
     */
    public boolean decrementExcelRow() {
        if (excelRow2 > 0) {
            excelRow2--;
            rebuildLayout();
            return true;
        }
        return false;
    }

    /**
     * Has no upper bound and always rebuilds. Neither row method records undo.
     */
    public boolean incrementExcelRow() {
        excelRow2++;
        rebuildLayout();
        return true;
    }

    public int getExcelRow() {
        return excelRow2;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Pushes the current width as an event with code 2, which applyUndo case 2 reads back via
     * getMaxWidth. Nothing is recorded while the sticker is disabled.
     */
    public void recordMaxWidth() {
        if (isEnabled()) {
            pushUndo(new SerialNumberEvent(2, maxWidth));
        }
    }



    @Override
    public void onMatrixChange(Matrix matrix, boolean newMatrix) {
        if (newMatrix && isEnabled()) {
            pushUndo(new SerialNumberEvent(new Matrix(matrix)));
        }
    }


    @Override
    public int getImageWidth() {
        return layout == null ? 0 : layout.getWidth();
    }

    @Override
    public int getImageHeight() {
        return layout == null ? 0 : layout.getHeight();
    }

    @Override
    public float getMaxScale() {
        String mString = prefix + startNumber + suffix;
        return StaticLayout.getDesiredWidth(mString, 0, mString.length(), textPaint);
    }

    public boolean setPrefix(final String newPrefix) {
        return setPrefix(newPrefix, true);
    }

    // Setters return true only when an undo step was recorded.
    public boolean setPrefix(String newPrefix, boolean record) {
        // recorded is false when record is false or the sticker is disabled; the change is still
        // applied.
        final boolean recorded = record && isEnabled();
        final boolean isChanged = !TextUtils.equals(this.prefix, newPrefix);

        if (isChanged) {
            if (recorded) {
                pushUndo(new SerialNumberEvent(prefix, suffix));
            }
            prefix = newPrefix;
            rebuildLayout();
            return recorded;
        }
        return false;
    }

    /**
     * Takes a relative delta. Example: size 80 with -5 gives 75, while -100 gives -20, which
     * setFontSize rejects, returning false.
     */
    public boolean adjustFontSize(final float newFontSize) {
        return setFontSize(fontSize + newFontSize);
    }

    public boolean setFontSize(final float newFontSize) {
        return setFontSize(newFontSize, true);
    }

    public boolean setFontSize(final float newFontSize, boolean record) {
        final boolean recorded = record && isEnabled();
        // Non-positive sizes are ignored, as is setting the same size.
        final boolean isChanged = fontSize != newFontSize && newFontSize > 0;
        if (isChanged) {
            if (recorded) {
                pushUndo(new SerialNumberEvent(3, fontSize));
            }
            fontSize = newFontSize;
            rebuildLayout();
            return recorded;
        }
        return false;
    }

    /**
     * Both single-field variants delegate to setLineSpacing, keeping the other value unchanged so
     * a single undo entry covers the change.
     */
    public boolean setLineSpacingMult(final float lineSpacingMult) {
        return setLineSpacing(lineSpacingMult, lineSpacingAdd);
    }

    public boolean setLineSpacingAdd(final float lineSpacingAdd) {
        return setLineSpacing(lineSpacingMult, lineSpacingAdd);
    }

    public boolean setLineSpacing(float lineSpacingMult, float lineSpacingAdd) {
        return setLineSpacing(lineSpacingMult, lineSpacingAdd, true);
    }

    public boolean setLineSpacing(final float lineSpacingMult, final float lineSpacingAdd, boolean record) {
        final boolean recorded = record && isEnabled();
        final boolean isChanged = this.lineSpacingMult != lineSpacingMult || this.lineSpacingAdd != lineSpacingAdd;
        if (isChanged) {
            if (recorded) {
                pushUndo(new SerialNumberEvent(this.lineSpacingAdd, this.lineSpacingMult));
            }
            this.lineSpacingMult = lineSpacingMult;
            this.lineSpacingAdd = lineSpacingAdd;
            rebuildLayout();
            return recorded;
        }
        return false;
    }

    public float getFontSize() {
        return fontSize;
    }

    public float getLineSpacingMult() {
        return lineSpacingMult;
    }

    public float getLineSpacingAdd() {
        return lineSpacingAdd;
    }

    public boolean setFont(int fontId, String fontPath) {
        return this.setFont(fontId, fontPath, true);
    }

    public boolean setFont(int fontId, String fontPath, boolean record) {
        final boolean recorded = record && isEnabled();
        // Only the id is compared, so passing the same id with a different path changes nothing
        // and returns false.
        final boolean isChanged = this.fontId != fontId ;
        if (isChanged) {
            if (recorded) {
                // The previous id and path are saved together so undo restores the typeface file
                // as well.
                pushUndo(new SerialNumberEvent(this.fontId, this.fontPath));
            }
            this.fontId = fontId;
            this.fontPath = fontPath;
            rebuildLayout();
            return recorded;
        }

        return false;
    }

    public int getFontId() {
        return fontId;
    }

    public String getFontPath() {
        return fontPath;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isBold() {
        return bold;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public boolean setItalic(final boolean italic) {
        return setItalic(italic, true);
    }

    public boolean setItalic(boolean italic, boolean record) {
        final boolean recorded = record && isEnabled();
        final boolean isChanged = this.italic != italic;
        if (isChanged) {
            if (recorded) {
                // Codes 10, 9, 8, 7 and 3 used in these events match the cases that applyUndo and
                // applyRedo handle for italic, underline, bold, letter spacing and font size.
                pushUndo(new SerialNumberEvent(10, this.italic));
            }
            this.italic = italic;
            rebuildLayout();
            return recorded;
        }
        return false;
    }

    public boolean setUnderline(final boolean underline) {
        return setUnderline(underline, true);
    }

    public boolean setUnderline(boolean underline, boolean record) {
        final boolean recorded = record && isEnabled();
        final boolean isChanged = this.underline != underline;
        if (isChanged) {
            if (recorded) {
                pushUndo(new SerialNumberEvent(9, this.underline));
            }

            this.underline = underline;
            rebuildLayout();
            return recorded;
        }
        return false;
    }

    public boolean setBold(final boolean bold) {
        return setBold(bold, true);
    }

    public boolean setBold(boolean bold, boolean record) {
        final boolean recorded = record && isEnabled();
        final boolean isChanged = this.bold != bold;
        if (isChanged) {
            if (recorded) {
                pushUndo(new SerialNumberEvent(8, this.bold));
            }


            this.bold = bold;
            rebuildLayout();
            return recorded;
        }
        return false;
    }

    public boolean setAlignment(final Layout.Alignment alignment) {
        return setAlignment(alignment, true);
    }

    public boolean setAlignment(Layout.Alignment alignment, boolean record) {
        final boolean recorded = record && isEnabled();
        final boolean isChanged = this.alignment != alignment;
        if (isChanged) {
            if (recorded) {
                pushUndo(new SerialNumberEvent(this.alignment));
            }

            this.alignment = alignment;
            rebuildLayout();
            return recorded;
        }
        return false;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public boolean setLetterSpacing(float letterSpacing) {
        return setLetterSpacing(letterSpacing, true);
    }

    public boolean setLetterSpacing(float letterSpacing, boolean record) {
        final boolean recorded = record && isEnabled();
        final boolean isChanged = this.letterSpacing != letterSpacing;
        if (isChanged) {
            if (recorded) {
                pushUndo(new SerialNumberEvent(7, this.letterSpacing));
            }

            this.letterSpacing = letterSpacing;
            rebuildLayout();
            return recorded;
        }
        return false;
    }


    @Override
    public StickerBean getStickerData() {
        StickerBean sticker = new StickerBean();
        sticker.setStickerType(6);
        sticker.setText(text);
        sticker.setTextSize(fontSize);
        sticker.setPrefix(prefix);
        sticker.setSuffix(suffix);
        sticker.setStartNumber(startNumber);
        sticker.setIntervalNumber(intervalNumber);
        sticker.setAngle(this.getAngle());
        sticker.setWidth(this.mWidth());
        sticker.setHeight(this.mHeight());
        float[] point = getRotatedOriginPoints();
        sticker.setX(point[0]);
        sticker.setY(point[1]);
        sticker.setExcel(this.excel());
        sticker.setExcelCol(this.excelCol());
        sticker.setExcels(this.excels());
        sticker.setExcelRow(excelRow2);
        return sticker;
    }

    @Override
    public StickerTool copy() {
        SerialNumberDrawView serial = new SerialNumberDrawView(prefix, suffix, startNumber, intervalNumber,
                fontSize, maxWidth);
        serial.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // The copy shares the transform state from getlMatrix, which is then applied through
        // setlMatrix.
        serial.setlMatrix(getlMatrix());
        serial.setAlignment(alignment, false);
        serial.setBold(bold, false);
        serial.setLetterSpacing(letterSpacing, false);
        serial.setLineSpacing(lineSpacingMult, lineSpacingAdd, false);
        serial.setItalic(italic, false);
        serial.setUnderline(underline, false);
        serial.setFont(fontId, fontPath, false);
        serial.setExcelRow(excelRow2);
        return serial;

    }

    public boolean setStartNumber(long startNumber) {
        return setStartNumber(startNumber, true);
    }

    public boolean setStartNumber(long startNumber, boolean record) {
        // Unlike the others this local is named isEnabled, but it is the same record &&
        // isEnabled() result.
        boolean isEnabled = record && isEnabled();
        final boolean isChanged = this.startNumber != startNumber;
        if (isChanged) {
            if (isEnabled) {
                // The start and interval are always saved as a pair, so undo case 1 can restore
                // both through setStartAndInterval.
                pushUndo(new SerialNumberEvent(this.startNumber, this.intervalNumber));
            }
            this.startNumber = startNumber;
            rebuildLayout();
            return isEnabled;
        }
        return false;
    }


    public long getStartNumber() {
        return startNumber;
    }

    public boolean setIntervalNumber(long intervalNumber) {
        return setIntervalNumber(intervalNumber, true);
    }

    public boolean setIntervalNumber(long intervalNumber, boolean record) {
        final boolean recorded = record && isEnabled();
        final boolean isChanged = this.intervalNumber != intervalNumber;
        if (isChanged) {
            if (recorded) {
                pushUndo(new SerialNumberEvent(this.startNumber, this.intervalNumber));
            }

            this.intervalNumber = intervalNumber;
            rebuildLayout();
            return recorded;
        }
        return false;
    }

    public boolean setStartAndInterval(long startNumber, long intervalNumber) {
        return setStartAndInterval(startNumber, intervalNumber, true);
    }

    /**
     * Changes both values with a single rebuild and at most one undo entry. It reports a change if
     * either value differs.
     */
    public boolean setStartAndInterval(long startNumber, long intervalNumber, boolean record) {
        boolean isEnabled = record && isEnabled();
        final boolean isChanged = this.intervalNumber != intervalNumber || this.startNumber != startNumber;
        if (isChanged) {
            if (isEnabled) {
                pushUndo(new SerialNumberEvent(this.startNumber, this.intervalNumber));
            }
            this.startNumber = startNumber;
            this.intervalNumber = intervalNumber;
            rebuildLayout();
            return isEnabled;
        }
        return false;
    }

    public long getIntervalNumber() {
        return intervalNumber;
    }

    public String getSuffix() {
        return suffix;
    }

    public boolean setSuffix(final String suffix) {
        return setSuffix(suffix, true);
    }

    public boolean setSuffix(String suffix, boolean record) {
        final boolean recorded = record && isEnabled();
        final boolean isChanged = !TextUtils.equals(this.suffix, suffix);
        if (isChanged) {
            if (recorded) {
                pushUndo(new SerialNumberEvent(this.prefix, this.suffix));
            }


            this.suffix = suffix;
            rebuildLayout();
            return recorded;
        }
        return false;
    }

    public boolean setPrefixAndSuffix(final String prefix, final String suffix) {
        return setPrefixAndSuffix(prefix, suffix, true);
    }

    /**
     * The change counts if either string differs by TextUtils.equals, which also treats two nulls
     * as equal.
     */
    public boolean setPrefixAndSuffix(String prefix, String suffix, boolean record) {
        final boolean recorded = record && isEnabled();
        final boolean isChanged = !TextUtils.equals(this.suffix, suffix) || !TextUtils.equals(this.prefix, prefix);
        if (isChanged) {
            if (recorded) {
                pushUndo(new SerialNumberEvent(this.prefix, this.suffix));
            }

            this.suffix = suffix;
            this.prefix = prefix;
            rebuildLayout();
            return recorded;
        }
        return false;
    }

    @Override
    public boolean applyUndo(StickerAction2 action) {
        if (action instanceof SerialNumberEvent) {
            SerialNumberEvent event = (SerialNumberEvent) action;
            switch (event.getAction()) {
                case 0: {
                    // A missing matrix is skipped but still reported as handled.
                    if (event.getMatrix() != null) {
                        pushRedo(new SerialNumberEvent(new Matrix(getlMatrix())));
                        setlMatrix(event.getMatrix());

                    }
                    return true;
                }
                case 1: {
                    pushRedo(new SerialNumberEvent(this.startNumber, this.intervalNumber));
                    setStartAndInterval(event.getStartNum(), event.getIntervalNum(), false);
                    return true;
                }
                case 2: {
                    pushRedo(new SerialNumberEvent(this.maxWidth));
                    // Width is assigned directly, then clamped again to the minimum inside
                    // rebuildLayout.
                    this.maxWidth = event.getMaxWidth();
                    rebuildLayout();
                    return true;
                }
                case 3: {
                    pushRedo(new SerialNumberEvent(3, this.fontSize));
                    setFontSize(event.getFloatValue(), false);
                    return true;
                }
                case 4: {
                    pushRedo(new SerialNumberEvent(this.alignment));
                    setAlignment(event.getAlignment(), false);
                    return true;
                }
                case 5: {
                    pushRedo(new SerialNumberEvent(this.lineSpacingAdd, this.lineSpacingMult));
                    setLineSpacing(event.getLineSpacingMult(), event.getLineSpacingAdd(), false);
                    return true;
                }
                case 6: {
                    pushRedo(new SerialNumberEvent(this.fontId, this.fontPath));
                    setFont(event.getFontId(), event.getFontPath(), false);
                    return true;
                }
                case 7: {
                    pushRedo(new SerialNumberEvent(7, this.letterSpacing));
                    setLetterSpacing(event.getFloatValue(), false);
                    return true;
                }
                case 8: {
                    pushRedo(new SerialNumberEvent(8, this.bold));
                    setBold(event.isFlag(), false);
                    return true;
                }
                case 9: {
                    pushRedo(new SerialNumberEvent(9, this.underline));
                    setUnderline(event.isFlag(), false);
                    return true;
                }
                case 10: {
                    pushRedo(new SerialNumberEvent(10, this.italic));
                    setItalic(event.isFlag(), false);
                    return true;
                }
                case 11: {
                    pushRedo(new SerialNumberEvent(this.prefix, this.suffix));
                    setPrefixAndSuffix(event.getPrefix(), event.getSuffix(), false);
                    return true;
                }
                default:
                    return false;
            }
        }
        return false;
    }

    @Override
    public boolean applyRedo(StickerAction2 action) {
        if (action instanceof SerialNumberEvent) {
            SerialNumberEvent event = (SerialNumberEvent) action;
            switch (event.getAction()) {
                case 0: {
                    if (event.getMatrix() != null) {
                        pushUndo(new SerialNumberEvent(new Matrix(getlMatrix())));
                        setlMatrix(event.getMatrix());
                    }
                    return true;
                }
                case 1: {
                    setStartAndInterval(event.getStartNum(), event.getIntervalNum());
                    return true;
                }
                case 2: {
                    pushUndo(new SerialNumberEvent(this.maxWidth));
                    this.maxWidth = event.getMaxWidth();
                    rebuildLayout();
                    return true;
                }
                case 3: {
                    setFontSize(event.getFloatValue());
                    return true;
                }
                case 4: {
                    setAlignment(event.getAlignment());
                    return true;
                }
                case 5: {
                    setLineSpacing(event.getLineSpacingMult(), event.getLineSpacingAdd());
                    return true;
                }
                case 6: {
                    setFont(event.getFontId(), event.getFontPath());
                    return true;
                }
                case 7: {
                    setLetterSpacing(event.getFloatValue());
                    return true;
                }
                case 8: {
                    setBold(event.isFlag());
                    return true;
                }
                case 9: {
                    setUnderline(event.isFlag());
                    return true;
                }
                case 10: {
                    setItalic(event.isFlag());
                    return true;
                }
                case 11: {
                    setPrefixAndSuffix(event.getPrefix(), event.getSuffix());
                    return true;
                }
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Jumps straight to a row with no lower-bound check and no undo entry. It returns true only
     * when the row actually differs.
     */
    public boolean setExcelRow(int row) {
        if(excelRow2 != row){
            excelRow2 = row;
            rebuildLayout();
            return true;
        }
        return false;
    }

    @Override
    public StickerTool setDrawable(@NonNull Drawable drawable) {
        return null;
    }

    @Override
    public Drawable getDrawable() {
        return null;
    }

    @Override
    public StickerTool setDrawAlpha(int alpha) {
        return null;
    }

    @Override
    public int getContentWidth() {
        return getImageWidth();
    }

    @Override
    public int getWidth() {
        return getImageWidth();
    }

    @Override
    public int getHeight() {
        return getImageHeight();
    }
}
