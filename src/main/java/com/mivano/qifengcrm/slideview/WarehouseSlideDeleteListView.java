/*
 * A warehouse list with swipe-open rows that shares touch state with its WareHouseAdapter. While
 * the adapter is locked, ACTION_DOWN or ACTION_MOVE closes the open row at most once, because
 * mScrollView is nulled afterwards, and the event is consumed. ACTION_UP unlocks the adapter and
 * passes on to XListView.
 */
package com.mivano.qifengcrm.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.mivano.qifengcrm.adapter.WareHouseAdapter;
import com.mivano.qifengcrm.view.refresh.XListView;

public class WarehouseSlideDeleteListView extends XListView {

	private WareHouseAdapter mAdapter;

	public WarehouseSlideDeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mAdapter != null) {
			// while a row is open, down/move events only close it and are consumed
			if (mAdapter.mLockOnTouch) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
					if (mAdapter.mScrollView != null) {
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
		// With no WareHouseAdapter attached, every touch is refused.
		return false;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = (WareHouseAdapter) adapter;
	}

}
