/*
 * The scan screen: with the camera allowed, a camera frame showing a QR code is decoded by the
 * screen's scanner and its text is handed back as the "scan" result; without the camera the
 * refusal is shown and nothing is returned.
 */
package com.mideno.deliprint.mark.editor;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanToQcodeActivityTest {

    /** A preview frame (NV21) of the given size with a QR code of text in its middle. */
    static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code takes three quarters of the shorter side and is centred; for a 640 x 480
        // preview that gives side 360, left 140 and top 60.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds width x height luma bytes followed by half as many interleaved chroma bytes,
        // hence the factor 3/2.
        byte[] frame = new byte[width * height * 3 / 2];
        // 0xE0 gives a light background; dark modules get luma 0x10, and only the luma plane is
        // written.
        Arrays.fill(frame, (byte) 0xE0);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0x10;
                }
            }
        }
        return frame;
    }

    @Test
    public void aFrameWithAQrCodeIsReturnedAsTheScan() throws Exception {
        // A back-facing camera is registered and the permission granted so that the screen can
        // open a camera at all.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanToQcodeActivity activity = Robolectric.buildActivity(ScanToQcodeActivity.class).setup().get();
        // Two seconds of looper time let delayed work posted during setup run, so the camera is
        // open before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The camera is private to QRCodeView, so it is read by reflection from the screen's view.
        Field field = QRCodeView.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity.mQRCodeView);
        // The frame is built at the preview size the camera reports, so its byte layout matches
        // the preview frames.
        Camera.Size size = camera.getParameters().getPreviewSize();

        shadowOf(camera).invokePreviewCallback(qrFrame("LABEL-0042 tea", size.width, size.height));
        // Runs up to 250 rounds of 20 ms, about 5 s, for decoding and the finish.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("LABEL-0042 tea", shadowOf(activity).getResultIntent().getStringExtra("scan"));
    }

    @Test
    public void refusedCameraShowsTheFailureAndReturnsNothing() {
        ScanToQcodeActivity activity = Robolectric.buildActivity(ScanToQcodeActivity.class).setup().get();
        // Delivers the denial straight to the handler with request code 101 instead of going
        // through a permission dialog.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
