/*
 * Stacks a full-size SurfaceView for the camera preview under a full-size overlay that darkens
 * everything outside a centred mask rectangle and outlines it in white. The surface's lifecycle
 * drives the shared CameraHelper: creating it opens the camera, any change starts the preview, and
 * destroying it releases the camera. setMaskSize sets the rectangle. The overlay reads getMaskRect
 * when drawing and CameraHelper reads it when cropping, so the photo matches the window on screen.
 */
package com.mivano.qifengcrm.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 带遮罩的相机预览: the camera preview darkened outside a centred window of the mask size, with a
 * white frame round the window. The camera opens while the preview surface exists.
 */
public class MaskSurfaceView extends FrameLayout {
    /**
     * Mask size in pixels. Either value at 0 or below, as at start, means no mask: nothing is
     * drawn and the photo is not cropped.
     */
    private int maskHeight;
    private int maskWidth;
    private final View maskView;

    public MaskSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        // Added first, so the overlay added next draws above the preview.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView = new View(context) {
            private final Paint paint = new Paint();

            @Override
            protected void onDraw(Canvas canvas) {
                Rect rect = getMaskRect();
                // Without a mask size the overlay draws nothing and the preview shows in full.
                if (rect == null) {
                    return;
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(150, 0, 0, 0));
                // Four strips cover the rest of the view without overlapping: full width above and
                // below the window, then left and right of it between its top and bottom.
                canvas.drawRect(0, 0, getWidth(), rect.top, paint);
                canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), paint);
                canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
                canvas.drawRect(rect.right, rect.top, getWidth(), rect.bottom, paint);
                paint.setStyle(Paint.Style.STROKE);
                // A 2dp white stroke outlines the clear window.
                paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
                paint.setColor(Color.WHITE);
                canvas.drawRect(rect, paint);
            }
        };
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                CameraHelper.getInstance().openCamera(holder, MaskSurfaceView.this);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // surfaceChanged can arrive more than once, but startPreview only starts a preview
                // that is stopped.
                CameraHelper.getInstance().startPreview();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                CameraHelper.getInstance().releaseCamera();
            }
        });
    }

    /**
     * Height first, then width, in pixels.
     */
    public void setMaskSize(int height, int width) {
        // Only the overlay is redrawn; the next capture reads the new size through getMaskRect.
        maskHeight = height;
        maskWidth = width;
        maskView.invalidate();
    }

    Rect getMaskRect() {
        if (maskWidth <= 0 || maskHeight <= 0) {
            return null;
        }
        // Centred by halving the spare space: a 1080x1920 view and an 800x600 mask give left 140
        // and top 660. A mask larger than the view gives a negative left or top, which
        // CameraHelper clamps to 0.
        int left = (getWidth() - maskWidth) / 2, top = (getHeight() - maskHeight) / 2;
        return new Rect(left, top, left + maskWidth, top + maskHeight);
    }
}
