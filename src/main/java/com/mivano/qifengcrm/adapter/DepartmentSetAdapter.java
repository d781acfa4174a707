/*
 * Shows list rows that slide sideways to reveal a delete area. Each row is a HorizontalScrollView
 * whose content LinearLayout is forced to the screen width, so the delete area starts off screen.
 * A touch listener pages a row right after a leftward swipe and remembers that row in mScrollView;
 * the next press on any row first pages the open row back and consumes the press. Tapping the
 * delete area removes that item from the list and redraws.
 */
package com.mivano.qifengcrm.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.slideview.HistoryListItemObject;

import java.util.List;

public class DepartmentSetAdapter extends BaseAdapter {

	private Context context;
	private List<HistoryListItemObject> list;
	private LinearLayout.LayoutParams mParams;
	private int mScreenWidth; // 屏幕宽度
	/**
	 * The context must be an Activity, because it is cast to read the window's display width.
	 */
	public DepartmentSetAdapter(List<HistoryListItemObject> list, Context context) {
		this.list = list;
		this.context = context;
		WindowManager wm = ((Activity)context).getWindowManager();
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mParams = new LinearLayout.LayoutParams(mScreenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean	mLockOnTouch = false;
	public HorizontalScrollView	mScrollView;
	boolean	is_open = false;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_department_set, parent, false);
			vh.scrollView = (HorizontalScrollView) convertView;
			vh.ll = (LinearLayout) convertView.findViewById(R.id.department_ll_from);
			vh.ll.setLayoutParams(mParams);
			vh.ll_delete = (LinearLayout) convertView.findViewById(R.id.item_delete);
			convertView.setTag(vh);
		}
		vh = (ViewHolder) convertView.getTag();
		// A recycled row may have been left open, so every bind scrolls it back to the start.
		vh.scrollView.scrollTo(0, 0);
		HistoryListItemObject object = list.get(position);
		vh.scrollView.setOnTouchListener(new View.OnTouchListener() {
			private float startX = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// When another row is open, this press closes it, clears the record, sets
						// mLockOnTouch and is consumed, so it cannot start a new swipe.
						if(mScrollView != null) {
							scrollView(mScrollView, View.FOCUS_LEFT);
							mScrollView = null;
							mLockOnTouch = true;
							startX = 0;
							return true;
						}
						startX = event.getX();
						break;

					case MotionEvent.ACTION_UP:
						final HorizontalScrollView view = (HorizontalScrollView) v;
						// Opens only after a leftward move of more than 50 px: press at 300 and
						// release at 240 gives 300 > 290 and opens; release at 260 gives 300 >
						// 310, which is false, so the row pages back left.
						if (startX > event.getX() + 50) {// 向左滑动
							startX = 0;
							scrollView(view, View.FOCUS_RIGHT);
							mScrollView = view;
							is_open=true;

						} else {// 向右滑动
							if(is_open){

							}
							scrollView(view, View.FOCUS_LEFT);
							is_open=false;

						}
						break;
				}
				// Returning false lets the scroll view still handle the drag itself.
				return false;
			}
		});
		vh.ll_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除: the row leaves the list, and no row is left open
				mScrollView = null;
				// position was captured when this row was bound; notifyDataSetChanged rebinds the
				// visible rows, so each listener receives its new position.
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Posted to the view's queue, so the page scroll runs on the UI thread after the current touch
	 * handling or bind has returned.
	 */
	public void scrollView(final HorizontalScrollView view, final int parameter) {
		view.post(new Runnable() {
			@Override
			public void run() {
				view.pageScroll(parameter);
			}
		});
	}

	class ViewHolder {
		private HorizontalScrollView	scrollView;
		private LinearLayout	ll, ll_delete;
		private TextView tv_name;
		private TextView tv_state;
		private TextView tv_creat_mem;

	}
}
