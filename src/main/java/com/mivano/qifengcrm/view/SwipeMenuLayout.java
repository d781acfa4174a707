/*
 * Scrolls its own content horizontally between 0 (closed) and the total width of the menu children
 * (open). onMeasure measures the row against the parent's specs and the menu children at their
 * natural width and the row's height. onLayout makes the row as wide as the view and places the
 * menu past its right edge. onInterceptTouchEvent takes the gesture from the children once it
 * passes the touch slop, and onTouchEvent then follows the finger. On release, smoothTo snaps to
 * the nearer end, animated by mScroller through computeScroll.
 */
package com.mivano.qifengcrm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑菜单行: the first child is the row, the other children are menu buttons laid out to its
 * right. Swiping left opens the menu, swiping right or quickClose() closes it.
 */
public class SwipeMenuLayout extends ViewGroup {
    private final Scroller mScroller;
    /**
     * Distance in pixels a finger must move before the gesture counts as a drag.
     */
    private final int mTouchSlop;
    /**
     * Sum of the menu children's widths, recomputed on each measure; it is also the furthest the
     * content may scroll.
     */
    private int mMenuWidth;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Closes the menu at once, without the slide.
     */
    public void quickClose() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Index 0 is always treated as the row, and the row's height is the exact height the
            // menu children are given.
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
            } else {
                // Menu children take their natural width, at exactly the row's height.
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                mMenuWidth += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The row fills the whole view width, so the menu starts just past the right edge and
            // shows only when the content is scrolled.
            int w = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            child.layout(left, 0, left + w, getMeasuredHeight());
            left += w;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = mDownX;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once past the slop, intercepting sends the rest of the gesture to onTouchEvent
                // and stops the parent list from scrolling.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the row while the menu is open only closes it.
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    // Touch x is in view coordinates, so with width 400 and the menu open at 150,
                    // a lift below x 250 lands on the visible row and only closes the menu.
                    smoothTo(0);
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
                mDownX = ev.getX();
                mLastX = mDownX;
                return true;
            case MotionEvent.ACTION_MOVE:
                // dx is positive when the finger moves left, which opens the menu further.
                float dx = mLastX - ev.getX();
                mLastX = ev.getX();
                if (mDragging || Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Clamped to 0..mMenuWidth so the content cannot scroll past either end; with
                    // a 150 menu, scroll 140 and dx 20, the result is 150.
                    int x = (int) Math.max(0, Math.min(mMenuWidth, getScrollX() + dx));
                    scrollTo(x, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Past the halfway point the menu opens fully, otherwise it closes: with a 150
                // menu, scroll 80 opens and scroll 75 closes.
                smoothTo(getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothTo(int x) {
        // Animates over 200 ms from the current offset; computeScroll then applies each step.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the animation runs, each frame scrolls to the current position and invalidates to
        // request the next frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
    }
}
