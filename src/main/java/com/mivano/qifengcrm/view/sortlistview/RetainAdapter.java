/*
 * Binds a list of Customer_deal records to item_list_retain rows, reusing inflated rows through a
 * ViewHodelr stored as the tag. Each row shows the name, mobile, car model and colour. When their
 * values are set, it also shows the purchase date, the days since last contact and the call count.
 * The call area and the message icon act on that row's customer. A row shows its sortLetters
 * header only if getPositionForSection finds it first for its first character, and the top row
 * also shows the list total.
 */
package com.mivano.qifengcrm.view.sortlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.entity.Customer_deal;

import java.util.List;

public class RetainAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * The list is read on every getCount and getView call, so changes to it show on the next
	 * refresh.
	 */
	private List<Customer_deal> list = null;
	private Context mContext;

	/**
	 * 数据的构造函数
	 * 
	 * @param list
	 * @param mContext
	 */
	public RetainAdapter(List<Customer_deal> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodelr vh;
		// A new row is inflated and its views are looked up once; recycled rows reuse the holder
		// kept in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_retain, parent, false);
			vh = new ViewHodelr();
			vh.name = (TextView) convertView
					.findViewById(R.id.item_deal_name);
			vh.mob = (TextView) convertView
					.findViewById(R.id.item_deal_mobile);
			vh.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			vh.tv_total = (TextView) convertView.findViewById(R.id.yx_total);
			vh.deal_car = (TextView) convertView
					.findViewById(R.id.item_deal_cars_name);
			vh.deal_data = (TextView) convertView
					.findViewById(R.id.item_deal_buy_time);
			vh.ll_call = (LinearLayout) convertView
					.findViewById(R.id.ll_item_deal_call);
			vh.iv_msg = (ImageView) convertView.findViewById(R.id.iv_msg);
			vh.day_ago = (TextView) convertView
					.findViewById(R.id.item_deal_contact_ago);
			vh.tv_date_name = (TextView) convertView.findViewById(R.id.yixiang_name);
			vh.call_times = (TextView) convertView.findViewById(R.id.deal_call_times);
			vh.car_color=(TextView)convertView.findViewById(R.id.item_deal_cars_color);
			vh.ll_deal_contact = (LinearLayout) convertView.findViewById(R.id.ll_deal_contact);
			vh.ll_add_intention_time = (LinearLayout) convertView.findViewById(R.id.ll_add_intention_time);

			convertView.setTag(vh);
		} else {
			vh = (ViewHodelr) convertView.getTag();
		}
		// Recycled rows keep their earlier text and visibility, so each optional part below is set
		// in both branches.
		final Customer_deal item = list.get(position);
		final String name = item.getName();
		final String num = item.getMobile();
		vh.tv_date_name.setText("购买日期：");
		vh.name.setText(name);
		vh.mob.setText(num);
		vh.deal_car.setText(item.getBuy_car_model());
		// A purchase date of zero or below hides the date row and clears its text.
		if (item.getBuy_car_date() > 0) {
			vh.ll_add_intention_time.setVisibility(View.VISIBLE);
			String datas = CommomUtil.getTime(item.getBuy_car_date());
			vh.deal_data.setText(datas);
		} else {
			vh.ll_add_intention_time.setVisibility(View.GONE);
			vh.deal_data.setText("");
		}

		// Any nonzero contact time, negative included, shows the contact row.
		if (item.getLast_contact_time() != 0) {
			vh.ll_deal_contact.setVisibility(View.VISIBLE);
			String days = CommomUtil.getDays(item.getLast_contact_time());
			vh.day_ago.setText(days);
		} else {
			vh.ll_deal_contact.setVisibility(View.GONE);
		}
		vh.car_color.setText(item.getBuy_car_color());
		
		// A call count of zero hides the counter.
		if (item.getCall_times()!=0) {
			vh.call_times.setVisibility(View.VISIBLE);
			vh.call_times.setText(String.valueOf(item.getCall_times()));
		}else{
			vh.call_times.setVisibility(View.GONE);
		}
		// Listeners are set again on every bind, so a recycled row acts on its current item rather
		// than on the one it showed before.
		vh.ll_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打电话
				CommomUtil.saveCallCustomer_id(mContext, item.getId());
				// The customer id is stored through CommomUtil just before the number is dialled.
				CommomUtil.callNum(mContext, item.getMobile(),
						item.getName());
			}
		});
		vh.iv_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens ActivityToMsg with this row's name and number under the extras "msgName"
				// and "msgNum".
				Intent mIntent = new Intent(mContext, ActivityToMsg.class);
				mIntent.putExtra("msgName", name);
				mIntent.putExtra("msgNum", num);
				mContext.startActivity(mIntent);

			}
		});

		// Example with sort letters A, A, B: row 2 gives section 'B', whose first row is 2, so the
		// header shows. Row 1 gives 'A', which is found first at row 0, so its header is hidden.
		// Each letter gets one header only when items with that letter are adjacent.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			vh.tvLetter.setVisibility(View.VISIBLE);
			vh.tvLetter.setText(item.getSortLetters());
		} else {
			vh.tvLetter.setVisibility(View.GONE);
		}
		// Only the top row carries the total count label.
		if (position == 0) {
			vh.tv_total.setVisibility(View.VISIBLE);
			vh.tv_total.setText("共" + list.size() + "个");
		} else {
			vh.tv_total.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the code of the first sort character as stored, with no case change; an empty
		// sortLetters makes charAt throw.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		// Linear scan that compares the upper-cased first character; returns -1 when no row
		// matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section array is supplied; only the two position mappings are provided.
		return null;
	}

	/**
	 * Holds the child views of one inflated row, so each row runs findViewById only once.
	 */
	class ViewHodelr {

		TextView tv_total, tv_date_name;

		TextView tvLetter;

		private TextView name, mob;// 电话名称

		private TextView deal_car;

		private TextView deal_data;

		private LinearLayout ll_add_intention_time;

		private LinearLayout ll_deal_contact;

		private LinearLayout ll_call;

		private TextView day_ago;

		ImageView iv_msg;

		private TextView call_times;
		
		private TextView  car_color;
	}
}
