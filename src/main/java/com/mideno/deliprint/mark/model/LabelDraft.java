/*
 * Holds one editable label draft: template size and name, text with its font and styling,
 * background, cover, rotation, scale, tail settings, and the lists of doodle paths and stickers
 * placed on it. It is a plain mutable bean with getters and setters. It implements Serializable,
 * so a whole draft, lists included, can be written and read back with Java serialization. The
 * four-argument constructor gives a ready draft with empty lists and a time value.
 */
package com.mideno.deliprint.mark.model;

import android.text.TextUtils;

import flying.graffiti.PathDraft;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LabelDraft implements Serializable{
    private int lable_width;//模板宽
    private int lable_height;//模板高
    private String editContent;//标签文字
    private String backgroud_id;//标签底图id
    private String lable_cover;//标签封面
    /**
     * Set from the clock plus a random offset by the four-argument constructor; the no-argument
     * constructor leaves it at 0.
     */
    private long time;
    /**
     * Plain flag, false by default; nothing in this class reads or changes it besides its own
     * accessors.
     */
    private boolean select;
    /**
     * Serializing a draft also writes every element of this list and of draftStickers, which fails
     * with NotSerializableException if an element's class is not Serializable.
     */
    private List<PathDraft> pathDrafts;//涂鸦列表
    private int textSize;
    private String textTypefacePath;
    private String textTypefaceUrl;
    private String textTypefaceId;
    private boolean textBold;
    private boolean textUnderline;
    /**
     * Kept as a float rather than a flag, and stored and returned unchanged.
     */
    private float textItalic;//斜体
    private int angle;
    private String backURL;
    private String frame_print;
    private String pager_type;
    private String lable_name;
    private List<DraftSticker> draftStickers;//模板上粘的贴纸列表
    private int textGravity;
    private String printTime;
    private String printImg;
    private double scale;
    private int tail_angle;
    private int tail_length;

    /**
     * Leaves every field at its default: the numbers are 0, the strings are null and both lists
     * are null, so callers using this constructor must set the lists before adding to them.
     */
    public LabelDraft() {}

    public int getAngle() {
        return angle;
    }

    public String getBackURL() {
        // An empty string is reported as null, so callers need only a null check to know no
        // background URL is set; the stored field itself keeps the empty string.
        if (TextUtils.isEmpty(backURL)) {
            return null;
        } else {
            return backURL;
        }
    }

    public String getBackgroud_id() {
        return backgroud_id;
    }

    public List<DraftSticker> getDraftStickers() {
        return draftStickers;
    }

    public String getEditContent() {
        return editContent;
    }

    public String getFrame_print() {
        return frame_print;
    }

    public String getLable_cover() {
        return lable_cover;
    }

    public int getLable_height() {
        return lable_height;
    }

    public String getLable_name() {
        return lable_name;
    }

    public int getLable_width() {
        return lable_width;
    }

    public String getPager_type() {
        return pager_type;
    }

    public List<PathDraft> getPathDrafts() {
        return pathDrafts;
    }

    public String getPrintImg() {
        return printImg;
    }

    public String getPrintTime() {
        return printTime;
    }

    public double getScale() {
        return scale;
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

    public long getTime() {
        return time;
    }


    public boolean isSelect() {
        return select;
    }

    public boolean isTextBold() {
        return textBold;
    }

    public boolean isTextUnderline() {
        return textUnderline;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setBackURL(String backURL) {
        this.backURL = backURL;
    }

    public void setBackgroud_id(String backgroud_id) {
        this.backgroud_id = backgroud_id;
    }

    public void setDraftStickers(List<DraftSticker> draftStickers) {
        this.draftStickers = draftStickers;
    }

    public void setEditContent(String editContent) {
        this.editContent = editContent;
    }

    public void setFrame_print(String frame_print) {
        this.frame_print = frame_print;
    }

    public void setLable_cover(String lable_cover) {
        this.lable_cover = lable_cover;
    }

    public void setLable_height(int lable_height) {
        this.lable_height = lable_height;
    }

    public void setLable_name(String lable_name) {
        this.lable_name = lable_name;
    }

    public void setLable_width(int lable_width) {
        this.lable_width = lable_width;
    }

    public void setPager_type(String pager_type) {
        this.pager_type = pager_type;
    }

    /**
     * Stores the given list object itself and accepts null, so later changes the caller makes to
     * that list show up in the draft.
     */
    public void setPathDrafts(List<PathDraft> pathDrafts) {
        this.pathDrafts = pathDrafts;
    }

    public void setPrintImg(String printImg) {
        this.printImg = printImg;
    }

    public void setPrintTime(String printTime) {
        this.printTime = printTime;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setSelect(boolean select) {
        this.select = select;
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

    public void setTime(long time) {
        this.time = time;
    }

    public LabelDraft(int width, int height, String name, String pager_type) {
        this.lable_width = width;
        this.lable_height = height;
        this.pager_type = pager_type;
        this.lable_name = name;
        // Adds a random offset to the current time: Math.random() in [0,1) times 9 plus 1 gives
        // [1,10), and times 10,000,000 gives [10,000,000, 100,000,000); the int cast drops the
        // fraction. For example, 0.5 gives 55,000,000 ms. Two drafts made in the same millisecond
        // therefore almost surely get different values.
        this.time = System.currentTimeMillis() + (int) ((Math.random() * 9 + 1) * 10000000);
        // Both lists start empty and non-null here, unlike with the no-argument constructor, so
        // stickers and paths can be added right away.
        draftStickers = new ArrayList<>();
        pathDrafts = new ArrayList<>();
    }

    /**
     * Exposes the fixed serialization version to callers without needing an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public int getTail_angle() {
        return tail_angle;
    }

    public int getTail_length() {
        return tail_length;
    }

    public void setTail_angle(int tail_angle) {
        this.tail_angle = tail_angle;
    }

    public void setTail_length(int tail_length) {
        this.tail_length = tail_length;
    }

    /**
     * Changing this value makes drafts serialized earlier fail to read back with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1;
}
