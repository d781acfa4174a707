/*
 * A list of tag types whose rows slide sideways. It reads and clears the lock flag and open row
 * held by its TagTypeAdapter. A locked list closes the open row on the first down or move, and
 * consumes each such event until an up arrives. The up clears the lock and reaches the list as
 * usual.
 */
package com.mivano.qifengcrm.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.mivano.qifengcrm.adapter.TagTypeAdapter;
import com.mivano.qifengcrm.view.refresh.XListView;

public class TagSlideDeleteListView extends XListView {

	private TagTypeAdapter mAdapter;

	public TagSlideDeleteListView(Context context, AttributeSet attrs) {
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
		// Until an adapter is attached, dispatchTouchEvent reports every event as not handled.
		return false;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = (TagTypeAdapter) adapter;
	}

}
