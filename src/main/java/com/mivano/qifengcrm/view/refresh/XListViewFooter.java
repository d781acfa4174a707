/*
 * Holds the load-more footer row: an inflated layout with a hint text, a progress bar and an outer
 * container. PullHelper calls setShown when loading is enabled or disabled, and setLoading around
 * each load, which swaps between the hint and the progress bar.
 */
package com.mivano.qifengcrm.view.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

/**
 * 加载更多footer. The hint text belongs to the screens (查看更多, 已无更多数据, ...); the footer only
 * swaps it for the progress bar while a load runs.
 */
public class XListViewFooter extends LinearLayout {
    public TextView mHintView;
    public View moreView;
    private View mProgressBar;

    public XListViewFooter(Context context) {
        super(context);
        // The layout is inflated without attaching and then added, so it keeps the layout
        // parameters built from this parent.
        View view = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        addView(view);
        mHintView = (TextView) view.findViewById(R.id.xlistview_footer_hint_textview);
        mProgressBar = view.findViewById(R.id.xlistview_footer_progressbar);
        moreView = view.findViewById(R.id.ll_load);
        mHintView.setText(R.string.xlistview_footer_hint_normal);
        mProgressBar.setVisibility(View.GONE);
    }

    void setLoading(boolean loading) {
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        mHintView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    void setShown(boolean shown) {
        setLoading(false);
        // Hiding the inner container instead of this view keeps the row in the list but shows
        // nothing of it.
        moreView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
