/*
 * Previews a label bound to spreadsheet rows one row at a time (the editor's iv_panel_excel).
 * The stickers come in the sticky PREVIEW_STICKER_LIST event in paper coordinates and are laid on
 * a read-only editor of the label's size; the arrows step through the rows, and confirm returns
 * the row shown as "page".
 */
package com.mideno.deliprint.mark.editor;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galnotra.sticker.p.b.EditorView;
import com.galnotra.sticker.p.e.BarCodeDrawView;
import com.galnotra.sticker.p.e.CharactersDrawView;
import com.galnotra.sticker.p.e.QRCodeDrawView;
import com.galnotra.sticker.p.e.SerialNumberDrawView;
import com.galnotra.sticker.p.e.StickerTool;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.base.InitActivity;
import com.mideno.deliprint.mark.eventbus.EventBusEntity;
import com.renvefen.zxing.code.BarcodeCodec;
import com.renvefen.zxing.code.CodeFormatUtil;
import com.renvefen.zxing.code.QrCodeCodec;

import java.text.MessageFormat;
import java.util.LinkedList;

public class ExcelStickerActivity extends InitActivity {
    private EditorView spvContainer;
    private TextView tvPage;
    /**
     * Null until the sticky PREVIEW_STICKER_LIST event arrives.
     */
    private LinkedList<StickerTool> mStickers;
    /**
     * Zero-based row index; the page text shows it plus one.
     */
    private int mPage;
    /**
     * Starts at 1, so there is always one page even when no sticker is bound to a column; it then
     * grows to the longest bound column.
     */
    private int mMaxPage = 1;

    /**
     * page is the zero-based row to open on; width and height are the paper size and scale the
     * editor's zoom.
     */
    public static Intent getIntent(Activity activity, int page, int width, int height, float scale) {
        Intent intent = new Intent(activity, ExcelStickerActivity.class);
        intent.putExtra("page", page);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("scale", scale);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_excel_sticker;
    }

    @Override
    public void initView() {
        spvContainer = findViewById(R.id.spv_container);
        tvPage = findViewById(R.id.tv_page);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mPage = intent.getIntExtra("page", 0);
        // Scale falls back to 0 when the extra is missing.
        spvContainer.setScale(intent.getFloatExtra("scale", 0));
        // The paper size is passed as {width, height} and defaults to 50 × 30 when the extras are
        // missing.
        spvContainer.setPaperSize(new int[]{intent.getIntExtra("width", 50), intent.getIntExtra("height", 30)});
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onStickyEvent(EventBusEntity event) {
        if ("PREVIEW_STICKER_LIST".equals(event.getId())) {
            mStickers = (LinkedList<StickerTool>) event.getData();
            for (StickerTool sticker : mStickers) {
                // Only stickers flagged excel() with a non-null value list count: two bound
                // columns of 12 and 8 values give mMaxPage 12, so pages run 1/12 to 12/12.
                if (sticker.excel() && sticker.excels() != null) {
                    mMaxPage = Math.max(mMaxPage, sticker.excels().size());
                }
            }
            // laid on the paper once the editor has measured it
            spvContainer.post(() -> {
                // Adding the paper rectangle's left and top moves stickers from paper coordinates
                // to the editor's view coordinates.
                spvContainer.restoreStickers(mStickers, spvContainer.getPaperRect().left, spvContainer.getPaperRect().top);
                // The row is applied 150 ms after the stickers are restored, not in the same pass.
                spvContainer.postDelayed(() -> showPage(mPage), 150);
            });
        }
    }

    @Override
    public void initData() {
        // Both calls make the preview read-only: stickers can be neither edited nor touched.
        spvContainer.setEditable(false);
        spvContainer.setTouchEnabled(false);
        // Shows the text with mMaxPage still 1; showPage refreshes it once the rows have been
        // counted.
        showPageText();
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_pre_page).setOnClickListener(this);
        findViewById(R.id.iv_next_page).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_pre_page) {
            // The arrows clamp to 0 and mMaxPage - 1: with 12 rows, page index 11 is the last one
            // next moves to.
            if (mPage > 0) {
                showPage(mPage - 1);
            }
        } else if (id == R.id.iv_next_page) {
            if (mPage < mMaxPage - 1) {
                showPage(mPage + 1);
            }
        } else if (id == R.id.tv_sure) {
            // Returns the zero-based row now shown.
            setResult(RESULT_OK, new Intent().putExtra("page", mPage));
            finish();
        }
    }

    private void showPage(int page) {
        mPage = page;
        showPageText();
        // Passes showRow as the per-sticker callback for the row.
        spvContainer.setExcelRow(page, this::showRow);
    }

    private void showPageText() {
        tvPage.setText(MessageFormat.format("{0}/{1}", mPage + 1, mMaxPage));
    }

    /** A sticker shows its value of the row: codes are encoded again, texts replaced, serial numbers counted on. */
    private boolean showRow(StickerTool sticker, int row) {
        // The value the sticker reports for the row after setExcelRow, used as the new content
        // below.
        String value = sticker.getCurrentValue();
        if (sticker instanceof BarCodeDrawView) {
            BarCodeDrawView barcode = (BarCodeDrawView) sticker;
            BarcodeCodec codec = new BarcodeCodec();
            // The value is formatted for the barcode's format first, and that same text is both
            // shown and encoded, so the human-readable line matches the bars.
            String text = codec.formatContents(value, CodeFormatUtil.barcodeFormat(barcode.getFormat()));
            barcode.setContent(text, codec.encode(text, CodeFormatUtil.barcodeFormat(barcode.getFormat())), barcode.getFormat(), false);
        } else if (sticker instanceof QRCodeDrawView) {
            QRCodeDrawView qrCode = (QRCodeDrawView) sticker;
            QrCodeCodec codec = new QrCodeCodec();
            String text = codec.formatContents(value, CodeFormatUtil.qrCodeFormat(qrCode.getCodeFormat()));
            qrCode.setContent(text, codec.encode(text, CodeFormatUtil.qrCodeFormat(qrCode.getCodeFormat())), qrCode.getCodeFormat(), false);
        } else if (sticker instanceof CharactersDrawView) {
            ((CharactersDrawView) sticker).setText(value, false);
        } else if (sticker instanceof SerialNumberDrawView) {
            ((SerialNumberDrawView) sticker).setExcelRow(row);
        }
        // Always reports success for each sticker.
        return true;
    }
}
