/*
 * Shows the current account's clues added today in a pull-to-refresh list, caching rows in a local
 * database and the total in preferences. onCreate first fills the list from the cache through
 * addDB. When the cache is empty, addDB fetches page one itself and sets is_add, so the refresh
 * check in onCreate is skipped. addData posts the paging offset start; its callback appends the
 * page to list, rewrites or extends the cache, and moves start to the list size. onRefresh resets
 * start and list before fetching again, while onLoadMore fetches from the current start.
 */
package com.mivano.qifengcrm.sale.broad;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.NewClueAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.clue.my_clue.ActivityClue;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Clue;
import com.mivano.qifengcrm.util.entity.Clue_follow;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity--》今日新增线索
 */
public class ActivityNewClue extends BaseActivity implements XListView.IXListViewListener{
	private TextView tv_sum,tv_top;
	private XListView listView;
	private NewClueAdapter adapter;
	private int start = 0;
	private List<Clue> list;
	private LinearLayout ll_pg;
	private SharedPreferences sp_num;
	private DataBase db = null;
	/**
	 * Set by addDB when it has already sent the first request, so onCreate does not send a second
	 * one.
	 */
	private boolean is_add = false;// 标志是否是网络访问
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_new_clue);
		initActionBar("今日新增线索", R.drawable.btn_back, -1, listener);
		db = App.dbAddTodayclueInstence(ActivityNewClue.this);
		sp_num = getSharedPreferences("sp_add_num", MODE_PRIVATE);
		initView();
		addDB();
		// A refresh runs only when is_need_refresh approves the "newClueborad" key (the key
		// setRefreshTime stamps after a successful load) and addDB has not already started a
		// request.
		if (CommomUtil.is_need_refresh(ActivityNewClue.this,"newClueborad", 1)&&!is_add) 
		{
			onRefresh();
		}
	}
	/**
	 * 加载缓存数据
	 */
	private void addDB()
	{
		
		// Only rows saved under App.account_id are read, so clues cached for another account never
		// appear here.
		QueryBuilder qb=new QueryBuilder(Clue.class).whereEquals("account_id",App.account_id);
		ArrayList<Clue> list=db.query(qb);
		
		tv_sum.setText(String.valueOf(sp_num.getInt("today_add_clue", 0)));
		if(list.size()!=0){
		ll_pg.setVisibility(View.GONE);
		// Cached rows go into the field list, and start continues after them.
		this.list.addAll(list);
		// Cached rows count toward the offset: 20 cached rows set start to 20, so the first
		// pull-up load asks the server for rows from offset 20.
		start=this.list.size();
		adapter=new NewClueAdapter(ActivityNewClue.this, this.list);
		listView.setAdapter(adapter);
		}else{
			is_add=true;
			// 缓存为0，请求数据
			addData();
		}
	}
	
	/**
	 * 访问接口请求数据
	 */
	private void addData() {
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("start", String.valueOf(start));
		// The offset and list at send time are captured so the callback can tell whether a refresh
		// has since reset start or replaced list. Such a stale response still stops the spinner,
		// but it is otherwise ignored.
		final int reqStart = start;
		final List<Clue> reqList = list;
		VolleyInterface vif=new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Clue_today", "Clue_today"+" result->"+result);
				ll_pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				BaseEntity<Clue_follow> entity = null;
				try {
					entity= ParserCustomer.parserClue_follow(result);
				} catch (Exception e) {
					CommomUtil.showToast(ActivityNewClue.this, "解析出错");
				}
				if(entity!=null){
					int code = entity.getCode();
					String msg = entity.getMessage();
					if(code==200){
						Clue_follow clue_follow = entity.getData();
						List<Clue> data = clue_follow.getItems();
						if(data.size()==0&&start>0){
							// 判断是否已经最后一条数据
							listView.mFooterView.mHintView.setText("无更多数据");
							return;
						}
						// An empty first page clears this account's cache and resets the stored
						// total to 0, so the next open shows no stale rows.
						if(data.size()<1&&start==0){
							listView.mFooterView.mHintView.setText("无数据");
							
							// The adapter is rebuilt on the now empty list, so rows shown before a
							// refresh disappear from the screen.
							adapter= new NewClueAdapter(ActivityNewClue.this, list);
							listView.setAdapter(adapter);
							db.delete(Clue.class, new WhereBuilder().equals("account_id", App.account_id));
							tv_sum.setText(String.valueOf(0));
							sp_num.edit().putInt("today_add_clue", 0).commit();
						}else{
							list.addAll(data);
							// The first page replaces this account's cache; later pages are appended
							// to it.
							if(start==0){
								// 第一次加载或者刷新
								adapter= new NewClueAdapter(ActivityNewClue.this, list);
								listView.setAdapter(adapter);
								db.delete(Clue.class, new WhereBuilder().equals("account_id", App.account_id));
								db.save(data);
							}else{
								adapter.notifyDataSetChanged();
								db.insert(data);
							}
							// start is a row offset, not an id: a first page of 10 sets it to 10,
							// and a second page of 10 sets it to 20.
							start=list.size();
							tv_sum.setText(clue_follow.getCount()+"");
							sp_num.edit().putInt("today_add_clue",clue_follow.getCount()).commit();
							CommomUtil.setRefreshTime(ActivityNewClue.this, "newClueborad");
						}
					}else{
						CommomUtil.showToast(ActivityNewClue.this, msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Clue_today", "Clue_today"+" error->"+error);
				// On failure only the spinner and the list's loading state are cleared; list,
				// start and the cache stay as they were.
				ll_pg.setVisibility(View.GONE);
				CommomUtil.onLoad(listView);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(ActivityNewClue.this,
				App.UrlClue_today, "UrlClue_today", vif, map, 1);
	}

	private void initView() {
		list=new ArrayList<Clue>();
		listView=(XListView) findViewById(R.id.new_clue_lv);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		tv_sum = (TextView) findViewById(R.id.tv_new_clue_sum);
		tv_top=(TextView) findViewById(R.id.clue_tital);
		tv_top.setText("今日新增线索");
		ll_pg = (LinearLayout) findViewById(R.id.pg_bar_new_clue_today);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(adapter!=null&&adapter.getCount()!=0){
					if(position>=1){
						// List positions are offset by one from adapter indices, so position 0 is
						// skipped and position 3 opens item 2.
						Clue clue = (Clue) adapter.getItem(position-1);
						Intent intent = new Intent(ActivityNewClue.this,ActivityClue.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("miyi.clue", clue);
						intent.putExtras(bundle);
					
						
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Resetting start sends the next response down the first-page branch. The fresh list makes
		// any response still pending for the old list count as stale, while the old adapter keeps
		// showing the previous rows until the new first page arrives.
		start=0;
		list=new ArrayList<Clue>();
		addData();
	}

	@Override
	public void onLoadMore() {
		addData();
	}

	/**
	 * 头部事件监听
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_left:
					ActivityNewClue.this.finish();
					break;
			}
		}
	};
}
