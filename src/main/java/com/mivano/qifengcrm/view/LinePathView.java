/*
 * Keeps finished strokes in an off-screen bitmap and the stroke in progress in mPath. Touch events
 * build the path, lifting the finger paints it into the bitmap, and onDraw shows the bitmap with
 * the current path on top. onSizeChanged creates that bitmap and its canvas, so strokes cannot be
 * kept and save cannot work until the view has a size. isTouched records whether a stroke was made
 * since the last clear.
 */
package com.mivano.qifengcrm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名板: finger strokes are drawn in black on white; save writes them as a JPEG.
 */
public class LinePathView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private float mX, mY;
    private boolean isTouched = false;

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(10);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On each non-zero size change, a new white bitmap replaces the old one, and the old
        // drawing is copied to its top-left so strokes survive; anything outside the new size is
        // cut off.
        if (w > 0 && h > 0) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            if (mBitmap != null) {
                canvas.drawBitmap(mBitmap, 0, 0, null);
            }
            mBitmap = bitmap;
            mCanvas = canvas;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the signing drag as a scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mPath.reset();
                mPath.moveTo(x, y);
                mX = x;
                mY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves to the midpoint of the last and current points, with the last point as
                // the control, which smooths the line; last (0,0) and current (10,4) end the curve
                // at (5,2).
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
                isTouched = true;
                break;
            case MotionEvent.ACTION_UP:
                // Finishes the stroke at the lift point, then paints it into the bitmap so mPath
                // can be reset for the next stroke.
                mPath.lineTo(x, y);
                if (mCanvas != null) {
                    mCanvas.drawPath(mPath, mPaint);
                }
                mPath.reset();
                isTouched = true;
                break;
        }
        invalidate();
        return true;
    }

    /**
     * 是否有签名
     */
    public boolean getTouched() {
        return isTouched;
    }

    /**
     * 清除签名
     */
    public void clear() {
        if (mCanvas != null) {
            // Painting white over the bitmap erases the kept strokes but keeps its size.
            mCanvas.drawColor(Color.WHITE);
        }
        mPath.reset();
        isTouched = false;
        invalidate();
    }

    public void setPaintWidth(int width) {
        // Applies to strokes drawn from now on; strokes already painted into the bitmap keep their
        // width.
        mPaint.setStrokeWidth(width);
    }

    /**
     * 保存签名为JPEG. The folder is made if missing.
     */
    public void save(String path) throws IOException {
        if (mBitmap == null) {
            throw new IOException("签名板还没有大小");
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录 " + dir);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 100; closing the stream in finally releases the file even when compression
            // throws.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
