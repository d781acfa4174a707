/*
 * A department-settings list whose rows slide open, coordinated through its DepartmentSetAdapter's
 * mLockOnTouch and mScrollView fields. A touch that starts while a row is open closes that row and
 * is swallowed. The lock lasts until the next ACTION_UP, which then goes to the normal list
 * handling.
 */
package com.mivano.qifengcrm.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.mivano.qifengcrm.adapter.DepartmentSetAdapter;
import com.mivano.qifengcrm.view.refresh.XListView;

public class DepartmentSetSlideDeleteListView extends XListView {

	private DepartmentSetAdapter mAdapter;

	public DepartmentSetSlideDeleteListView(Context context, AttributeSet attrs) {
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
		// Returns false with no adapter, so the list does not handle any touch until setAdapter is
		// called.
		return false;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = (DepartmentSetAdapter) adapter;
	}

}
