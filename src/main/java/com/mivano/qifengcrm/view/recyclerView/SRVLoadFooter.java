/*
 * Load-more footer that inflates its own layout into itself and switches between a progress view
 * and a hint text. init has to run before the load methods, because it assigns the fields they
 * use. loadBegin shows only the progress view, and loadEnd and loadingNoMoreData show only the
 * hint.
 */
package com.mivano.qifengcrm.view.recyclerView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

/**
 * 加载更多footer
 */
class SRVLoadFooter extends AbsLoadFooter {
	public SRVLoadFooter(Context context) {
		super(context);
	}

	public SRVLoadFooter(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public SRVLoadFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public LinearLayout ll_load;
	public TextView tv;
	private View load;//载入进度View

	@Override
	public void init() {
		// Inflated with attachToRoot false so the layout params come from this footer, then
		// attached by the addView call below.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.xlistview_footer, this, false);
		tv = (TextView) view.findViewById(R.id.xlistview_footer_hint_textview);
		load = view.findViewById(R.id.xlistview_footer_progressbar);
		ll_load = (LinearLayout) view.findViewById(R.id.ll_load);
		addView(view);
	}

	@Override
	public void loadBegin() {
		load.setVisibility(View.VISIBLE);
		tv.setVisibility(View.GONE);
	}

	@Override
	public void loadEnd() {
		load.setVisibility(View.GONE);
		tv.setVisibility(View.VISIBLE);
		// Only loadEnd sets the text, so loadingNoMoreData shows whatever text the hint already
		// holds.
		tv.setText("暂无更多数据");
	}

	@Override
	public void loadingNoMoreData() {
		load.setVisibility(View.GONE);
		tv.setVisibility(View.VISIBLE);
	}
}
