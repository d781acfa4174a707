/*
 * Business home screen: it fills a summary header and a list adapter from an SaIndex record. The
 * record comes first from the single row cached in the local database, then from a POST to
 * App.Url_sa_index, and replaces the cached row when the server answers with code 200. Pulling
 * down on the PullToRefreshLayout repeats the request, and a touch listener on the list allows
 * pull-down only while the list sits at its top. Header buttons and list rows open other
 * activities, and a RESULT_OK from the pool screen triggers a reload.
 */
package com.mivano.qifengcrm.sa.ui.index;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.SaIndex;
import com.mivano.qifengcrm.sa.ui.adapter.BusinessAdapter;
import com.mivano.qifengcrm.sa.ui.car.ActivityCustomerCheck;
import com.mivano.qifengcrm.sa.view.IndexView;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.refresh.PullToRefreshLayout;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentBusiness extends Fragment {
	private View view;
	private Handler handler;
	private PullToRefreshLayout pull;
	private ListView lv;
	private BusinessAdapter adapter;
	private LinearLayout pg;
	private LocalBroadcastManager lbm;
	private LinearLayout ll_addmore,ll_customer_poor,ll_rob_done,ll_statsus_task;
	private IndexView index_view;
	private TextView tv_customer_share_count,tv_occupy_customer_count;
	/**
	 * Request code for the pool screen opened from ll_customer_poor; onActivityResult reloads the
	 * data when that screen returns RESULT_OK.
	 */
	private final int POOL_REFRESH=666;
	/**
	 * Stays null when App.dbInstance throws in initView, and addDB then skips the cache.
	 */
	private DataBase db = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_business, container, false);
		ll_statsus_task = (LinearLayout) view.findViewById(R.id.ll_statsus_task);
		handler = new Handler();
		CustomUtil.addView(ll_statsus_task, getActivity());
		
		// 业务仪表盘
		index_view = (IndexView) view.findViewById(R.id.index_view);
		
		initView();

		// The handler was created on the thread running onCreateView, so this runnable runs on
		// that thread after onCreateView returns. Order matters: cached data is shown first, then
		// listeners are attached, then the network request starts. An exception in one step skips
		// the later ones and is only logged.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					addDB();
					event();
					addData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return view;
	}
	
	// 从数据库获取数据
	private void addDB(){
		if(db == null){ return; }
		QueryBuilder qb = new QueryBuilder(SaIndex.class);  // 构造条件
		ArrayList<SaIndex> list = db.query(qb);  //返回结果集
		// Only the first row is used; addData deletes all SaIndex rows before saving, so after a
		// successful update the table holds just the latest response. An empty table leaves the
		// loading panel visible until the network reply.
		if(list.size() > 0){
			SaIndex index = list.get(0);
			tv_customer_share_count.setText(String.valueOf(index.getOrder_share_count()));
			tv_occupy_customer_count.setText(String.valueOf(index.getOrder_occupy_count()));
			adapter = new BusinessAdapter(getActivity(), index);
			lv.setAdapter(adapter);
			// Hiding the loading panel here lets cached content show before the request in addData
			// completes.
			pg.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Must run before addDB, event and addData, which all use the fields set here; a failure
	 * opening the database is logged and leaves db null.
	 */
	private void initView() {
		try {
			db = App.dbInstance(getActivity()); // 初始化数据库
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		pg = (LinearLayout) view.findViewById(R.id.pg_task_main);
		lbm = LocalBroadcastManager.getInstance(getActivity());
		lv = (ListView) view.findViewById(R.id.lv_task);
		pull = (PullToRefreshLayout) view.findViewById(R.id.pull_task);
		ll_addmore = (LinearLayout) view.findViewById(R.id.ll_addmore);
		ll_customer_poor = (LinearLayout) view.findViewById(R.id.ll_customer_poor);
		tv_customer_share_count = (TextView) view.findViewById(R.id.tv_customer_share_count);
		tv_occupy_customer_count = (TextView) view.findViewById(R.id.tv_occupy_customer_count);
		ll_rob_done = (LinearLayout) view.findViewById(R.id.ll_rob_done);
	}

	private void event() {
		lv.setOnItemClickListener(itemClickListener);
		ll_customer_poor.setOnClickListener(listener);
		ll_rob_done.setOnClickListener(listener);
		ll_addmore.setOnClickListener(listener);
		//下拉上拉监听
		pull.setOnPullListener(new MyPullListener());
		// Only pull-down refresh is enabled; onLoadMore is empty.
		pull.setPullDownEnable(true);
		pull.setPullUpEnable(false);
		lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On touch down the pull-down gesture is disabled unless the list is scrolled to
				// its very top; on touch up it is enabled again.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					pull.requestDisallowInterceptTouchEvent(false);
					pull.setPullDownEnable(false);
					// At the top means item 0 is the first visible row and its top edge is not
					// above the list's top padding; for example top 8 with padding 8 passes, while
					// top -3 fails because part of the row is scrolled off.
					if (lv.getFirstVisiblePosition() == 0

							&& lv.getChildAt(0) != null
							&& lv.getChildAt(0).getTop() >= lv.getPaddingTop()) {

						pull.requestDisallowInterceptTouchEvent(true);
						pull.setPullDownEnable(true);
					}
					break;

				case MotionEvent.ACTION_UP:
					pull.requestDisallowInterceptTouchEvent(true);
					pull.setPullDownEnable(true);
					break;

				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the ListView still scrolls and
				// delivers item clicks.
				return false;
			}
		}); 
		
	}

	/**
	 * 添加数据
	 */
	private void addData() {
		// Credentials come from the "loading" preferences; missing values are sent as "0".
		SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {

				LogUtil.d("sa_index", "sa_index  result ->" + result);
				// The loading panel is hidden on any reply, before parsing.
				pg.setVisibility(View.GONE);

				BaseEntity<SaIndex> entity = null;
				try {
					entity = ParserCustomer.parserSaIndex(result);

				} catch (Exception e) {
					e.printStackTrace();
					// Argument 1 ends the pull refresh as failed; 0 is used for success below.
					pull.refreshFinish(1);
					CommomUtil.showToast(getActivity(), "解析任务列表出错");

				}

				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						pull.refreshFinish(0);
						SaIndex index = entity.getData();

						// The gauge is given the fixed values 0 and 100 rather than figures from
						// the response; postInvalidate schedules a redraw.
						index_view.setNum(0);
						index_view.setMax(100);
						index_view.postInvalidate();
						
						tv_customer_share_count.setText(String.valueOf(index.getOrder_share_count()));
						tv_occupy_customer_count.setText(String.valueOf(index.getOrder_occupy_count()));
						try {
							adapter = new BusinessAdapter(getActivity(), index);
							lv.setAdapter(adapter);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The old cached row is deleted before the new one is saved, so addDB
						// reads this response on the next start. Errors here, including a null db,
						// are only logged and do not affect what is already shown.
						try {
							db.delete(SaIndex.class);
							db.save(index);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						CommomUtil.showToast(getActivity(), msg);
						pull.refreshFinish(1);

					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {

				LogUtil.d("sa_index", "sa_index error ->" + error);
				// A network failure ends the pull refresh as failed and keeps whatever cached data
				// is on screen.
				pull.refreshFinish(1);
				pg.setVisibility(View.GONE);
			}

		};
		// The reply for this "sa_index"-tagged post arrives in the vif callbacks above.
		VolleyRequest.stringRequestPost(getActivity(),
				App.Url_sa_index, "sa_index", vif, map);
	}

	/***************************************************************************
	 * 控件监听
	 * 
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_addmore:
				Intent iMore = new Intent(getActivity(),ActivityCustomerCheck.class);
				startActivity(iMore);
				break;
			case R.id.ll_customer_poor:
				Intent iPool = new Intent(getActivity(),ActivityBusinessPoor.class);
				// Opened for result so that onActivityResult can reload when the pool screen
				// reports RESULT_OK.
				iPool.putExtra("is_customer", 1);
				startActivityForResult(iPool,POOL_REFRESH);
				break;
			case R.id.ll_rob_done:
				Intent iRob = new Intent(getActivity(),ActivityRobGet.class);
				startActivity(iRob);
				break;
			default:
				break;
			}

		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. Code 33 is passed on as the local broadcast
		// "com.mivano.to_clue".
		if(resultCode == getActivity().RESULT_OK){
			if(requestCode == 33){
				Intent intent = new Intent();  
				intent.setAction("com.mivano.to_clue");
				lbm.sendBroadcast(intent);
			}
			// A RESULT_OK from the pool screen repeats the server request to refresh the counts
			// and the list.
			if(requestCode == POOL_REFRESH ){
				addData();
			}
		}
	}

	/***************************************************************************
	 * 列表点击事件监听器
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position is the row index in the list, so this mapping depends on the row order
			// BusinessAdapter builds; positions above 7 do nothing.
			switch (position) {
			case 0: // 入库
				Intent iCheckStore = new Intent(getActivity(),ActivityInStore.class);
				startActivity(iCheckStore);
				break;
			case 1: // 保养到期
				Intent iMaintainExpire = new Intent(getActivity(),ActivityMaintainExpire.class);
				startActivity(iMaintainExpire);
				break;
			case 2: // 保险到期
				Intent iInsuranceExpire = new Intent(getActivity(),ActivityInsuranceExpire.class);
				startActivity(iInsuranceExpire);
				break;
			case 3: // 车辆保养
				Intent iMainTain = new Intent(getActivity(),ActivityMaintainSubscribe.class);
				startActivity(iMainTain);
				break;
			case 4: // 车辆维修
				Intent iRepair = new Intent(getActivity(),ActivityRepairSubscribe.class);
				startActivity(iRepair);
				break;
			case 5:	// 续保
				Intent iXuBao = new Intent(getActivity(),ActivityReinstateInsurance.class);
				startActivity(iXuBao);
				break;
			case 6: // SOS
				Intent iSOS = new Intent(getActivity(),ActivitySOS.class);
				startActivity(iSOS);
				break;
			case 7: 
				Intent iServiceComment = new Intent(getActivity(),ActivityServiceComment.class);
				startActivity(iServiceComment);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 下拉刷新、上拉加载更多监听器
	 * 
	 */
	class MyPullListener implements PullToRefreshLayout.OnPullListener {
		/**
		 * 下拉刷新
		 */
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Without a network the refresh ends at once as failed; otherwise addData runs after a
			// 10 ms delay on the handler.
			if (CommomUtil.isNetworkAvailable(getActivity())) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						addData();
					}
				}, 10);
			} else {
				pull.refreshFinish(1);
			}

		}

		/**
		 * 上拉加载更多
		 */
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		}

	}
}
