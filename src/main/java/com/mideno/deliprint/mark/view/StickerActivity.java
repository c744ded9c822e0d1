/*
 * The label-draft editor: edits a LabelDraft made of flying.sticker stickers on an ExSticker
 * canvas. It opens either with a saved draft ("LabelDraft", from the home screen or the drafts
 * list) or with a new label's settings from AddLableAllActivity (pager_type, name, lable_width,
 * lable_height, angle, tail_length, tail_angle). Text stickers are typed in, logos come back from
 * EmojoyListActivity with result code INPUT_LOGO. Saving keeps the draft, with a cover picture, in
 * the draft list SP_LABEL_DRAFTS (the same draft, by its time, is replaced); printing saves it and
 * hands it to PrintPreViewActivity.
 */
package com.mideno.deliprint.mark.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.BaseActivity;
import com.mideno.deliprint.mark.base.Contants;
import com.mideno.deliprint.mark.model.DraftSticker;
import com.mideno.deliprint.mark.model.DrawableDraftSticker;
import com.mideno.deliprint.mark.model.LabelDraft;
import com.mideno.deliprint.mark.model.TextDraftSticker;
import com.mideno.deliprint.mark.utils.FileUtil;
import com.mideno.deliprint.mark.utils.SPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import flying.exsticker.ExSticker;
import flying.sticker.DrawableSticker;
import flying.sticker.Sticker;
import flying.sticker.TextSticker;

/**
 * Label editor: onCreate either restores a passed draft onto the canvas or builds a new one from
 * the size extras, the buttons add text, ask for a logo, delete the selected sticker, save or
 * print, and onActivityResult adds the chosen logo. saveDraft turns canvas stickers into draft
 * stickers and stores the draft; showDraft does the reverse, so the two must read and write the
 * same properties.
 */
public class StickerActivity extends BaseActivity implements View.OnClickListener {
    /** Result code with which EmojoyListActivity returns a chosen logo ("logo_id"). */
    public static final int INPUT_LOGO = 2001;
    /**
     * Key under which SPUtil keeps the list of LabelDraft objects, the most recently saved first.
     */
    public static final String SP_LABEL_DRAFTS = "SP_LABEL_DRAFTS";
    /**
     * Request code for the logo list; a result is used only with this request code together with
     * result code INPUT_LOGO.
     */
    private static final int REQUEST_LOGO = 1;
    /**
     * Height given to each logo added from the list; restored logos use their own saved height
     * instead.
     */
    private static final int LOGO_HEIGHT = 120;

