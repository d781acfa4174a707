/*
 * Pull-to-refresh header that maps a numeric state to a tip string and to the state field of its
 * MView. init has to run first, because it fills the fields refresh uses. Any state other than 0,
 * 1, 2 or 3 falls through the switch and changes nothing.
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
import com.mivano.qifengcrm.view.MView;

/**
 * 下拉刷新头部
 */
class SRVRefreshHeader extends AbsRefreshHeader {
	public SRVRefreshHeader(Context context) {
		super(context);
	}

	public SRVRefreshHeader(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public SRVRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private TextView tips;
	private MView mView;
	private LinearLayout mContainer;

	@Override
	public void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.xlistview_header, this, false);
		tips = (TextView) view.findViewById(R.id.tv_less);
		mView = (MView) view.findViewById(R.id.mView);
		mContainer = (LinearLayout) view.findViewById(R.id.ll_iv);
		addView(view);
	}

	@Override
	public void refresh(int state, int height) {
		switch (state) {
			case 0://初始状态
				tips.setText(getContext().getString(R.string.refresh_normal));
				// Only the initial state resets the container's top padding from a dimension
				// resource, so other states keep the padding already set.
				mContainer.setPadding(0, getResources().getDimensionPixelSize(R.dimen.buttom), 0, 0);
				mView.state = 0;
				break;
			case 3://准备刷新
				mView.state = 0;
				tips.setText(getContext().getString(R.string.refresh_prepare));
				break;
			case 1://正在刷新
				mView.state = 1;
				tips.setText(getContext().getString(R.string.refreshing));
				break;
			case 2://刷新完成
				mView.state = 0;
				// End Y is one and a half times the given height, so height 100 gives 150.0.
				mView.setEndY(height / 2.0f * 3.0f);
				tips.setText(getContext().getString(R.string.refresh_normal));
				break;
		}
	}
}
