/*
 * Shows a clue's follow-up records as a vertical timeline. Each row shows the record's time, the
 * content or a placeholder when the content is empty, and a type icon chosen by
 * CommomUtil.choiceImg. When the record falls on the same day as now, the time shows as a "today"
 * label plus hour and minute; otherwise it shows month, day and time. The connector lines above
 * the first row and below the last row are hidden. Each row's dot is drawn by its own drawable,
 * which fills a circle with one of six colors cycled by position.
 */
package com.mivano.qifengcrm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.entity.Clue;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ClueFollowAdapter extends BaseAdapter {
	private List<Clue> list;
	private Context context;
	private SimpleDateFormat format, format_today;
	private Paint mPaint;
	/**
	 * The color is picked with location % 6, so position 7 uses index 1, talk_come.
	 */
	private int[] colors = new int[] {R.color.note_color,R.color.talk_come,R.color.talk_go,R.color.talk_msg,R.color.talk_weixin,R.color.talk_instore};
	public ClueFollowAdapter(Context context, List<Clue> list) {
		this.context = context;
		this.list = list;
		// 时间显示格式
		format = new SimpleDateFormat("MM-dd   HH:mm");
		format_today = new SimpleDateFormat("HH:mm");
		// One Paint is shared by every row's drawable, and its color is set just before each
		// circle is drawn.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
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

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_clue_follow, parent, false);
			ViewHodelr vh = new ViewHodelr();
			// 日期
			vh.tv_date = (TextView) convertView
					.findViewById(R.id.tv_item_follow_date);
			// 内容
			vh.tv_content = (TextView) convertView
					.findViewById(R.id.tv_follow_content);
			// 响应跟进类型的图标
			vh.iv_type_clue = (ImageView) convertView
					.findViewById(R.id.iv_type_clue);
			// 顶部分隔线
			vh.v_clue_top = convertView
					.findViewById(R.id.v_clue_top);
			// 底部分隔线
			vh.v_clue_bottom = convertView
					.findViewById(R.id.v_clue_bottom);
			//设置图标
			vh.iv_clue_round = (ImageView) convertView.findViewById(R.id.iv_clue_round);
			
			vh.v_clue_top2 = convertView.findViewById(R.id.v_clue_top2);
			convertView.setTag(vh);
		}

		final ViewHodelr vh = (ViewHodelr) convertView.getTag();
		Clue item = list.get(position);
		long time = item.getAdd_time();
		// add_time is in seconds and is scaled to milliseconds for the formatters; time is a long,
		// so the product does not overflow.
		String date = format.format(Long.valueOf(time * 1000));
		// 判断是否为今天
		if (CommomUtil.getTime(time).equals(
				CommomUtil.getTime(System.currentTimeMillis() / 1000))) {
			// Reached when CommomUtil.getTime gives the same string for the record's seconds and
			// for the current seconds.
			vh.tv_date.setText("今天" + "     "
					+ format_today.format(Long.valueOf(time * 1000)));
		} else {
			vh.tv_date.setText(date);
		}

		final String content = item.getContent();
		// A final copy of the position lets the drawable pick its color when it draws, not when it
		// is created.
		final int location = position;
		// Row 0 hides both top lines and the last row hides the bottom line, so a single-row list
		// hides all three.
		if (position == 0) {
			vh.v_clue_top.setVisibility(View.INVISIBLE);
			vh.v_clue_top2.setVisibility(View.INVISIBLE);
		} else {
			vh.v_clue_top.setVisibility(View.VISIBLE);
			vh.v_clue_top2.setVisibility(View.VISIBLE);
		}
		if (position == list.size()-1) {
			vh.v_clue_bottom.setVisibility(View.INVISIBLE);
		} else {
			vh.v_clue_bottom.setVisibility(View.VISIBLE);
		}
		// A new drawable is made on every bind. It centers the circle on half the icon's width and
		// uses that half as the radius, so a 40 px view gets radius 20 at (20, 20). Color filters
		// and alpha are ignored.
		Drawable drawable = new Drawable() {

			@Override
			public void setColorFilter(ColorFilter cf) {

			}

			@Override
			public void setAlpha(int alpha) {

			}

			@Override
			public int getOpacity() {
				return 0;
			}

			@Override
			public void draw(Canvas canvas) {
				canvas.drawARGB(0, 0, 0, 0);
				mPaint.setColor(context.getResources().getColor(colors[location%6]));
				int x = vh.iv_clue_round.getWidth();
				canvas.drawCircle(x/2, x/2, x/2, mPaint);
			}
		};
		vh.iv_clue_round.setBackgroundDrawable(drawable);
		// content must not be null, because length() is called on it.
		if (content.length() == 0) {
			vh.tv_content.setText("无跟踪记录");
		} else {
			vh.tv_content.setText(item.getContent());
		}

		// 获取到当前跟踪类型的id
		int type = item.getType_id();

		// 按跟踪类型选择图标
		CommomUtil.choiceImg(type, vh.iv_type_clue);

		return convertView;
	}

	class ViewHodelr {
		// 顾客的跟踪内容
		private TextView tv_content;
		// 顾客跟踪的时间
		private TextView tv_date;
		// 顾客的跟踪类型[ 图标显示]
		private ImageView iv_type_clue;
		// 分割线
		private View v_clue_top, v_clue_bottom;
		//设置圆点
		private ImageView iv_clue_round;
		
		private View v_clue_top2;

	}
}
