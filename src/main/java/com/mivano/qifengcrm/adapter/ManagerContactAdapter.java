/*
 * Feeds an ExpandableListView from two parallel lists. group_list gives each header's text and
 * item_list, at the same index, gives that group's Contact rows, so the two must match in size and
 * order. Group and child views are each recycled through their own holder on the view tag. The
 * adapter keeps no selection state of its own: a pick changes is_choice on the Contact and then
 * needs notifyDataSetChanged to redraw the icon.
 */
package com.mivano.qifengcrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.entity.Contact;

import java.util.List;

/**
 * Colleagues by department for picking notice recipients (ActivityManagerContact). group_list holds
 * the department names and item_list each department's contacts at the same index. The mark of a
 * row follows the contact's is_choice (1 = picked), the same icons as the "select all" button.
 */
public class ManagerContactAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<String> group_list;
	/**
	 * The outer index is the group and the inner index the child. A group index with no inner list
	 * makes getChildrenCount throw IndexOutOfBoundsException.
	 */
	private List<List<Contact>> item_list;

	public ManagerContactAdapter(Context context, List<String> group_list, List<List<Contact>> item_list) {
		this.context = context;
		this.group_list = group_list;
		this.item_list = item_list;
	}

	@Override
	public int getGroupCount() {
		return group_list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads the inner list size live, so contacts added to a group's list appear after a data
		// change notification.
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
		// Child ids are only the child position and repeat across groups;
		// BaseExpandableListAdapter combines them with the group id when the list needs one unique
		// id.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_manager_contact_group, parent, false);
			holder = new GroupHolder();
			holder.tv_group = (TextView) convertView.findViewById(R.id.tv_manager_contact_group);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.tv_group.setText(group_list.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_manager_contact, parent, false);
			holder = new ItemHolder();
			holder.iv_choice = (ImageView) convertView.findViewById(R.id.iv_manager_contact_choice);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_manager_contact_name);
			holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_manager_contact_mobile);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		Contact item = item_list.get(groupPosition).get(childPosition);
		holder.tv_name.setText(item.getreal_name());
		holder.tv_mobile.setText(item.getMobile());
		// Any is_choice other than 1, including 0 or an unexpected value, shows the unpicked icon.
		if (item.getIs_choice() == 1) {
			holder.iv_choice.setImageResource(R.drawable.sug_press);
		} else {
			holder.iv_choice.setImageResource(R.drawable.changepwd);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets taps on contact rows reach an OnChildClickListener on the list.
		return true;
	}

	class GroupHolder {
		private TextView tv_group;
	}

	class ItemHolder {
		private ImageView iv_choice;
		private TextView tv_name;
		private TextView tv_mobile;
	}
}
