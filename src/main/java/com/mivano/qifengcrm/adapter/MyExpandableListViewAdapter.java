/*
 * Binds contact groups to an expandable list: group_list holds the header text and item_list holds
 * each group's contacts, with item_list.get(i) being the children of header i, so both lists must
 * have the same length and order. Child rows show name, mobile and a Glide-loaded avatar. The row
 * whose mobile matches the one stored in the "loading" preferences gets a flat grey background.
 * saveImage writes a bitmap to external storage under a timestamp file name and stores that path
 * on the contact through the database handle.
 */
package com.mivano.qifengcrm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.litesuits.orm.db.DataBase;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.Contact;
import com.mivano.qifengcrm.view.image.CircleImageView;
import com.mivano.qifengcrm.volleyhttp.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
	private Activity context;
	private List<String> group_list;
	private List<List<Contact>> item_list;
	/**
	 * Opened once per adapter; only the "mobile" key is read, in getChildView.
	 */
	private SharedPreferences sp;
	/**
	 * When true every child row keeps its call icon's space but hides it; the four-argument
	 * constructor leaves it false.
	 */
	private boolean is_move = false;
	private DataBase db;
	
	public MyExpandableListViewAdapter(Activity context, List<String> group_list, List<List<Contact>> item_list, DataBase db) {
		this.context = context;
		this.group_list = group_list;
		this.item_list = item_list;
		sp = context.getSharedPreferences("loading", Context.MODE_PRIVATE);
		this.is_move = false;
		this.db = db;
	}
	public MyExpandableListViewAdapter(Activity context, List<String> group_list, List<List<Contact>> item_list, boolean is_move, DataBase db) {
		this.context = context;
		this.group_list = group_list;
		this.item_list = item_list;
		sp = context.getSharedPreferences("loading", Context.MODE_PRIVATE);
		this.is_move = is_move;
		this.db = db;
	}

	@Override
	public int getGroupCount() {
		return group_list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws if item_list has fewer entries than group_list, because the count is looked up by
		// the header's index.
		return item_list.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group_list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return item_list.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so a child id is unique only within its group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.expendlist_group, null);
			holder = new GroupHolder();
			holder.position = (TextView) convertView.findViewById(R.id.tv_position);

			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		holder.position.setText(group_list.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.expendlist_item, parent,false);
			itemHolder = new ItemHolder();
			itemHolder.name = (TextView) convertView.findViewById(R.id.name);
			itemHolder.role = (TextView) convertView.findViewById(R.id.role);
			itemHolder.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
			itemHolder.iv_call = (ImageView) convertView.findViewById(R.id.iv_call);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}
		final Contact item = item_list.get(groupPosition).get(childPosition);	
		// Visibility is set in both branches because recycled rows keep whatever state the
		// previous binding left.
		if(is_move){
			itemHolder.iv_call.setVisibility(View.INVISIBLE);
		}else{
			itemHolder.iv_call.setVisibility(View.VISIBLE);
		}
		
		itemHolder.name.setText(item.getreal_name());
		
		String mob = item.getMobile();
		itemHolder.role.setText(mob);
		// An absent "mobile" preference falls back to "0", which an ordinary number will not
		// match, so no row is highlighted. Both branches set a background so a recycled row does
		// not keep an earlier highlight.
		if(mob.equals(sp.getString("mobile", "0"))){
			convertView.setBackgroundColor(Color.parseColor("#F2F2F2"));
		}else{
			convertView.setBackgroundResource(R.drawable.popu_selector);
		}
		
		// The avatar is appended straight to App.ImagUrl. The query value below uses integer
		// division, so every request inside one window uses the same URL and can hit Glide's
		// cache: 299999 ms gives 299/60 = 4, 4/5 = 0, while 300000 ms gives 1.
		String avatar = item.getAvatar();
		// the "t" parameter changes every five minutes so the avatar is reloaded
		Glide.with(context).load(App.ImagUrl+avatar+"?t="+System.currentTimeMillis()/1000/60/5).into(itemHolder.iv_head);
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	class ItemHolder {
		public TextView name;
		public TextView role;
		public ImageView iv_head;
		public ImageView iv_call;
	}

	class GroupHolder {
		public TextView position;
	}
	public void saveImage(Contact item,Bitmap bitmap,File file){
		long sys = System.currentTimeMillis();
		// The new file is named by the current millisecond time, so a later call can read the save
		// time back out of the name.
		String path = Environment.getExternalStorageDirectory() + "/qicrm/img/contact/"+sys+".jpg";
		if(file.exists()){
			// the old file is named after its save time; keep it if younger than five minutes
			String old_path = file.getAbsolutePath();
			// This strips the directory and the four-character extension, e.g.
			// ".../contact/1000.jpg" becomes "1000". A name that is not a number makes parseLong
			// throw here, outside the try block, so the exception reaches the caller.
			old_path = old_path.substring(old_path.lastIndexOf("/") + 1, old_path.length() - 4);
			if(sys-Long.parseLong(old_path)<1000*60*5){
				return;
			}
		}
		// The JPEG is encoded at quality 100 into memory first, so the file is only opened once
		// the bytes are ready.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] data = baos.toByteArray();
		Log.d("MPAndroidChart", "data ..大小." + data.length);
		FileOutputStream fop = null;
		try {
			fop = new FileOutputStream(path);
			fop.write(data);
			fop.close();
			// The old file is deleted only after the new one has been written, so a failed write
			// leaves the previous image in place.
			if(file.exists()){
				file.delete();
			}
			// The in-memory contact gets the new path first and then db.update persists it. Any
			// exception from the write or the update is only printed.
			item.setLocal_path(path);
			db.update(item);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream may already be closed by the try block; closing a FileOutputStream a
			// second time has no effect.
			if (fop != null) {
				try {
					fop.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
