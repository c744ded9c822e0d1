/*
 * Converts a long text file and a small Word file into PDFs through FilePrintUtil, counts their
 * pages and renders them back to bitmaps. Rendering uses the shadow PdfRenderer and PdfDocument
 * with native graphics, so pages hold real pixels. ink() then measures where dark pixels fall. A
 * source in the cache's allFile folder becomes a PDF of the same base name in its pdf folder. An
 * unreadable Word file gives no PDF, and a missing PDF counts as zero pages.
 */
package com.mideno.deliprint.mark.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.mideno.deliprint.mark.utils.FilePrintUtil;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.pdf.ShadowPdfDocument;
import standin.pdf.ShadowPdfRenderer;

/** doc/docx/txt become A4 PDF pages (FilePrintUtil.wordBitMap) that the print screens render. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.Page.class, ShadowPdfDocument.class})
public class DocumentToPdfTest {

    /** Dark dots of a page picture in the given box. */
    static int ink(Bitmap page, int left, int top, int right, int bottom) {
        // Samples every second column and row, so the count is about a quarter of the dark pixels
        // in the box. A pixel is dark when its low byte, the blue channel, is below 100. Right and
        // bottom are exclusive: an all-black 10 by 10 box counts 25.
        int n = 0;
        for (int y = top; y < bottom; y += 2) {
            for (int x = left; x < right; x += 2) {
                if ((page.getPixel(x, y) & 0xFF) < 100) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void longTextFileBecomesPagesOfItsLines() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder text = new StringBuilder();
        // The 120 lines are more than one page holds, which forces at least two pages.
        for (int i = 1; i <= 120; i++) {
            text.append("Line ").append(i).append(" of the delivery notes\n");
        }
        File txt = new File(app.getExternalCacheDir(), "allFile/notes.txt");
        txt.getParentFile().mkdirs();
        Files.write(txt.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));

        File pdf = FilePrintUtil.wordBitMap(app, txt);
        assertEquals(new File(app.getExternalCacheDir(), "pdf/notes.pdf"), pdf);
        int pages = FilePrintUtil.pagesData(app, pdf.getPath());
        assertTrue("pages " + pages, pages >= 2);

        Bitmap first = FilePrintUtil.filePrintBitMap(app, pdf.getPath(), 0);
        Bitmap last = FilePrintUtil.filePrintBitMap(app, pdf.getPath(), pages - 1);
        int w = first.getWidth();
        int h = first.getHeight();
        // Text inside the margins only, and the last page is the partly filled one.
        assertTrue(ink(first, 0, 0, w / 2, h / 4) > 0);
        // The band above the text is 40 units of the 842-unit A4 height scaled to the bitmap, less
        // 2 rows of slack. For h = 842, rows 0 to 37 must be empty.
        assertEquals(0, ink(first, 0, 0, w, h * 40 / 842 - 2));
        // The last page is only partly filled, so it carries less ink than the first.
        assertTrue(ink(last, 0, 0, w, h) < ink(first, 0, 0, w, h));
        // A page index equal to the page count yields null rather than an exception.
        assertNull(FilePrintUtil.filePrintBitMap(app, pdf.getPath(), pages));
    }

    @Test
    public void wordFileIsReadThroughItsText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File docx = new File(app.getExternalCacheDir(), "allFile/order.docx");
        docx.getParentFile().mkdirs();
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
            // Two short paragraphs sit in the top eighth of one page, and nothing is drawn below
            // its top quarter.
            doc.createParagraph().createRun().setText("Order 42: two boxes of labels");
            doc.createParagraph().createRun().setText("Ship to the north gate");
            doc.write(out);
        }
        File pdf = FilePrintUtil.wordBitMap(app, docx);
        assertNotNull(pdf);
        assertEquals(1, FilePrintUtil.pagesData(app, pdf.getPath()));
        Bitmap page = FilePrintUtil.filePrintBitMap(app, pdf.getPath(), 0);
        assertTrue(ink(page, 0, 0, page.getWidth(), page.getHeight() / 8) > 0);
        assertEquals(0, ink(page, 0, page.getHeight() / 4, page.getWidth(), page.getHeight()));

        // A file that is no Word file makes no PDF.
        File broken = new File(app.getExternalCacheDir(), "allFile/broken.docx");
        // Plain text saved as .docx cannot be opened as a Word file, so no PDF is made.
        Files.write(broken.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        assertNull(FilePrintUtil.wordBitMap(app, broken));
        assertEquals(0, FilePrintUtil.pagesData(app, new File(app.getExternalCacheDir(), "pdf/missing.pdf").getPath()));
    }
}
