package com.mivano.qifengcrm.chat.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 语音消息气泡: green for a sent message, white for a received one, as the text bubbles.
 */
public class BubbleLinearLayout extends LinearLayout {
    private final Bubble mBubble;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBubble = new Bubble(this);
        setWillNotDraw(false);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding + mBubble.arrowWidth(), padding, padding + mBubble.arrowWidth(), padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(Bubble.pointsRight(this) ? Color.parseColor("#9FE75A") : Color.WHITE);
        canvas.drawPath(mBubble.build(this), mPaint);
        super.onDraw(canvas);
    }
}
