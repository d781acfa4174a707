package com.mivano.qifengcrm.chat.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 聊天图片: the picture cut to the bubble outline.
 */
public class ChatImageView extends ImageView {
    private final Bubble mBubble;

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBubble = new Bubble(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(mBubble.build(this));
        super.onDraw(canvas);
        canvas.restore();
    }
}
