/*
 * Test-side host of android.graphics.pdf.PdfRenderer: Robolectric has no PDF engine, so the
 * document is opened and its pages rendered with Apache PDFBox, and the page picture is drawn
 * into the app's bitmap as the platform renderer would (page scaled to the bitmap, over its
 * content). Use with ShadowPdfRenderer.Page.
 */
package standin.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /**
     * The real renderer is passed into each Page, and through it the Page shadow finds this
     * object's document and open-page flag.
     */
    @RealObject
    private PdfRenderer mReal;
    private PDDocument mDocument;
    private ParcelFileDescriptor mInput;
    /**
     * This is true while a page is open; Page.close clears it.
     */
    private boolean mPageOpen;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        mInput = input;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole file is read into memory from the descriptor's current position. The loop ends
        // when read returns -1 at end of file.
        FileInputStream in = new FileInputStream(input.getFileDescriptor());
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        mDocument = PDDocument.load(bytes.toByteArray());
    }

    @Implementation
    protected int getPageCount() {
        return mDocument.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // A second page cannot be opened before the first is closed, matching the platform rule.
        if (mPageOpen) {
            throw new IllegalStateException("Current page not closed");
        }
        // Valid indexes run from 0 to getPageCount() - 1.
        if (index < 0 || index >= getPageCount()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        mPageOpen = true;
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, mReal), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
        // The renderer owns the descriptor it was given, as on the platform.
        try {
            // The document is closed before the descriptor. An IOException from either ends the
            // cleanup quietly.
            mDocument.close();
            mInput.close();
        } catch (IOException ignored) {
            // nothing left to free
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class Page {
        private ShadowPdfRenderer mOwner;
        private int mIndex;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            // Shadow.extract gives the renderer's shadow, which holds the loaded document and the
            // open-page flag.
            mOwner = Shadow.extract(renderer);
            mIndex = index;
        }

        private PDRectangle box() {
            // The crop box defines the page's size here, for both measuring and scaling.
            return mOwner.mDocument.getPage(mIndex).getCropBox();
        }

        @Implementation
        protected int getIndex() {
            return mIndex;
        }

        @Implementation
        protected int getWidth() {
            // Sizes in points are rounded to whole numbers; for example, a width of 595.28 reports
            // 595.
            return Math.round(box().getWidth());
        }

        @Implementation
        protected int getHeight() {
            return Math.round(box().getHeight());
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            try {
                // The scale comes from the width alone. A 1190 pixel wide bitmap for a 595 point
                // page gives a scale of 2, and the height follows the page's aspect ratio.
                float scale = destination.getWidth() / box().getWidth();
                // The page is rendered with alpha, so its transparent parts leave the bitmap's
                // existing content showing through in drawOver.
                BufferedImage image = new PDFRenderer(mOwner.mDocument).renderImage(mIndex, scale, ImageType.ARGB);
                PdfPixels.drawOver(image, destination);
            } catch (IOException e) {
                // render declares no checked exception, so a PDFBox read failure is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected void close() {
            // This clears the owner's flag, so the next openPage call is allowed.
            mOwner.mPageOpen = false;
        }
    }
}
