/*
 * Extends the draft record with values read from a DrawableSticker sticker; the constructor copies them after
 * DraftSticker has captured placement, original size and path. The class redeclares several fields
 * privately and overrides the matching accessors, so code, code_type, code_location, seq_num, type
 * and is_seq are stored here rather than in DraftSticker.
 */
package com.mideno.deliprint.mark.model;

import flying.sticker.DrawableSticker;
import flying.sticker.Sticker;

import java.io.Serializable;

public class DrawableDraftSticker extends DraftSticker implements Serializable {
    private static final long serialVersionUID = 2666677231176555124L;

    /**
     * setIs_fill, setPainWidth and setRadius are not overridden, so their values go to
     * DraftSticker's fields and these three keep their defaults.
     */
    private boolean is_fill;
    private int painWidth;
    private int radius;
    private String code;
    private String code_type;
    private String code_location; //上  左  下  右
    private boolean is_seq; //是否设置连续序号 0自然  1连续序号
    private int seq_num;  //循环次数
    private int type;

    public DrawableDraftSticker(LabelDraft labelDraft, Sticker sticker) {
        super(labelDraft, sticker);
        // Every read casts to DrawableSticker, so the sticker passed in must be a DrawableSticker or a ClassCastException
        // is thrown.
        setType(((DrawableSticker) sticker).getDrawType());
        setIs_fill(((DrawableSticker) sticker).isFill());
        setPainWidth(((DrawableSticker) sticker).getPaintWidth());
        setRadius(((DrawableSticker) sticker).getRadius());
        setCode(((DrawableSticker) sticker).getCode());
        setCode_type(((DrawableSticker) sticker).getCodeType());
        setIs_seq(((DrawableSticker) sticker).isSeq());
        setSeq_num(((DrawableSticker) sticker).getSeqNum());
        setCode_location(((DrawableSticker) sticker).getCodeLocation());
        setExcel_data(((DrawableSticker) sticker).getExcelData());
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getCode_location() {
        return code_location;
    }

    @Override
    public String getCode_type() {
        return code_type;
    }

    @Override
    public int getSeq_num() {
        return seq_num;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * Reads this class's is_seq, which setIs_seq writes; the inherited isIs_seq still reads
     * DraftSticker's own field.
     */
    public boolean is_seq() {
        return is_seq;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public void setCode_location(String code_location) {
        this.code_location = code_location;
    }

    @Override
    public void setCode_type(String code_type) {
        this.code_type = code_type;
    }

    @Override
    public void setIs_seq(boolean is_seq) {
        this.is_seq = is_seq;
    }

    @Override
    public void setSeq_num(int seq_num) {
        this.seq_num = seq_num;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }
}
