/*
 * Opens the back camera for the scan screens' own preview surface (the SurfaceView under the
 * scanner), one camera for the app, and shows its preview there.
 */
package com.mideno.deliprint.mark.qcode;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {
    private static CameraManager cameraManager;
    private Camera camera;
    private SurfaceHolder previewHolder;

    /** Releases the camera when the surface it previews on goes away (screen left or app backgrounded). */
    private final SurfaceHolder.Callback releaseOnDestroy = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder h) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder h) {
            if (h == previewHolder) {
                closeCamera();
            }
        }
    };

    private synchronized void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public static synchronized CameraManager get() {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        return cameraManager;
    }

    /** Opens the camera if needed and shows its preview on the holder's surface. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        holder.removeCallback(releaseOnDestroy);
        holder.addCallback(releaseOnDestroy);
        previewHolder = holder;
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }
}
