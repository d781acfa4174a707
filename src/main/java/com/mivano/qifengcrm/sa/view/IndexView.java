/*
 * Draws a gauge: a gray 270° track, a red arc over it for num against max, and num as centred
 * text. setNum and setMax store the value and invalidate so that onDraw runs again.
 */
package com.mivano.qifengcrm.sa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mivano.qifengcrm.R;

/**
 * 指数仪表盘: a 270° arc filled to num/max with num written in the middle.
 */
public class IndexView extends View {
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int num;
    private int max = 100;

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeWidth(8 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(getResources().getColor(R.color.text_title));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28,
                getResources().getDisplayMetrics()));
    }

    public void setNum(int num) {
        this.num = num;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mArcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The square is centred and inset by half the stroke width so the round-capped stroke is
        // not clipped at the edges.
        float left = (getWidth() - size) / 2 + half, top = (getHeight() - size) / 2 + half;
        mRect.set(left, top, left + size - 2 * half, top + size - 2 * half);
        mArcPaint.setColor(getResources().getColor(R.color.gray_init));
        // 135° is measured clockwise from the right, so the arc starts at the lower left and
        // leaves a 90° gap at the bottom.
        canvas.drawArc(mRect, 135, 270, false, mArcPaint);
        // max > 0 keeps the division below defined, and a num above max fills the whole track; for
        // example num 50 of max 200 sweeps 67.5°.
        if (max > 0 && num > 0) {
            mArcPaint.setColor(getResources().getColor(R.color.red_init));
            canvas.drawArc(mRect, 135, 270f * Math.min(num, max) / max, false, mArcPaint);
        }
        // The text shows num as set, even when it exceeds max or is negative.
        canvas.drawText(String.valueOf(num), getWidth() / 2f,
                getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }
}
