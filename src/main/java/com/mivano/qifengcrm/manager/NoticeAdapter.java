/*
 * Adapts a list of News notices to swipeable rows and wires three actions on each row. Tapping a
 * row opens ActivityNewsList with the notice's fields; edit opens ActivityNotice with the notice
 * passed as an extra. Delete stores the row's item in the news field and shows a confirm dialog.
 * Confirming posts a delete request, and on code 200 removes the notice from the local database
 * and from the list, then redraws.
 */
package com.mivano.qifengcrm.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.me.news.ActivityNewsList;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.News;
import com.mivano.qifengcrm.view.SwipeMenuLayout;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeAdapter extends BaseAdapter
{
	
	/**
	 * Stored by reference: a successful delete removes the item from the caller's own list.
	 */
	private List<News> list;
	private Context context;
	
	public NoticeAdapter(List<News> list, Context context)
	{
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so it changes when items before it are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Row views are inflated once per recycled view, and the holder is kept in the view tag
		// for reuse.
		if(convertView==null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_maange_notice, parent,false);
			ViewHoder vh = new ViewHoder();
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title_notice);
			vh.tv_date = (TextView) convertView.findViewById(R.id.tv_time_notice);
			vh.ll_notice = (LinearLayout) convertView.findViewById(R.id.ll_notice);
			vh.ll_edit = (LinearLayout) convertView.findViewById(R.id.item_edit_notice);
			vh.ll_delete = (LinearLayout) convertView.findViewById(R.id.item_delete_notice);
			vh.swipe = (SwipeMenuLayout) convertView.findViewById(R.id.swipe_notice);
			convertView.setTag(vh);
		}
		ViewHoder vh = (ViewHoder) convertView.getTag();
		// Listeners are replaced on every bind, so a recycled row always acts on the item now at
		// its position.
		final News item = list.get(position);
		vh.tv_title.setText(item.getTitle());
		vh.tv_date.setText(CommomUtil.getTime(item.getAdd_time()));
		vh.ll_notice.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// is_system_news = 1 opens the detail screen with the passed fields; context must
				// be an Activity or the cast fails.
				Intent intent = new Intent(NoticeAdapter.this.context, ActivityNewsList.class);
				intent.putExtra("is_system_news", 1);
				intent.putExtra("content", item.getContent());
				intent.putExtra("title", item.getTitle());
				intent.putExtra("add_time", item.getAdd_time());
				intent.putExtra("create_user_name", item.getCreate_real_name());
				((Activity)context).startActivity(intent);
			}
		});
		final SwipeMenuLayout swipe = vh.swipe;
		vh.ll_delete.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The news field holds the pending item until confirm; a later delete tap
				// overwrites it.
				news = item;
				showCDialog();
				swipe.quickClose();
			}
		});
		vh.ll_edit.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				swipe.quickClose();
				// is_change = 1 marks the screen as editing; the item travels as a Serializable
				// extra.
				Intent intent = new Intent(context,ActivityNotice.class);
				Bundle bundle = new Bundle();
				intent.putExtra("is_change", 1);//说明是修改的
				bundle.putSerializable("nitoce_change_manage", item);
				intent.putExtras(bundle);
				((Activity)context).startActivity(intent);
			}
		});
		return convertView;
	}
	
	class ViewHoder
	{
		private TextView tv_title,tv_date;
		private LinearLayout ll_edit,ll_delete,ll_notice;
		private SwipeMenuLayout swipe;
	}
	/**
	 * One dialog is built per adapter and reused; its title and message are set only at creation.
	 */
	private CustomDialog customDialog=null;
	private void showCDialog()
	{
		if(customDialog==null)
		{
			customDialog = new CustomDialog(context, R.style.dialog_style);
			customDialog.setTitle("提示");
			customDialog.setMsg("亲，是否删除这条公告？");
		}
		customDialog.show();
		// bt_qr is a static field of CustomDialog, so its listener is set again on every show to
		// point at this adapter's pending news.
		CustomDialog.bt_qr.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				delete(news);
				closeDg();
			}
		});
	}
	private void closeDg()
	{
		if(customDialog!=null)
		{
			customDialog.dismiss();
		}
	}
	private News news;
	private void delete(final News news)
	{
		SharedPreferences sp = context.getSharedPreferences("loading", Context.MODE_PRIVATE);
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id", "0");
		Map<String, String> map = new HashMap<>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		map.put("message_id", String.valueOf(news.getId()));
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			
			@Override
			public void onMySuccess(String result)
			{
				LogUtil.d("MessageItem_delete", "MessageItem_delete  result - >"+result);
				BaseEntity entity = null;
				try
				{
					entity = ParserCustomer.parserEntity(result);
				} catch (Exception e)
				{
					// On a parse failure entity stays null, so nothing else happens after the
					// toast.
					CommomUtil.showToast(context, "删除失败，解析出错！");
				}
				if(entity!=null)
				{
					int code = entity.getCode();
					String msg = entity.getMessage();
					if(code==200)
					{
						CommomUtil.showToast(context,"删除成功");
						// The local copy is deleted only after the server confirms with 200.
						// list.remove finds the item by equals, and notifyDataSetChanged redraws
						// the rows.
						DataBase db = App.dbAddCustomerToday(context);
						db.delete(news);
						list.remove(news);
						NoticeAdapter.this.notifyDataSetChanged();
					}else
					{
						CommomUtil.showToast(context,msg);
					}
				}
			}
			
			@Override
			public void onMyError(VolleyError error)
			{
				// Network errors are only logged; the dialog is already closed and the list is
				// unchanged.
				LogUtil.d("MessageItem_delete", "MessageItem_delete  error - >"+error);
			}
		};
		VolleyRequest.stringRequestPost(context, App.UrlMessageItem_delete, "MessageItem_delete", vif, map);
	}
}
