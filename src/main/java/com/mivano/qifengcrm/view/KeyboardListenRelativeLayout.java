/*
 * Turns height changes of this layout into keyboard events for one listener: onSizeChanged
 * compares the new and old heights, reporting SHOW when the layout shrinks and HIDE when it grows.
 */
package com.mivano.qifengcrm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出/收起的布局. With the window resized for the keyboard, shrinking means the keyboard
 * came up (-3), growing back means it went down (-2).
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
    private static final int KEYBOARD_STATE_HIDE = -2;
    private static final int KEYBOARD_STATE_SHOW = -3;

    private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        onKeyboardStateChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the first layout (old height 0) and any change that also alters the width, such as
        // a rotation, which is not a keyboard change.
        if (onKeyboardStateChangedListener == null || oldh == 0 || w != oldw) {
            return;
        }
        // Equal heights report nothing.
        if (h < oldh) {
            onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
        } else if (h > oldh) {
            onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
        }
    }

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }
}
