/*
 * An ExpandableListView whose touch events go first through a PullHelper. The helper adds the pull
 * header and load footer rows and calls back into the IXListViewListener that the screen sets.
 * Refresh starts enabled and load disabled, as PullHelper sets them, and setPullLoadEnable
 * switches the footer on.
 */
package com.mivano.qifengcrm.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 下拉刷新、上拉加载更多的ExpandableListView, the same pull as XListView.
 */
public class XExpandableListView extends ExpandableListView {
    private IXListViewListener mListViewListener;
    private PullHelper mPull;
    private String mRefreshTime;

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext();
    }

    private void initWithContext() {
        // The helper is created in the constructor, so the header and footer rows exist before any
        // adapter is set. Each hook forwards to the listener and does nothing while no listener is
        // set.
        mPull = new PullHelper(this) {
            @Override
            void onRefresh() {
                if (mListViewListener != null) {
                    mListViewListener.onRefresh();
                }
            }

            @Override
            void onLoadMore() {
                if (mListViewListener != null) {
                    mListViewListener.onLoadMore();
                }
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A true result means the move resized the header, so the list must not scroll for it.
        if (mPull.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setPullLoadEnable(boolean enable) {
        mPull.setPullLoadEnable(enable);
    }

    public void stopRefresh() {
        mPull.stopRefresh();
    }

    /**
     * The header shows no time line, so the time is only kept.
     */
    public void setRefreshTime(String time) {
        mRefreshTime = time;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
