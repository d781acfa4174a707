/*
 * Draws a fixed-size dot made of two concentric circles in the centre of the view.
 */
package com.mivano.qifengcrm.sa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mivano.qifengcrm.R;

/**
 * 时间轴上的日期圆点: a solid red dot inside a pale red ring.
 */
public class DoubleRedDotView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DoubleRedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 14 dp square; resolveSize lets an exact or smaller size from the parent win.
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The smaller half-side keeps the outer circle inside a view that is not square; the inner
        // dot has half that radius.
        float radius = Math.min(cx, cy);
        mPaint.setColor(getResources().getColor(R.color.red_softs));
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(getResources().getColor(R.color.red_init));
        canvas.drawCircle(cx, cy, radius / 2, mPaint);
    }
}
