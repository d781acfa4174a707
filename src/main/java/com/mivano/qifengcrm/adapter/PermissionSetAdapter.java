/*
 * Shows a list of strings as swipeable rows. Each row is a HorizontalScrollView whose content
 * LinearLayout is forced to screen width, which pushes the edit and delete buttons off screen to
 * the right. A left swipe of more than 50 pixels pages the row right to reveal them. mScrollView
 * remembers the one open row, and a touch down on any row while it is set closes that row and
 * consumes the touch. Edit closes the row and starts ActivityPermissionEdit; delete removes the
 * item and refreshes the list.
 */
package com.mivano.qifengcrm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.setstore.ActivityPermissionEdit;

import java.util.List;

public class PermissionSetAdapter extends BaseAdapter {

	private List<String> list;
	
	private Context context;
	
	public HorizontalScrollView mScrollView;
	
	public boolean mLockOnTouch = false;
	
	private int mScreenWidth;
	
	private LinearLayout.LayoutParams mParams;
	
	boolean is_open = false;
	
	/**
	 * The context is cast to Activity to read the screen width once, so it must be an Activity.
	 */
	public PermissionSetAdapter(Context context,List<String> list) {
		this.context = context;
		this.list = list;
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		DisplayMetrics metric = new DisplayMetrics();
		display.getMetrics(metric);
		mScreenWidth = metric.widthPixels;
		// One LayoutParams instance of screen width by match-parent is shared by every row's
		// content layout.
		mParams = new LinearLayout.LayoutParams(mScreenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_permission_set, parent, false);
			
			ViewHolder vh = new ViewHolder();

			vh.scrollView = (HorizontalScrollView) convertView;
			vh.ll = (LinearLayout) convertView.findViewById(R.id.slide_ll_permission);
			vh.ll.setLayoutParams(mParams);
			vh.ll_edit = (LinearLayout) convertView.findViewById(R.id.item_edit);
			vh.ll_delete = (LinearLayout) convertView.findViewById(R.id.item_delete);
			
			convertView.setTag(vh);
		}
		
		ViewHolder vh = (ViewHolder) convertView.getTag();
		
		final HorizontalScrollView view1 = (HorizontalScrollView) convertView;
		// Rows at positions 1 and 3 hide edit and delete; every other row shows them, set both
		// ways because rows are recycled.
		if(position ==1 || position ==3) {
			vh.ll_edit.setVisibility(View.GONE);
			vh.ll_delete.setVisibility(View.GONE);
		}else{
			vh.ll_edit.setVisibility(View.VISIBLE);
			vh.ll_delete.setVisibility(View.VISIBLE);
		}

		
		vh.ll_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView(view1, View.FOCUS_LEFT);
				Intent intent = new Intent(context, ActivityPermissionEdit.class);
				context.startActivity(intent);
			}
		});
		vh.ll_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除: the row leaves the list, and no row is left open
				mScrollView = null;
				// position was captured when this row was bound; notifyDataSetChanged rebinds the
				// rows so their listeners get the new positions.
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		// Resets the scroll so a recycled row never appears already open.
		vh.scrollView.scrollTo(0, 0);
		vh.scrollView.setOnTouchListener(new View.OnTouchListener() {
			private float startX = 0.0f;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// While another row is open, this touch down only closes it, and returning
					// true consumes the event.
					if (mScrollView != null) {
						scrollView(mScrollView, View.FOCUS_LEFT);
						mScrollView = null;
						mLockOnTouch = true;
						startX = 0;
						return true;
					}
					startX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					HorizontalScrollView view = (HorizontalScrollView) v;
					// Example: down at x 300 and up at x 240 gives 300 > 290, so the row opens; up
					// at 260 gives 300 > 310, false, so it closes. After a consumed down, startX
					// is 0, so that gesture never opens a row.
					if (startX > event.getX() + 50) {
						startX = 0;
						scrollView(view, View.FOCUS_RIGHT);
						mScrollView = view;
						is_open = true;
					} else {
						if(is_open){
						}
						scrollView(view, View.FOCUS_LEFT);
						is_open = false;
					}
					break;
				}
				// Returning false lets the HorizontalScrollView handle the motion itself.
				return false;
			}
		});
		return convertView;
	}
	

	/**
	 * The page scroll is posted to the view's queue, so it runs after the touch event now being
	 * handled; FOCUS_LEFT pages back to the start and FOCUS_RIGHT pages toward the buttons.
	 */
	public void scrollView(final HorizontalScrollView view, final int parameter) {
		view.post(new Runnable() {
			@Override
			public void run() {
				view.pageScroll(parameter);
			}
		});
	}

	class ViewHolder{
		private LinearLayout ll,ll_delete,ll_edit;
		private HorizontalScrollView scrollView;
		private TextView tv_rolee,tv_describe;
	}
}
