/*
 * Binds Customer_Intention rows to item_yixiang2 views for a ListView, with no mode flags: letter
 * headers, the total on the first row and the add time are always handled. The constructor loads
 * all KhFrom source records from the database returned by App.dbAddCustomerToday, and getView
 * passes that list to CommomUtil.getPopFrom to turn each row's source id into text. A row shows
 * its letter header when it is the first row whose upper-cased sort letter matches its own, found
 * through the SectionIndexer methods. Row taps start ActivityToMsg or place a call with the row's
 * name and number.
 */
package com.mivano.qifengcrm.view.sortlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.entity.Customer_Intention;
import com.mivano.qifengcrm.util.entity.KhFrom;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class YiXiangAdapter extends BaseAdapter implements SectionIndexer {
	private List<Customer_Intention> list = null;
	private Context mContext;
	private DataBase db=null;
	/**
	 * Source records read once in the constructor and reused for every bind, so rows added to that
	 * table later are not seen until a new adapter is built.
	 */
	private List<KhFrom> froms;

	public YiXiangAdapter(Context mContext, List<Customer_Intention> list) {
		this.mContext = mContext;
		this.list = list;
		// The query runs on whatever thread constructs the adapter, before the ListView asks for
		// any row.
		db=App.dbAddCustomerToday(mContext);
		QueryBuilder qb = new QueryBuilder(KhFrom.class);
		froms = db.query(qb);

	}

	@Override
	public int getCount() {
		return this.list.size();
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
	public View getView(final int position, View view, ViewGroup parent) {
		final Customer_Intention mContent = list.get(position);
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_yixiang2, null);
			viewHolder.tvName = (TextView) view.findViewById(R.id.yixiang_name);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.mobile = (TextView) view.findViewById(R.id.yx_mobile);
			viewHolder.tv_apply_staus = (TextView) view.findViewById(R.id.tv_apply_staus);
			viewHolder.intent_car_model = (TextView) view.findViewById(R.id.yixiang_cars_name);
			viewHolder.add_time = (TextView) view.findViewById(R.id.yixiang_add_time);
			viewHolder.customer_grade = (TextView) view.findViewById(R.id.yixiang_level);
			viewHolder.from = (TextView) view.findViewById(R.id.yx_from);
			viewHolder.is_repalce=(TextView) view.findViewById(R.id.intention_is_replace);
			viewHolder.ll_item_from = (LinearLayout) view.findViewById(R.id.ll_item_from);
			viewHolder.tv_total = (TextView) view.findViewById(R.id.yx_total);
			viewHolder.ll_call = (LinearLayout) view.findViewById(R.id.ll_yx_call);
			viewHolder.ll_msg = (LinearLayout) view.findViewById(R.id.ll_yx_msg);
			viewHolder.call_times = (TextView) view.findViewById(R.id.intention_call_times);
			viewHolder.ll_add_time = (LinearLayout) view.findViewById(R.id.ll_add_intention_time);
			viewHolder.last_time_contact = (TextView) view.findViewById(R.id.tv_intention_last_time_contact);
			viewHolder.ll_msg.setTag(position);
			viewHolder.v = view.findViewById(R.id.v_item_intention);
			view.setTag(viewHolder);
		} else {
			// Recycled rows reuse the holder from the tag; every field below is reset on each bind
			// so no earlier customer's state leaks through.
			viewHolder = (ViewHolder) view.getTag();
		}
		final ViewHolder holder = viewHolder;
		final Customer_Intention item = list.get(position);
		holder.tvName.setText(item.getName());
		final String name = item.getName();
		holder.mobile.setText(item.getMobile());
		final String num = item.getMobile();
		// 来源
		String popFrom = CommomUtil.getPopFrom(froms,mContext, item.getSource_id());
		// 客户申请状态
		String staus = CustomUtil.getCustomerApply_status(item.getApply_status());
		// The strip is hidden only when the source text and the apply status are both empty;
		// inside it the source label, the replace label and the status label each toggle on their
		// own.
		if (popFrom.equals("") && TextUtils.isEmpty(staus)) {
			holder.ll_item_from.setVisibility(View.GONE);
		} else {
			holder.ll_item_from.setVisibility(View.VISIBLE);
			if (popFrom!=null && !(popFrom.equals(""))) {
				holder.from.setVisibility(View.VISIBLE);
			}else{
				holder.from.setVisibility(View.GONE);
			}
			// Only is_replace equal to 1 shows the 置换 label; any other value hides it.
			if (item.getIs_replace()==1) {
				viewHolder.is_repalce.setVisibility(View.VISIBLE);
				viewHolder.is_repalce.setText("置换");
			}else{
				viewHolder.is_repalce.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(staus)) {
				holder.tv_apply_staus.setVisibility(View.VISIBLE);
				holder.tv_apply_staus.setText(staus);

			} else {
				holder.tv_apply_staus.setVisibility(View.GONE);
			}
		}

		// The text is set even when the label or its strip is hidden, so a recycled row never
		// keeps an earlier source.
		holder.from.setText(popFrom);
		// 联系次数
		int items = item.getCall_times();
		if (items != 0) {
			holder.call_times.setVisibility(View.VISIBLE);
			holder.call_times.setText(String.valueOf(items));
		} else {
			holder.call_times.setVisibility(View.GONE);
		}
		// 上次联系
		long last_time = item.getLast_contact_time();
		if (last_time != 0) {
			holder.last_time_contact.setVisibility(View.VISIBLE);
			holder.last_time_contact.setText("上次联系： " + CommomUtil.getDays(last_time));

		} else {
			holder.last_time_contact.setVisibility(View.GONE);
		}
		// 添加时间
		long add_time = item.getAdd_time();

		// There is no search mode here: v is always hidden and the add time always shown.
		holder.v.setVisibility(View.GONE);
		holder.ll_add_time.setVisibility(View.VISIBLE);
		String dateString = CommomUtil.getTime(add_time);
		holder.add_time.setText(dateString);
		holder.intent_car_model.setText(item.getIntent_car_model());
		// Grade text comes straight from the item rather than through CommomUtil.getLevel.
		holder.customer_grade.setText(item.getGrade());

		// Listeners are replaced on every bind so a recycled row acts on the customer it now
		// shows, via the final name and num captured above.
		holder.ll_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, ActivityToMsg.class);
				mIntent.putExtra("msgName", name);
				mIntent.putExtra("msgNum", num);
				mContext.startActivity(mIntent);
			}
		});

		holder.ll_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommomUtil.saveCallCustomer_id(mContext, item.getId());
				CommomUtil.callNum(mContext, num, name);
			}
		});

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			// Reached only for the first row of its letter group; e.g. with letters A, B, B,
			// position 1 shows B and position 2 hides it.
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(mContent.getSortLetters());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}

		// Only row 0 shows the total, e.g. 共5个 for a five-item list.
		if (position == 0) {
			holder.tv_total.setVisibility(View.VISIBLE);
			holder.tv_total.setText("共" + list.size() + "个");
		} else {
			holder.tv_total.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	@Override
	public int getSectionForPosition(int position) {
		// getSortLetters must be non-empty or charAt throws StringIndexOutOfBoundsException.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int section) {
		// Scans from the top and returns the first index whose upper-cased first letter equals
		// section, or -1 when none does.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	class ViewHolder {
		// 姓名
		TextView tvName;
		// 拿手拼音
		TextView tvLetter;
		// 除了隐藏状态的其他信息
		// 电话
		TextView mobile;
		// 申请状态
		TextView tv_apply_staus;
		// 意向车型
		TextView intent_car_model;
		// 刚添加的时间
		TextView add_time;
		// 等级
		TextView customer_grade;
		// 上次联系时间
		TextView lastTime;
		// 来源
		TextView from;

		// 共几个客户
		TextView tv_total;
		LinearLayout ll_call;
		LinearLayout ll_msg;
		// 次数
		TextView call_times;
		LinearLayout ll_add_time;
		TextView last_time_contact;

		View v;
		LinearLayout ll_item_from;
		TextView is_repalce;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
