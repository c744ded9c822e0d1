/*
 * One saved sticker of a label (StickerData), as every sticker's getStickerData writes it and the
 * server stores it (JSON). x and y are the sticker's top-left corner with its rotation undone,
 * relative to the paper; width and height its size on screen; angle its rotation. stickerType:
 * 0 text, 1 image, 3 2D code, 4 barcode, 5 date, 6 serial number, 8 line, 9 shape. The get…
 * factories rebuild the sticker of each kind, scaled by the ratio of the new paper scale to the
 * saved one.
 */
package com.galnotra.sticker.p.a;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.Layout;

import com.galnotra.sticker.listener.BarCodeEncoder;
import com.galnotra.sticker.listener.QRCodeEncoder;
import com.galnotra.sticker.p.e.BarCodeDrawView;
import com.galnotra.sticker.p.e.CharactersDrawView;
import com.galnotra.sticker.p.e.DateDrawView;
import com.galnotra.sticker.p.e.FormDrawView;
import com.galnotra.sticker.p.e.LineDrawView;
import com.galnotra.sticker.p.e.QRCodeDrawView;
import com.galnotra.sticker.p.e.SerialNumberDrawView;
import com.galnotra.sticker.p.e.StickerDrawView;
import com.galnotra.sticker.p.e.StickerTool;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Fields left unset stay at Java defaults (0, false, null), except lineSpacingMultiplier, which
 * starts at 1, and typeface, which starts at -1. Each to… factory reads only the fields its kind
 * needs.
 */
public class StickerBean implements Serializable {
    /**
     * Loads the image of an image sticker from its saved path or address; null when it can't.
     */
    public interface DrawableLoader {
        Drawable load(String path);
    }

    /**
     * No factory here reads this; the caller picks which to… method to call from it.
     */
    private int stickerType;
    private float x;
    private float y;
    /**
     * Each kind reads width differently: text, date and serial number use it as the wrap width, an
     * image divides it by its own image width to get its scale, a horizontal line uses it as its
     * length, and a 2D code uses it as its side.
     */
    private float width;
    /**
     * Only shapes, barcodes and vertical lines read this; text and 2D code stickers ignore it.
     */
    private float height;
    /**
     * In degrees, since place hands it to Matrix.postRotate.
     */
    private float angle;
    private String text;
    private Layout.Alignment align;
    private boolean bold;
    private boolean underline;
    /**
     * The serial number sticker gets this through setItalic; text and date stickers get it through
     * setSkew.
     */
    private boolean skew;
    private float textSize;
    private float letterSpacing;
    private float lineSpacing;
    /**
     * Starts at 1, so a bean that never had it set still gets a plain multiplier.
     */
    private float lineSpacingMultiplier = 1;
    private int typeface = -1;
    private String fontPath;
    /**
     * The text sticker passes it to its constructor, while the line sticker compares it with
     * LineDrawView.Orientation.HORIZONTAL to choose width or height.
     */
    private int orientation;
    private String timeFormat;
    private long timestamp;
    private String prefix;
    private String suffix;
    private long startNumber;
    private long intervalNumber;
    private int codeFormat;
    /**
     * Its meaning depends on the kind: a line is dashed when it is 1, a shape passes it as its
     * shape type, and a barcode passes it as its text style.
     */
    private int type;
    /**
     * Stroke width of lines and shapes, scaled by ratio like the other sizes.
     */
    private float line;
    private String picPath;
    /**
     * These four spreadsheet fields are not read by the factories themselves; place copies them
     * onto every rebuilt sticker.
     */
    private boolean excel;
    private int excelCol;
    private List<String> excels;
    private int excelRow;

    /**
     * Text sticker; the font file is looked up by its name in the local font folder ttfPath.
     */
    public CharactersDrawView toCharactersDrawView(float ratio, String defaultText, String ttfPath) {
        // textSize and width are scaled by ratio here, and so is the extra line spacing below, but
        // letterSpacing is passed unscaled.
        CharactersDrawView view = new CharactersDrawView(text, defaultText, textSize * ratio, width * ratio, orientation);
        if (align != null) view.setAlign(align, false);
        view.setBold(bold, false);
        view.setUnderline(underline, false);
        view.setSkew(skew, false);
        view.setLetterSpacing(letterSpacing, false);
        view.setLineSpacing(lineSpacingMultiplier, lineSpacing * ratio, false);
        String font = fontPath;
        // Keeps only the file name and puts it under ttfPath; for example, "/a/b/x.ttf" with
        // ttfPath "/fonts" becomes "/fonts/x.ttf". If either value is null, the saved path is used
        // as it is.
        if (font != null && ttfPath != null) font = new File(ttfPath, new File(font).getName()).getPath();
        view.setTypeface(typeface, font, false);
        // Scale is 1 because the text sticker's size already comes from the scaled values given to
        // its constructor.
        return place(view, ratio, 1);
    }

    /**
     * Image sticker; null when the loader gives no drawable.
     */
    public StickerDrawView toStickerDrawView(float ratio, DrawableLoader loader) {
        // The loader is called with picPath even when it is null; a null result makes this factory
        // return null.
        Drawable drawable = loader.load(picPath);
        if (drawable == null) return null;
        StickerDrawView view = new StickerDrawView(drawable);
        view.setImagPath(picPath);
        // For example, a saved width of 200 at a ratio of 1.5 with an image 100 wide gives a scale
        // of 3. An image width of 0 keeps the scale at 1 rather than dividing by zero.
        float scale = view.getImageWidth() > 0 ? width * ratio / view.getImageWidth() : 1;
        return place(view, ratio, scale);
    }

