/*
 * Captures one sticker's state as a serializable draft record: placement values, sizes, text
 * style, padding, code and sequence settings, and the path of an image file. The (LabelDraft,
 * Sticker) constructor fills only the nine placement values, the original size when the sticker is
 * a DrawableSticker, and the path. The path is either taken from sticker.getPath() or produced by saving the
 * sticker's bitmap through saveDrawable. Every other field is set afterwards through setters, as
 * DrawableDraftSticker does. The no-argument constructor leaves everything at its defaults.
 */
package com.mideno.deliprint.mark.model;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.mideno.deliprint.mark.base.MyApplication;
import com.mideno.deliprint.mark.utils.FileUtil;

import flying.sticker.BitmapFileWriter;
import flying.sticker.DrawableSticker;
import flying.sticker.Sticker;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import top.zibin.luban.Luban;

public class DraftSticker implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized drafts readable after compatible changes
     * to the class; changing the value makes Java deserialization of those drafts fail.
     */
    private static final long serialVersionUID = 8142316729994488989L;
    /**
     * Holds the nine values that getValues writes from the object returned by sticker.getMatrix(); it is
     * null for objects built with the no-argument constructor.
     */
    private float[] martixValues;
    /**
     * Image file for the sticker, taken from sticker.getPath() or set by saveDrawable; it stays null
     * when neither applies.
     */
    private String path;
    private boolean is_stoke;
    private boolean is_fill;
    private int painWidth;
    private int radius;
    private String sticker_id;
    private String editContent;
    private int textSize;
    private boolean textBold;
    private float textItalic;
    private boolean textUnderline;
    private int textGravity; //左对齐   中间对齐   右对齐  垂直居中
    private String textTypefacePath;
    private String textTypefaceUrl;
    private String textTypefaceId;
    private String bubbleId;
    //间距
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    private int type;
    /**
     * Filled only through setters; the capturing constructor does not touch width and height,
     * unlike originalWidth and originalHeight.
     */
    private int width;
    private int height;

    private float letter_spacing;
    private float line_spacing;

    private String code;
    private String code_type;
    private String code_location; //上  左  下  右
    /**
     * Pins the fastjson key to is_seq, whatever name fastjson would otherwise derive from the
     * isIs_seq accessor.
     */
    @JSONField(name = "is_seq")
    private boolean is_seq; //是否设置连续序号 0自然  1连续序号
    private int seq_num;   //循环次数

    /**
     * -1 means no size was captured; the value changes only when the constructor receives a DrawableSticker
     * sticker or a setter runs.
     */
    private int originalWidth = -1;
    private int originalHeight = -1;

    private boolean isVertical; //是否竖版

    private String[] excel_data;

    private String timeFormat;
    private boolean is_excel;


    /**
     * Leaves every field at its default: original size -1, other numbers zero, flags false and
     * references null.
     */
    public DraftSticker() {
    }

    // Writes the bitmap, compresses it in place and remembers the resulting path
    private void saveDrawable(File originFile, Bitmap bitmap) {
        BitmapFileWriter.writeBitmap(originFile, bitmap);
        try {
            // Passes the application context, originFile and the parent directory path to the
            // chained calls on f; on an IOException from them the uncompressed original file is
            // kept as the path.
            List<File> files = Luban.with(MyApplication.context).load(originFile)
                    .setTargetDir(originFile.getParent()).get();
            // Expects at least one file back and uses only the first.
            File blurImgFile = files.get(0);
            // If the returned file exists, it is renamed onto the original's absolute path, so the
            // draft keeps a single file name.
            if (blurImgFile.exists()) {
                originFile.deleteOnExit();
                blurImgFile.renameTo(originFile.getAbsoluteFile());
            }
            // path is set even when the returned file did not exist or the rename failed, as long
            // as no IOException occurred.
            path = originFile.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            path = originFile.getPath();
        }
    }

    public String getBubbleId() {
        return bubbleId;
    }

    public String getCode() {
        return code;
    }

    public String getCode_location() {
        return code_location;
    }

    public String getCode_type() {
        return code_type;
    }

    public String getEditContent() {
        return editContent;
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes this draft.
     */
    public String[] getExcel_data() {
        return excel_data;
    }

    public int getHeight() {
        return height;
    }

    public float getLetter_spacing() {
        return letter_spacing;
    }

    public float getLine_spacing() {
        return line_spacing;
    }

    /**
     * Returns the stored array, not a copy.
     */
    public float[] getMartixValues() {
        return martixValues;
    }

    /**
     * Returns -1 unless a size was captured from a DrawableSticker sticker or set.
     */
    public int getOriginalHeight() {
        return originalHeight;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPainWidth() {
        return painWidth;
    }

    public String getPath() {
        return path;
    }

    public int getRadius() {
        return radius;
    }

    public int getSeq_num() {
        return seq_num;
    }

    public String getSticker_id() {
        return sticker_id;
    }

    public int getTextGravity() {
        return textGravity;
    }

    public float getTextItalic() {
        return textItalic;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getTextTypefaceId() {
        return textTypefaceId;
    }

    public String getTextTypefacePath() {
        return textTypefacePath;
    }

    public String getTextTypefaceUrl() {
        return textTypefaceUrl;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public boolean isIs_excel() {
        return is_excel;
    }

    public boolean isIs_fill() {
        return is_fill;
    }

    public boolean isIs_seq() {
        return is_seq;
    }

    public boolean isIs_stoke() {
        return is_stoke;
    }

    public boolean isTextBold() {
        return textBold;
    }

    public boolean isTextUnderline() {
        return textUnderline;
    }

    public boolean isVertical() {
        return isVertical;
    }

    /**
     * Reads the same field as isIs_fill; both accessor names return is_fill.
     */
    public boolean is_fill() {
        return is_fill;
    }

    /**
     * Reads the same field as isIs_stoke.
     */
    public boolean is_stoke() {
        return is_stoke;
    }

    public void setBubbleId(String bubbleId) {
        this.bubbleId = bubbleId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCode_location(String code_location) {
        this.code_location = code_location;
    }

    public void setCode_type(String code_type) {
        this.code_type = code_type;
    }

    public void setEditContent(String editContent) {
        this.editContent = editContent;
    }

    public void setExcel_data(String[] excel_data) {
        this.excel_data = excel_data;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIs_excel(boolean is_excel) {
        this.is_excel = is_excel;
    }

    public void setIs_fill(boolean is_fill) {
        this.is_fill = is_fill;
    }

    public void setIs_seq(boolean is_seq) {
        this.is_seq = is_seq;
    }

    public void setIs_stoke(boolean is_stoke) {
        this.is_stoke = is_stoke;
    }

    public void setLetter_spacing(float letter_spacing) {
        this.letter_spacing = letter_spacing;
    }

    public void setLine_spacing(float line_spacing) {
        this.line_spacing = line_spacing;
    }

    public void setMartixValues(float[] martixValues) {
        this.martixValues = martixValues;
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPainWidth(int painWidth) {
        this.painWidth = painWidth;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setSeq_num(int seq_num) {
        this.seq_num = seq_num;
    }

    public void setSticker_id(String sticker_id) {
        this.sticker_id = sticker_id;
    }

    public void setTextBold(boolean textBold) {
        this.textBold = textBold;
    }

    public void setTextGravity(int textGravity) {
        this.textGravity = textGravity;
    }

    public void setTextItalic(float textItalic) {
        this.textItalic = textItalic;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextTypefaceId(String textTypefaceId) {
        this.textTypefaceId = textTypefaceId;
    }

    public void setTextTypefacePath(String textTypefacePath) {
        this.textTypefacePath = textTypefacePath;
    }

    public void setTextTypefaceUrl(String textTypefaceUrl) {
        this.textTypefaceUrl = textTypefaceUrl;
    }

    public void setTextUnderline(boolean textUnderline) {
        this.textUnderline = textUnderline;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Leaves out excel_data, timeFormat and is_excel, so those values do not appear in the
        // returned text.
        return "DraftSticker{" +
                "path='" + path + '\'' +
                ", martixValues=" + Arrays.toString(martixValues) +
                ", is_stoke=" + is_stoke +
                ", is_fill=" + is_fill +
                ", painWidth=" + painWidth +
                ", radius=" + radius +
                ", sticker_id='" + sticker_id + '\'' +
                ", editContent='" + editContent + '\'' +
                ", textSize=" + textSize +
                ", textBold=" + textBold +
                ", textItalic=" + textItalic +
                ", textUnderline=" + textUnderline +
                ", textGravity=" + textGravity +
                ", textTypefacePath='" + textTypefacePath + '\'' +
                ", textTypefaceUrl='" + textTypefaceUrl + '\'' +
                ", textTypefaceId='" + textTypefaceId + '\'' +
                ", bubbleId='" + bubbleId + '\'' +
                ", paddingLeft=" + paddingLeft +
                ", paddingTop=" + paddingTop +
                ", paddingRight=" + paddingRight +
                ", paddingBottom=" + paddingBottom +
                ", type=" + type +
                ", width=" + width +
                ", height=" + height +
                ", letter_spacing=" + letter_spacing +
                ", line_spacing=" + line_spacing +
                ", code='" + code + '\'' +
                ", code_type='" + code_type + '\'' +
                ", code_location='" + code_location + '\'' +
                ", is_seq=" + is_seq +
                ", seq_num=" + seq_num +
                ", originalWidth=" + originalWidth +
                ", originalHeight=" + originalHeight +
                ", isVertical=" + isVertical +
                '}';
    }

    public DraftSticker(LabelDraft labelDraft, Sticker sticker) {
        // Nine slots are allocated before getValues fills them in place.
        martixValues = new float[9];
        sticker.getMatrix().getValues(martixValues);
        // Only DrawableSticker stickers supply an original size; for other sticker types both values stay at
        // -1.
        if (sticker instanceof DrawableSticker) {
            originalWidth = ((DrawableSticker) sticker).getOriginalWidth();
            originalHeight = ((DrawableSticker) sticker).getOriginalHeight();
        }
        // This local hides the field; only the else branch copies it into this.path, while the
        // save branch sets the field inside saveDrawable.
        String path = null;
        // When getPath() is null or empty, the image is saved to a new file from
        // FileUtil.getDraftStickerFile, built from labelDraft.getTime() and the current time in
        // milliseconds.
        if (TextUtils.isEmpty(sticker.getPath())) {
            File file = FileUtil.getDraftStickerFile(labelDraft.getTime(), System.currentTimeMillis());
            // Only a BitmapDrawable is saved; any other drawable leaves path null.
            if (sticker.getDrawable() instanceof BitmapDrawable) {
                saveDrawable(file, ((BitmapDrawable) sticker.getDrawable()).getBitmap());
            }
        } else {
            path = sticker.getPath();
            this.path = path;
        }

    }

    /**
     * The method is static, so calling it through DrawableDraftSticker still returns this class's
     * value, not the subclass's.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
