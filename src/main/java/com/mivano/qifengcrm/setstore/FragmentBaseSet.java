/*
 * Shows the store's basic settings as a list built from the base_set string array and opens the
 * settings screen matching the tapped row. The view is inflated first, because the action bar
 * lookup, list setup and click wiring all search inside it.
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

public class FragmentBaseSet extends Fragment {

	private View view;
	private ListView lv;
	private BaseSetAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_baseset, container, false);
		// Passes -1 for both icons and a null listener, so the action bar gets no click handling
		// here.
		initActionBar("示例汽车门店", -1, -1, null);
		initView();
		event();
		return view;
	}

	private void initView() {
		lv = (ListView) view.findViewById(R.id.lv_base_set);
		// Row labels come from R.array.base_set, and the switch below ties each position to a
		// screen, so reordering the array needs the cases reordered to match.
		adapter = new BaseSetAdapter(getResources().getStringArray(R.array.base_set), getActivity());
		lv.setAdapter(adapter);
	}
	
	private void event() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 10 each start one activity; any other position does nothing.
				switch (position) {
				case 0:
					// 进入销售计划设置
					Intent intent = new Intent(getActivity(), ActivitySalePlan.class);
					startActivity(intent);
					break;
				case 1:
					// 进入审批人设置
					Intent intent8 = new Intent(getActivity(), ActivityManagerApprove.class);
					startActivity(intent8);
					break;
				case 2:
					// 进入意向等级设置
					Intent intent7 = new Intent(getActivity(), ActivityIntentionLevel.class);
					startActivity(intent7);
					break;
				case 3:
					// 进入客源来源页面
					Intent intent6 = new Intent(getActivity(), ActivityCustomerFrom.class);
					startActivity(intent6);
					break;
				case 4:
					// 进入失败原因设置
					Intent intent5 = new Intent(getActivity(), ActivityFailReason.class);
					startActivity(intent5);
					break;
				case 5:
					// 进入阶段标签设置
					Intent intent4 = new Intent(getActivity(), ActivityStageTag.class);
					startActivity(intent4);
					break;
				case 6:
					// 进入短信设置
					Intent intent3 = new Intent(getActivity(), ActivitySetMsg.class);
					startActivity(intent3);
					break;
				case 7:
					// 进入试乘试驾
					Intent intent2 = new Intent(getActivity(), ActivityTestDrive.class);
					startActivity(intent2);
					break;
				case 8:
					// 进入品牌设置
					Intent intent1 = new Intent(getActivity(), ActivityBrandList.class);
					startActivity(intent1);
					break;
				case 9:
					// 进入仓库设置
					Intent intent9 = new Intent(getActivity(), ActivityWarehouseSet.class);
					startActivity(intent9);
					break;
				case 10:
					// 进入抢客户设置
					Intent intent10 = new Intent(getActivity(), ActivityRobCustomer.class);
					startActivity(intent10);
					break;
				default:
					break;
				}
			}
		});
	}


	// 初始化ActionBar
	protected void initActionBar(String title, int leftResID, int rightResID, View.OnClickListener listener) {
		try {
			// Searches the fragment's own inflated view, so it only works after onCreateView has
			// set view; failures are printed and ignored.
			ActionBarView actionBar = (ActionBarView) view.findViewById(R.id.actionBar);
			actionBar.initActionBar(title, leftResID, rightResID, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
