/*
 * Lists role keys inside a PopupWindow as rows reading "切换到" plus the role's Chinese label.
 * Tapping a row dismisses the popup, sends a STOP_CHAT_SERVICE local broadcast, starts the
 * activity for that role, applies the zoom transition and finishes the current activity. The
 * context must be an Activity, because startSelectedActivity casts it to call
 * overridePendingTransition and finish.
 */
package com.mivano.qifengcrm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.bigstore.ActivityBigStore;
import com.mivano.qifengcrm.manager.ActivityManger;
import com.mivano.qifengcrm.sa.ui.ActivityAfterSaleMain;
import com.mivano.qifengcrm.sale.MainActivity;

import java.util.List;

public class PopAdapter extends BaseAdapter {

	private List<String> list;

	private Context context;

	public PopAdapter(List<String> list, Context context, PopupWindow popupWindow, LocalBroadcastManager lbm) {
		this.list = list;
		this.context = context;
		this.popupWindow = popupWindow;
		this.lbm = lbm;
	}

	/**
	 * Declared after the constructor but assigned by it; popupWindow may be null, and lbm must be
	 * non-null before any row is tapped.
	 */
	private PopupWindow popupWindow;

	private LocalBroadcastManager lbm;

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

		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pop_item, parent, false);
			vh = new ViewHolder();
			vh.tv = (TextView) convertView.findViewById(R.id.tv_pop_tv);
			vh.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			convertView.setTag(vh);
		}

		vh = (ViewHolder) convertView.getTag();

		// An unknown key shows "切换到" with an empty label; a null key throws NullPointerException
		// from the switch in getChina.
		vh.tv.setText("切换到" + getChina(list.get(position)));

		vh.ll_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is dismissed only when one was supplied.
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
				// The key is read from the list when the row is tapped, not when the row was
				// bound.
				startSelectedActivity(list.get(position));
			}
		});

		return convertView;
	}

	private String getChina(String string) {

		String str = "";

		switch (string) {
		case "sale":
			str = "销售顾问";
			break;
		case "manage":
			str = "销售经理";
			break;
		case "bigdata":
			str = "单店大数据";
			break;
		case "aftersale":
			str = "售后顾问";
			break;
		case "aftermanage":
			str = "售后经理";
			break;
		}
		return str;
	}
	/**
	 * Sends an intent that carries only the STOP_CHAT_SERVICE action through the local broadcast
	 * manager, so only receivers registered with lbm get it.
	 */
	private void stopChatServiceSafely(){
		System.out.println("ChatService stopSafely 003");
		Intent intent = new Intent();    
		intent.setAction("STOP_CHAT_SERVICE");
		lbm.sendBroadcast(intent);
	}
	private void startSelectedActivity(String string) {
		
		stopChatServiceSafely();
		
		Intent intent;
		// "aftersale" and "aftermanage" both open ActivityAfterSaleMain; for a key with no case,
		// no activity starts, but the transition and finish below still run.
		switch (string) {
		case "sale":
			intent = new Intent(context, MainActivity.class);
			context.startActivity(intent);
			break;
		case "manage":
			intent = new Intent(context, ActivityManger.class);
			context.startActivity(intent);
			break;
		case "bigdata":
			intent = new Intent(context, ActivityBigStore.class);
			context.startActivity(intent);
			break;
		case "aftersale":
			intent = new Intent(context, ActivityAfterSaleMain.class);
			context.startActivity(intent);
			break;
		case "aftermanage":
			intent = new Intent(context, ActivityAfterSaleMain.class);
			context.startActivity(intent);
			break;
		}
		((Activity) context).overridePendingTransition(R.anim.zoomin,
				R.anim.zoomout);
		((Activity) context).finish();
	}

	/**
	 * Static holder for the row's clickable container and label.
	 */
	static class ViewHolder {
		LinearLayout ll_content;
		TextView tv;
	}
}
