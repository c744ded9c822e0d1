/*
 * The label engine's jobs, each through an EditorView and a HorizontalEditorView as the editor
 * screens drive them: adding every sticker kind, arranging, undo/redo, text properties, barcode
 * and QR content, spreadsheet row paging, rendering for print, and export/restore of a label.
 */
package com.galnotra.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.Gravity;

import com.galnotra.sticker.action.DragTouchHandler;
import com.galnotra.sticker.listener.BarCodeEncoder;
import com.galnotra.sticker.listener.ExcelRowCallback;
import com.galnotra.sticker.listener.QRCodeEncoder;
import com.galnotra.sticker.p.a.StickerBean;
import com.galnotra.sticker.p.a.StickerData;
import com.galnotra.sticker.p.e.BarCodeDrawView;
import com.galnotra.sticker.p.e.CharactersDrawView;
import com.galnotra.sticker.p.e.DateDrawView;
import com.galnotra.sticker.p.e.EditDrawView;
import com.galnotra.sticker.p.e.FormDrawView;
import com.galnotra.sticker.p.e.LineDrawView;
import com.galnotra.sticker.p.e.PoorHandwritingDrawView;
import com.galnotra.sticker.p.e.QRCodeDrawView;
import com.galnotra.sticker.p.e.SerialNumberDrawView;
import com.galnotra.sticker.p.e.StickerDrawView;
import com.galnotra.sticker.p.e.StickerTool;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.renvefen.zxing.code.BarcodeCodec;
import com.renvefen.zxing.code.CodeFormatUtil;
import com.renvefen.zxing.code.QrCodeCodec;
import com.renvefen.zxing.qr.QRCodeReader;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs each label-engine job on both editors from the base class: the paged EditorView and the
 * continuous HorizontalEditorView. The helpers build stickers as the editor screens do. hAdd
 * reproduces the continuous screen's placement, and tap selects a sticker by pressing its centre.
 * Barcode and QR stickers are built from the codec's formatted content, and the encoded modules
 * come from that same content. rebuild turns an exported StickerData back into stickers through a
 * Gson round trip, and assertSameLabel compares two exports within small tolerances. Each test
 * then asserts on sticker geometry, text state, undo history or the rendered print bitmap.
 */
public class StickerEngineTest extends EditorTestBase {
    private final BarcodeCodec barcodeCodec = new BarcodeCodec();
    private final QrCodeCodec qrCodec = new QrCodeCodec();

    private BarCodeDrawView barcode(String text, float width) {
        // The raw text is formatted first, and the encoder gets that formatted content, so the
        // bars drawn always match the stored content.
        String content = barcodeCodec.formatContents(text, BarcodeFormat.CODE_128);
        return new BarCodeDrawView(4, content, barcodeCodec.encode(content, BarcodeFormat.CODE_128), width, -1, 30);
    }

    private QRCodeDrawView qrCode(String text, float size) {
        String content = qrCodec.formatContents(text, BarcodeFormat.QR_CODE);
        return new QRCodeDrawView(11, content, qrCodec.encode(content, BarcodeFormat.QR_CODE), size);
    }

    /**
     * One sticker of each kind, as the editor screens create them.
     */
    private List<StickerTool> everyKind() {
        // The order is fixed, and tests pick kinds by index: 4 is the serial number and 8 the
        // form.
        return Arrays.asList(
                new CharactersDrawView("Label", "placeholder", 40, -1, 0),
                new StickerDrawView(image(60, 40, Color.RED)),
                new PoorHandwritingDrawView(image(60, 40, Color.BLUE)),
                new DateDrawView(86_400_000L, "yyyy-MM-dd", 30),
                new SerialNumberDrawView("No.", "", 100, 5, 30),
                barcode("123456", 300),
                qrCode("label", 120),
                new LineDrawView(LineDrawView.Orientation.HORIZONTAL, 6, 200),
                new FormDrawView(FormDrawView.ShapeType.RECT, 100, 80, 4));
    }