    private ExSticker mExSticker;
    private View mLableBack;
    private EditText mEtText;
    /**
     * The draft being edited; its time is what identifies it in the saved list.
     */
    private LabelDraft mLabelDraft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        mExSticker = findViewById(R.id.exsticker);
        mLableBack = findViewById(R.id.lable_back);
        mEtText = findViewById(R.id.et_text);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_add_text).setOnClickListener(this);
        findViewById(R.id.tv_add_logo).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_print).setOnClickListener(this);
        Intent intent = getIntent();
        // A passed draft is edited in place; without one, a new draft is built from the extras,
        // with 0 for any missing int.
        mLabelDraft = (LabelDraft) intent.getSerializableExtra("LabelDraft");
        if (mLabelDraft == null) {
            mLabelDraft = new LabelDraft(intent.getIntExtra("lable_width", 0), intent.getIntExtra("lable_height", 0),
                    intent.getStringExtra("name"), intent.getStringExtra("pager_type"));
            mLabelDraft.setAngle(intent.getIntExtra("angle", 0));
            mLabelDraft.setTail_length(intent.getIntExtra("tail_length", 0));
            mLabelDraft.setTail_angle(intent.getIntExtra("tail_angle", 0));
        } else {
            // Only a restored draft has stickers to show; a new label starts with an empty canvas.
            showDraft(mLabelDraft);
        }
        ((TextView) findViewById(R.id.title)).setText(mLabelDraft.getLable_name());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_add_text:
                String text = mEtText.getText().toString();
                TextSticker textSticker = new TextSticker(this, Sticker.TYPE_TEXT);
                // Empty input still adds a sticker, showing the placeholder string.
                textSticker.setText(TextUtils.isEmpty(text) ? getString(R.string.double_click) : text);
                textSticker.resizeText();
                // Each new text is shifted 10 further down per sticker already on the canvas, e.g.
                // with 3 stickers it starts at (20, 50), so added texts do not cover one another
                // exactly.
                textSticker.getMatrix().postTranslate(20, 20 + 10 * mExSticker.getStickers().size());
                mExSticker.addSticker(textSticker);
                mEtText.setText("");
                break;
            case R.id.tv_add_logo:
                startActivityForResult(new Intent(this, EmojoyListActivity.class), REQUEST_LOGO);
                break;
            case R.id.tv_delete:
                // Removes the selected sticker from the canvas list; invalidate redraws the canvas
                // without it.
                mExSticker.getStickers().remove(mExSticker.getHandlingSticker());
                mExSticker.invalidate();
                break;
            case R.id.tv_save:
                saveDraft();
                toast(getString(R.string.save_sucess));
                break;
            case R.id.tv_print:
                // Saves first, so the draft list and the draft handed to the preview both match
                // the canvas.
                saveDraft();
                Intent print = new Intent(this, PrintPreViewActivity.class);
                print.putExtra("lable", mLabelDraft);
                print.putExtra("pager_type", mLabelDraft.getPager_type());
                print.putExtra("angle", mLabelDraft.getAngle());
                print.putExtra("frame_print", "1");
                startActivity(print);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, or a missing data intent, leaves the canvas unchanged.
        if (requestCode == REQUEST_LOGO && resultCode == INPUT_LOGO && data != null) {
            String path = Contants.PATH_STICKER_LOGO + "/" + data.getStringExtra("logo_id");
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // A file that does not decode adds nothing.
            if (bitmap != null) {
                DrawableSticker logo = new DrawableSticker(LOGO_HEIGHT, new BitmapDrawable(getResources(), bitmap), Sticker.TYPE_IMAGE);
                // The file path is kept so saveDraft records it and showDraft can reload the
                // picture later.
                logo.setPath(path);
                mExSticker.addSticker(logo);
            }
        }
    }

    /** Keeps the canvas in the draft, its picture as the cover, and the draft in SP_LABEL_DRAFTS. */
    private void saveDraft() {
        // Only text and drawable stickers are kept; a sticker of any other kind is left out of the
        // saved draft.
        List<DraftSticker> draftStickers = new ArrayList<>();
        for (Sticker sticker : mExSticker.getStickers()) {
            if (sticker instanceof TextSticker) {
                draftStickers.add(new TextDraftSticker(mLabelDraft, (TextSticker) sticker));
            } else if (sticker instanceof DrawableSticker) {
                DrawableDraftSticker draftSticker = new DrawableDraftSticker(mLabelDraft, sticker);
                // The height is copied so showDraft can rebuild a picture sticker at the same
                // height.
                draftSticker.setHeight(sticker.getHeight());
                draftStickers.add(draftSticker);
            }
        }
        mLabelDraft.setDraftStickers(draftStickers);
        // The cover file is chosen by the draft's time, so saving the same draft again reuses that
        // file.
        File cover = FileUtil.getStickerDraftFile(mLabelDraft.getTime());
        mExSticker.save(cover, mLableBack, mLabelDraft.getBackURL(), 1, "STICKER_DRAFT_COVER");
        mLabelDraft.setLable_cover(cover.getPath());
        // Returns null when nothing has been saved yet, handled just below.
        List<LabelDraft> drafts = (List<LabelDraft>) SPUtil.readObject(SP_LABEL_DRAFTS);
        if (drafts == null) {
            drafts = new ArrayList<>();
        }
        // Walks backwards so remove(i) never shifts an entry that is still to be checked; every
        // entry with the same time is removed, not only the first.
        for (int i = drafts.size() - 1; i >= 0; i--) {
            if (drafts.get(i).getTime() == mLabelDraft.getTime()) {
                drafts.remove(i);
            }
        }
        // Inserting at 0 keeps the most recently saved first: saving A then B gives [B, A], and
        // saving A again gives [A, B].
        drafts.add(0, mLabelDraft);
        SPUtil.saveObject(SP_LABEL_DRAFTS, drafts);
    }

    /** Puts the draft's stickers back on the canvas in their saved order and places. */
    private void showDraft(LabelDraft draft) {
        // The background is restored before the early return, so a draft without stickers still
        // shows it.
        mExSticker.setBackURL(draft.getBackURL(), mLableBack);
        if (draft.getDraftStickers() == null) {
            return;
        }
        for (DraftSticker draftSticker : draft.getDraftStickers()) {
            Sticker sticker = null;
            if (draftSticker instanceof TextDraftSticker) {
                TextDraftSticker textDraft = (TextDraftSticker) draftSticker;
                TextSticker textSticker = new TextSticker(this, textDraft.getType());
                textSticker.setText(textDraft.getEditContent());
                textSticker.setTextSize(textDraft.getTextSize());
                textSticker.setTextBold(textDraft.isTextBold());
                textSticker.setTextUnderline(textDraft.isTextUnderline());
                // Italic is stored as a float, and only exactly -0.5f turns it on.
                textSticker.setTextItalic(textDraft.getTextItalic() == -0.5f);
                textSticker.setTextWidth(textDraft.getWidth());
                textSticker.setTextGravity(textDraft.getTextGravity());
                textSticker.setLetterSpacing(textDraft.getLetter_spacing());
                textSticker.setLineSpacing(0, textDraft.getLine_spacing());
                textSticker.setExcel(textDraft.isIs_excel());
                textSticker.setExcelData(textDraft.getExcel_data());
                // Sequence settings are restored only when is_seq is set; otherwise the new
                // sticker keeps TextSticker's own defaults.
                if (textDraft.is_seq()) {
                    textSticker.setSeq(true);
                    textSticker.setSeqNum(textDraft.getSeq_num());
                    textSticker.setSeqBfNum(textDraft.getSeq_bf_num());
                    textSticker.setSeqAfNum(textDraft.getSeq_af_num());
                    textSticker.setSeqStartNum(textDraft.getSeq_st_num());
                }
                // Called after every text setting, so the sticker's size reflects all of them.
                textSticker.resizeText();
                sticker = textSticker;
            } else if (draftSticker instanceof DrawableDraftSticker) {
                DrawableDraftSticker drawableDraft = (DrawableDraftSticker) draftSticker;
                DrawableSticker drawableSticker;
                // No path means a drawn shape built from type, fill, line width and radius rather
                // than a picture file.
                if (TextUtils.isEmpty(drawableDraft.getPath())) {
                    drawableSticker = new DrawableSticker(drawableDraft.getType(), drawableDraft.is_fill(),
                            drawableDraft.getPainWidth(), drawableDraft.getRadius());
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(drawableDraft.getPath());
                    drawableSticker = new DrawableSticker(drawableDraft.getHeight(),
                            new BitmapDrawable(getResources(), bitmap), Sticker.TYPE_IMAGE);
                    drawableSticker.setPath(drawableDraft.getPath());
                    drawableSticker.setDrawType(drawableDraft.getType());
                }
                drawableSticker.setCode(drawableDraft.getCode());
                drawableSticker.setCodeType(drawableDraft.getCode_type());
                drawableSticker.setCodeLocation(drawableDraft.getCode_location());
                drawableSticker.setExcel(drawableDraft.isIs_excel());
                drawableSticker.setExcelData(drawableDraft.getExcel_data());
                // Unlike text stickers, the sequence flag and number are always copied here.
                drawableSticker.setSeq(drawableDraft.is_seq());
                drawableSticker.setSeqNum(drawableDraft.getSeq_num());
                sticker = drawableSticker;
            }
            // A draft sticker of any other kind leaves sticker null and is skipped.
            if (sticker != null) {
                // setValues replaces the whole matrix, putting the sticker back in its saved
                // place, scale and rotation whatever the constructor set.
                sticker.getMatrix().setValues(draftSticker.getMartixValues());
                mExSticker.addSticker(sticker);
            }
        }
    }
}
