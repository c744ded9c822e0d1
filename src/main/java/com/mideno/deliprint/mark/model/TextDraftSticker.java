/*
 * The draft record of a text or serial-number sticker: DraftSticker's placement plus the text,
 * its style, spreadsheet column and serial settings, read back by the print preview (showDraft)
 * and the sticker editor to rebuild the TextSticker.
 */
package com.mideno.deliprint.mark.model;

import flying.sticker.TextSticker;

import java.io.Serializable;

public class TextDraftSticker extends DraftSticker implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean is_seq;
    private String seq_bf_num;
    private String seq_af_num;
    private String seq_st_num;

    public TextDraftSticker(LabelDraft labelDraft, TextSticker sticker) {
        super(labelDraft, sticker);
        setType(sticker.stickerType);
        setEditContent(sticker.getText().toString());
        setTextSize(sticker.getTextSize());
        setTextBold(sticker.isTextBold());
        setTextUnderline(sticker.isTextUnderline());
        setTextItalic(sticker.isTextItalic() ? -0.5f : 0f);
        setWidth(sticker.getTextWidth());
        setTextGravity(sticker.getTextGravity());
        setLetter_spacing(sticker.getLetterSpacing());
        setLine_spacing(sticker.getLineSpacing());
        setTextTypefacePath(sticker.getTypefacePath());
        setTextTypefaceId(sticker.getTypefaceId());
        setTextTypefaceUrl(sticker.getTypefaceUrl());
        setIs_excel(sticker.isExcel());
        setExcel_data(sticker.getExcelData());
        is_seq = sticker.isSeq();
        setSeq_num(sticker.getSeqNum());
        seq_bf_num = sticker.getSeqBfNum();
        seq_af_num = sticker.getSeqAfNum();
        seq_st_num = sticker.getSeqStartNum();
    }

    public boolean is_seq() {
        return is_seq;
    }

    public String getSeq_bf_num() {
        return seq_bf_num;
    }

    public String getSeq_af_num() {
        return seq_af_num;
    }

    public String getSeq_st_num() {
        return seq_st_num;
    }
}