    public SerialNumberDrawView toSerialNumberDrawView(float ratio) {
        // The saved skew flag is restored through setItalic below.
        SerialNumberDrawView view = new SerialNumberDrawView(prefix, suffix, startNumber, intervalNumber, textSize * ratio, width * ratio);
        if (align != null) view.setAlignment(align, false);
        view.setBold(bold, false);
        view.setUnderline(underline, false);
        view.setItalic(skew, false);
        view.setLetterSpacing(letterSpacing, false);
        return place(view, ratio, 1);
    }

    public DateDrawView toDateDrawView(float ratio) {
        DateDrawView view = new DateDrawView(timestamp, timeFormat, textSize * ratio, width * ratio);
        if (align != null) view.setAlignment(align, false);
        view.setBold(bold, false);
        view.setUnderline(underline, false);
        view.setSkew(skew, false);
        view.setLetterSpacing(letterSpacing, false);
        view.setLineSpacing(lineSpacingMultiplier, lineSpacing * ratio, false);
        // The font path is passed as saved here, not moved under a font folder as the text sticker
        // does.
        view.setFont(typeface, fontPath, false);
        return place(view, ratio, 1);
    }

    public LineDrawView toLineDrawView(float ratio) {
        // A horizontal line takes its length from width; any other orientation takes it from
        // height.
        float length = orientation == LineDrawView.Orientation.HORIZONTAL ? width : height;
        LineDrawView view = new LineDrawView(orientation, line * ratio, length * ratio);
        // Only type 1 makes the line dashed; any other value leaves it solid.
        view.setDashed(type == 1, false);
        return place(view, ratio, 1);
    }

    public FormDrawView toFormDrawView(float ratio) {
        return place(new FormDrawView(type, width * ratio, height * ratio, line * ratio), ratio, 1);
    }

    /**
     * Barcode; sizes are scaled by paperScale / savedScale and the barcode gets the new paper
     * scale.
     */
    public BarCodeDrawView toBarCodeDrawView(float paperScale, float savedScale, BarCodeEncoder encoder) {
        // For example, a label saved at scale 2 and opened at paper scale 3 gives a ratio of 1.5.
        float ratio = paperScale / savedScale;
        // The formatted content is both shown and encoded, so the text under the bars matches the
        // bars.
        String content = encoder.formatContent(text, codeFormat);
        BarCodeDrawView view = new BarCodeDrawView(codeFormat, content, encoder.encode(content, codeFormat),
                width * ratio, height * ratio, textSize * ratio);
        view.setTextStyle(type, false);
        // The barcode keeps the new paper scale, not the saved one.
        view.setPaperScale(paperScale);
        return place(view, ratio, 1);
    }

    public QRCodeDrawView toQRCodeDrawView(float ratio, QRCodeEncoder encoder) {
        String content = encoder.formatContent(text, codeFormat);
        // The 2D code is square, so only width, scaled, sets its size.
        return place(new QRCodeDrawView(codeFormat, content, encoder.encodeMatrix(content, codeFormat), width * ratio), ratio, 1);
    }

    /**
     * Puts the rebuilt sticker where it was: scale, move to (x, y), then turn by angle about its
     * centre; and binds it to its spreadsheet column again.
     */
    private <T extends StickerTool> T place(T tool, float ratio, float scale) {
        // Position is scaled like the sizes.
        float left = x * ratio, top = y * ratio;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(left, top);
        // The order matters: scale about the origin, move to (left, top), then rotate about the
        // centre of the scaled box. For example, left 10, top 20, a 100×50 image and scale 2 give
        // a pivot of (110, 70). Rotating before the move would turn the sticker about the wrong
        // point.
        matrix.postRotate(angle, left + tool.getImageWidth() * scale / 2f, top + tool.getImageHeight() * scale / 2f);
        // Replaces the sticker's matrix with the one built here.
        tool.setlMatrix(matrix);
        tool.setExcelLoaded(excel);
        tool.setExcelColumn(excelCol);
        tool.setExcelValues(excels);
        tool.setExcelRow(excelRow);
        return tool;
    }

    public int getStickerType() {
        return stickerType;
    }

    public void setStickerType(int stickerType) {
        this.stickerType = stickerType;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Layout.Alignment getAlign() {
        return align;
    }

    public void setAlign(Layout.Alignment align) {
        this.align = align;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isSkew() {
        return skew;
    }

    public void setSkew(boolean skew) {
        this.skew = skew;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public float getLineSpacingMultiplier() {
        return lineSpacingMultiplier;
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
    }

    public int getTypeface() {
        return typeface;
    }

    public void setTypeface(int typeface) {
        this.typeface = typeface;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public long getStartNumber() {
        return startNumber;
    }

    public void setStartNumber(long startNumber) {
        this.startNumber = startNumber;
    }

    public long getIntervalNumber() {
        return intervalNumber;
    }

    public void setIntervalNumber(long intervalNumber) {
        this.intervalNumber = intervalNumber;
    }

    public int getCodeFormat() {
        return codeFormat;
    }

    public void setCodeFormat(int codeFormat) {
        this.codeFormat = codeFormat;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getLine() {
        return line;
    }

    public void setLine(float line) {
        this.line = line;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public boolean isExcel() {
        return excel;
    }

    public void setExcel(boolean excel) {
        this.excel = excel;
    }

    public int getExcelCol() {
        return excelCol;
    }

    public void setExcelCol(int excelCol) {
        this.excelCol = excelCol;
    }

    public List<String> getExcels() {
        return excels;
    }

    public void setExcels(List<String> excels) {
        this.excels = excels;
    }

    public int getExcelRow() {
        return excelRow;
    }

    public void setExcelRow(int excelRow) {
        this.excelRow = excelRow;
    }
}
