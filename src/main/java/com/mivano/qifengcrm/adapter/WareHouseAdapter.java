/*
 * Shows HistoryListItemObject rows as horizontal scroll views whose content panel is one screen
 * wide, so swiping from right to left reveals a delete panel. The public field mScrollView holds
 * the single row that is currently open. A touch-down while a row is open closes that row and
 * consumes the event. A release after a leftward drag of more than 50 pixels opens the touched
 * row. The delete panel removes the row from the shared list and refreshes the list, and every
 * scroll is posted to the view's queue instead of running at once.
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
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.slideview.HistoryListItemObject;

import java.util.List;

/**
 * 仓库fragment列表
 */
public class WareHouseAdapter extends BaseAdapter {
	private List<HistoryListItemObject> list;
	private Context context;
	private int mScreenWidth;
	private LinearLayout.LayoutParams mParams;
	public HorizontalScrollView mScrollView;//Hide the SrollView which has opened
	public boolean mLockOnTouch = false;
	boolean is_open = false;
	public WareHouseAdapter(List<HistoryListItemObject> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		//获取屏幕宽度
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay(); 
	    DisplayMetrics metrics = new DisplayMetrics(); 
	    display.getMetrics(metrics); 
	    mScreenWidth = metrics.widthPixels; 
	    //计算ViewGroup容器View的宽高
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
		ViewHodler vh;
		if (convertView == null) {
			vh=new ViewHodler();
			convertView =LayoutInflater.from(context).inflate(R.layout.item_cutomer_from, parent, false);
			// The cast requires the root of item_cutomer_from to be a HorizontalScrollView.
			vh.scrollView=(HorizontalScrollView) convertView;
			vh.ll = convertView.findViewById (R.id.slide_ll_from);
			vh.ll.setLayoutParams(mParams);
			vh.tv_number = convertView.findViewById(R.id.tv_from_number);
			vh.tv_from = convertView.findViewById(R.id.tv_cutomer_from);
			vh.tv_note = convertView.findViewById(R.id.tv_from_note);
			vh.ll_delete = convertView.findViewById(R.id.item_delete);
			convertView.setTag(vh);
		}
		vh =(ViewHodler) convertView.getTag();
		// Each row is reset to the closed position when it is bound, so a recycled row that was
		// open does not show its delete panel for the new item.
		vh.scrollView.scrollTo(0, 0);

		HistoryListItemObject itemObj =list.get(position);
		vh.scrollView.setOnTouchListener(new View.OnTouchListener()
		{ 
			private  float startX = 0;
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{ 
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					if(mScrollView != null){
						scrollView(mScrollView , View.FOCUS_LEFT);
						mScrollView = null;
						mLockOnTouch = true;
						startX = 0;
						// Returning true consumes the touch-down, so the tap that closes an open
						// row does nothing else.
						return true;
					}else{
						startX=event.getX(); 
					}
					break;
				case MotionEvent.ACTION_UP:
					
					HorizontalScrollView sv= (HorizontalScrollView) view;
					// For example, a touch-down at x=300 and a release at x=240 opens the row
					// because 300 > 290; a release at x=260 closes it.
					if(startX > event.getX() + 50){
						//从右向左滑动, 显示操作按钮
						startX = 0;
						scrollView(sv , View.FOCUS_RIGHT);
						mScrollView = sv;
						is_open = true;
					}else{
						//其他情况, 收起操作按钮
						if(!is_open){
						}
						scrollView(sv , View.FOCUS_LEFT);
						is_open = false;
					}
					break;
				}
				// Returning false lets the HorizontalScrollView handle the same events for its own
				// scrolling.
				return false; 

			} 
		});
		vh.ll_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除: the row leaves the list, and no row is left open
				mScrollView = null;
				// position is the value captured when this row was last bound;
				// notifyDataSetChanged rebinds the rows so the listeners pick up the shifted
				// positions.
				list.remove(position);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}
	/**
	 * The scroll is posted to the view's queue so it runs after pending layout; pageScroll moves
	 * by one visible width, so FOCUS_RIGHT reveals the delete panel and FOCUS_LEFT returns to the
	 * start.
	 */
	public void scrollView(final HorizontalScrollView view , final int parameter){
		view.post(new Runnable() { 
			@Override
			public void run() 
			{ 
				view.pageScroll(parameter);
			} 
		}); 
	}

	class ViewHodler{
		private HorizontalScrollView scrollView;
		private LinearLayout ll;
		private LinearLayout ll_delete;

		private TextView tv_number;	
		private TextView tv_from;
		private TextView tv_note;
	}
}
