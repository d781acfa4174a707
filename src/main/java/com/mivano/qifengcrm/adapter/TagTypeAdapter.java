/*
 * Lists tag strings as swipeable rows. Each row is a HorizontalScrollView whose content is
 * stretched to the screen width, which places the delete panel off-screen to the right. A left
 * swipe of more than 50 pixels pages the row right to reveal delete, and a tap opens
 * ActivityEditTag for that tag. Tapping delete removes the tag from the list. mScrollView and
 * is_open are shared by all rows, so a touch on any row first closes the row that is open.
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
import com.mivano.qifengcrm.setstore.ActivityEditTag;

import java.util.List;

public class TagTypeAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private int mScreenWidth;
	private LinearLayout.LayoutParams mParams;
	public HorizontalScrollView mScrollView;
	public boolean mLockOnTouch = false;


	public TagTypeAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		// context must be an Activity, since it is cast to read the display width.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		// Making the content as wide as the screen fills the visible row and pushes the delete
		// panel past the right edge.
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
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_tag_type, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.scrollView = (HorizontalScrollView) convertView;
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.slide_ll_tag);
			viewHolder.ll.setLayoutParams(mParams);
			viewHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
			viewHolder.ll_delete = (LinearLayout) convertView.findViewById(R.id.item_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_tag.setText(list.get(position));
		// A recycled row may have been left open, so it is scrolled back to its start.
		viewHolder.scrollView.scrollTo(0, 0);

		viewHolder.scrollView.setOnTouchListener(new View.OnTouchListener() {
			private float startX = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// When a row is open, this down event closes it and is consumed. startX is
						// zeroed so the matching up event cannot count as a swipe, and because
						// is_open is still true, the up event skips the editor and resets is_open.
						if (TagTypeAdapter.this.mScrollView != null) {
							scrollView(TagTypeAdapter.this.mScrollView, View.FOCUS_LEFT);
							TagTypeAdapter.this.mScrollView = null;
							TagTypeAdapter.this.mLockOnTouch = true;
							startX = 0;
							return true;
						}
						startX = event.getX();
						break;
					case MotionEvent.ACTION_UP:
						HorizontalScrollView scrollerView = (HorizontalScrollView) v;
						// For example, a down at x=300 and an up at x=200 open the row, because
						// 300 > 250; an up at x=260 is treated as a tap.
						if (startX > (event.getX() + 50)) {
							startX = 0;
							scrollView(scrollerView, View.FOCUS_RIGHT);
							mScrollView = scrollerView;
							is_open = true;
						} else {
							// A tap on a row that was open only closes it and does not open the
							// editor.
							if (!is_open) {

								//实现跳转编辑页面
								Intent intent = new Intent(context, ActivityEditTag.class);
								intent.putExtra("tag", list.get(position));
								context.startActivity(intent);
							}
							scrollView(scrollerView, View.FOCUS_LEFT);
							is_open = false;
						}
						break;
				}
				// Returning false lets the scroll view still handle the gesture itself.
				return false;
			}
		});
		viewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除: the row leaves the list, and no row is left open
				mScrollView = null;
				is_open = false;
				// position is the one captured when the row was bound; notifyDataSetChanged
				// rebinds the rows so that later clicks use the shifted positions.
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	boolean is_open = false;

	public void scrollView(final HorizontalScrollView scrollView, final int parameter) {
		// pageScroll is posted so it runs after the current touch event is handled. FOCUS_RIGHT
		// reveals the delete panel, and FOCUS_LEFT returns the row to its start.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.pageScroll(parameter);
			}
		});
	}

	class ViewHolder {
		private HorizontalScrollView scrollView;
		private LinearLayout ll, ll_delete;
		private TextView tv_tag;
	}
}
