/*
 * Turns a drag that starts near the left screen edge into swipe-back. processTouchEvent sees each
 * event first: a down decides whether to track, and moves promote the gesture to a swipe and then
 * slide the content view with the finger. An up or cancel hands off to release(), which slides the
 * screen off and finishes the activity, or springs it back. The down point and the two flags carry
 * state between events.
 */
package com.mivano.qifengcrm.volleyhttp;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 右滑关闭：从屏幕左边缘向右拖动时界面跟随手指移动，松手时超过三分之一屏宽则关闭界面，否则弹回。
 */
public class SwipeBackHelper {
    /**
     * Current horizontal drag distance in pixels; 0 while no swipe is in progress.
     */
    public float mDistanceX;

    private Activity activity;
    private int edgeSize;
    private int touchSlop;
    private float downX, downY;
    /** The finger went down inside the left edge. */
    private boolean tracking;
    /** The gesture has been taken over as a swipe-back. */
    private boolean swiping;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
        // 30dp in pixels; at density 3 the edge strip is 90 px wide.
        edgeSize = (int) (30 * activity.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    private View getContentView() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        return decor.getChildCount() > 0 ? decor.getChildAt(0) : decor;
    }

    /**
     * Returns true when the event belongs to the swipe and must not reach the activity's views.
     * When a swipe starts, the views get an ACTION_CANCEL for the touch they had seen so far.
     */
    public boolean processTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                tracking = downX <= edgeSize;
                swiping = false;
                mDistanceX = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (!swiping) {
                    // The drag must pass the slop and be more than twice as wide as tall: with a
                    // slop under 40, dx 40 and dy 15 start a swipe, but dx 40 and dy 25 do not.
                    if (dx > touchSlop && dx > Math.abs(dy) * 2) {
                        swiping = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        activity.getWindow().superDispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else {
                        // A clearly vertical drag stops tracking, so this gesture can no longer
                        // turn into a swipe.
                        if (Math.abs(dy) > touchSlop) {
                            tracking = false;
                        }
                        return false;
                    }
                }
                // Moving back left of the start point holds the screen at 0.
                mDistanceX = Math.max(0, dx);
                getContentView().setTranslationX(mDistanceX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (!swiping) {
                    return false;
                }
                swiping = false;
                release();
                return true;
            default:
                return swiping;
        }
    }

    private void release() {
        final View content = getContentView();
        int width = content.getWidth();
        // The cut-off is a third of the width: on a 1080 px view, 361 px closes and 360 px springs
        // back, and a zero width always springs back.
        if (width > 0 && mDistanceX > width / 3f) {
            content.animate().translationX(width).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                    // Zero animations keep the default exit transition from playing after the
                    // slide.
                    activity.overridePendingTransition(0, 0);
                }
            }).start();
        } else {
            content.animate().translationX(0).setDuration(200).start();
        }
        mDistanceX = 0;
    }
}
