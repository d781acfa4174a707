/*
 * Dims the image to 60% opacity while a finger is down and restores full opacity on release or
 * cancel.
 */
package com.mivano.qifengcrm.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 回到顶部按钮: an image that dims while pressed.
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.6f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                break;
        }
        // The superclass decides whether the gesture continues; the view must be clickable to
        // receive the ACTION_UP that restores the opacity.
        return super.onTouchEvent(event);
    }
}
