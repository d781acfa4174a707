/*
 * A list of customer rows that a finger can swipe open; it relies on the lock flag and the open
 * row kept in its CustomerFromAdapter. When the adapter is locked, ACTION_DOWN and ACTION_MOVE
 * only close the open row and go no further. ACTION_UP unlocks it and passes through to XListView.
 * Other actions, such as cancel, pass through without clearing the lock.
 */
package com.mivano.qifengcrm.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.mivano.qifengcrm.CustomerFromAdapter;
import com.mivano.qifengcrm.view.refresh.XListView;

public class CustomerSlideDeleteListView extends XListView {

    private CustomerFromAdapter mAdapter;

    public CustomerSlideDeleteListView(Context context, AttributeSet attrs) {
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
        // No adapter set yet means the view ignores all touches.
        return false;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Runs after super.setAdapter, so an adapter that is not a CustomerFromAdapter fails this
        // cast only after the list already holds it.
        mAdapter = (CustomerFromAdapter) adapter;
    }

}
