/*
 * Draws a pill-shaped on/off switch whose state lives in opened. A tap either flips that state
 * directly or, once a listener is set, only reports which way the user wants to go. The view
 * changes only when setOpened runs, which also requests a redraw. onMeasure asks for a 50x30 dp
 * default that the parent's spec can override, and onDraw picks the track colour and the thumb's
 * side from opened.
 */
package com.mivano.qifengcrm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mivano.qifengcrm.R;

/**
 * 开关. A tap asks the listener to switch (toggleToOn when off, toggleToOff when on), and the
 * listener sets the state with setOpened; without a listener the tap switches it directly.
 */
public class SwitchView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener the tap leaves opened untouched, so the switch stays as it was
                // until the listener calls setOpened.
                if (listener == null) {
                    setOpened(!opened);
                } else if (opened) {
                    listener.toggleToOff(SwitchView.this);
                } else {
                    listener.toggleToOn(SwitchView.this);
                }
            }
        });
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean isOpened) {
        opened = isOpened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the dp default for wrap_content, capped by any AT_MOST limit, and
        // takes the spec size when it is exact; at density 2 the default is 100x60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        // A corner radius of half the height turns both track ends into half circles.
        float radius = h / 2;
        mRect.set(0, 0, w, h);
        mPaint.setColor(opened ? getResources().getColor(R.color.red_init) : Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        // The thumb is inset by h/15 from the track edge; at h = 60 its radius is 30 - 4 = 26.
        float margin = h / 15;
        // The thumb's centre sits one radius in from the right end when on and from the left end
        // when off.
        float cx = opened ? w - radius : radius;
        canvas.drawCircle(cx, radius, radius - margin, mPaint);
    }

    /**
     * Each method gets the switch itself, so one listener can serve several switches.
     */
    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }
}
