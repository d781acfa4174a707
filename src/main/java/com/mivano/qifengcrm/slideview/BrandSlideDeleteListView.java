/*
 * A pull-to-refresh list for brand rows that can be swiped open, sharing touch state with its
 * BrandAdapter. While the adapter's mLockOnTouch flag is set, a down or move event closes the open
 * row through the adapter and is consumed. An up event clears the lock and is then handled
 * normally.
 */
package com.mivano.qifengcrm.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.mivano.qifengcrm.adapter.BrandAdapter;
import com.mivano.qifengcrm.view.refresh.XListView;

public class BrandSlideDeleteListView extends XListView {

	private BrandAdapter mAdapter;

	public BrandSlideDeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mAdapter != null) {
			// while a row is open, down/move events only close it and are consumed
			if (mAdapter.mLockOnTouch) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
					if (mAdapter.mScrollView != null) {
						// 17 is passed unchanged to the adapter's scrollView, and mScrollView is
						// cleared so the next event does not try to close it again.
						mAdapter.scrollView(mAdapter.mScrollView, 17);
						mAdapter.mScrollView = null;
					}
					return true;
				} else if (ev.getAction() == MotionEvent.ACTION_UP) {
					mAdapter.mLockOnTouch = false;
				}
			}
			
			return super.dispatchTouchEvent(ev);
		}
		// Before setAdapter runs, every touch is refused.
		return false;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = (BrandAdapter) adapter;
	}

}
