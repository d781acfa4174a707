/*
 * Shows each tag group as a row with its key label and a flow layout of tappable tag chips. Tags
 * that are already selected start from those parsed out of talk_tags and are held in tag_list.
 * Tapping a chip toggles it in tag_list and switches its background between the normal and pressed
 * drawables. A local "com.mivano.send_tags" broadcast makes the receiver answer with
 * "com.mivano.send_choice_tags", carrying the serialised selection in the "tags" extra. It then
 * starts an empty selection and unregisters itself.
 */
package com.mivano.qifengcrm.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.push.APPManager;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.entity.MyTag;
import com.mivano.qifengcrm.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class AddTagAdapter extends BaseAdapter{
	private Context context;
	private List<MyTag> list;
	FlowLayout fly;
	TextView type;
	private String talk_tags;
	/**
	 * Chips are matched to this list with equals, so a tag text that appears in several groups is
	 * highlighted in each of them.
	 */
	private List<String> tag_list=new ArrayList<String>();
	TagBCR bcr;
	private LocalBroadcastManager lbm;
	public AddTagAdapter(Context context, List<MyTag> list,String talk_tags) {
		this.context = context;
		this.list = list;
		this.talk_tags=talk_tags;
		lbm=LocalBroadcastManager.getInstance(context);
		// Registered on construction and unregistered after the first send_tags broadcast (or by
		// unregisterBCR when the screen drops the adapter), so each adapter answers one request.
		registerBCR();
		// If parsing returns null, the selection simply starts empty.
		List<String> mList=CustomUtil.getListFrom_Str(talk_tags);
		if(mList!=null){
			tag_list.addAll(mList);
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
		// A fresh row is inflated on every call, and fly and type are overwritten each time, so
		// they refer only to the most recently built row.
		View view = LayoutInflater.from(context).inflate(R.layout.item_list_add_tag,  null);
		fly=(FlowLayout) view.findViewById(R.id.add_tag_flowlayout);
		type=(TextView) view.findViewById(R.id.tv_item_tag_type);
		MyTag myTag=list.get(position);
		initTextView(fly, myTag.getList(),talk_tags);
		type.setText(myTag.getKey()+":");
		return view;
	}

	// 生成标签展示控件
	private void initTextView(FlowLayout mFlowLayout, List<String> list,final String talk_tags) {
		mFlowLayout.removeAllViews();
		// Without a network connection the flow layout is left empty and the row shows no chips.
		if(APPManager.isNetworkAvailable(context)){
			LayoutInflater mInflater = LayoutInflater.from(context);
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					 final TextView tv = (TextView) mInflater.inflate(R.layout.tv, mFlowLayout, false);
					 final String tag=list.get(i);
					tv.setText(list.get(i));
					
					
					tv.setOnClickListener(new View.OnClickListener() {
						// Per-chip flag; true means the next tap that does not find the tag in
						// tag_list selects it.
						boolean ispress=true;
						@Override
						public void onClick(View arg0) {
							// A chip already in tag_list, for example one preselected from
							// talk_tags, is deselected here and the method returns with ispress
							// true. Trace: tap 1 removes it; tap 2 finds nothing, so the branch
							// below adds it and sets ispress to false; tap 3 removes it again
							// here.
							for (int j=0;j<tag_list.size();j++) {
								if(tag.equals(tag_list.get(j))){
									tv.setBackgroundResource(R.drawable.tv_bg);
									if(tag_list.contains(tag)){
										tag_list.remove(tag);
										ispress=true;
										return;
									}
								}
							}
							// Reached only when the tag is not currently in tag_list.
							if (ispress) {
								tv.setBackgroundResource(R.drawable.tv_bg_press);
								if(!tag_list.contains(tag)){
									tag_list.add(tag);
								}
								ispress=false;
                            } else if (!ispress) {
								tv.setBackgroundResource(R.drawable.tv_bg);
                                if(tag_list.contains(tag)){
                                    tag_list.remove(tag);
                                }
                                ispress=true;
                            }

                        }
					});
					// Highlights chips that are already selected whenever a row is rebuilt, so
					// selection survives scrolling.
					for (int j=0;j<tag_list.size();j++) {
						if(tag.equals(tag_list.get(j))){
							tv.setBackgroundResource(R.drawable.tv_bg_press);
						}
					}
					mFlowLayout.addView(tv);
				}
			}
		}
	}

	/**
	 * 广播注册
	 */
	private void registerBCR() {
		bcr = new TagBCR();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.mivano.send_tags");
		lbm.registerReceiver(bcr, mFilter);
	}

	/**
	 * 广播注销，界面关闭或换掉本适配器时调用
	 */
	public void unregisterBCR() {
		lbm.unregisterReceiver(bcr);
	}

	/**
	 * 广播实现
	 * 
	 */
	class TagBCR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mivano.send_tags")) {
				String content = CustomUtil.getListString(tag_list);
				Intent mIntent = new Intent();
				mIntent.setAction("com.mivano.send_choice_tags");
				mIntent.putExtra("tags", content);
				lbm.sendBroadcast(mIntent);
				// A new list replaces the old one, so chips built after this point show as
				// unselected.
				tag_list=new ArrayList<String>();
				// After one reply this adapter stops listening, and later send_tags broadcasts get
				// no answer from it.
				lbm.unregisterReceiver(bcr);
			}

		}
	}

}
