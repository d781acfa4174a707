/*
 * Factory that builds the refresh header and the load-more footer from a context.
 */
package com.mivano.qifengcrm.view.recyclerView;

import android.content.Context;

public interface SRecyclerViewModule {
	/**
	 * 获取刷新的header
	 */
	AbsRefreshHeader getRefreshHeader(Context context);

	/**
	 * 获取加载更多的footer
	 */
	AbsLoadFooter getLoadingFooter(Context context);
}
