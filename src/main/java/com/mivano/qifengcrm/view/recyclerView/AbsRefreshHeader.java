package com.mivano.qifengcrm.view.recyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 下拉刷新头部的基类. init() builds the content once; refresh(state, height) shows a state: 0 idle,
 * 3 ready, 1 refreshing, 2 finished. SRecyclerView sets the height it is pulled to.
 */
public abstract class AbsRefreshHeader extends LinearLayout {
	public AbsRefreshHeader(Context context) {
		super(context);
		init();
	}

	public AbsRefreshHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AbsRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public abstract void init();

	public abstract void refresh(int state, int height);
}
