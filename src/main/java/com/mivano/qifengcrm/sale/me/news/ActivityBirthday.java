/*
 * Shows the customers who have a birthday reminder in a pull-to-refresh list, fetched from the
 * server page by page. onCreate wires the views and list callbacks, then asks for the first page.
 * onRefresh and onLoadMore both go through addData, which posts the stored session values with a
 * row offset and appends the parsed page. The shared field start is both the offset sent and the
 * check against late responses, and it moves forward only after a page is added. Tapping a row
 * saves the customer's id and stage in the sp_id preferences, then opens the customer detail
 * screen.
 */
package com.mivano.qifengcrm.sale.me.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.BirthAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Birthday;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生日提醒客户
 */
public class ActivityBirthday extends BaseActivity implements XListView.IXListViewListener {
	

	
	private XListView listView;
	private LinearLayout pg;
	private  List<Birthday> list;
	private  BirthAdapter adapter;
	private SharedPreferences id_sp;
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				
				finish();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_birthday);
		initActionBar("生日提醒客户", R.drawable.btn_back, -1, listener);
		
		id_sp = getSharedPreferences("sp_id", MODE_PRIVATE);
		initView();
		event();
		addData();
		
		
	}
	
	private void initView() {
		listView = (XListView) findViewById(R.id.lv_birth);
		pg = (LinearLayout) findViewById(R.id.pg_bar_birth);
	}
	private void event() {
		list = new ArrayList<Birthday>();
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the list's header row, so adapter row n sits at position n+1. Taps
				// on the header, or taps before any adapter exists, are ignored.
				if(adapter==null||adapter.getCount()<=0||(position-1)<0)return;
				Birthday birthday = (Birthday) adapter.getItem(position-1);
				int customer_id = birthday.getId();
				// The preferences are cleared first so that no key from an earlier customer is
				// left behind. The detail screen gets the customer only through these preferences,
				// not through intent extras.
				id_sp.edit().clear().commit();
				id_sp.edit().putInt("id", customer_id).putInt("stage_id", birthday.getStage_id()).commit();
				Intent intent = new Intent(ActivityBirthday.this,ActivityCustomerDetail.class);
				startActivity(intent);
				
			}
		});
	}
	/**
	 * 添加数据
	 */
	private int start = 0;
	/**
	 * start is the row offset of the next page. After each accepted page it equals the number of
	 * rows held; for example, two pages of 10 give start 20.
	 */
	private void addData() {
		SharedPreferences sp = getSharedPreferences("loading",
				MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("start", String.valueOf(start));
		final int requestStart = start;
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("birthday_list", "birthday_list  result ->"+result);
				CommomUtil.onLoad(listView);
				pg.setVisibility(View.GONE);
				// A response whose offset no longer matches is dropped, but only after the loading
				// indicators are stopped. For example, a load-more sent with start 20 that returns
				// after a refresh has reset start to 0 is discarded.
				if (requestStart != start) {
					return;
				}
				BaseEntity<List<Birthday>> entity = null;
				try {
					entity = ParserCustomer.parserKhBrith(result);
				} catch (Exception e) {
					CommomUtil.showToast(getApplicationContext(),"更新失败，解析出错");
				}
				if(entity!=null){
					int code = entity.getCode();
					String msg = entity.getMessage();
					if(code==200){
						List<Birthday> data = entity.getData();
						// An empty first page still sets an adapter over the empty list, so the
						// footer can show the no-data hint. An empty later page only changes the
						// footer hint.
						if(data.size()==0&&start==0){
							adapter = new BirthAdapter(list, ActivityBirthday.this);
							listView.setAdapter(adapter);
							listView.mFooterView.mHintView.setText("暂无数据");
						}else if(data.size()==0&&start!=0){
							listView.mFooterView.mHintView.setText("已无更多数据");
						}else{
							list.addAll(data);
							// Only the first page creates the adapter. Later pages go into the
							// list the adapter already holds, so notifying it is enough.
							if(start==0){
								adapter = new BirthAdapter(list, ActivityBirthday.this);
								listView.setAdapter(adapter);
								
							}else{
								adapter.notifyDataSetChanged();
							}
							start = list.size();
						} 
						
					}else{
						CommomUtil.showToast(getApplicationContext(), msg);
					}
				}
				
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("birthday_list", "birthday_list  error ->"+error);
				CommomUtil.onLoad(listView);
				pg.setVisibility(View.GONE);
			}
		};
		VolleyRequest.stringRequestPost(this, App.Urlbirthday_list, "birthday_list", vif,
				map, 1);
	}
	@Override
	public void onRefresh() {
		// A new list and offset 0 make the next accepted response rebuild the adapter instead of
		// appending to it.
		list = new ArrayList<Birthday>();
		start = 0;
		addData();
	}
	@Override
	public void onLoadMore() {
		addData();
	}

}
