/*
 * Shows this month's new clues for the account in a pull-to-refresh list, loading them only from
 * the network with no cache. onCreate fetches the first page at once. addData posts the offset
 * start, and its callback appends each page to list, builds a new adapter for the first page or
 * notifies it for later ones, and moves start to the list size. onRefresh resets start and list
 * before fetching, while onLoadMore fetches from the current start.
 */
package com.mivano.qifengcrm.sale.broad;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.NewClueAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Clue;
import com.mivano.qifengcrm.util.entity.Clue_follow;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *Activity--》本月新增线索
 */
public class ActivityNewClueMonth extends BaseActivity implements XListView.IXListViewListener{
	private TextView tv_sum;
	private XListView listView;
	private NewClueAdapter adapter;
	private int start = 0;// 标志开始位置
	private List<Clue> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_new_clue);
		initActionBar("本月新增线索", R.drawable.btn_back, -1, listener);
		
		initView();
		addData();
	}
	/**
	 * 访问网络获取数据
	 */
	private void addData() {
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("start", String.valueOf(start));
		// Captured so that a response arriving after onRefresh has reset start or replaced list is
		// dropped without touching the list.
		final int reqStart = start;
		final List<Clue> reqList = list;
		VolleyInterface vif=new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Clue_month", "Clue_month"+" result->"+result);
				CommomUtil.onLoad(listView);
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				BaseEntity<Clue_follow> entity = null;
				try {
					entity= ParserCustomer.parserClue_follow(result);
				} catch (Exception e) {
					CommomUtil.showToast(ActivityNewClueMonth.this, "解析出错");
				}
				if(entity!=null){
					int code = entity.getCode();
					String msg = entity.getMessage();
					if(code==200){
						Clue_follow clue_follow = entity.getData();
						List<Clue> data = clue_follow.getItems();
						// An empty later page ends paging with a short toast and leaves start
						// unchanged, so another pull asks for the same offset again.
						if(data.size()<1&&start>0){
							CommomUtil.showToast(ActivityNewClueMonth.this, "以无更多数据", 500);
							return;
						}
						// An empty first page still sets a new, empty adapter and updates the total.
						for(int i=0;i<data.size();i++){
							list.add(data.get(i));
						}
						if(start==0){
							// 第一次加载或者刷新
							adapter= new NewClueAdapter(ActivityNewClueMonth.this, list);
							listView.setAdapter(adapter);
							
						}else{
							adapter.notifyDataSetChanged();
							
						}
						// Offset for the next page; for example, it becomes 15 after a first page
						// of 15 rows.
						start=list.size();
						// The total shown is the server's count for the month, not the number of
						// rows loaded so far.
						tv_sum.setText(clue_follow.getCount()+"");
					}else{
						CommomUtil.showToast(ActivityNewClueMonth.this, msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Clue_month", "Clue_month"+" error->"+error);
				// A failed request only stops the loading indicator; list and start are kept, so
				// the next pull retries the same offset.
				CommomUtil.onLoad(listView);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(ActivityNewClueMonth.this,
				App.UrlClue_month, "UrlClue_month", vif, map, 1);
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		list=new ArrayList<Clue>();
		listView=(XListView) findViewById(R.id.new_clue_lv);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		tv_sum = (TextView) findViewById(R.id.tv_new_clue_sum);
		
	}
	@Override
	public void onRefresh() {
		start=0;
		// The new list makes any pending response stale. The old adapter still shows the earlier
		// rows until the first page returns.
		list=new ArrayList<Clue>();
		addData();
	}
	@Override
	public void onLoadMore() {
		addData();
	}
	/** 头部事件监听 **/
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_left:
					ActivityNewClueMonth.this.finish();
					break;
			}
		}
	};
}
