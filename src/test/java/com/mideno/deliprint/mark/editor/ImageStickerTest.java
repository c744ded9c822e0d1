/*
 * Image stickers in the die-cut editor: an album picture (after the album permission is granted)
 * becomes an image sticker; its corner handle crops it through uCrop; and image to QR uploads a
 * picture to the stand-in file store and puts a QR sticker of its address on the label.
 */
package com.mideno.deliprint.mark.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galnotra.sticker.p.b.EditorView;
import com.galnotra.sticker.p.e.QRCodeDrawView;
import com.galnotra.sticker.p.e.StickerDrawView;
import com.galnotra.sticker.p.e.StickerTool;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.mideno.deliprint.mark.R;
import com.mideno.deliprint.mark.account.AccountTest;
import com.mideno.deliprint.mark.editor.bean.StickerAction;
import com.mideno.deliprint.mark.widget.CameraPermissionDialog;
import com.mideno.deliprint.mark.widget.LoadingRundDialog;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import standin.server.AppServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageStickerTest {
    /** Red of the test picture, and the grey the image helper makes of it. */
    private static final int GREY_OF_RED = Color.rgb(76, 76, 76);
    /**
     * A fresh folder per test, removed after it, holds the picture files.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private AppServer mServer;

    @Before
    public void setUp() throws Exception {
        // Starts the test servers, among them the file store the QR test uploads to; tearDown
        // stops them.
        mServer = AccountTest.startStandIns();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Opens an empty 50 by 30 label in the editor and idles once so the work its setup posted has
     * run.
     */
    private static GapEditorActivity newLabel() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GapEditorActivity.class).putExtra("width", 50).putExtra("height", 30);
        GapEditorActivity editor = Robolectric.buildActivity(GapEditorActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** A 60 x 40 PNG: black, red and white thirds from left to right. */
    private File picture() throws Exception {
        int[] pixels = new int[60 * 40];
        for (int i = 0; i < pixels.length; i++) {
            // Pixel i lies in column i % 60: columns 0 to 19 black, 20 to 39 red, 40 to 59 white;
            // i = 125 is column 5, black.
            pixels[i] = i % 60 < 20 ? Color.BLACK : i % 60 < 40 ? Color.RED : Color.WHITE;
        }
        File file = mFolder.newFile("picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so the pixels read back exactly as written.
            Bitmap.createBitmap(pixels, 60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The album's answer, as PictureSelector hands it to the listener given to forResult. */
    private static void pick(File file) {
        LocalMedia media = LocalMedia.create();
        media.setRealPath(file.getAbsolutePath());
        media.setPath(file.getAbsolutePath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // Calls the result listener that the album start left in the global selector config, so no
        // album screen is needed; it must come after the tap that set it.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
    }

    /** Taps the image action and picks the picture; returns the new image sticker. */
    private static StickerDrawView addImage(GapEditorActivity editor, File file) throws Exception {
        // Cleared so a second image tap in the same test is not ignored.
        AccountTest.resetTapGuards();
        editor.onStickerActionClick(new StickerAction(2, "image", 0));
        // With the album permission granted the tap starts the album screen straight away instead
        // of asking first.
        assertTrue(shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName().startsWith("com.luck.picture.lib"));
        pick(file);
        EditorView label = editor.findViewById(R.id.spv_container);
        // The sticker is added asynchronously; waits until an image sticker is on the label and
        // returns the first one.
        AccountTest.waitFor(() -> label.getStickerList().stream().anyMatch(s -> s instanceof StickerDrawView));
        return (StickerDrawView) label.getStickerList().stream().filter(s -> s instanceof StickerDrawView).findFirst().get();
    }

    private static Bitmap bitmapOf(StickerDrawView sticker) {
        return ((BitmapDrawable) sticker.getDrawable()).getBitmap();
    }

    private static void grantAlbum(GapEditorActivity editor) {
        String[] perms = GapEditorActivity.LOCATION_ANDROID13_ACCESS_ALBUM;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        int[] granted = new int[perms.length];
        // Answers request 1001, the code the permission dialog uses; a new int array is all
        // PERMISSION_GRANTED, which is 0.
        editor.onRequestPermissionsResult(1001, perms, granted);
    }

    @Test
    public void anAlbumPictureBecomesAnImageStickerOnceTheAlbumMayBeRead() throws Exception {
        File file = picture();
        GapEditorActivity editor = newLabel();
        editor.onStickerActionClick(new StickerAction(2, "image", 0));
        // Before the permission is granted the image action asks first with the camera permission
        // dialog.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof CameraPermissionDialog);
        ask.findViewById(R.id.tv_sure).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertArrayEquals(GapEditorActivity.LOCATION_ACCESS_ALBUM, request.requestedPermissions);
        grantAlbum(editor);

        StickerDrawView sticker = addImage(editor, file);
        assertEquals(file.getAbsolutePath(), sticker.getImagPath());
        Bitmap shown = bitmapOf(sticker);
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
        // The sticker keeps the full 60 px width, and columns 5, 30 and 50, one in each third,
        // match the source.
        assertEquals(60, shown.getWidth());
        for (int x : new int[]{5, 30, 50}) {
            assertEquals(source.getPixel(x, 20), shown.getPixel(x, 20));
        }
    }

    @Test
    public void theCornerHandleCropsTheImageSticker() throws Exception {
        GapEditorActivity editor = newLabel();
        grantAlbum(editor);
        StickerDrawView sticker = addImage(editor, picture());
        EditorView label = editor.findViewById(R.id.spv_container);
        label.draw(new Canvas(Bitmap.createBitmap(label.getWidth(), label.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF box = sticker.rectF();
        long t = SystemClock.uptimeMillis();
        // Down and up at the sticker box's bottom-left corner, 50 ms apart, make a tap on the
        // handle there, which starts uCrop.
        label.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, box.left, box.bottom, 0));
        label.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, box.left, box.bottom, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());

        // uCrop writes the crop (columns 10..50) to the output Uri and answers with that Uri.
        Uri input = crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // A 40 by 40 piece from column 10: black columns 10 to 19 land at 0 to 9, red 20 to 39 at
        // 10 to 29, white 40 to 49 at 30 to 39, hence the checks at 5, 20 and 35.
        Bitmap cropped = Bitmap.createBitmap(BitmapFactory.decodeFile(input.getPath()), 10, 0, 40, 40);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the editor an OK result with the output Uri, which is the answer uCrop gives.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // The width drops to 40 once the sticker has taken the cropped picture.
        AccountTest.waitFor(() -> bitmapOf(sticker).getWidth() == 40);
        Bitmap shown = bitmapOf(sticker);
        // After the crop, black stays black, red turns to the helper's grey and white becomes
        // transparent.
        assertEquals(Color.BLACK, shown.getPixel(5, 20));
        assertEquals(GREY_OF_RED, shown.getPixel(20, 20));
        assertEquals(Color.TRANSPARENT, shown.getPixel(35, 20));
        assertEquals(output.getPath(), sticker.getImagPath());
    }

    @Test
    public void aPictureUploadedToTheStoreBecomesAQrStickerOfItsAddress() throws Exception {
        File file = picture();
        GapEditorActivity editor = newLabel();
        // The image-to-QR action opens its dialog, whose upload button starts the album.
        editor.onStickerActionClick(new StickerAction(13, "image qr", 0));
        Dialog imgQr = ShadowDialog.getLatestDialog();
        // Cleared so the upload tap is not taken as a repeat of the action tap.
        AccountTest.resetTapGuards();
        imgQr.findViewById(R.id.up_img).performClick();
        pick(file);
        // The upload's progress dialog comes up and goes once the store has the picture.
        AccountTest.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingRundDialog && !d.isShowing()));
        imgQr.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        EditorView label = editor.findViewById(R.id.spv_container);
        // The QR sticker is the last one added to the label.
        StickerTool last = label.getStickerList().getLast();
        assertTrue(last instanceof QRCodeDrawView);
        String address = ((QRCodeDrawView) last).getText();
        // the upload store's address on this machine, which serves the picture picked
        assertTrue(address, address.matches("http://127\\.0\\.0\\.1:\\d+/files/\\d+\\.png"));
        try (InputStream in = new URL(address).openStream()) {
            // The store must serve back the picture picked, pixel for pixel.
            assertTrue(BitmapFactory.decodeFile(file.getAbsolutePath()).sameAs(BitmapFactory.decodeStream(in)));
        }
    }
}
