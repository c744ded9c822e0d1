/*
 * Runs DocumentsPrintingActivity against a printer set up through PrinterAir and PDF rendering
 * shadows with native graphics. Files are imported through the import dialog and a system-picker
 * result supplied by hand, then filtered by type and deleted. A text file is printed through
 * FilePrintSettingsActivity and FilePrintPreview. setUp stores a 210 print width and builds a
 * fresh screen for each test, and tearDown disconnects and resets the printer, so tests share no
 * connection. The document list is read through the activity's static documentListAdapter. The
 * printed label the printer receives is decoded with ImageIO and checked dot by dot.
 */
package com.mideno.deliprint.mark.file;

import static com.mideno.deliprint.mark.editor.PdfLabelsTest.connect;
import static com.mideno.deliprint.mark.editor.PdfLabelsTest.twoPagePdf;
import static com.mideno.deliprint.mark.editor.PdfLabelsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mideno.deliprint.mark.HeadActivity;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.editor.adapter.DocumentListAdapter;
import com.mideno.deliprint.mark.language.LanguageUtil;
import com.mideno.deliprint.mark.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import standin.pdf.ShadowPdfDocument;
import standin.pdf.ShadowPdfRenderer;
import standin.printer.PrinterAir;
import standin.printer.ShadowPrinterDevice;
import standin.printer.StandInPrinter;

