/*
 * Draws an upload overlay on top of the image. setProgress and setSendFaol only store state and
 * invalidate, and onDraw paints a shade and a centred caption from that state after the image
 * itself.
 */
package com.mivano.qifengcrm.sa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 上传中的图片: below 100 the part not yet uploaded is shaded from the top and the percentage is
 * shown; a failed upload (setSendFaol(true)) shades the whole image and says so.
 */
public class CustomView extends ImageView {
    private final Paint mShadePaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 100 so a new view shows the bare image until progress is set.
     */
    private int mProgress = 100;
    private boolean mSendFail;

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShadePaint.setColor(Color.argb(140, 0, 0, 0));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics()));
    }

    /**
     * 上传进度 0-100; setting it clears a failure.
     */
    public void setProgress(int progress) {
        // Clamped to 0-100; for example 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(progress, 100));
        mSendFail = false;
        invalidate();
    }

    /**
     * 上传失败
     */
    public void setSendFaol(boolean sendFail) {
        mSendFail = sendFail;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        // Moves the baseline down by half of ascent plus descent (ascent is negative) so the
        // caption is vertically centred.
        float cy = getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
        // Failure takes precedence over progress, whatever mProgress holds.
        if (mSendFail) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mShadePaint);
            canvas.drawText("上传失败", cx, cy, mTextPaint);
        } else if (mProgress < 100) {
            // Shade height is the share not yet uploaded: at 30% on a 200 px tall view it covers
            // the top 140 px.
            canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - mProgress) / 100f, mShadePaint);
            canvas.drawText(mProgress + "%", cx, cy, mTextPaint);
        }
    }
}
