/*
 * A ListView that hands each touch event to a PullHelper first and only scrolls itself when the
 * helper does not take the event. The helper's header and footer rows are added in the
 * constructor, and its refresh and load hooks forward to the IXListViewListener. The screen must
 * call stopRefresh or stopLoadMore when its data arrives; until it does, the next pull of that
 * kind does not start.
 */
package com.mivano.qifengcrm.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的ListView. The header is row 0, so item positions start at 1.
 */
public class XListView extends ListView {
    public XListViewFooter mFooterView;
    private IXListViewListener mListViewListener;
    private PullHelper mPull;
    private String mRefreshTime;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext();
    }

    private void initWithContext() {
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
        // The footer is exposed so that screens can set its hint text themselves.
        mFooterView = mPull.footer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events the helper does not take, including an UP it rewrote to CANCEL, go on to the
        // list.
        if (mPull.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setPullRefreshEnable(boolean enable) {
        mPull.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        mPull.setPullLoadEnable(enable);
    }

    public void stopRefresh() {
        mPull.stopRefresh();
    }

    public void stopLoadMore() {
        mPull.stopLoadMore();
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
