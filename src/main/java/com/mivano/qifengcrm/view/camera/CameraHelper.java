/*
 * Drives one shared android.hardware.Camera for MaskSurfaceView, which calls openCamera when its
 * surface is created, startPreview when it changes and releaseCamera when it is destroyed.
 * isPreviewing guards startPreview and tackPicture. tackPicture passes the returned JPEG to save.
 * save turns a landscape frame upright, crops it to the mask rectangle scaled from view pixels to
 * bitmap pixels, and writes it to the app's picture folder. The callback then gets true and the
 * path, or false and null.
 */
package com.mivano.qifengcrm.view.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相机: the back camera behind a MaskSurfaceView. tackPicture keeps the part of the photo under
 * the mask's window, turned upright, as a JPEG in the app's picture folder.
 */
public class CameraHelper {
    /**
     * The single instance, created lazily under the class lock by getInstance.
     */
    private static CameraHelper helper;
    private Camera camera;
    private MaskSurfaceView maskSurfaceView;
    /**
     * True from startPreview until releaseCamera or the start of a capture, because
     * Camera.takePicture stops the preview itself.
     */
    private boolean isPreviewing;

    private CameraHelper() {
    }

    public static synchronized CameraHelper getInstance() {
        if (helper == null) {
            helper = new CameraHelper();
        }
        return helper;
    }

    void openCamera(SurfaceHolder holder, MaskSurfaceView view) {
        // Releasing first means a repeated surfaceCreated never leaves an earlier camera open.
        releaseCamera();
        maskSurfaceView = view;
        try {
            camera = Camera.open();
            // Camera.open returns null on a device without a back-facing camera.
            if (camera == null) {
                return;
            }
            // Turns only the on-screen preview for a portrait screen; the JPEG bytes are not
            // rotated, which is why save rotates the bitmap.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            // Continuous-picture focus is set only when the camera lists it, since an unsupported
            // mode makes setParameters throw.
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            // Any failure, such as a camera held by another app, releases it, so camera stays null
            // and later calls do nothing.
            e.printStackTrace();
            releaseCamera();
        }
    }

    public void startPreview() {
        // Starts only with an open camera, and only once until the next release or capture.
        if (camera != null && !isPreviewing) {
            camera.startPreview();
            isPreviewing = true;
        }
    }

    void releaseCamera() {
        if (camera != null) {
            if (isPreviewing) {
                // stopPreview is called only while previewing; camera is then set to null so a
                // repeated release does nothing.
                camera.stopPreview();
            }
            camera.release();
            camera = null;
        }
        isPreviewing = false;
    }

    public void tackPicture(final OnCaptureCallback callback) {
        // With no camera or no running preview, the callback fires at once, on the caller's
        // thread, with false and null.
        if (camera == null || !isPreviewing) {
            callback.onCapture(false, null);
            return;
        }
        // Cleared before capturing so a second tap can't start another takePicture; startPreview
        // has to run again before the next photo.
        isPreviewing = false;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                String path = null;
                try {
                    // An IOException from save leaves path null, so the callback reports failure.
                    path = save(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                callback.onCapture(path != null, path);
            }
        });
    }

    private String save(byte[] data) throws IOException {
        if (data == null || maskSurfaceView == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        // A bitmap wider than tall comes from the landscape sensor and is turned 90 degrees
        // clockwise to match the portrait view.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            // The sensor is landscape; the screen is held upright.
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        Rect mask = maskSurfaceView.getMaskRect();
        int viewW = maskSurfaceView.getWidth(), viewH = maskSurfaceView.getHeight();
        if (mask != null && viewW > 0 && viewH > 0) {
            // sx and sy map view pixels to bitmap pixels. A 1080x1920 view and a 2160x3840 bitmap
            // give 2 for both, so a mask at 140, 660 sized 800x600 crops 280, 1320 sized
            // 1600x1200.
            float sx = (float) bitmap.getWidth() / viewW, sy = (float) bitmap.getHeight() / viewH;
            int left = Math.max(0, (int) (mask.left * sx)), top = Math.max(0, (int) (mask.top * sy));
            // left and top are kept at 0 or more, and width and height are cut to what remains
            // past them, so the crop stays inside the bitmap.
            int width = Math.min(bitmap.getWidth() - left, (int) (mask.width() * sx));
            int height = Math.min(bitmap.getHeight() - top, (int) (mask.height() * sy));
            // A mask lying outside the bitmap gives a size of 0 or less, and then the whole
            // picture is kept.
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createBitmap(bitmap, left, top, width, height);
            }
        }
        Context context = maskSurfaceView.getContext();
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files folder is used instead.
        File dir = context.getExternalFilesDir("picture");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "picture");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录 " + dir);
        }
        // The file name is built from the current time in milliseconds.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            // The stream is closed even when compress throws.
            out.close();
        }
        return file.getAbsolutePath();
    }
}
