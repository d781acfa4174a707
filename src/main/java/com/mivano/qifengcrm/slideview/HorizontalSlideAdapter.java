/*
 * Lists saved message templates as rows that swipe open to show edit and delete buttons. getView
 * binds each HistoryListItemObject and wires three actions. A row tap either returns the template
 * to the caller or opens the sending screen. Edit opens ActivityAddMsg for a result. Delete asks
 * for confirmation in a reused dialog, then posts the removal to the server. Only after the server
 * replies with code 200 is the item taken out of the list, and a local broadcast is sent so that
 * other screens can react.
 */
package com.mivano.qifengcrm.slideview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserStock;
import com.mivano.qifengcrm.sale.me.message.ActivityAddMsg;
import com.mivano.qifengcrm.sale.me.message.ActivitySendMsgs;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Stock;
import com.mivano.qifengcrm.view.SwipeMenuLayout;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HorizontalSlideAdapter extends BaseAdapter {

	/**
	 * Holds a row's child views so a recycled row does not repeat the findViewById calls.
	 */
	static class ViewHolder {
        private LinearLayout deleteButton;
        private LinearLayout item_edit;
        private TextView title;
        private TextView msg;
        private TextView time;
        private SwipeMenuLayout swipe_msg;
        private LinearLayout ll;
	}

	private List<HistoryListItemObject> list;
	private Context context;
	private CustomDialog customDialog = null;
	private SharedPreferences sp;

	public HorizontalSlideAdapter(Context context, List<HistoryListItemObject> mMessageItems) {
		this.list = mMessageItems;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final HistoryListItemObject item;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_horizontal_slide_listview, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.slide_ll);
			viewHolder.deleteButton = (LinearLayout)convertView.findViewById(R.id.item_delete);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_topics);
			viewHolder.msg = (TextView) convertView.findViewById(R.id.tv_contents);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_times);
			viewHolder.swipe_msg = (SwipeMenuLayout) convertView.findViewById(R.id.swipe_msg);
			viewHolder.item_edit = (LinearLayout) convertView.findViewById(R.id.item_edit);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		item = list.get(position);
		viewHolder.deleteButton.setTag(viewHolder);
		viewHolder.title.setText(item.getTitle());
		viewHolder.msg.setText(item.getContent());
		// add_time must be a numeric string: a null or non-numeric value makes Long.parseLong
		// throw while the row is being drawn.
		viewHolder.time.setText(CommomUtil.getTime(Long.parseLong(item.getAdd_time())));
		// The row's swipe layout is copied into a final local so the edit and delete listeners can
		// close it.
		final SwipeMenuLayout swipe = viewHolder.swipe_msg;
		viewHolder.ll.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Assumes the context is an Activity. If it was started with isToMsg "yes", the
				// template's content, title and signature become the result and the activity
				// finishes. If the extra is absent, ActivitySendMsgs opens instead. Any other
				// value does nothing.
				String isToMsg = ((Activity) context).getIntent().getStringExtra("isToMsg");
				if (isToMsg != null) {
					if (isToMsg.equals("yes")) {
						String content = item.getContent();
						Intent intent = new Intent();
						intent.putExtra("smsContent", content);
						intent.putExtra("smsTitle", item.getTitle());
						intent.putExtra("signature", item.getSignature());
						((Activity) context).setResult(Activity.RESULT_OK, intent);
						((Activity) context).finish();
					}
				} else {
					Intent intent = new Intent((Activity) context, ActivitySendMsgs.class);
					intent.putExtra("smsContent", item.getContent());
					intent.putExtra("smsTitle", item.getTitle());
					intent.putExtra("signature", item.getSignature());
					((Activity) context).startActivity(intent);
				}
				
			}
			
		});
		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The row is closed before the dialog appears, so it does not stay open behind the
				// dialog.
				swipe.quickClose();
				showCDialog(position);
			}
			
		});
		// 编辑
		viewHolder.item_edit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				swipe.quickClose();
				Intent intent = new Intent(context,ActivityAddMsg.class);
				intent.putExtra("title", item.getTitle());
				intent.putExtra("content", item.getContent());
				// is_change 1 and template_id tell ActivityAddMsg to edit this template, and
				// request code 22 is what the caller's onActivityResult sees.
				intent.putExtra("is_change", 1);
				intent.putExtra("signature", item.getSignature());
				intent.putExtra("template_id", item.getId());
				((Activity) context).startActivityForResult(intent, 22);
				
			}
			
		});
		return convertView;
	}
	
	private void showCDialog(final int position){
		// The dialog is created once and reused. Its title and message are set only on that first
		// creation.
		if(customDialog==null){
			customDialog = new CustomDialog(context, R.style.dialog_style);
			customDialog.setTitle("提示");
			customDialog.setMsg("亲，是否删除这条消息");
		}
		customDialog.show();
		// bt_qr is a static field on CustomDialog, so its listener is replaced on every show. That
		// way confirming always deletes the position of the latest delete tap.
		CustomDialog.bt_qr.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				deletItemFormInternet(list.get(position).getId(),position);
				closeDg();
			}
			
		});
	}
	private void closeDg(){
		if(customDialog!=null){
			customDialog.dismiss();
		}

	}

	private void deletItemFormInternet(int sms_id,final int position) {
		final HistoryListItemObject deletedItem = list.get(position);
		// The session and account ids come from the "loading" preferences, and "0" is sent when
		// either is missing.
		sp = context.getSharedPreferences("loading", Context.MODE_PRIVATE);
		Map<String,String> map = new HashMap<String, String>();
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("template_id", String.valueOf(sms_id));
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("deletItemFormInternet", "deletItemFormInternet result->" + result);
				BaseEntity<List<Stock>> entity = null;
				try {
					// A parse failure shows a toast and leaves entity null, so the list is not
					// changed.
					entity = ParserStock.parserStocks(result);
				} catch (Exception e) {
					CommomUtil.showToast(context, "删除失败，解析错误");
				}
				if (entity != null) {
					String msg = entity.getMessage();
					// On any code other than 200, the server's message is shown and the item stays
					// in the list.
					if (entity.getCode() == 200) {
						CommomUtil.showToast(context, "删除成功");
						Intent intent = new Intent();
						Bundle mBundle = new Bundle();
						// The item is captured when the request is sent, because the list may
						// shift before the reply arrives.
						mBundle.putSerializable("miyi.message_delete", deletedItem);
						list.remove(deletedItem);
						notifyDataSetChanged();
						intent.setAction("com.mivano.message_delete");
						intent.putExtras(mBundle);
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					} else {
						CommomUtil.showToast(context, msg);
					}

				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("deletItemFormInternet", "deletItemFormInternet error->" + error);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(context, App.urlRemove_template,
				"Remove_templatePost", vif, map, 1);
	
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
		// The row id is just the position, so ids change when an item is removed.
		return position;
	}

}
