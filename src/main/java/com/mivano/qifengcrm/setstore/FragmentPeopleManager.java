/*
 * Shows a people-management settings menu. onCreateView inflates the layout, sets the action bar
 * title, fills the list from the people_set string array and then maps row taps to settings
 * activities. These steps must run in that order, because each later step reads the view and list
 * fields that an earlier step assigned.
 */
package com.mivano.qifengcrm.setstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.BaseSetAdapter;
import com.mivano.qifengcrm.view.ActionBarView;

public class FragmentPeopleManager extends Fragment {
	private View view;
	private BaseSetAdapter adapter;
	private ListView lv;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_baseset, container, false);
		// Runs after inflation because initActionBar looks the action bar up inside view; both -1
		// resource IDs and the null listener go to ActionBarView unchanged.
		initActionBar("人员管理设置", -1, -1, null);
		initView();
		event();
		return view;
	}

	private void initView() {
		lv = (ListView) view.findViewById(R.id.lv_base_set);
		adapter = new BaseSetAdapter(getResources().getStringArray(R.array.people_set), getActivity());
		lv.setAdapter(adapter);
	}

	private void event() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				
				// Positions follow the people_set array order: 0 opens ActivityDepartmentSet, 1
				// ActivityPermissionSet, 2 ActivityStaffManager, 3 ActivityUserManager; any other
				// position starts nothing.
				switch (position) {
				case 0:
					intent = new Intent(getActivity(),ActivityDepartmentSet.class);
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(getActivity(),ActivityPermissionSet.class);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(getActivity(),ActivityStaffManager.class);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(getActivity(),ActivityUserManager.class);
					startActivity(intent);
					break;
				}
			}
		});

	}

	/**
	 * 初始化ActionBar
	 */
	protected void initActionBar(String title, int leftResID, int rightResID, View.OnClickListener listener) {
		// An exception here, for example from a layout without an actionBar view, is printed and
		// swallowed, so view creation still finishes.
		try {
			ActionBarView actionBar = (ActionBarView) view.findViewById(R.id.actionBar);
			actionBar.initActionBar(title, leftResID, rightResID, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