    /**
     * Adds to the continuous editor as HContinuousPaperActivity does: the first sticker at the
     * print area's start, the others after the last one.
     */
    private void hAdd(StickerTool tool) {
        // Only the first sticker needs an explicit matrix at the rendering rectangle's top-left.
        // The later ones are placed from getLastLocationX, after the last one.
        if (hEditor.getStickerList().isEmpty()) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(hEditor.getRenderingRect().left, hEditor.getRenderingRect().top);
            tool.setlMatrix(matrix);
            hEditor.addSticker(tool, hEditor.getLastLocationX(), false);
        } else {
            hEditor.addSticker(tool, hEditor.getLastLocationX());
        }
    }

    private static void tap(android.view.View view, StickerTool tool) {
        // DOWN and UP at the same point with no MOVE between, so the press reads as a selection
        // and not a drag.
        RectF rect = tool.rectF();
        touch(view, android.view.MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        touch(view, android.view.MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
    }

    @Test
    public void addsEveryStickerKind() {
        RectF paper = editor.getPaperRect();
        List<StickerTool> kinds = everyKind();
        for (StickerTool tool : kinds) editor.addSticker(tool);
        assertEquals(kinds, editor.getStickerList());
        // Of the nine kinds, only the form sticker shows up in getStickerToolList.
        assertEquals(Collections.singletonList(kinds.get(8)), editor.getStickerToolList());
        // New stickers cascade in 30 px steps from the paper's corner.
        RectF serial = kinds.get(4).rectF();
        // The serial number is the fifth sticker, so it sits four steps away: 4 * 30 = 120 px
        // right of and below the paper's corner.
        assertEquals(paper.left + 4 * 30, serial.left, 0.5f);
        assertEquals(paper.top + 4 * 30, serial.top, 0.5f);
        // An image wider than the paper is shrunk to fit.
        StickerDrawView wide = new StickerDrawView(image(2000, 100, Color.BLACK));
        editor.addSticker(wide);
        assertEquals(paper.width(), wide.rectF().width(), 1f);

        for (StickerTool tool : everyKind()) hAdd(tool);
        assertEquals(9, hEditor.getStickerList().size());
        // The print area grows to hold the last sticker.
        draw(hEditor);
        StickerTool last = hEditor.getStickerList().getLast();
        assertTrue(hEditor.getRenderingRect().right >= last.rectF().right);
    }

    @Test
    public void arrangesSelectedStickers() {
        EditDrawView handle = new EditDrawView(image(20, 20, Color.GRAY), 2, new DragTouchHandler());
        // Registers the handle drawable that the later resize drag grabs at the sticker's
        // bottom-right corner.
        editor.setDrawViewSparseArray(handle);
        FormDrawView form = new FormDrawView(FormDrawView.ShapeType.RECT, 100, 100, 4);
        editor.addSticker(form);
        RectF start = form.rectF();
        // Drag the sticker body by 100 px.
        drag(editor, start.centerX(), start.centerY(), start.centerX() + 100, start.centerY());
        assertEquals(start.left + 100, form.rectF().left, 0.5f);
        // Drag its bottom-right resize handle by (30, 20).
        draw(editor);
        RectF moved = form.rectF();
        drag(editor, moved.right, moved.bottom, moved.right + 30, moved.bottom + 20);
        // A 100 x 100 form dragged by (30, 20) becomes 100 + 30 = 130 wide and 100 + 20 = 120
        // high.
        assertEquals(130, form.getImageWidth());
        assertEquals(120, form.getImageHeight());

        editor.rotateSelection(90);
        assertEquals(90, form.getAngle(), 0.01f);
        editor.alignSelected(Gravity.LEFT);
        assertEquals(editor.getPaperRect().left, form.rectF().left, 0.5f);
        editor.duplicateSelection();
        assertEquals(2, editor.getStickerList().size());
        StickerTool copy = editor.getStickerList().getLast();
        // The copy is placed 30 px to the right of the original.
        assertEquals(form.rectF().left + 30, copy.rectF().left, 0.5f);
        editor.deleteSelection();
        assertEquals(Collections.singletonList(form), editor.getStickerList());
        // Layers: the pressed sticker comes on top; sendToBack and bringToFront move it.
        LineDrawView line = new LineDrawView(LineDrawView.Orientation.HORIZONTAL, 6, 200);
        // The false argument is passed as the continuous screen's hAdd does for its first sticker,
        // and the line is then moved between layers.
        editor.addSticker(line, false);
        editor.sendToBack();
        assertSame(line, editor.getStickerList().getFirst());
        editor.bringToFront();
        assertSame(line, editor.getStickerList().getLast());
        // A locked sticker stays put.
        editor.alignStickersStart();
        RectF locked = line.rectF();
        editor.moveSelected(50, 0);
        assertEquals(locked, line.rectF());
        editor.alignStickersEnd();
        assertFalse(line.isModeZero());

        FormDrawView hForm = new FormDrawView(FormDrawView.ShapeType.RECT, 100, 100, 4);
        hAdd(hForm);
        RectF hStart = hForm.rectF();
        drag(hEditor, hStart.centerX(), hStart.centerY(), hStart.centerX() + 40, hStart.centerY() + 20);
        assertEquals(hStart.left + 40, hForm.rectF().left, 0.5f);
        hEditor.rotateAll(45);
        assertEquals(45, hForm.getAngle(), 0.01f);
        hEditor.duplicateAll();
        assertEquals(2, hEditor.getStickerList().size());
        hEditor.onDelete();
        assertEquals(1, hEditor.getStickerList().size());
        // A sticker has to be selected before alignStickersStart; after it, isModeZero reports
        // true.
        tap(hEditor, hForm);
        hEditor.alignStickersStart();
        assertTrue(hForm.isModeZero());
    }

    @Test
    public void undoesAndRedoesEdits() {
        CharactersDrawView text = new CharactersDrawView("Label", "placeholder", 40, -1, 0);
        editor.addSticker(text);
        editor.setCurrentCharactersBold(true);
        RectF before = text.rectF();
        editor.moveSelected(20, 0);
        editor.deleteSelection();
        assertTrue(editor.getStickerList().isEmpty());
        // Three undos step back through delete, move and bold in that order, so the sticker comes
        // back, then its old place, then plain text.
        assertTrue(editor.undo());
        assertEquals(Collections.singletonList(text), editor.getStickerList());
        assertTrue(editor.undo());
        assertEquals(before, text.rectF());
        assertTrue(editor.undo());
        assertFalse(text.isFakeBoldText());
        assertTrue(editor.redo());
        assertTrue(text.isFakeBoldText());
        // The last two undos take back the bold again and then the add itself, which leaves the
        // list empty and nothing more to undo.
        assertTrue(editor.undo());
        assertTrue(editor.undo());
        assertTrue(editor.getStickerList().isEmpty());
        assertFalse(editor.canUndo());

        CharactersDrawView hText = new CharactersDrawView("Label", "placeholder", 40, -1, 0);
        hAdd(hText);
        hEditor.addSticker(new FormDrawView(80), hEditor.getLastLocationX());
        // One undo after cutAll brings back both stickers at once.
        hEditor.cutAll();
        assertTrue(hEditor.getStickerList().isEmpty());
        hEditor.undo();
        assertEquals(2, hEditor.getStickerList().size());
        tap(hEditor, hText);
        // setSelectedTextOption(true) shows up as fake bold on the tapped text; undo and redo
        // toggle it.
        hEditor.setSelectedTextOption(true);
        hEditor.undo();
        assertFalse(hText.isFakeBoldText());
        hEditor.redo();
        assertTrue(hText.isFakeBoldText());
    }

    @Test
    public void setsTextProperties() {
        CharactersDrawView text = new CharactersDrawView("Label", "placeholder", 40, -1, 0);
        editor.addSticker(text);
        editor.setCharactersText("Price");
        editor.setCurrentCharactersItalic(true);
        editor.setCurrentCharactersSkew(true);
        editor.setAlignmentOfCurrent(Layout.Alignment.ALIGN_OPPOSITE);
        editor.setCharactersLetterSpacing(0.2f);
        editor.setAllTextSize(2);
        editor.setCharactersSize(1);
        assertEquals("Price", text.getText());
        assertTrue(text.ismUnderline());
        assertTrue(text.ismSkew());
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, editor.getAlignment());
        assertEquals(0.2f, text.getLetterSpacing(), 0);
        // setAllTextSize(2) grows the 40 px text by 2 scale steps: 40 + 2 * getScale().
        assertEquals(40 + 2 * editor.getScale(), text.getTextSize(), 0.01f);
        assertTrue(text.isVertical());
        assertEquals(-90, text.getAngle(), 0.01f);

        CharactersDrawView hText = new CharactersDrawView("Label", "placeholder", 40, -1, 0);
        hAdd(hText);
        hEditor.setTextData("Longer label");
        hEditor.setSelectedTextSkew(true);
        hEditor.setSelectedAlign(Layout.Alignment.ALIGN_NORMAL);
        hEditor.scaleAllItems(-1);
        assertEquals("Longer label", hText.getText());
        assertTrue(hText.ismSkew());
        assertEquals(Layout.Alignment.ALIGN_NORMAL, hEditor.getCommonAlignment());
        // scaleAllItems(-1) shrinks the text by one getLeast step: 40 - getLeast().
        assertEquals(40 - hEditor.getLeast(), hText.getTextSize(), 0.01f);
    }

    @Test
    public void encodesBarcodeAndQrContent() throws Exception {
        // EAN-13 formatting adds the check digit to twelve digits, here 8, which gives
        // "1234567890128".
        assertEquals("1234567890128", barcodeCodec.formatContents("123456789012", BarcodeFormat.EAN_13));
        // Each boolean is one module: EAN-13 has 95 and UPC-E 51.
        assertEquals(95, barcodeCodec.encode("1234567890128", BarcodeFormat.EAN_13).length);
        assertEquals(51, barcodeCodec.encode(barcodeCodec.formatContents("A-42", BarcodeFormat.UPC_E), BarcodeFormat.UPC_E).length);
        assertEquals(BarcodeFormat.CODE_128, CodeFormatUtil.barcodeFormat(11));
        assertEquals(BarcodeFormat.DATA_MATRIX, CodeFormatUtil.qrCodeFormat(5));

        BarCodeDrawView code = barcode("123456", 300);
        editor.addSticker(code);
        String content = barcodeCodec.formatContents("A-42", BarcodeFormat.CODE_39);
        // The last argument becomes the sticker's format, read back through getFormat.
        editor.setContent(content, barcodeCodec.encode(content, BarcodeFormat.CODE_39), 2);
        editor.setBarCodeStyle(BarCodeDrawView.TEXT_NONE);
        assertEquals("A-42", code.getCodeText());
        assertEquals(2, code.getFormat());
        assertEquals(BarCodeDrawView.TEXT_NONE, code.getTextStyle());

        QRCodeDrawView qr = qrCode("first", 90);
        hAdd(qr);
        String text = qrCodec.formatContents("https://example.com/label/7", BarcodeFormat.QR_CODE);
        hEditor.setQrContent(text, qrCodec.encode(text, BarcodeFormat.QR_CODE), 11);
        assertEquals(text, qr.getText());
        // The drawn QR code reads back with the app's QR reader.
        Bitmap bitmap = Bitmap.createBitmap(qr.getImageWidth() + 80, qr.getImageHeight() + 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // A copy drawn on its own, moved 40 px in, leaves a white quiet zone on every side; the
        // reader needs it to find the code.
        QRCodeDrawView alone = (QRCodeDrawView) qr.copy();
        Matrix margin = new Matrix();
        margin.setTranslate(40, 40);
        alone.setlMatrix(margin);
        alone.barcodeGeneration(new android.graphics.Canvas(bitmap));
        // once drawn, the code still reports the size it is drawn at
        assertEquals(alone.getImageWidth(), alone.getWidth());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        // TRY_HARDER makes the reader search the bitmap more thoroughly before it gives up.
        assertEquals(text, new QRCodeReader().decode(binary, Collections.singletonMap(DecodeHintType.TRY_HARDER, true)).getText());
    }

    @Test
    public void pagesSpreadsheetRows() {
        // Text stickers take their current row value, and || true makes that branch report success
        // whatever setText returns. Any other sticker is cast to SerialNumberDrawView, so this
        // callback fits only labels holding text and serial-number stickers.
        ExcelRowCallback rowText = (sticker, row) -> sticker instanceof CharactersDrawView
                ? ((CharactersDrawView) sticker).setText(sticker.getCurrentValue(), false) || true
                : ((SerialNumberDrawView) sticker).setExcelRow(row);
        CharactersDrawView text = new CharactersDrawView("a", "placeholder", 40, -1, 0);
        text.setExcelLoaded(true);
        text.setExcelValues(new ArrayList<>(Arrays.asList("a", "b", "c")));
        SerialNumberDrawView serial = new SerialNumberDrawView("No.", "", 100, 5, 30);
        editor.addSticker(text);
        editor.addSticker(serial);
        draw(editor);
        // The drawn label holds a text sticker with loaded spreadsheet values, so the editor has
        // rows to page through.
        assertTrue(editor.hasExcelRowsState());
        // Each row change is checked only after idle, because the new values show up only once the
        // main looper has run.
        editor.incrementExcelRows(rowText);
        idle();
        assertEquals("b", text.getText());
        // One step forward moves the serial on by its step of 5 from 100, so "No." + 105.
        assertEquals("No.105", serial.getStickerData().getText());
        editor.setExcelRow(2, rowText);
        idle();
        assertEquals("c", text.getText());
        // Past the last row ("c") the text stays put instead of wrapping around.
        editor.incrementExcelRows(rowText);
        idle();
        assertEquals("c", text.getText());
        editor.decrementExcelRows(rowText);
        idle();
        assertEquals("b", text.getText());

        // The copy starts back at row 0 ("a"), so heihei gives "b" and diudiu returns to "a".
        CharactersDrawView hText = (CharactersDrawView) text.copy();
        hText.setExcelRow(0);
        hAdd(hText);
        hEditor.heihei(rowText);
        idle();
        assertEquals("b", hText.getText());
        hEditor.diudiu(rowText);
        idle();
        assertEquals("a", hText.getText());
        hEditor.applyExcelRowValue(2, rowText);
        idle();
        assertEquals("c", hText.getText());
    }

    @Test
    public void rendersLabelForPrinting() {
        LineDrawView line = new LineDrawView(LineDrawView.Orientation.HORIZONTAL, 31, 310);
        editor.addSticker(line);
        editor.moveSelected(31 / editor.getScale(), 62 / editor.getScale());
        // The paper is 40 x 30 units at 8 dots a unit; the line lies 10 to 110 dots across and 20
        // to 30 dots down.
        Bitmap print = editor.getDataBitMap();
        // The paper is 40 x 30 units at 8 dots a unit, which gives 320 x 240 dots.
        assertEquals(320, print.getWidth(), 1);
        assertEquals(240, print.getHeight(), 1);
        // Pixel (60, 25) lies inside the line's band of 20 to 30 dots down, and (60, 40) lies
        // below it.
        assertEquals(Color.BLACK, print.getPixel(60, 25));
        assertEquals(Color.WHITE, print.getPixel(60, 40));

        LineDrawView hLine = new LineDrawView(LineDrawView.Orientation.HORIZONTAL, 35, 350);
        hAdd(hLine);
        draw(hEditor);
        RectF area = hEditor.getRenderingRect();
        Bitmap hPrint = hEditor.getDataBitMap(true);
        // The continuous print's width is the rendering width divided by getLeast.
        assertEquals(area.width() / hEditor.getLeast(), hPrint.getWidth(), 1);
        assertEquals(Color.BLACK, hPrint.getPixel(50, 5));
        assertEquals(Color.WHITE, hPrint.getPixel(50, 30));
        // Turned for the print head; the own-bitmap copy is no longer blank.
        Bitmap turned = hEditor.getSaveBitMapData(true);
        // A width equal to the unturned height shows the bitmap turned a quarter turn.
        assertEquals(hPrint.getHeight(), turned.getWidth(), 1);
        Bitmap saved = hEditor.saveBitMap(new android.graphics.Canvas(Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888)));
        // The dark pixel 6 px in from the right edge shows the saved bitmap holds the drawn line.
        assertEquals(Color.BLACK, saved.getPixel(saved.getWidth() - 6, 50));
    }

    private LinkedList<StickerTool> rebuild(StickerData data, float scale) {
        // Serialising to JSON and back makes the stickers rebuild only from what the export holds,
        // not from live objects.
        StickerData saved = new Gson().fromJson(new Gson().toJson(data), StickerData.class);
        // The ratio maps saved sizes onto the current scale. Exported and restored at the same
        // scale, it is 1 and sizes stay as saved.
        float ratio = scale / saved.getScale();
        BarCodeEncoder barEncoder = new BarCodeEncoder() {
            @Override
            public String formatContent(String text, int format) {
                return barcodeCodec.formatContents(text, CodeFormatUtil.barcodeFormat(format));
            }

            @Override
            public boolean[] encode(String content, int format) {
                return barcodeCodec.encode(content, CodeFormatUtil.barcodeFormat(format));
            }
        };
        QRCodeEncoder qrEncoder = new QRCodeEncoder() {
            @Override
            public String formatContent(String content, int format) {
                return qrCodec.formatContents(content, CodeFormatUtil.qrCodeFormat(format));
            }

            @Override
            public boolean[][] encodeMatrix(String content, int format) {
                return qrCodec.encode(content, CodeFormatUtil.qrCodeFormat(format));
            }
        };
        Drawable picture = image(60, 40, Color.RED);
        LinkedList<StickerTool> tools = new LinkedList<>();
        for (StickerBean bean : saved.getStickers()) {
            switch (bean.getStickerType()) {
                case 0: tools.add(bean.toCharactersDrawView(ratio, "placeholder", null)); break;
                // Any image path gets the same red 60 x 40 picture, so image stickers are rebuilt
                // without files.
                case 1: tools.add(bean.toStickerDrawView(ratio, path -> picture)); break;
                case 3: tools.add(bean.toQRCodeDrawView(ratio, qrEncoder)); break;
                // Barcodes take both scales instead of the ratio.
                case 4: tools.add(bean.toBarCodeDrawView(scale, saved.getScale(), barEncoder)); break;
                case 5: tools.add(bean.toDateDrawView(ratio)); break;
                case 6: tools.add(bean.toSerialNumberDrawView(ratio)); break;
                case 8: tools.add(bean.toLineDrawView(ratio)); break;
                // Any sticker type without a case above is rebuilt as a form.
                default: tools.add(bean.toFormDrawView(ratio)); break;
            }
        }
        return tools;
    }

    private static void assertSameLabel(StickerData expected, StickerData actual) {
        assertEquals(expected.getStickers().size(), actual.getStickers().size());
        for (int i = 0; i < expected.getStickers().size(); i++) {
            StickerBean a = expected.getStickers().get(i), b = actual.getStickers().get(i);
            assertEquals(a.getStickerType(), b.getStickerType());
            assertEquals(a.getText(), b.getText());
            // Positions and sizes may move by 1.5 units in the round trip, and angles by 0.1
            // degree.
            assertEquals(a.getX(), b.getX(), 1.5f);
            assertEquals(a.getY(), b.getY(), 1.5f);
            assertEquals(a.getWidth(), b.getWidth(), 1.5f);
            assertEquals(a.getHeight(), b.getHeight(), 1.5f);
            assertEquals(a.getAngle(), b.getAngle(), 0.1f);
        }
    }

    @Test
    public void exportsAndRestoresLabel() {
        for (StickerTool tool : everyKind()) editor.addSticker(tool);
        // The rotation makes the test check that angles survive export and restore as well as
        // positions.
        editor.rotateSelection(30);
        StickerData data = editor.toStickerData();
        assertEquals(40, data.getWidth());
        assertEquals(editor.getScale(), data.getScale(), 0);
        editor.restoreStickers(rebuild(data, editor.getScale()), editor.getPaperRect().left, editor.getPaperRect().top);
        idle();
        assertSameLabel(data, editor.toStickerData());

        for (StickerTool tool : everyKind()) hAdd(tool);
        // The first sticker is tapped so the continuous editor has a selection before
        // rotateAll(-20).
        tap(hEditor, hEditor.getStickerList().getFirst());
        hEditor.rotateAll(-20);
        StickerData hData = hEditor.toStickerData();
        // The continuous label exports 35 as its width, not the paged paper's 40.
        assertEquals(35, hData.getWidth());
        hEditor.getLabelData(rebuild(hData, hEditor.getLeast()), hEditor.getRenderingRect().left, hEditor.getRenderingRect().top);
        idle();
        assertSameLabel(hData, hEditor.toStickerData());
    }

    @Test
    public void stickerUndoRestoresRecordedValues() {
        DateDrawView date = new DateDrawView(0, "HH:mm", 30);
        // Each setLineSpacing call is recorded, so undoLast restores the values set before the
        // second call (1.5 and 4).
        date.setLineSpacing(1.5f, 4f);
        date.setLineSpacing(2f, 8f);
        date.undoLast();
        assertEquals(1.5f, date.getLineSpacingMultiplier(), 0);
        assertEquals(4f, date.getLineSpacingExtra(), 0);
        date.redoLast();
        assertEquals(2f, date.getLineSpacingMultiplier(), 0);
        assertEquals(8f, date.getLineSpacingExtra(), 0);

        FormDrawView form = new FormDrawView(FormDrawView.ShapeType.RECT, 100, 60, 4);
        editor.addSticker(form);
        // resetSelected comes before the border scaling, and a single undo brings back the
        // original 100 x 60.
        editor.resetSelected();
        editor.contentBorderScaling(30, 20);
        editor.undo();
        assertEquals(100, form.getImageWidth());
        assertEquals(60, form.getImageHeight());

        // a square box made an oval turns 4:3; undoing that gives the square back
        FormDrawView square = new FormDrawView(FormDrawView.ShapeType.RECT, 100, 100, 4);
        editor.addSticker(square);
        editor.setFormLines(FormDrawView.ShapeType.OVAL);
        // A 100-wide box becomes 100 * 3 / 4 = 75 high as an oval.
        assertEquals(75, square.getImageHeight());
        editor.undo();
        assertEquals(FormDrawView.ShapeType.RECT, square.getShapeType());
        assertEquals(100, square.getImageHeight());

        BarCodeDrawView code = barcode("1", 200);
        hAdd(code);
        hEditor.resetSelected();
        hEditor.contentBorderScaling(40, 0);
        hEditor.setTextSize(12);
        // Two undos take back the text size and then the scaling, in reverse order. That gives
        // back the 200 width and the 30 text size that the barcode helper set.
        hEditor.undo();
        hEditor.undo();
        assertEquals(200, code.getImageWidth());
        assertEquals(30, code.getTextSize(), 0);
    }
}
