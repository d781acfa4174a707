package com.mivano.qifengcrm.chat.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 聊天文字气泡: the text on a bubble of the normal colour, or of the pressed colour while pressed.
 */
public class BubbleTextView extends TextView {
    private final Bubble mBubble;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int norColor = Color.WHITE;
    private int pressColor = Color.parseColor("#e2e2e2");

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBubble = new Bubble(this);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding + mBubble.arrowWidth(), padding, padding + mBubble.arrowWidth(), padding);
    }

    public void setNor_color(String color) {
        norColor = Color.parseColor(color);
        invalidate();
    }

    public void setPress_color(String color) {
        pressColor = Color.parseColor(color);
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(isPressed() ? pressColor : norColor);
        canvas.drawPath(mBubble.build(this), mPaint);
        super.onDraw(canvas);
    }
}
