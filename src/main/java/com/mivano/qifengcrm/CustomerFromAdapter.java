/*
 * Supplies rows for a list in which each row is a horizontal scroll view holding a screen-wide
 * content strip and a delete strip, so a leftward swipe pages the row open to reveal delete. The
 * constructor reads the screen width once, and every row's content layout takes that width. The
 * touch listener and the delete click share mScrollView, the row that is currently open. A press
 * on any row first closes that open row and sets mLockOnTouch. Deleting removes the entry at the
 * row's bound position and refreshes the adapter.
 */
package com.mivano.qifengcrm;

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

import com.mivano.qifengcrm.slideview.HistoryListItemObject;

import java.util.List;

public class CustomerFromAdapter extends BaseAdapter {
	private Context context;
	private List<HistoryListItemObject> list;
	/**
	 * Pixel width of the screen; making the content strip this wide keeps the delete strip fully
	 * off screen until the row is paged right.
	 */
	private int mScreenWidth;
	private LinearLayout.LayoutParams mParams;
	public HorizontalScrollView mScrollView;
	public boolean mLockOnTouch =false;
	boolean is_open=false;
	public CustomerFromAdapter(List<HistoryListItemObject> list,Context context) {
		this.list=list;
		this.context=context;
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics1 = new DisplayMetrics();
		display.getMetrics(metrics1);
		mScreenWidth = metrics1.widthPixels;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler vh=null;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if(convertView==null){
			vh=new ViewHodler();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_cutomer_from, parent, false);
			vh.scrollView =(HorizontalScrollView)convertView;
			vh.ll=(LinearLayout) convertView.findViewById(R.id.slide_ll_from);
			vh.ll.setLayoutParams(mParams);
			vh.tv_number=(TextView) convertView.findViewById(R.id.tv_from_number);
			vh.tv_from=(TextView) convertView.findViewById(R.id.tv_cutomer_from);
			vh.tv_note=(TextView) convertView.findViewById(R.id.tv_from_note);
			vh.ll_delete=(LinearLayout) convertView.findViewById(R.id.item_delete);
			convertView.setTag(vh);
		}
			vh=(ViewHodler) convertView.getTag();
			// A recycled row is reset to its closed position, so a swipe made on an earlier item
			// does not show on this one.
			vh.scrollView.scrollTo(0, 0);
			final HistoryListItemObject object = list
					.get(position);
			 vh.scrollView.setOnTouchListener(new View.OnTouchListener() {
				 private float startX = 0;
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// 当有ListView的Item被展开时，首先关闭展开的Item
							if (null != mScrollView) {
								scrollView(mScrollView, HorizontalScrollView.FOCUS_LEFT);
								mScrollView = null;
								mLockOnTouch = true;
								// startX goes to 0 so the matching up event cannot count as a
								// swipe, because 0 > x + 50 never holds for a non-negative x.
								// Returning true consumes the press, so it only closes the open
								// row.
								this.startX = 0;
								return true;
							}
							this.startX = event.getX();
							break;
						case MotionEvent.ACTION_UP:
							HorizontalScrollView scrollView = (HorizontalScrollView) v;
							// Opening needs the finger to move left by more than 50 pixels. For
							// example, down at 300 and up at 200 gives 300 > 250, so the row pages
							// right; up at 260 gives 300 > 310, which is false, so the row snaps
							// back left.
							if (this.startX > event.getX() + 50) {
								this.startX = 0;
								scrollView(scrollView,
										HorizontalScrollView.FOCUS_RIGHT);
								// Remembered so the next press on any row closes this one first.
								mScrollView = scrollView;
								is_open=true;
							} else {
							
								if(!is_open){
								}
								scrollView(scrollView,
										HorizontalScrollView.FOCUS_LEFT);
								is_open=false;
							}
							break;
						default:
							break;
						}
						// Returning false leaves the event to the scroll view, so the row still
						// follows the finger while it is dragged.
						return false;
					}
				});
			vh.ll_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 删除: the row leaves the list, and no row is left open
					mScrollView = null;
					// position was captured when this row was bound; list.remove(int) removes by
					// index and shifts later items down before the refresh rebinds them.
					list.remove(position);
					notifyDataSetChanged();
				}
			});
			return convertView;
		
	}
	
	 public  void scrollView(final HorizontalScrollView view ,final int direction){
         // Posting runs pageScroll later on the UI thread, after the scroll view has finished
         // handling the current touch event.
         view.post(new Runnable() {
             @Override
             public void run() {
                 view.pageScroll(direction);
             }
         });
     }
	class ViewHodler{
	private HorizontalScrollView scrollView;
	private LinearLayout ll,ll_delete;
	private TextView tv_number,tv_from,tv_note;
	}
}
