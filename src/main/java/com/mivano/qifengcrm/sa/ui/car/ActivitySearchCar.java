/*
 * Searches cars by keyword and lists the matches in a paged XListView, opening ActivityCarDetail
 * for a tapped row. A non-empty content extra pre-fills the keyword and searches at once; the
 * keyboard send or enter key, pull-to-refresh and load-more all go through addData. Paging state
 * is shared in start, the offset sent to the server, and list, the rows gathered so far: a new
 * search or refresh resets both, and each non-empty page appends to list and moves start to its
 * size.
 */
package com.mivano.qifengcrm.sa.ui.car;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.BigCar;
import com.mivano.qifengcrm.sa.entity.Car;
import com.mivano.qifengcrm.sa.ui.adapter.CarAdapter;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索车辆
 * 
 *
 */
public class ActivitySearchCar extends BaseActivity implements XListView.IXListViewListener {

	private LinearLayout ll_all;
	private TextView tv_num;
	private LinearLayout ll_search;
	private LinearLayout ll_left;
	private LinearLayout ll_center;
	private ImageView iv_search_left;
	private EditText ed_search;
	private LinearLayout ll_pop;
	private ImageView iv_search_delete;
	private XListView lv;
	private View view, v;
	
	private CarAdapter adapter;
	private List<Car> list;
	/**
	 * Offset of the next page to request; equals list.size() after each non-empty page and is
	 * reset to 0 for a new search.
	 */
	private int start = 0;
	/**
	 * True while a pull action started the request, so addData skips the progress dialog; cleared
	 * on every reply and on the empty-keyword exit.
	 */
	private boolean is_refresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
		}
		setContentView(R.layout.activity_search);
		initView();
		ll_pop.setVisibility(View.GONE);
		event();
		String content=getIntent().getStringExtra("content");
		// A non-empty content extra puts the bar into editing mode as a tap on its center would,
		// places the cursor at the end, and searches for that text immediately.
		if(!TextUtils.isEmpty(content)){
			ll_center.setVisibility(View.GONE);
			iv_search_left.setVisibility(View.VISIBLE);
			ed_search.setCursorVisible(true);
			ed_search.requestFocus();
			ed_search.setText(content);
			ed_search.setSelection(ed_search.getText().length());
			addData();     
		}
	}

	private void initView() {
		list = new ArrayList<Car>();
		view = findViewById(R.id.view);
		view.setVisibility(View.GONE);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		tv_num = (TextView) findViewById(R.id.tv_nums);
		ll_search = (LinearLayout) findViewById(R.id.ll_search_right);
		ll_left = (LinearLayout) findViewById(R.id.ll_search_lefts);
		ll_center = (LinearLayout) findViewById(R.id.ll_search_center);
		iv_search_left = (ImageView) findViewById(R.id.iv_search_left);
		ed_search = (EditText) findViewById(R.id.etSearch);
		ll_pop = (LinearLayout) findViewById(R.id.ll_pop);
		iv_search_delete = (ImageView) findViewById(R.id.iv_search_delete);
		lv = (XListView) findViewById(R.id.lv_search);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Adapter positions are one lower than list positions, so position 0 is skipped
				// and position 3 opens the car at adapter index 2.
				if (adapter != null && adapter.getCount() > 0 && position >= 1) {
					Car car = (Car) adapter.getItem(position - 1);
					Intent intent = new Intent(ActivitySearchCar.this,
							ActivityCarDetail.class);
					intent.putExtra("item_id", car.getId());
					intent.putExtra("customer_id", car.getCustomer_id());
					startActivity(intent);
				}
			}
		});
	}

	private void event() {
		ll_left.setOnClickListener(listener);
		ll_search.setOnClickListener(listener);
		ll_center.setOnClickListener(listener);
		iv_search_delete.setOnClickListener(listener);
		ll_all.setOnClickListener(listener);

		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);

		ed_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon and right-hand button show only while the box has text; the
				// button is made INVISIBLE rather than GONE, so it keeps its space.
				if (ed_search.getText().length() != 0) {
					iv_search_delete.setVisibility(View.VISIBLE);
					ll_search.setVisibility(View.VISIBLE);
				} else {
					iv_search_delete.setVisibility(View.GONE);
					ll_search.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		ed_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send or a hardware enter key starts a fresh search from offset 0 with an empty
                // result list; returning false leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                	start = 0;
                	list = new ArrayList<Car>();
                	addData();
                }
				return false;
			}
		});
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_search_lefts:
				finish();
				break;
			case R.id.ll_search_center:
				ll_center.setVisibility(View.GONE);
				iv_search_left.setVisibility(View.VISIBLE);
				ed_search.setCursorVisible(true);
				ed_search.requestFocus();
				InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.iv_search_delete:
		        ed_search.setText(null);
				break;
			// Leaves search mode: empties the box, drops focus and the cursor, restores the center
			// hint and hides the keyboard, while the current results stay in the list.
			case R.id.ll_search_right:
				ed_search.setText(null);
				ed_search.clearFocus();
				ed_search.setCursorVisible(false);
				ll_center.setVisibility(View.VISIBLE);
				iv_search_left.setVisibility(View.GONE);
                CommomUtil.hideInput(ll_center, ActivitySearchCar.this);
				break;
			default:
				break;
			}
		}
	};


	private void addData(){
		// An empty keyword sends nothing; the list's loading indicator is stopped and is_refresh
		// cleared so a later search shows the dialog again.
		if (ed_search.getText().length() == 0) {
			CommomUtil.showToast(this, "请输入要搜索的内容", 888);
			CommomUtil.onLoad(lv);
			is_refresh = false;
			return;
		}
		if(!is_refresh){
			PgDialog.getInstace().showProgressDialog(this);
		}
		// Session and account ids come from the loading preferences, with 0 sent for either one
		// when it is missing.
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
        String session_id = sp.getString("session_id", "0");
        String account_id = sp.getString("account_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		map.put("keyword", ed_search.getText().toString());
		map.put("start", String.valueOf(start));
		final int requestStart = start;
		VolleyInterface vif=new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("service_carinfo_search", "service_carinfo_search  result ->" + result);
				PgDialog.getInstace().dismiss();
				BaseEntity<BigCar> entity=null;
				CommomUtil.onLoad(lv);
				is_refresh = false;
				// requestStart holds the offset this request was sent with; if start has moved
				// since, such as a new search resetting it to 0 while a load-more at 16 is
				// pending, the reply is dropped as stale.
				if (requestStart != start) {
					return;
				}
				try {
					entity=ParserCustomer.parserBigCar(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivitySearchCar.this, "解析出错");
				}
				if(entity!=null){
					if(entity.getCode()!=200){
						CommomUtil.showToast(ActivitySearchCar.this, entity.getMessage());
					}else{
						List<Car> data=entity.getData().getItems();
						int count = entity.getData().getCount();
						tv_num.setVisibility(View.VISIBLE);
						tv_num.setText("共"+count+"个");
						// An empty first page installs an adapter over that empty page and shows
						// the no-data hint; an empty later page only changes the hint and keeps
						// the rows already shown.
						if(data.size() == 0 && start == 0){
							adapter = new CarAdapter(ActivitySearchCar.this, data);
							lv.setAdapter(adapter);
							lv.mFooterView.mHintView.setText("暂无车辆数据");
						}else if(data.size() == 0 && start != 0){
							lv.mFooterView.mHintView.setText("暂无更多数据");
						}else {
							// Fewer than 8 rows marks the end of the results, while 8 or more
							// invites loading more; for example pages of 8 and 3 rows leave list
							// at 11 rows, start at 11 and the end hint shown.
							if(data.size() > 0 && data.size() < 8){
								lv.mFooterView.mHintView.setText("已无更多数据");
							}else {
								lv.mFooterView.mHintView.setText("查看更多");
							}
							list.addAll(data);
							// Offset 0 means list was just replaced, so a new adapter is needed;
							// later pages reuse the adapter already over the same list and only
							// notify it.
							if(start == 0){
								adapter = new CarAdapter(ActivitySearchCar.this, list);
								lv.setAdapter(adapter);
							}else {
								adapter.notifyDataSetChanged();
							}
							start = list.size();
						}
					}	
				}
			}
			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("service_carinfo_search", "service_carinfo_search  error ->" + error);
				PgDialog.getInstace().dismiss();
				CommomUtil.onLoad(lv);
				is_refresh = false;
			}
		};
		VolleyRequest.stringRequestPostHasDebug(this, App.Url_service_carinfo_search,
				"service_carinfo_search", vif, map, 1);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}



	@Override
	public void onRefresh() {
		// Refresh restarts from offset 0 with a new list, so the reply replaces the rows instead
		// of appending to them.
		is_refresh = true;
		start = 0;
		list = new ArrayList<Car>();
		addData();
	}

	@Override
	public void onLoadMore() {
		// Load-more keeps start and list, so the reply is appended after the rows already shown.
		is_refresh = true;
		addData();
	}
 
}
