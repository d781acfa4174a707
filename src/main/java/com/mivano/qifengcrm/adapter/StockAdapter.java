/*
 * Shows a list of Stock entries, one item_list_stock row each, filling in car name, color, style,
 * warehouse name and price. Row views are cached in a ViewHolder stored as the row tag. Every bind
 * also attaches to the row the AnimationSet obtained from APPManager.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.push.APPManager;
import com.mivano.qifengcrm.util.entity.Stock;

import java.util.List;

/**
 * 库存Adapter
 */
public class StockAdapter extends BaseAdapter {
	/**
	 * Backing list, used as given; getCount and getView read it directly by position.
	 */
	private List<Stock> stocks;
	private Context context;

	public StockAdapter(List<Stock> stocks, Context context) {
		this.stocks = stocks;
		this.context = context;
	}

	@Override
	public int getCount() {
		return stocks.size();
	}

	@Override
	public Object getItem(int position) {
		return stocks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A new row is inflated and looked up once; a recycled row only has its holder read back
		// from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_stock, null);

			vh.tv_chexing = (TextView) convertView.findViewById(R.id.tv_chexing);
			vh.tv_color = (TextView) convertView.findViewById(R.id.tv_carColor);
			vh.tv_chekuan = (TextView) convertView.findViewById(R.id.tv_chekuan);
			vh.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			// The set is fetched once, when the row is inflated, and kept in the holder, so a
			// recycled row reuses the same object.
			vh.set=APPManager.getSet();

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		Stock stock = stocks.get(position);
		vh.tv_chexing.setText(stock.getCar_name());
		vh.tv_color.setText(stock.getColor());
		vh.tv_chekuan.setText(stock.getStyle());
		vh.tv_location.setText(stock.getWarehouse_name());
		vh.tv_price.setText(stock.getPrice());
		// Attached on every bind, recycled rows included, not only when the row is first created.
		convertView.setAnimation(vh.set);
		return convertView;
	}

	class ViewHolder {
		TextView tv_chexing;
		TextView tv_color;
		TextView tv_chekuan;
		TextView tv_location;
		TextView tv_price;
		AnimationSet set;
	}
}
