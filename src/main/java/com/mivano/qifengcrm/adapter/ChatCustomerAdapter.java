/*
 * Binds a list of chat customers to ListView rows and reuses each inflated row through a holder
 * stored in the view's tag. getView inflates a row and looks up its child views once, then on
 * every call fills them from the item at that position: a preview chosen by message type, an
 * unread marker, the grade, the formatted last-active time, the avatar loaded with Glide, and the
 * nickname.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.chat.bean.Wx_chat_customer;
import com.mivano.qifengcrm.util.CommomUtil;

import java.util.List;

/**
 * 微信聊天界面，顾客列表适配器
 * 
 */
public class ChatCustomerAdapter extends BaseAdapter {
	/**
	 * Held by reference, so changes the caller makes to this list appear after
	 * notifyDataSetChanged.
	 */
	private List<Wx_chat_customer> list;
	private Context context;
	public ChatCustomerAdapter(List<Wx_chat_customer> list, Context context){
		this.list = list;
		this.context = context;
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
		// The id is only the position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// Passing the parent with false applies its layout params without attaching the row,
			// since the ListView attaches it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_chat_people, parent ,false);
			ViewHodler vh = new ViewHodler();
			vh.tv_chat_customer_name = (TextView) convertView.findViewById(R.id.tv_chat_customer_name);
			vh.tv_chat_customer_data = (TextView) convertView.findViewById(R.id.tv_chat_customer_data);
			vh.iv_head = (ImageView) convertView.findViewById(R.id.iv_chat_cutomer_head);
			vh.tv_chat_cutomer_time = (TextView) convertView.findViewById(R.id.tv_chat_cutomer_time);
			vh.iv_chat_list_iv = (ImageView) convertView.findViewById(R.id.iv_chat_list_iv);
			vh.tv_chat_wx_name = (TextView) convertView.findViewById(R.id.tv_chat_wx_name);
			vh.tv_grade_ = (TextView) convertView.findViewById(R.id.tv_grade_);
			convertView.setTag(vh);
		}
		ViewHodler vh = (ViewHodler) convertView.getTag();
		Wx_chat_customer item = list.get(position);
		// Must not be null, because contains is called on it below.
		String data_type = item.getData_type();
		
		// The image check runs first, so a type containing both words gets the image label; any
		// other type shows the last message text.
		if(data_type.contains("image")){
			vh.tv_chat_customer_data.setText("图片");
		}else if(data_type.contains("voice")){
			vh.tv_chat_customer_data.setText("语音");
		}else{
			vh.tv_chat_customer_data.setText(item.getLast_message());
		}
		TextView tv_chat_customer_name = vh.tv_chat_customer_name;
		final boolean hasNew = item.isHas_new();
		// Both branches set visibility, so a recycled row never keeps the previous item's marker.
		if(hasNew){
			vh.iv_chat_list_iv.setVisibility(View.VISIBLE);
		}else{
			vh.iv_chat_list_iv.setVisibility(View.GONE);
		}
		vh.tv_grade_.setText(item.getGrade());
		// The raw last-active value is formatted by CommomUtil.getHourDetails before display.
		vh.tv_chat_cutomer_time.setText(CommomUtil.getHourDetails(item.getLast_active_time()));
		Glide.with(context).load(item.getAvatar()).into(vh.iv_head);
		tv_chat_customer_name.setText(item.getNick_name());
		return convertView;
	}

	class ViewHodler{
		private TextView tv_chat_customer_name;
		private TextView tv_chat_customer_data;
		ImageView iv_head;
		private TextView tv_chat_cutomer_time;
		private TextView tv_chat_wx_name;
		ImageView iv_chat_list_iv;
		private TextView tv_grade_;
	}
}
