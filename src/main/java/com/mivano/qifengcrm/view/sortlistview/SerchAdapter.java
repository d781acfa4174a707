/*
 * Feeds a ListView with Customer_Intention rows, inflating item_yixiang2 and binding name, mobile,
 * source, apply status, call count, last contact, add time, car model and grade through a cached
 * ViewHolder. Three flags shape each row: is_srore turns binding off entirely, is_seach switches
 * to a search layout without letter headers or add time, and type 1 suppresses letter headers.
 * Letter headers come from the SectionIndexer pair: getSectionForPosition yields a row's first
 * sort letter and getPositionForSection finds the first row with it, so the list is expected to be
 * grouped by sort letter. Call and message taps hand the row's name and number to CommomUtil or
 * ActivityToMsg.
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

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.entity.Customer_Intention;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class SerchAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Rows to show; every method indexes into it, so it must be non-null before the ListView asks
	 * for a count.
	 */
	private List<Customer_Intention> list = null;
	private Context mContext;
	/**
	 * When 1, getView hides the letter header and leaves the total label untouched; only the first
	 * constructor sets it, otherwise it stays 0.
	 */
	private int type = 0;
	/**
	 * When true, getView skips all binding and returns the inflated or recycled row as it is,
	 * possibly still holding an earlier customer's text.
	 */
	private boolean is_srore = false;
	/**
	 * When 1, rows hide the letter header and the add-time row and show the v view instead; stays
	 * 0 unless the third constructor sets it.
	 */
	private int is_seach;


	public SerchAdapter(Context mContext,int type, List<Customer_Intention> list) {
		this.mContext = mContext;
		this.list = list;
		this.type = type;
	}

	public SerchAdapter(Context mContext, List<Customer_Intention> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public SerchAdapter(Context mContext, List<Customer_Intention> list, int is_seach) {
		this.mContext = mContext;
		this.list = list;
		this.is_seach = is_seach;
	}

	public void setIs_srore(boolean is_srore) {
		this.is_srore = is_srore;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<Customer_Intention> list) {
		// The caller's list reference is stored as is, and notifyDataSetChanged makes the ListView
		// call getCount and getView again against it.
		this.list = list;
		this.notifyDataSetChanged();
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
		// The position doubles as the id, so an id names a slot, not a customer, and changes when
		// the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final Customer_Intention mContent = list.get(position);
		ViewHolder viewHolder = null;
		// Inflate and look up child views only for a new row; recycled rows reuse the holder
		// stored in the view's tag and skip the findViewById calls.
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
			viewHolder.lastTime = (TextView) view.findViewById(R.id.tv_yx_lastTime);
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
			viewHolder = (ViewHolder) view.getTag();
		}
		final ViewHolder holder = viewHolder;
		if (!is_srore) {
			final Customer_Intention item = list.get(position);
			holder.tvName.setText(item.getName());
			final String name = item.getName();
			holder.mobile.setText(item.getMobile());
			final String num = item.getMobile();
			// 来源
			String popFrom = CommomUtil.getPopFrom(mContext, item.getSource_id());
			// 客户申请状态
			String staus = CustomUtil.getCustomerApply_status(item.getApply_status());
			// popFrom must be non-null here since equals is called on it; the source and status
			// strip is hidden only when both the source text and the status are empty.
			if (popFrom.equals("") && TextUtils.isEmpty(staus)) {
				holder.ll_item_from.setVisibility(View.GONE);
			} else {
				holder.ll_item_from.setVisibility(View.VISIBLE);
				holder.from.setText(popFrom);
				if (!TextUtils.isEmpty(staus)) {
					holder.tv_apply_staus.setVisibility(View.VISIBLE);
					holder.tv_apply_staus.setText(staus);

				} else {
					holder.tv_apply_staus.setVisibility(View.GONE);
				}
			}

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
				holder.last_time_contact.setText("上次联系：     " + CommomUtil.getDays(last_time));

			} else {
				holder.last_time_contact.setVisibility(View.GONE);
			}
			// 添加时间
			long add_time = item.getAdd_time();
			// Search mode swaps the add-time row for the v view; otherwise the add time is
			// formatted by CommomUtil.getTime.
			if (is_seach == 1) {
				holder.v.setVisibility(View.VISIBLE);
				holder.ll_add_time.setVisibility(View.GONE);
			} else {
				holder.v.setVisibility(View.GONE);
				holder.ll_add_time.setVisibility(View.VISIBLE);
				String dateString = CommomUtil.getTime(add_time);

				holder.add_time.setText(dateString);
			}

			holder.intent_car_model.setText(list.get(position).getIntent_car_model());
			holder.customer_grade.setText(CommomUtil.getLevel(list.get(position).getCustomer_grade_id(), mContext));

			// The stored time is multiplied by 1000 before formatting, so getLast_contact_time is
			// taken as seconds; e.g. 86400 becomes 86400000 ms, which formats as 02/01/70 in UTC.
			SimpleDateFormat formatter1 = new SimpleDateFormat("dd/MM/yy");
			String dateString1 = formatter1.format(list.get(position).getLast_contact_time() * 1000);
			if (item.getLast_contact_time() == 0) {
				// Both branches leave `lastTime` invisible but still taking
				// its space; the date text is set only when the time is nonzero.
				holder.lastTime.setVisibility(View.INVISIBLE);
			} else {
				holder.lastTime.setVisibility(View.INVISIBLE);
				holder.lastTime.setText(dateString1);
			}

			// Listeners are replaced on every bind so a recycled row messages or dials the
			// customer it now shows, through the final name and num captured above.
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

			// 不同的意向等级 处理
			if (type == 1) {
				holder.tvLetter.setVisibility(View.GONE);
			} else {
				// 根据position获取分类的首字母的Char ascii值
				if (is_seach == 1) {
					holder.tvLetter.setVisibility(View.GONE);
				} else {
					int section = getSectionForPosition(position);

					// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
					if (position == getPositionForSection(section)) {
						holder.tvLetter.setVisibility(View.VISIBLE);
						holder.tvLetter.setText(mContent.getSortLetters());
					} else {
						holder.tvLetter.setVisibility(View.GONE);
					}
					// Only the first row carries the total, e.g. a 12-item list shows 共12个 on row
					// 0.
					if (position == 0) {
						holder.tv_total.setVisibility(View.VISIBLE);
						holder.tv_total.setText("共" + list.size() + "个");
					} else {
						holder.tv_total.setVisibility(View.GONE);
					}
				}
			}
		}
		return view;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	@Override
	public int getSectionForPosition(int position) {
		// The raw first character is returned as its int value, so getSortLetters must be
		// non-empty or charAt throws StringIndexOutOfBoundsException.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan from the top, so each call walks up to the whole list and getView makes one
		// call per bound row; each stored letter is upper-cased before comparing, and -1 means no
		// row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Holds a row's child views so getView finds them once per inflated row; stored as the row
	 * view's tag.
	 */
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
