/*
 * Test-side host of android.graphics.pdf.PdfDocument: each page's canvas draws into a bitmap at
 * twice the page's point size, and writeTo puts the finished pages into a PDF with Apache PDFBox
 * (one picture per page, at the page's size in points).
 */
package standin.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /**
     * Pages are drawn at twice their size in points. A 100 by 200 point page becomes a 200 by 400
     * pixel bitmap, which puts 144 pixels per inch into the PDF.
     */
    private static final int SCALE = 2;
    /**
     * mInfos and mPictures line up by index: each startPage adds an info, and the matching
     * finishPage adds its bitmap.
     */
    private final List<PdfDocument.PageInfo> mInfos = new ArrayList<>();
    private final List<Bitmap> mPictures = new ArrayList<>();
    /**
     * This is the bitmap of the page now open; it is null between finishPage and the next
     * startPage.
     */
    private Bitmap mCurrent;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        // Only one page can be open at a time, as on the platform.
        if (mCurrent != null) {
            throw new IllegalStateException("Current page not finished!");
        }
        mCurrent = Bitmap.createBitmap(info.getPageWidth() * SCALE, info.getPageHeight() * SCALE, Bitmap.Config.ARGB_8888);
        // The page starts white, so areas the app never draws on come out white in the PDF.
        mCurrent.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(mCurrent);
        // Scaling the canvas lets the app keep drawing in points while the bitmap holds twice as
        // many pixels.
        canvas.scale(SCALE, SCALE);
        mInfos.add(info);
        // The Page is built reflectively with this canvas and info, so everything the app draws on
        // it lands in mCurrent.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // This stores the open page's bitmap, not anything read from the argument, and clears
        // mCurrent so that startPage can be called again.
        mPictures.add(mCurrent);
        mCurrent = null;
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        // A copy is returned, so callers cannot change the stored list.
        return new ArrayList<>(mInfos);
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < mPictures.size(); i++) {
                PdfDocument.PageInfo info = mInfos.get(i);
                // Each PDF page is sized in points from its info, and the bitmap at twice that
                // size is drawn to fill the whole page.
                PDRectangle size = new PDRectangle(info.getPageWidth(), info.getPageHeight());
                PDPage page = new PDPage(size);
                document.addPage(page);
                // The bitmap is embedded losslessly, so the pixels can be read back exactly.
                PDImageXObject image = LosslessFactory.createFromImage(document, PdfPixels.toImage(mPictures.get(i)));
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.drawImage(image, 0, 0, size.getWidth(), size.getHeight());
                }
            }
            document.save(out);
        }
    }

    @Implementation
    protected void close() {
        mPictures.clear();
    }
}
