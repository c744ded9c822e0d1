/*
 * Tests EditImageActivity's edit-and-apply step and the print that follows it. open launches the
 * editor as the app does, through EditImageActivity.start from a bare host activity, then builds
 * the editor from the captured intent. The main test turns a half-black picture, applies the edit,
 * checks the saved PNG and the editor's result, then follows the print intent into
 * FilePrintPreview and reads the label image that the printer placed by PrinterAir received. The
 * other tests cover an unreadable source file and a crop made by dragging a corner of the frame.
 * tearDown clears sticky events, disconnects any connected printer and resets PrinterAir, so no
 * connection or placed printer carries into the next test.
 */
package com.mideno.deliprint.mark.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mideno.deliprint.mark.HeadActivity;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.device.DeviceInformation;
import com.mideno.deliprint.mark.editor.PdfLabelsTest;
import com.mideno.deliprint.mark.file.FilePrintPreview;
import com.mideno.deliprint.mark.gallery.editimage.EditImageActivity;
import com.mideno.deliprint.mark.gallery.editimage.view.imagezoom.ImageViewTouch;
import com.mideno.deliprint.mark.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import standin.printer.PrinterAir;
import standin.printer.ShadowPrinterDevice;
import standin.printer.StandInPrinter;

/** The edit step of image and tattoo printing: a picked picture edited and handed to the print screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPrinterDevice.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePrintingTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().removeAllStickyEvents();
        // Only tests that connected have a printer object; the others skip the disconnect.
        if (DeviceInformation.getInstance().getPrinterP850() != null) {
            DeviceInformation.getInstance().disconnect();
        }
        PrinterAir.reset();
    }

    /** A 120x80 picture: black left half, white right half. */
    private File picture() throws Exception {
        // The picture is 120x80, with columns 0 to 59 black and 60 to 119 white. Its asymmetry
        // lets the tests tell the turn direction and the kept side.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        canvas.drawRect(0, 0, 60, 80, paint);
        File file = mFolder.newFile("pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private ActivityController<EditImageActivity> open(File src, File out, String mode) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The output path is where apply writes the edited PNG. The mode comes back as the print
        // intent's "openPage" extra, as the assertions check; 9 is passed as is.
        EditImageActivity.start(home, src.getAbsolutePath(), out.getAbsolutePath(), 9, mode);
        // start uses startActivityForResult on the host, so the intent is taken from the
        // for-result queue.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        ActivityController<EditImageActivity> controller = Robolectric.buildActivity(EditImageActivity.class, intent).setup();
        // Runs posted work so the picture is loaded and the frame placed before any view is
        // touched.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void editedPictureIsSavedAndPrinted() throws Exception {
        // The printer must be placed before the preview connects, or PdfLabelsTest.connect has
        // nothing to reach.
        StandInPrinter printer = PrinterAir.place("LuckP_D1-0C3D", "DC:0D:30:00:0C:3D");
        Robolectric.buildActivity(HeadActivity.class).setup();
        // The label-size check below depends on this print width of 20.
        SPUtil.saveObject(RuntimeEnvironment.getApplication(), "printWidth", 20);
        File out = new File(mFolder.getRoot(), "edit.png");
        EditImageActivity activity = open(picture(), out, "image").get();
        // One quarter turn makes the 120x80 picture 80x120; the assertions show the black left
        // half ends up on top.
        activity.findViewById(R.id.ptv_rotate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is idled or awaited after this click, so the file must be written during it.
        activity.findViewById(R.id.tv_apply).performClick();

        // The whole turned picture (frame on its bounds): 80 wide, 120 high, black on top.
        Bitmap saved = BitmapFactory.decodeFile(out.getAbsolutePath());
        assertEquals(80, saved.getWidth(), 2);
        assertEquals(120, saved.getHeight(), 2);
        // (40, 20) is in the upper part of the turned picture and (40, 100) in the lower part.
        assertEquals(Color.BLACK, saved.getPixel(40, 20));
        assertEquals(Color.WHITE, saved.getPixel(40, 100));
        // The editor both reports RESULT_OK to its caller and starts the print preview itself
        // before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        Intent print = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilePrintPreview.class.getName(), print.getComponent().getClassName());
        assertEquals("image", print.getStringExtra("openPage"));
        FilePrintPreview preview = Robolectric.buildActivity(FilePrintPreview.class, print).setup().get();
        PdfLabelsTest.connect(preview);
        preview.findViewById(R.id.tv_print_now).performClick();
        // Printing is asynchronous; the wait ends once exactly one label has arrived.
        PdfLabelsTest.waitFor(() -> printer.getLabels().size() == 1);

        // 20 mm of print width is 160 dots: the picture at twice its size, black on its top half.
        BufferedImage label = ImageIO.read(printer.getLabels().get(0));
        // The 80-wide picture is scaled to fill 160 dots, a factor of 2, so its 120 height becomes
        // 240, allowed 4 dots either way.
        assertEquals(160, label.getWidth());
        assertEquals(240, label.getHeight(), 4);
        // Masking with 0xFFFFFF drops the alpha, so only the colour is compared: row 60 is in the
        // black top half and row 180 in the white bottom half.
        assertEquals(0, label.getRGB(80, 60) & 0xFFFFFF);
        assertEquals(0xFFFFFF, label.getRGB(80, 180) & 0xFFFFFF);
    }

    @Test
    public void unreadablePictureClosesTheEditor() throws Exception {
        // newFile makes an empty file, which cannot be decoded as a picture.
        File src = mFolder.newFile("broken.jpg");
        EditImageActivity activity = open(src, new File(mFolder.getRoot(), "edit.png"), "image").get();
        // The editor finishes during setup when its source cannot be read.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cornerDraggedToTheMiddleCropsTheRightHalf() throws Exception {
        File out = new File(mFolder.getRoot(), "edit.png");
        EditImageActivity activity = open(picture(), out, "image").get();
        ImageViewTouch image = activity.findViewById(R.id.ivt_image);
        View frame = activity.findViewById(R.id.civ_image);
        // The on-screen rectangle of the shown picture; the frame starts on these bounds, so its
        // top-left corner is at shown.left, shown.top.
        RectF shown = image.getBitmapRect();
        long t = SystemClock.uptimeMillis();
        // A drag in three events, 10 ms apart: down on the frame's top-left corner, move to the
        // top centre, up there. The left edge moves to the middle, so the frame covers the right
        // half.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.left, shown.top, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, shown.centerX(), shown.top, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, shown.centerX(), shown.top, 0));
        activity.findViewById(R.id.tv_apply).performClick();

        Bitmap saved = BitmapFactory.decodeFile(out.getAbsolutePath());
        // The right half of 120x80 is 60x80, and a white pixel at x = 5 shows the black left half
        // was cut away.
        assertEquals(60, saved.getWidth(), 2);
        assertEquals(80, saved.getHeight(), 2);
        assertEquals(Color.WHITE, saved.getPixel(5, 40));
        // The cropped picture is handed to printing in the same way, with "image" as the page.
        assertEquals("image", shadowOf(activity).getNextStartedActivity().getStringExtra("openPage"));
    }
}
