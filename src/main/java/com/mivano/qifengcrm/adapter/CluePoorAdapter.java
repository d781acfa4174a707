/*
 * Feeds a list of Clue rows to a ListView and, in its default mode, turns each row's button into a
 * local broadcast that asks to claim that clue. On construction it reads every KhFrom record from
 * the database returned by App.dbAddCustomerToday and keeps them in k_list, so getView can show
 * each clue's source name by matching source_id against that list. The type passed in fixes the
 * mode for the adapter's life: type 1 shows claimed clues with their occupy time and a new marker,
 * and any other value shows claimable clues with the button.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.entity.Clue;
import com.mivano.qifengcrm.util.entity.KhFrom;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.List;

//线索池adapter
public class CluePoorAdapter extends BaseAdapter {

	private Context context;
	private List<Clue> list;
	private LocalBroadcastManager lbm;
	/**
	 * 0 by default; only 1 changes the row in getView, and every other value takes the
	 * claim-button branch.
	 */
	private int type = 0;

	public CluePoorAdapter(Context context, List<Clue> list) {
		this.context = context;
		this.list = list;
		lbm = LocalBroadcastManager.getInstance(context);
		// Must run here, before any getView call, because getFrom scans k_list for every row.
		getCustomerSoice(context);
	}

	public CluePoorAdapter(Context context, List<Clue> list, int type) {
		// Chaining sets up the broadcast manager and the source list; type is assigned afterwards,
		// replacing the field's 0.
		this(context, list);
		this.type = type;
	}

	private void getCustomerSoice(Context context) {
		DataBase db = App.dbAddCustomerToday(context);
		QueryBuilder qb = new QueryBuilder(KhFrom.class);
		k_list = db.query(qb);
		// The database is closed right after the query, and the queried list stays in memory for
		// later lookups.
		try {
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_clue_poor, parent, false);
			ViewHolder vh = new ViewHolder();
			vh.tv_name = (TextView) convertView
					.findViewById(R.id.tv_item_clue_poor_name);
			vh.tv_car_model = (TextView) convertView
					.findViewById(R.id.tv_item_clue_poor_car_model);
			vh.bt_rob = (Button) convertView
					.findViewById(R.id.bt_item_clue_poor_rob);
			vh.tv_get_clue_date = (TextView) convertView
					.findViewById(R.id.tv_get_clue_date);
			vh.iv_new = (ImageView) convertView
					.findViewById(R.id.iv_new);
			convertView.setTag(vh);
		}
		ViewHolder vh = (ViewHolder) convertView.getTag();
		Clue item = list.get(position);

		// Because type never changes, a recycled row always comes back through the same branch, so
		// neither branch has to reset views that the other one changes.
		if (type == 1) {
			// Status 0 shows the new marker; any other status hides it but keeps its space
			// (INVISIBLE, not GONE).
			if (item.getOccupy_contact_status() == 0) {
				vh.iv_new.setVisibility(View.VISIBLE);
			} else
				vh.iv_new.setVisibility(View.INVISIBLE);
			vh.bt_rob.setVisibility(View.GONE);
			vh.tv_get_clue_date.setVisibility(View.VISIBLE);
			vh.tv_get_clue_date.setText(CommomUtil.getTimeDetails(item
					.getOccupy_time()));
		} else {
			// Copied into a final local so the listener sends the id of the clue bound now; the
			// listener is replaced on every bind, so a recycled button never sends an old id.
			final int clue_id = item.getId();

			vh.bt_rob.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("clue_id", clue_id);
					intent.setAction("clue_rob");
					lbm.sendBroadcast(intent);
				}
			});
			vh.iv_new.setVisibility(View.INVISIBLE);

		}

		// A null name is shown as empty text.
		vh.tv_name.setText(item.getName() != null ? item.getName() : "");
		vh.tv_car_model.setText(getFrom(item.getSource_id()));
		return convertView;

	}

	List<KhFrom> k_list;

	/**
	 * Linear scan for the first entry whose id equals souce_id. For example, source_id 3 with
	 * entries of ids 1 and 3 returns the second entry's name, and with no match the result stays
	 * "".
	 */
	private String getFrom(int souce_id) {
		String name = "";
		for (KhFrom khFrom : k_list) {
			if (khFrom.getId() == souce_id) {
				name = khFrom.getName();
				break;
			}
		}
		return name;
	}

	class ViewHolder {
		private TextView tv_name;// 姓名
		private TextView tv_car_model;// 车型
		private Button bt_rob;// 抢
		private TextView tv_get_clue_date;
		private ImageView iv_new;

	}
}
