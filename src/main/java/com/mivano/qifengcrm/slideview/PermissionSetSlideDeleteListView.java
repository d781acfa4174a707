/*
 * A swipe-to-reveal list for permission settings whose touch handling depends on its
 * PermissionSetAdapter. When mLockOnTouch is set, down and move events close the adapter's open
 * row (mScrollView) and are consumed. ACTION_UP releases the lock and continues into XListView's
 * normal handling.
 */
package com.mivano.qifengcrm.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.mivano.qifengcrm.adapter.PermissionSetAdapter;
import com.mivano.qifengcrm.view.refresh.XListView;

public class PermissionSetSlideDeleteListView extends XListView {

	private PermissionSetAdapter mAdapter;

	public PermissionSetSlideDeleteListView(Context context, AttributeSet attrs) {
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
		return false;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The list accepts only a PermissionSetAdapter, and any other adapter throws here.
		mAdapter = (PermissionSetAdapter) adapter;
	}

}
