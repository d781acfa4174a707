/*
 * Scans barcodes and QR codes from the camera preview. The camera opens when the preview surface
 * is created and starts previewing once the surface gets its size. It asks for one frame at a
 * time; each frame is decoded on a background HandlerThread, and the result comes back to the main
 * thread. There the activity either finishes with the text or asks for the next frame. Closing the
 * camera clears the frame callback, and onDestroy closes the camera again and quits the decode
 * thread.
 */
package com.mivano.qifengcrm.view.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mivano.qifengcrm.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码 (车架号条码或二维码): reads camera preview frames until a code decodes, then returns its text
 * as extra "result" with RESULT_OK. Back or the close button return RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * One reader serves both decode attempts; after onCreate it is only used on the decode thread.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler();
    private HandlerThread decodeThread;
    /**
     * Decoding runs off the main thread, so the preview and the UI keep responding.
     */
    private Handler decodeHandler;
    private Camera camera;
    /**
     * True from startPreview until closeCamera. It stops a second startPreview on later surface
     * changes and tells the result step whether to ask for another frame.
     */
    private boolean previewing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time on each frame to find a code, and the text is read as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        decodeThread = new HandlerThread("capture_decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview);
        preview.getHolder().addCallback(this);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeCamera();
        decodeThread.quit();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // This opens the first back-facing camera; it returns null when the device has none,
            // and then no preview is shown.
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            // This only rotates the on-screen preview for portrait; the frames given to
            // onPreviewFrame stay in sensor orientation, and decode turns them itself.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during setup releases the camera, so surfaceChanged finds it null and
            // does nothing.
            closeCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            // A one-shot callback delivers a single frame, and the next frame is only asked for
            // after this one has been decoded, so frames do not queue up behind the decoder.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared first, so no frame arrives for a camera that is being
            // released.
            camera.setOneShotPreviewCallback(null);
            if (previewing) {
                camera.stopPreview();
            }
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // camera is null once it has been closed, so a frame that arrives after that is dropped.
        if (data == null || camera == null) {
            return;
        }
        // The preview size is read here, on the main thread, so the decode thread never touches
        // the camera.
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width, height = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the main thread; if the camera closed in the meantime, no
                        // new frame is requested.
                        if (text != null) {
                            Intent intent = new Intent();
                            intent.putExtra("result", text);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (camera != null && previewing) {
                            camera.setOneShotPreviewCallback(CaptureActivity.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * Tries the frame turned upright first (the phone is held portrait), then as the sensor gives
     * it. Only the luminance plane of the NV21 frame is read.
     */
    private String decode(byte[] data, int width, int height) {
        // The Y plane takes the first width*height bytes of the frame, so a shorter buffer cannot
        // hold it.
        if (data.length < width * height) {
            return null;
        }
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // This is a clockwise 90° turn: pixel (x, y) moves to row x, column height-1-y of
                // an image height pixels wide. Example: with width 4 and height 3, pixel (0,0)
                // lands at index 2, the top-right of the 3-wide result.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // The rotated image is height pixels wide and width pixels high, so the dimensions are
        // swapped for this source.
        String text = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
        if (text == null) {
            text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        }
        return text;
    }

    private String decode(PlanarYUVLuminanceSource source) {
        try {
            // HybridBinarizer turns the luminance into black and white; decodeWithState uses the
            // hints set in onCreate.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // The reader is reset after every attempt, whether a code was found or not, so one
            // attempt leaves no state for the next.
            reader.reset();
        }
    }
}
