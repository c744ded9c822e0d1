/*
 * Document printing helpers: page count and page pictures of a PDF (Android's PdfRenderer),
 * white-backed, grey and resized copies of a picture, and wordBitMap, which turns a doc, docx or
 * txt file into a PDF of A4 pages (<external cache>/pdf/<name>.pdf) so that it prints like any
 * PDF. Word files are read with Apache POI; the pages are laid out with StaticLayout and written
 * with Android's PdfDocument.
 */
package com.mideno.deliprint.mark.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.galnotra.sticker.util.ImagUtil;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FilePrintUtil {
    private static final String TAG = "FilePrintUtil";
    /** A4 in PDF points (1/72 inch). */
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int PAGE_MARGIN = 40;
    private static final float TEXT_SIZE = 12f;

    /** Number of pages of the PDF at path; 0 when it can't be read. */
    public static int pagesData(Context context, String path) {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            return renderer.getPageCount();
        } catch (Exception e) {
            Log.e(TAG, "pagesData " + path, e);
            return 0;
        }
    }

    /** The zero-based page of the PDF at screen resolution on white; null when it can't be read. */
    public static Bitmap filePrintBitMap(Context context, String path, int page) {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd);
             PdfRenderer.Page pdfPage = renderer.openPage(page)) {
            int dpi = context.getResources().getDisplayMetrics().densityDpi;
            Bitmap bitmap = Bitmap.createBitmap(pdfPage.getWidth() * dpi / 72, pdfPage.getHeight() * dpi / 72, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "filePrintBitMap " + path + " page " + page, e);
            return null;
        }
    }

    /** A same-size ARGB_8888 copy drawn over white, so transparent parts print white. */
    public static Bitmap compressPic_new(Bitmap originalBitmap) {
        if (originalBitmap == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(originalBitmap, 0, 0, null);
        return bitmap;
    }

    /** A grey copy (saturation 0); null for no picture (a page that could not be read). */
    public static Bitmap bitmap2Gray(Bitmap bmSrc) {
        if (bmSrc == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(bmSrc.getWidth(), bmSrc.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bmSrc, 0, 0, paint);
        return bitmap;
    }

    /**
     * Scales the picture, keeping its proportions, to the largest size that fits newWidth x
     * newHeight (callers give the print width and a height bound); null for no picture.
     */
    public static Bitmap setPictureZoomImg(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(newWidth / (float) bitmap.getWidth(), newHeight / (float) bitmap.getHeight());
        return ImagUtil.setPictureZoomImg(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)));
    }

    /** Stretches the picture to exactly newWidth x newHeight. */
    public static Bitmap setImgSize(Bitmap bm, int newWidth, int newHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale(newWidth / (float) bm.getWidth(), newHeight / (float) bm.getHeight());
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * Writes the text of a doc, docx or txt file as A4 pages to <external cache>/pdf/<name>.pdf
     * and returns that file; null when the file can't be read or written.
     */
    public static File wordBitMap(Context context, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot + 1).toLowerCase() : "";
        File dir = new File(context.getExternalCacheDir(), "pdf");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File out = new File(dir, base + ".pdf");
        PdfDocument document = new PdfDocument();
        try {
            String text = readText(file, ext);
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(TEXT_SIZE);
            int width = PAGE_WIDTH - 2 * PAGE_MARGIN;
            int height = PAGE_HEIGHT - 2 * PAGE_MARGIN;
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
            int line = 0;
            int pageNumber = 1;
            do {
                // A page takes the lines that end within its height (at least one).
                int top = layout.getLineTop(line);
                int end = line;
                while (end < layout.getLineCount() && (end == line || layout.getLineBottom(end) - top <= height)) {
                    end++;
                }
                int bottom = end > line ? layout.getLineBottom(end - 1) : top;
                PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber++).create());
                Canvas canvas = page.getCanvas();
                canvas.drawColor(Color.WHITE);
                canvas.save();
                canvas.translate(PAGE_MARGIN, PAGE_MARGIN - top);
                canvas.clipRect(0, top, width, bottom);
                layout.draw(canvas);
                canvas.restore();
                document.finishPage(page);
                line = end;
            } while (line < layout.getLineCount());
            try (OutputStream os = new FileOutputStream(out)) {
                document.writeTo(os);
            }
            return out;
        } catch (Exception e) {
            Log.e(TAG, "wordBitMap " + file, e);
            return null;
        } finally {
            document.close();
        }
    }

    /** The document's text: POI's extractors for Word files, the bytes as UTF-8 for the rest. */
    private static String readText(File file, String ext) throws IOException {
        if ("docx".equals(ext)) {
            try (InputStream in = new FileInputStream(file);
                 XWPFDocument doc = new XWPFDocument(in);
                 XWPFWordExtractor extractor = new XWPFWordExtractor(doc)) {
                return extractor.getText();
            }
        } else if ("doc".equals(ext)) {
            try (InputStream in = new FileInputStream(file);
                 HWPFDocument doc = new HWPFDocument(in);
                 WordExtractor extractor = new WordExtractor(doc)) {
                return extractor.getText();
            }
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
