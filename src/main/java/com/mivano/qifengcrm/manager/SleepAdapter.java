/*
 * Binds ActiveSleep records to rows built from item_list_sleep, with a parallel list of integer
 * flags that picks each row's selection image. getView inflates a row only when no recycled view
 * is passed in. It keeps the row's child views in a holder set as the view's tag, then rebinds
 * every field on each call, so each visible state must be set in both branches. Both lists are
 * read at the same position.
 */
package com.mivano.qifengcrm.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivano.qifengcrm.R;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class SleepAdapter extends BaseAdapter {
	private List<ActiveSleep> list;
	private Context context;

	/**
	 * Selection flags, read at the same index as list: 1 gives the sug_press background and any
	 * other value gives changepwd. getCount uses only list's size, so a shorter flag list throws
	 * on get, and a null entry throws when it is unboxed for the comparison.
	 */
	private List<Integer> is_choice;

	public SleepAdapter(List<ActiveSleep> list, Context context,
			List<Integer> is_choice) {
		this.list = list;
		this.context = context;
		this.is_choice = is_choice;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodelr vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_sleep, parent, false);
			vh = new ViewHodelr();
			vh.iv_choice = (ImageView) convertView
					.findViewById(R.id.iv_choice_sleep);
			vh.name = (TextView) convertView
					.findViewById(R.id.item_sleep_name);
			vh.customer_name = (TextView) convertView
					.findViewById(R.id.item_sleep_customer_name);
			vh.conlection_times = (TextView) convertView
					.findViewById(R.id.item_sleep_times);
			vh.conlection_date = (TextView) convertView
					.findViewById(R.id.item_sleep_date);
			vh.level = (TextView) convertView
					.findViewById(R.id.item_sleep_level);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodelr) convertView.getTag();
		}

		ActiveSleep activeSleep = list.get(position);
		if (is_choice.get(position) == 1) {
			vh.iv_choice.setBackgroundResource(R.drawable.sug_press);
		} else {
			vh.iv_choice.setBackgroundResource(R.drawable.changepwd);
		}
		vh.name.setText(activeSleep.getSales_name());
		vh.customer_name.setText(activeSleep.getName());
		vh.level.setText(activeSleep.getGrade());
		// A zero time is taken as no contact. The check uses the stored value, not the formatted
		// text.
		if (activeSleep.getLast_contact_time() == 0) {
			// INVISIBLE keeps the date's space in the row. The else branch must set VISIBLE again
			// because a recycled row may arrive hidden.
			vh.conlection_date.setVisibility(View.INVISIBLE);
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			// Multiplying by 1000L turns the stored seconds into the milliseconds that format
			// expects, using long arithmetic, and the result is shown in the device's default time
			// zone.
			String date = formatter
					.format(activeSleep.getLast_contact_time() * 1000L);
			vh.conlection_date.setVisibility(View.VISIBLE);
			vh.conlection_date.setText(date);
		}

		// Appending "" turns the count into text; if the count is an int, passing it alone would
		// pick the setText overload that takes a resource id.
		vh.conlection_times.setText(activeSleep.getCall_times() + "");
		return convertView;
	}

	/**
	 * Holds a row's child views, found once when the row is inflated and then reused through the
	 * view tag.
	 */
	class ViewHodelr {
		private ImageView iv_choice;
		private TextView name, customer_name, conlection_times, conlection_date,
				level;
	}

}
