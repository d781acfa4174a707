/*
 * Tracks vertical drags on a ListView to grow a header for pull-to-refresh, and to measure an
 * upward pull past the list end for load-more. The owning list hands each touch event to
 * onTouchEvent before its own handling; a true return means the header pull used the event. A
 * release (any action other than DOWN or MOVE) decides whether to start a refresh or a load, which
 * set the refreshing or loading flag and call the abstract onRefresh or onLoadMore hook. The owner
 * later calls stopRefresh or stopLoadMore to clear that flag. headerHeight is the one value that
 * drags and animation frames both change, and every change is pushed to the header view.
 */
package com.mivano.qifengcrm.view.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Pull-to-refresh and load-more shared by XListView and XExpandableListView. The header grows
 * while the top of the list is pulled down; the footer loads when the end of the list is pulled
 * up or tapped.
 */
abstract class PullHelper {
    /**
     * Finger travel is divided by this, so the header grows slower than the finger: a 90 px drag
     * adds 50 px of height.
     */
    private static final float OFFSET_RADIO = 1.8f;

    final XListViewHeader header;
    final XListViewFooter footer;
    private final ListView list;
    private final int refreshHeight;
    private final int loadDelta;
    /**
     * Visible header height in pixels; it is only set through setHeaderHeight, which keeps it at 0
     * or above.
     */
    private int headerHeight;
    /**
     * -1 means no gesture is running; it is reset on release, so a MOVE that arrives without a
     * DOWN measures from its own position.
     */
    private float lastY = -1;
    /**
     * Upward pull past the last row, already divided by OFFSET_RADIO; it is only counted while a
     * load may start.
     */
    private float pullUp;
    /**
     * Set once a MOVE resized the header; the release step reads it to turn the UP into a CANCEL.
     */
    private boolean dragging;
    private ValueAnimator animator;
    boolean enableRefresh = true;
    boolean enableLoad;
    boolean refreshing;
    boolean loading;

    PullHelper(ListView list) {
        this.list = list;
        Context context = list.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // The header must be pulled past 60dp to arm a refresh, and a running refresh holds the
        // header open at this height.
        refreshHeight = (int) (60 * density);
        // An upward pull beyond 50dp, after division, starts a load on release.
        loadDelta = (int) (50 * density);
        header = new XListViewHeader(context);
        footer = new XListViewFooter(context);
        // The footer content stays gone until setPullLoadEnable(true).
        footer.setShown(false);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Both are added as non-selectable rows, so the header is position 0 and the footer is the
        // last row.
        list.addHeaderView(header, null, false);
        list.addFooterView(footer, null, false);
    }

    abstract void onRefresh();

    abstract void onLoadMore();

    /**
     * Returns true when the event was taken for a pull. An UP that ends a pull is turned into a
     * CANCEL, so the list does not read the drag as a tap.
     */
    boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullUp = 0;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                // Raw screen coordinates are used, so the delta does not change when the list
                // scrolls or its rows move under the finger.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header pull only works at the top of the list, and once the header is open
                // an upward move shrinks it instead of scrolling the list.
                if (enableRefresh && !refreshing && list.getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    dragging = true;
                    setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RADIO));
                    // At density 2 refreshHeight is 120 px, so the header shows the ready state
                    // from 121 px on.
                    header.setState(headerHeight > refreshHeight
                            ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
                    return true;
                }
                if (enableLoad && !loading && list.getLastVisiblePosition() >= list.getCount() - 1
                        && (pullUp > 0 || deltaY < 0)) {
                    // deltaY is negative for an upward move, so subtracting it adds to pullUp;
                    // moving back down lowers pullUp, but not below 0.
                    pullUp = Math.max(0, pullUp - deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // UP, CANCEL and any other action end the gesture.
                lastY = -1;
                // While a refresh runs, the header stays at refreshHeight, so a release does not
                // change it.
                if (headerHeight > 0 && !refreshing) {
                    if (enableRefresh && headerHeight > refreshHeight) {
                        startRefresh();
                    } else {
                        animateHeader(0);
                    }
                }
                if (pullUp > loadDelta) {
                    startLoadMore();
                }
                pullUp = 0;
                if (dragging) {
                    dragging = false;
                    // The event is changed in place; since false is returned, the owner passes the
                    // changed event on to the list.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return false;
    }

    void setPullRefreshEnable(boolean enable) {
        enableRefresh = enable;
        // During a refresh the header stays open; stopRefresh closes it later.
        if (!enable && !refreshing) {
            setHeaderHeight(0);
        }
    }

    void setPullLoadEnable(boolean enable) {
        enableLoad = enable;
        // This clears a running load without calling any hook, and setShown also hides the
        // progress bar.
        loading = false;
        footer.setShown(enable);
    }

    void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            header.setState(XListViewHeader.STATE_NORMAL);
            animateHeader(0);
        }
    }

    void stopLoadMore() {
        if (loading) {
            loading = false;
            footer.setLoading(false);
        }
    }

    private void startRefresh() {
        refreshing = true;
        header.setState(XListViewHeader.STATE_REFRESHING);
        // The header animates to refreshHeight and then the owner is notified; onRefresh runs
        // while the animation is still going.
        animateHeader(refreshHeight);
        onRefresh();
    }

    private void startLoadMore() {
        // A footer tap and a pull both end up here, so this guard stops a second load while one
        // runs or while loading is disabled.
        if (!enableLoad || loading) {
            return;
        }
        loading = true;
        footer.setLoading(true);
        onLoadMore();
    }

    private void setHeaderHeight(int height) {
        headerHeight = Math.max(0, height);
        header.setVisiableHeight(headerHeight);
    }

    private void animateHeader(int to) {
        // Cancelling the old animator stops its update listener from changing headerHeight at the
        // same time as the new one.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(headerHeight, to);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
