/*
 * Lets the whole content of a RelativeLayout slide down or up under the finger to uncover a hint
 * line at the top or the bottom. It runs a state machine through INIT, RELEASE_TO_REFRESH or
 * RELEASE_TO_LOAD, REFRESHING or LOADING, and DONE. onInterceptTouchEvent takes the gesture from
 * the child once the finger moves past the touch slop in a direction the content can no longer
 * scroll; onTouchEvent then moves the content by half the finger travel. A release past
 * refreshDist calls the OnPullListener and holds the content at that offset until refreshFinish.
 * refreshFinish shows the result, waits 500 ms and animates back, and the last frame of that
 * animation returns the state to INIT.
 */
package com.mivano.qifengcrm.view.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

/**
 * 下拉刷新、上拉加载的布局. The content (the children from XML) slides down or up and uncovers a
 * hint line. A child that implements Pullable decides when a pull may start; for any other child
 * (or none) a pull starts once it can scroll no further that way. refreshFinish ends either pull.
 */
public class PullToRefreshLayout extends RelativeLayout {
    /**
     * INIT also covers a pull that has not reached the threshold; DONE blocks new pulls until the
     * closing animation ends.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    private OnPullListener mListener;
    private boolean canPullDown = true;
    private boolean canPullUp = true;
    private int state = INIT;
    private float downY;
    private float lastY;
    /**
     * Current content offset: positive when pulled down, negative when pulled up, 0 at rest.
     */
    private float pullDistance;
    /**
     * 60dp serves three purposes: it is the pull distance that arms a refresh or load, the offset
     * held while one runs, and the height of both hint lines.
     */
    private final int refreshDist;
    private final int touchSlop;
    private TextView headView;
    private TextView footView;
    private ValueAnimator animator;
    private Handler handler = new Handler();

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshDist = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The hints are created after inflation, so the XML children already exist. They are added
        // at index 0, so they are drawn beneath the content.
        headView = newHint(ALIGN_PARENT_TOP);
        footView = newHint(ALIGN_PARENT_BOTTOM);
        addView(headView, 0);
        addView(footView, 0);
    }

    private TextView newHint(int verb) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        // The hints start hidden; setPull only shows the one on the side being uncovered.
        tv.setVisibility(View.INVISIBLE);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshDist);
        lp.addRule(verb);
        tv.setLayoutParams(lp);
        return tv;
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        canPullDown = enable;
    }

    public void setPullUpEnable(boolean enable) {
        canPullUp = enable;
    }

    /**
     * 完成刷新或加载: 0 成功, 1 失败. The result shows briefly, then the content slides back.
     */
    public void refreshFinish(int refreshResult) {
        // A call in any other state is ignored, for example a call before any pull or a second
        // call in a row, because the first call sets DONE.
        if (state == REFRESHING) {
            headView.setText(refreshResult == 0 ? R.string.refresh_succeed : R.string.refresh_fail);
        } else if (state == LOADING) {
            footView.setText(refreshResult == 0 ? R.string.load_succeed : R.string.load_fail);
        } else {
            return;
        }
        state = DONE;
        // The delay keeps the result text on screen; the state stays DONE until the animation
        // reaches 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTo(0);
            }
        }, 500);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // getY is relative to this layout, which itself does not move, so downY stays a
                // fixed reference while the content is translated.
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // The distance is measured from the DOWN point, so a slow drag still counts once
                // the total passes the slop. Example: with a slop of 16 px, a 20 px downward drag
                // over content already at its top is intercepted.
                if (state == INIT && Math.abs(dy) > touchSlop
                        && ((dy > 0 && canPullDown && contentCanPullDown())
                        || (dy < 0 && canPullUp && contentCanPullUp()))) {
                    // lastY restarts here, so the first move in onTouchEvent does not jump by the
                    // slop distance.
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming DOWN when no child took it lets a pull start on empty space; during
                // REFRESHING, LOADING or DONE the gesture is declined.
                return state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD;
            case MotionEvent.ACTION_MOVE:
                if (state != INIT && state != RELEASE_TO_REFRESH && state != RELEASE_TO_LOAD) {
                    // Moves during a running refresh, a load or the closing delay are consumed
                    // without moving the content.
                    return true;
                }
                // Half the finger travel: a 120 px drag moves the content 60 px.
                float distance = pullDistance + (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                if ((pullDistance >= 0 && distance < 0) || (pullDistance <= 0 && distance > 0)) {
                    // The pull never turns round into the other direction, and starts only where
                    // the content allows it.
                    if (pullDistance != 0) {
                        // Example: at pullDistance 10, a 30 px upward move gives -5, which becomes
                        // 0; the next move starts from 0 and goes through the second check.
                        distance = 0;
                    } else if (distance > 0 ? !(canPullDown && contentCanPullDown())
                            : !(canPullUp && contentCanPullUp())) {
                        distance = 0;
                    }
                }
                setPull(distance);
                if (distance > 0) {
                    // With refreshDist at 120 px, 119 px shows the pull hint and 120 px shows the
                    // release hint; moving back below the threshold returns the state to INIT.
                    state = distance >= refreshDist ? RELEASE_TO_REFRESH : INIT;
                    headView.setText(state == RELEASE_TO_REFRESH ? R.string.refresh_prepare : R.string.refresh_normal);
                } else if (distance < 0) {
                    state = -distance >= refreshDist ? RELEASE_TO_LOAD : INIT;
                    footView.setText(state == RELEASE_TO_LOAD ? R.string.release_to_load : R.string.pullup_to_load);
                } else {
                    state = INIT;
                }
                return true;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled like UP, so a gesture past the threshold still starts its refresh
            // or load when it is cancelled.
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    state = REFRESHING;
                    headView.setText(R.string.refreshing);
                    // The content settles at the threshold offset while the listener works;
                    // refreshFinish later brings it back to 0.
                    animateTo(refreshDist);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    state = LOADING;
                    footView.setText(R.string.loading);
                    animateTo(-refreshDist);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                } else if (state == INIT) {
                    // A pull that stops short of the threshold springs back.
                    animateTo(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean contentCanPullDown() {
        View content = getContent();
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullDown();
        }
        // With no content, any pull is allowed; otherwise a pull is allowed only when no visible
        // view in the content can scroll further that way (-1 is toward the top).
        return content == null || !canScroll(content, -1);
    }

    private boolean contentCanPullUp() {
        View content = getContent();
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullUp();
        }
        return content == null || !canScroll(content, 1);
    }

    /**
     * A view counts as scrollable that way if it or any shown view inside it can still scroll.
     */
    private boolean canScroll(View v, int direction) {
        // Nested scrollers are checked as well, so a list inside a plain layout holds back the
        // pull until the list reaches its edge.
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private View getContent() {
        // The search runs from the last child, so with several XML children the one drawn on top
        // counts as the content; the hint views are skipped wherever they sit.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != headView && child != footView) {
                return child;
            }
        }
        return null;
    }

    private void setPull(float distance) {
        pullDistance = distance;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headView && child != footView) {
                // Translation is used instead of layout changes, so no relayout happens on each
                // move and every non-hint child moves together.
                child.setTranslationY(distance);
            }
        }
        headView.setVisibility(distance > 0 ? View.VISIBLE : View.INVISIBLE);
        footView.setVisibility(distance < 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void animateTo(final float to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(pullDistance, to);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPull((Float) animation.getAnimatedValue());
                // Only a closing animation that reaches its end resets the state. Animations to
                // ±refreshDist keep REFRESHING or LOADING, and a cancelled animation does not
                // reach fraction 1.
                if (to == 0 && animation.getAnimatedFraction() == 1f) {
                    state = INIT;
                }
            }
        });
        animator.start();
    }

    /**
     * Both callbacks receive the layout, so the listener can call refreshFinish on it when its
     * work is done.
     */
    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
