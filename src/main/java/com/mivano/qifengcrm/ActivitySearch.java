/*
 * Searches customers by keyword, with a stage filter from a drop-down, an ascending or descending
 * toggle and a pull-to-refresh list that can load more. Every search goes through addData, which
 * posts the session, keyword, stage_id, start offset and sort. Its success callback updates the
 * per-stage counts and either binds a new adapter (start 0) or appends to the shared list. Callers
 * that begin a new search set start to 0 and replace list first, while load-more keeps both. A
 * keyword passed in the "serch" extra starts a search at once.
 */
package com.mivano.qifengcrm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.adapter.PopListAdapter;
import com.mivano.qifengcrm.adapter.SearchAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.BigCustomer;
import com.mivano.qifengcrm.util.entity.Customer_Intention;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySearch extends BaseActivity implements XListView.IXListViewListener{
	private ListView pop_lv;
	private LinearLayout ll_left;
	private LinearLayout ll_center;
	private LinearLayout ll_search;
	private LinearLayout ll_desc;
	private TextView tv_select_sum;
	private PopListAdapter popListAdapter;
	private ImageView iv_search_delete;
	private ImageView iv_search_left;
	private LinearLayout ll_pop;
	private ImageView iv_pop;
	private ImageView iv_arrow;
	private LinearLayout ll_select_customer;
	private TextView tv_select_customer;
	private TextView tv_choice;
	private EditText ed_search;
	private View v;
	private PopupWindow popupWindow;
	private List<Customer_Intention> list;
	private SearchAdapter adapter;
	/**
	 * Per-stage result counts, one per entry of the stage filter. They are replaced by the
	 * server's stage_list after each successful response and passed to PopListAdapter when the
	 * drop-down opens.
	 */
	private int[]stage_list={0,0,0,0,0,0};
	private XListView lv;
	private SharedPreferences id_sp;
	/**
	 * Stays true until the first successful response. While it is true, choosing a stage in the
	 * drop-down only records it and does not search.
	 */
	private boolean is_frist=true;
	/**
	 * Keyword handed in by the caller. When it is non-empty, addSerch fills the box with it and
	 * searches.
	 */
	private String content=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		id_sp = getSharedPreferences("sp_id", MODE_PRIVATE);
		content=getIntent().getStringExtra("serch");
		initView();
		initSelectTypePop();
		event();
		addSerch();
	}
	
	/**
	 * Puts the search box into its editing state with the cursor after the text, resets the stage
	 * filter to 0 and runs the first search. Does nothing for null or empty content.
	 */
	private void addSerch() {
		if(content!=null&&content.length()>0)
		{
			ll_center.setVisibility(View.GONE);
			iv_search_left.setVisibility(View.VISIBLE);
			ed_search.setCursorVisible(true);
			ed_search.requestFocus();
			iv_search_delete.setVisibility(View.VISIBLE);
			ll_search.setVisibility(View.VISIBLE);
			ed_search.setText(content);
			ed_search.setSelection(ed_search.getText().length());
			stage_id=0;
			addData();
		}
	}

	private void initView() {
		list = new ArrayList<Customer_Intention>();
		tv_select_sum = (TextView) findViewById(R.id.tv_select_sum);
		ll_search= (LinearLayout) findViewById(R.id.ll_search_right);
		ll_left = (LinearLayout) findViewById(R.id.ll_search_lefts);
		ll_center = (LinearLayout) findViewById(R.id.ll_search_center);
		iv_search_left = (ImageView) findViewById(R.id.iv_search_left);
		ed_search = (EditText) findViewById(R.id.etSearch);
		ll_pop = (LinearLayout) findViewById(R.id.ll_pop);
		iv_search_delete = (ImageView) findViewById(R.id.iv_search_delete);
		lv = (XListView) findViewById(R.id.lv_search);
		ll_select_customer = (LinearLayout) findViewById(R.id.ll_select_customer);
		tv_select_customer = (TextView) findViewById(R.id.tv_select_customer);
		iv_pop = (ImageView) findViewById(R.id.iv_pop);
		tv_choice = (TextView) findViewById(R.id.tv_choice);
		ll_desc = (LinearLayout) findViewById(R.id.ll_desc);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
	}

	private void event() {
		ll_desc.setOnClickListener(listener);
		ll_left.setOnClickListener(listener);
		ll_search.setOnClickListener(listener);
		ll_center.setOnClickListener(listener);
		iv_search_delete.setOnClickListener(listener);
		ll_select_customer.setOnClickListener(listener);
		//listview的加载更多和刷新
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		//listview的事件点击
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter == null || adapter.getCount() == 0) {
					return;
				}
				// Position 0 is skipped and adapter item position - 1 is opened, so list positions
				// run one ahead of adapter indices. The customer id reaches the detail screen
				// through the "sp_id" preferences under "id", with earlier values cleared first,
				// not through the intent.
				if (position >= 1) {
					int id_sp_customer = ((Customer_Intention) adapter.getItem(position - 1)).getId();
					id_sp.edit().clear().commit();
					id_sp.edit().putInt("id", id_sp_customer).commit();
					Intent intent = new Intent(ActivitySearch.this, ActivityCustomerDetail.class);
					startActivity(intent);
				}
			}
		});
		ed_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The delete icon and the right-hand cancel area show only while the box has text.
				// The cancel area becomes INVISIBLE rather than GONE, so it keeps its space.
				if (ed_search.getText().length() != 0) {
					iv_search_delete.setVisibility(View.VISIBLE);
					ll_search.setVisibility(View.VISIBLE);
				} else {
					iv_search_delete.setVisibility(View.GONE);
					ll_search.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A search fires on the IME send action or on an Enter key-down. Returning false
				// lets the editor also apply its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					// A new search resets the offset and uses a fresh list, so the response
					// replaces the old results rather than appending to them.
					start = 0;
					list = new ArrayList<Customer_Intention>();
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
			//清空输入框
			case R.id.iv_search_delete:
				ed_search.setText(null);
				break;
			//弹出键盘，让editext获取焦点	
			case R.id.ll_search_center:
				ll_center.setVisibility(View.GONE);
				iv_search_left.setVisibility(View.VISIBLE);
				ed_search.setCursorVisible(true);
				ed_search.requestFocus();
				InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.ll_search_right:
				//清空editext，搜索框还原，隐藏键盘
				ed_search.setText(null);
				ed_search.clearFocus();
				ed_search.setCursorVisible(false);
				ll_center.setVisibility(View.VISIBLE);
				iv_search_left.setVisibility(View.GONE);
				CommomUtil.hideInput(ll_center,ActivitySearch.this);
				break;
			case R.id.ll_select_customer:
				// The adapter is rebuilt on every opening so it shows the latest stage_list
				// counts. It passes mode 1 here, against 0 in initSelectTypePop.
				String[] strs = getResources().getStringArray(R.array.customer_list);
				popListAdapter = new PopListAdapter(strs, ActivitySearch.this, stage_list, 1);
				pop_lv.setAdapter(popListAdapter);
				CustomUtil.showUpDownAnim(v);
				popupWindow.setAnimationStyle(R.style.pop_lv);
				popupWindow.showAsDropDown(ll_pop, 0, 0);
				CustomUtil.rotateAnimStart(iv_pop);
				break;
			//升序降序排序点击事件
			case R.id.ll_desc:
				// The sort toggles only when there is a keyword. Each toggle restarts paging from
				// 0 with a new list and rotates the arrow to match the new direction.
				if (TextUtils.isEmpty(ed_search.getText().toString())) {
					CommomUtil.showToast(ActivitySearch.this, "请输入要搜索的内容");
					return;
				}
				if (sort.equals("desc")) {
					sort = "asc";
					start = 0;
					list = new ArrayList<>();
					CustomUtil.rotateAnimStart(iv_arrow);
					addData();
				} else if (sort.equals("asc")) {
					sort = "desc";
					start = 0;
					list = new ArrayList<>();
					CustomUtil.rotateAnimBack(iv_arrow);
					addData();
				}
				break;
			}
		}
	};
	
	/**
	 * Paging offset sent to the server. After a non-empty page it becomes list.size(), e.g. 20
	 * after a first page of 20 items, so load-more asks for the next page.
	 */
	private int start = 0;
	/**
	 * Holds "desc" or "asc" and starts descending.
	 */
	private String sort = "desc";
	private ProgressDialog dialog = null;
	private int stage_id=0;
	/**
	 * True during pull-to-refresh or load-more, when the list shows its own indicator and the
	 * progress dialog is skipped. Every callback resets it, and so does an empty keyword.
	 */
	private boolean is_refresh=false;
	/**
	 * Sends one search with the current keyword, stage_id, start and sort. Session and account ids
	 * come from the "loading" preferences and default to "0". With an empty box it shows a toast
	 * and stops the list indicators without making a request.
	 */
	private void addData() {
		//验证editext是否为空
		if(ed_search.getText().length()==0)
		{
			CommomUtil.showToast(this, "请输入要搜索的内容", 888);
			is_refresh=false;
			CommomUtil.onLoad(lv);
			return;
		}
		if(!is_refresh)
		{
			showDialog();
		}
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		String session_id = sp.getString("session_id", "0");
		String account_id = sp.getString("account_id", "0");
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		map.put("stage_id",String.valueOf(stage_id));
		map.put("keyword",ed_search.getText().toString());
		map.put("start", String.valueOf(start));
		map.put("sort",sort);
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("customer_search", "customer_search  result ->"+result);
				is_refresh=false;
				is_frist=false;
				BaseEntity<BigCustomer> entity = null;
				// Stops the list's refresh and load-more indicators and dismisses the dialog
				// whatever the outcome.
				CommomUtil.onLoad(lv);
				cancellDialog();
				try {
					entity=ParserCustomer.parserBigCustomer(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivitySearch.this, "数据解析失败");
				}
				if(entity!=null)
				{
				int code = entity.getCode();
				String msg = entity.getMessage();
				if (code == 200) {
					BigCustomer bigCustomer = entity.getData();
					// The badge shows the count for the selected stage from the new stage_list, or
					// 0 when the total count is 0.
					stage_list = bigCustomer.getStage_list();
					int count = bigCustomer.getCount();
					tv_select_sum.setVisibility(View.VISIBLE);
					if (count==0) {
						tv_select_sum.setText(String.valueOf(0));
					} else {
						tv_select_sum.setText(String.valueOf(stage_list[stage_id]));
					}
					// No items on the first page binds an empty adapter with the "no match" footer
					// text. No items on a later page only sets the "no more data" text and leaves
					// start unchanged. Otherwise the first page binds a new adapter over list,
					// later pages refresh the existing one, and start moves to list.size().
					List<Customer_Intention> items = bigCustomer.getItems();
					list.addAll(items);
						if (items.size() == 0 && start == 0) {
							lv.mFooterView.mHintView.setText("无匹配数据");
							adapter=new SearchAdapter(items, ActivitySearch.this);
							lv.setAdapter(adapter);
						} else if (items.size()==0&&start!=0){
							lv.mFooterView.mHintView.setText("已无更多数据");
						}else{
							if (start == 0) {
								adapter=new SearchAdapter(list, ActivitySearch.this);
								lv.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							start = list.size();
						}
				} else {
					// A non-200 code shows the server message and leaves the list and counts as
					// they were.
					CommomUtil.showToast(ActivitySearch.this, msg);
				}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("customer_search", "customer_search  error ->"+error);
				// On a network error the dialog and list indicators are cleared and is_refresh
				// reset, so the next request starts from a clean state. The error is only logged.
				cancellDialog();
				CommomUtil.onLoad(lv);
				is_refresh=false;
			}
		};
		VolleyRequest.stringRequestPostHasDebug(this, App.Urlcustomersearch, "customer_search", vif, map, 1);
	}
	private void showDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(this, R.style.dialog_style);
		}
		dialog.show();
	}

	/**
	 * Clearing the field makes showDialog create a new dialog for the next request.
	 */
	private void cancellDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
 	}

	private void initSelectTypePop() {
		v = LayoutInflater.from(ActivitySearch.this).inflate(R.layout.poplistview, null);
		pop_lv = (ListView) v.findViewById(R.id.pop_lv);
		final String[] strs = getResources().getStringArray(R.array.customer_list);
		popListAdapter = new PopListAdapter(strs, ActivitySearch.this, stage_list, 0);
		pop_lv.setAdapter(popListAdapter);
		pop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tv_select_customer.setText(strs[position]);
				// The drop-down position is used directly as stage_id, both as the request
				// parameter and as the index into stage_list.
				stage_id=position;
				if(!is_frist)
				{
				if(ed_search.getText().length()==0)
					{
						CommomUtil.showToast(ActivitySearch.this, "请输入要搜索的内容");
						tv_select_customer.setText(strs[position]);
						popupWindow.dismiss();
						return;
					}
				if(stage_list==null)
				{
					tv_select_customer.setText(strs[position]);
					popupWindow.dismiss();
					return;
				}
				// Here a zero count hides the badge, whereas the response handler shows 0
				// explicitly.
				int sum=stage_list[position];
				if (sum==0) {
					tv_select_sum.setVisibility(View.GONE);
				} else {
					tv_select_sum.setVisibility(View.VISIBLE);
					tv_select_sum.setText(String.valueOf(sum));
				}
				start = 0;
				list = new ArrayList<Customer_Intention>();
				addData();
				}
				popupWindow.dismiss();
			}
		});
		// The popup is full width and as tall as its list. The background drawable together with
		// focusable lets an outside touch dismiss it, which runs poponDismissListener.
		popupWindow = new PopupWindow(v, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 需要设置一下此参数，点击外边可消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口可消失
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new poponDismissListener());
	}

	/**
	 * When the popup closes, restores full window opacity and rotates the drop-down arrow back.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
		// 此为弹出层消失时触发
			backgroundAlpha(1f);
			CustomUtil.rotateAnimBack(iv_pop);
		}
	}

	// 设置屏幕透明度。0.0-1.0，0为全透明，1全不透明
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onRefresh() {
		// Refresh restarts from offset 0 with a new list. Setting is_refresh keeps the progress
		// dialog hidden.
		is_refresh=true;
		start=0;
		list = new ArrayList<Customer_Intention>();
		addData();
	}

	@Override
	public void onLoadMore() {
		// Keeps start and list as they are, so the response is appended after the items already
		// loaded.
		is_refresh=true;
		addData();
	}
}