/** Documents: import, filter, delete, and a txt file printed through FilePrintSettings and FilePrintPreview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPrinterDevice.class, ShadowPdfRenderer.class, ShadowPdfRenderer.Page.class, ShadowPdfDocument.class})
public class DocumentsPrintingTest {
    private Application mApp;
    private StandInPrinter mPrinter;
    private DocumentsPrintingActivity mScreen;
    // A folder outside the cache that holds the source files, so each import has to copy them into
    // the cache.
    private File mOutside;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Places the printer whose received labels the print test reads back.
        mPrinter = PrinterAir.place("LuckP_D1-0A1B", "DC:0D:30:00:0A:1B");
        Robolectric.buildActivity(HeadActivity.class).setup();
        // The print width of 210 is what makes the printed A4 page 1680 dots wide.
        SPUtil.saveObject(mApp, "printWidth", 210);
        mOutside = new File(mApp.getFilesDir(), "downloads");
        mOutside.mkdirs();
        mScreen = Robolectric.buildActivity(DocumentsPrintingActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Disconnects before the printer is reset, so no later test finds a connection left open.
        DeviceInformation.getInstance().disconnect();
        PrinterAir.reset();
    }

    /** Import through the dialog's local-file row and the system picker. */
    private void importFile(File file) {
        importFile(Uri.fromFile(file));
    }

    // The local-file row of the import dialog is tv_import_2 for language ids 0 and 1 and
    // tv_import_4 for the others. The picker must be a GET_CONTENT request. Once its result is
    // delivered, idling the main looper runs the copy and conversion the screen posts.
    private void importFile(Uri picked) {
        mScreen.findViewById(R.id.bn_import_documents).performClick();
        int language = LanguageUtil.getLanguageNoDefault(mApp).getId();
        ShadowDialog.getLatestDialog().findViewById(language == 0 || language == 1 ? R.id.tv_import_2 : R.id.tv_import_4).performClick();
        ShadowActivity screen = shadowOf(mScreen);
        Intent picker = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        screen.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Sorted by name, so the assertions do not depend on the adapter's order.
    private List<String> listed() {
        List<String> names = new ArrayList<>();
        for (File f : DocumentsPrintingActivity.documentListAdapter.getData()) {
            names.add(f.getName());
        }
        names.sort(null);
        return names;
    }

    // Lays the list out at 1080 by 1920 so rows get view holders, then finds the row by file name.
    // An AssertionError follows if the name is not in the data.
    private View row(String name) {
        RecyclerView list = mScreen.findViewById(R.id.rv_documents);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        DocumentListAdapter adapter = DocumentsPrintingActivity.documentListAdapter;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getName().equals(name)) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The next screen the activity started of that class. */
    private static Intent started(Activity activity, Class<?> screen) {
        // Drains started Intents until one names the wanted class and returns null if none does.
        // Skipped Intents are used up, so a later call cannot see them.
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && !screen.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    // Writes the content as UTF-8 into the outside folder, replacing any file of that name.
    private File text(String name, String content) throws Exception {
        File file = new File(mOutside, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** A document picker's provider: every document it serves is file, named by its name. */
    public static class PickedDocuments extends ContentProvider {
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{file.getName()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void importFilterAndDelete() throws Exception {
        // The PDF is copied into allFile and the text file is converted to pdf/notes.pdf. memo.doc
        // holds plain text, so it is listed but gets no PDF.
        importFile(twoPagePdf(new File(mOutside, "labels.pdf")));
        importFile(text("notes.txt", "Three boxes\nTwo bags\n"));
        importFile(text("memo.doc", "not a Word file"));
        File cache = mApp.getExternalCacheDir();
        assertEquals(List.of("labels.pdf", "memo.doc", "notes.txt"), listed());
        assertTrue(new File(cache, "allFile/labels.pdf").exists());
        assertTrue(new File(cache, "pdf/notes.pdf").exists());
        assertFalse(new File(cache, "pdf/memo.pdf").exists());

        // Each type button narrows the list: Word shows only memo.doc, text only notes.txt, and
        // the own-files button shows all three again.
        mScreen.findViewById(R.id.tv_word).performClick();
        assertEquals(List.of("memo.doc"), listed());
        mScreen.findViewById(R.id.tv_txt).performClick();
        assertEquals(List.of("notes.txt"), listed());
        mScreen.findViewById(R.id.tv_own).performClick();
        assertEquals(3, listed().size());

        // Delete asks for a tick first; then only the ticked file goes.
        mScreen.findViewById(R.id.iv_edit).performClick();
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.bn_delete_documents).getVisibility());
        mScreen.findViewById(R.id.bn_delete_documents).performClick();
        assertEquals(3, listed().size());
        // A tap in edit mode ticks the row. The deletion runs once the looper idles and removes
        // only that file from allFile.
        row("memo.doc").performClick();
        mScreen.findViewById(R.id.bn_delete_documents).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("labels.pdf", "notes.txt"), listed());
        assertFalse(new File(cache, "allFile/memo.doc").exists());

        // a document provider's address has no extension; the name it gives has
        Robolectric.setupContentProvider(PickedDocuments.class, "docs.example");
        PickedDocuments.file = text("list.txt", "Four crates\n");
        importFile(Uri.parse("content://docs.example/document/7"));
        assertEquals(List.of("labels.pdf", "list.txt", "notes.txt"), listed());
    }

    @Test
    public void textFileIsPrintedThroughThePreview() throws Exception {
        importFile(text("order.txt", "Order 42\nTwo boxes of labels\nShip to the north gate\n"));
        // Outside edit mode, a tap opens the print settings with the converted PDF's path in the
        // "bitmap" extra.
        row("order.txt").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = started(mScreen, FilePrintSettingsActivity.class);
        assertEquals(new File(mApp.getExternalCacheDir(), "pdf/order.pdf").getPath(), settings.getStringExtra("bitmap"));

        FilePrintSettingsActivity pages = Robolectric.buildActivity(FilePrintSettingsActivity.class, settings).setup().get();
        ImageView page = pages.findViewById(R.id.iv_bitmap);
        // The page preview loads asynchronously. The three short lines make a single page, shown
        // as total 1.
        waitFor(() -> page.getDrawable() != null);
        assertEquals("1", ((TextView) pages.findViewById(R.id.tv_total)).getText().toString());
        // The printer is connected before the preview is opened, so that printing there can reach
        // it.
        connect(pages);

        pages.findViewById(R.id.iv_edit).performClick();
        // The preview is opened in its "file" mode and starts at page 1.
        Intent previewIntent = started(pages, FilePrintPreview.class);
        assertEquals("file", previewIntent.getStringExtra("openPage"));
        FilePrintPreview preview = Robolectric.buildActivity(FilePrintPreview.class, previewIntent).setup().get();
        Drawable shown = ((ImageView) preview.findViewById(R.id.iv_set_bit)).getDrawable();
        assertTrue(shown != null);
        assertEquals("1", ((TextView) preview.findViewById(R.id.et_start)).getText().toString());
        preview.findViewById(R.id.tv_print_now).performClick();
        // Printing is asynchronous, so the test waits until the printer has received exactly one
        // label.
        waitFor(() -> mPrinter.getLabels().size() == 1);

        // The A4 page at the 210 mm print width: 1680 dots wide, the text at its top left.
        BufferedImage label = ImageIO.read(mPrinter.getLabels().get(0));
        assertEquals(1680, label.getWidth());
        // The height keeps the A4 ratio of 842 to 595: 1680 × 842 / 595 ≈ 2377 dots, within 2.
        assertEquals(Math.round(1680 * 842 / 595f), label.getHeight(), 2);
        // Every second pure-black dot is counted, split between the top-left block (top eighth,
        // left half) and everything else. The text must fall entirely in that block.
        int top = 0, rest = 0;
        for (int y = 0; y < label.getHeight(); y += 2) {
            for (int x = 0; x < label.getWidth(); x += 2) {
                if ((label.getRGB(x, y) & 0xFFFFFF) == 0) {
                    if (y < label.getHeight() / 8 && x < label.getWidth() / 2) {
                        top++;
                    } else {
                        rest++;
                    }
                }
            }
        }
        assertTrue(top > 200);
        assertEquals(0, rest);
    }
}
