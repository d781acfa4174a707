/*
 * Shows customers who have not been contacted for a given number of days under a chosen
 * salesperson, lets the user tick rows, and either reactivates them with a task period or
 * reassigns them to another salesperson. The salesperson popup comes from the local Sales_list
 * table and can be refreshed from the server, which also rewrites that table. Queries,
 * pull-to-refresh and load-more all go through addData, which pages by the start offset and
 * appends to list. Selections are kept in parallel structures (is_choice_list, customers_id,
 * list_s, sales) that the click handler and both action callbacks update together. The is_commit
 * flag marks a query, activation or reassignment in flight, and the buttons that start one do
 * nothing while it is set.
 */
package com.mivano.qifengcrm.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.SaleAdapter;
import com.mivano.qifengcrm.parse.ParserManager;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Sales_list;
import com.mivano.qifengcrm.view.Result;
import com.mivano.qifengcrm.view.dialog.ActiveDialog;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;
import com.mivano.qifengcrm.view.dialog.Re_DistrubuteActiveDialog;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the XListView listener, so pull-to-refresh and pull-up reach onRefresh and onLoadMore.
 */
public class FragmentExamineSleep extends Fragment implements XListView.IXListViewListener  {
	private View view;
	private EditText ed_sale;
	private LinearLayout ll_sale, ll_re_fresh,ll_redistrubute;
	private PopupWindow popBrand;
	private ListView lv_pop;
	private DataBase db = null;
	private int last_id = 0;
	private SaleAdapter s_Adapter;
	private  int pop_with;
	private ImageView iv_sale;
	/**
	 * Set from the salesperson popup and sent as the filter in every query; it stays 0 until a
	 * salesperson is picked.
	 */
	private int sales_account_id;//销售的id
	/**
	 * Index-aligned with the salesperson spinner in the reassignment dialog, because c_Listener
	 * reads it by position.
	 */
	private List<Sales_list> sales_list;//销售集合
	/**
	 * Replaced by a new list object on each fresh query or refresh, so addData can tell an old
	 * response from a current one by reference.
	 */
	private List<ActiveSleep> list;
	private XListView listView;
	private LinearLayout bt_active;//激活按钮
	private Button bt_querry;//查询按钮
	private SleepAdapter adapter;
	private EditText ed_days;
	/**
	 * Ids of the ticked rows, joined with commas for the activation and reassignment requests.
	 */
	private List<Integer>customers_id=new ArrayList<Integer>();//需要分配的客户id
	/**
	 * Passed to both dialogs when they are built; each tick adds an empty string and each untick
	 * drops the first entry.
	 */
	private  List<String>sales=new ArrayList<String>();
	/**
	 * Set while a query, activation or reassignment request is in flight, and cleared in each of
	 * their callbacks.
	 */
	private  boolean is_commit=false;
	/**
	 * Target salesperson for reassignment, updated by c_Listener whenever the dialog spinner
	 * changes.
	 */
	private  int other_account_id;
	/**
	 * One flag per row of list, with 0 for unticked and 1 for ticked, shared with SleepAdapter so
	 * rows draw their tick state.
	 */
	private  List<Integer> is_choice_list;
	private Animation operatingAnim;
	private ImageView iv_refresh;
	/**
	 * Shared by this fragment's views and by both dialogs, which receive it at construction, so
	 * dialog button ids are handled here too.
	 */
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_active_cancell:
				cancellDialog(); 
				break;

			case R.id.bt_active_confirm:
				if(!is_commit){
					customer_retask();	
				}	
				break;
			case R.id.ed_sale:
				popBrand.showAsDropDown(ll_sale,0,0);
				CustomUtil.rotateAnimStart(iv_sale);
				break;
			case R.id.ll_re_fresh:
				getSales();
				break;
			// A query needs a day count, and a new query throws away any earlier results and
			// selections before loading from offset 0.
			case R.id.sleep_querry:
				CommomUtil.hideInput(bt_querry, getActivity());
				if(TextUtils.isEmpty(ed_days.getText().toString())){
					Toast.makeText(getActivity(), "请输入未联系天数", Toast.LENGTH_SHORT).show();
				}else {
					if(!is_commit){
						start=0;
						list = new ArrayList<ActiveSleep>();
						pg.setVisibility(View.VISIBLE);
						sales=new ArrayList<String>();
						customers_id=new ArrayList<Integer>();
						addData();
					}
					
				}
				break;
			case  R.id.ll_re_destrubute:
				if(customers_id.size()<1){
					CommomUtil.showToast(getActivity(), "请先选择要分配的客户", 888L);
				}else {
					showReDisDialog(sales);
				}

				break;	
            case R.id.ll_active:
            	if(customers_id.size()<1){
					CommomUtil.showToast(getActivity(), "请先选择要激活的客户", 888L);				
					}else {					
						showActiveDialog(sales);				
					}        	
				break;
            case R.id.bt_redis_cancell:
            	CommomUtil.hideInput(Re_DistrubuteActiveDialog.bt_qx, getActivity());
				dismissDialog();	
				break;
            case R.id.bt_redis_confirm:
            	if(!is_commit){
            		CommomUtil.hideInput(Re_DistrubuteActiveDialog.bt_qr, getActivity()); 
    				customer_reallocate(other_account_id);//新销售的id：account_id            		
            	}
				break;
			default:
				break;
			}	
			
		}
	};
	/**
	 * Offset of the next page, equal to list.size() after each non-empty page.
	 */
	private int start=0;
	private LinearLayout pg;//加载图标
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view=inflater.inflate(R.layout.fragment_examine_sleep, container, false);
		db = App.dbInstance(getActivity()); 
		operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_no_stop);
		LinearInterpolator lin = new LinearInterpolator();  
		operatingAnim.setInterpolator(lin);  
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		
		// Popup width is four sevenths of the screen, divided first in integer arithmetic: a
		// 1080-pixel screen gives 1080/7 = 154, then 154*4 = 616.
		int width = wm.getDefaultDisplay().getWidth();
		pop_with=width/7*4;	
		// initView must run first so the views and lists exist; pop_with must already be set
		// because showSale sizes the popup with it.
		initView();
		showSale();
		event();		
		return view;
	}
	private void initView() {
		list_s=new ArrayList<ActiveSleep>();
		sales=new ArrayList<String>();
		ll_sale = (LinearLayout) view.findViewById(R.id.ll_sale);
		ll_re_fresh = (LinearLayout) view.findViewById(R.id.ll_re_fresh);
		ed_sale = (EditText) view.findViewById(R.id.ed_sale);	
		listView = (XListView) view.findViewById(R.id.sleep_lv);
		listView.setPullLoadEnable(true);// 设置能否加载更多
		listView.setPullRefreshEnable(true);// 设置能否刷新
		listView.setXListViewListener(this);// 设置接口
		iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
		bt_active = (LinearLayout) view.findViewById(R.id.ll_active);
		ll_redistrubute=(LinearLayout) view.findViewById(R.id.ll_re_destrubute);
		bt_querry = (Button) view.findViewById(R.id.sleep_querry);
		ed_days = (EditText) view.findViewById(R.id.ed_choice_days);	
		iv_sale = (ImageView) view.findViewById(R.id.iv_sale);
		// Puts the cursor after any preset day count.
		ed_days.setSelection(ed_days.getText().toString().length());
		pg = (LinearLayout) view.findViewById(R.id.pg_sleep);
		pg.setVisibility(View.GONE);
		list = new ArrayList<ActiveSleep>();	
	}
	private void event() {
		bt_active.setOnClickListener(listener);
		ll_redistrubute.setOnClickListener(listener);
		bt_querry .setOnClickListener(listener);
		ed_sale .setOnClickListener(listener);
		ll_re_fresh.setOnClickListener(listener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position is one higher than the adapter index, so the same shifted
				// index is used for both the adapter and is_choice_list.
				ActiveSleep customer_bean=(ActiveSleep) adapter.getItem(position-1);
				long cus_id=customer_bean.getId();
				String name = "";
				// Toggles the row: ticking adds its id and bean to the selection, and unticking
				// removes them again.
				if (is_choice_list.get(position - 1) == 0) {// 选中
					is_choice_list.set(position - 1, 1);
					adapter.notifyDataSetChanged();
					sales.add(name);//销售
					customers_id.add((int) cus_id);//客户
					list_s.add(customer_bean);
				} else if (is_choice_list.get(position - 1) == 1) {
					is_choice_list.set(position - 1, 0);
					adapter.notifyDataSetChanged();
					sales.remove(0);
				  // Compares the boxed Integer with the long id numerically, dropping each entry
				  // that matches.
				  for(int i=0;i<customers_id.size();i++){
						  if(customers_id.get(i)==cus_id){
							  customers_id.remove(i);
						  }
				  }
				  list_s.remove(customer_bean);
				}	
			}
		});
	}
	
	 private void addData() {//销售搜索
		 // Set before the request so the query and action buttons ignore clicks until a callback
		 // clears it.
		 is_commit=true;
		 SharedPreferences sp = getActivity().getSharedPreferences("loading", getActivity().MODE_PRIVATE);
			 Map<String, String> map = new HashMap<String, String>();
			 map.put("account_id", sp.getString("account_id", "0"));
	     	 map.put("session_id", sp.getString("session_id", "0"));
	     	 map.put("last_id", String.valueOf(last_id));
	     	 map.put("sales_account_id", String.valueOf(sales_account_id));
	     	 map.put("expired_day", ed_days.getText().toString());
	     	 // Offset of the first row to fetch: the rows already loaded, less those activated or
	     	 // reassigned since.
	     	 map.put("start", String.valueOf(start));
	     	 // Captures the offset and list this request was made for, so the response can be
	     	 // checked against the current state.
	     	 final int reqStart = start;
	     	 final List<ActiveSleep> reqList = list;
	     	VolleyInterface vif=new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener ) {
				
				@Override
				public void onMySuccess(String result) {	
					LogUtil.d("ActiveCustomer_list", "ActiveCustomer_list  result->"+result);
					// The spinner, busy flag and pull animation are reset before the staleness
					// check, so a discarded response still ends the loading state.
					pg.setVisibility(View.GONE);
					is_commit=false;
					BaseEntity<List<ActiveSleep>> entity=null;
					CommomUtil.onLoad(listView);
					// Drops a response once start or list has changed since the request, for
					// example after a refresh replaced list or an action lowered start.
					if (reqStart != start || reqList != list) return;// 过期的请求结果
				try {
						entity=ParserManager.parserKhSalesSleep(result);
					} catch (Exception e) {
						e.printStackTrace();
						CommomUtil.showToast(getActivity(), "解析出错", 888L);
					}
				if(entity!=null){
					int code=entity.getCode();
					String msg=entity.getMessage();					
					if(code==200){					
						List<ActiveSleep> data=entity.getData();
						// New rows are appended before the branch, so list already includes them
						// when the flags and start are updated.
						list.addAll(data);
						// An empty first page still installs an adapter, so rows from any previous
						// query disappear from the view.
						if(data.size()==0&&start==0){
							listView.mFooterView.mHintView.setText("暂无数据");
							adapter=new SleepAdapter(list, getActivity(),is_choice_list);
							listView.setAdapter(adapter);
						}else if(data.size()==0&&start!=0){
							listView.mFooterView.mHintView.setText("已无更多数据");
						}else {
							// A first page rebuilds every flag to 0 and a new adapter, while later
							// pages only add a 0 flag per new row and notify the existing adapter.
							if(start==0){//刷新时
								is_choice_list=new ArrayList<Integer>();
								for(int i=0;i<list.size();i++){
									is_choice_list.add(0);
								}
								adapter=new SleepAdapter(list, getActivity(),is_choice_list);
								listView.setAdapter(adapter);
							}else {
								for(int i=0;i<data.size();i++){
									is_choice_list.add(0);
								}
								adapter.notifyDataSetChanged();
							}
							// For example, two pages of 20 leave list at 40, so the next load-more
							// asks for rows from offset 40.
							start=list.size();
						}
					}else{
						CommomUtil.showToast(getActivity(), msg);
					}
				}		
				}
				
				@Override
				public void onMyError(VolleyError error) {
					LogUtil.d("ActiveCustomer_list", "ActiveCustomer_list  error -> "+error);
					pg.setVisibility(View.GONE);
					is_commit=false;
					CommomUtil.onLoad(listView);
				}
			};
			VolleyRequest.stringRequestPostHasDebug(getActivity(), App.UrlActiveCustomer_list, "ActiveCustomer_list", vif, map,1 );	
			}
	 private List<ActiveSleep> list_s;
	 /**
	  * Reassigns the ticked customers to other_account_id and then removes from the view those the
	  * server confirms as moved.
	  */
	 private void customer_reallocate(int other_account_id){//客户重分配
		 is_commit=true;
		 SharedPreferences sp = getActivity().getSharedPreferences("loading", getActivity().MODE_PRIVATE);
		 // Ids are joined without a trailing comma, so 5, 9 and 12 become "5,9,12".
		 StringBuilder builder=new StringBuilder();
		 for(int i=0;i<customers_id.size();i++){
			 if(i< customers_id.size()-1){
				 builder.append(customers_id.get(i)+",");
			 }else {
				 builder.append(customers_id.get(i));
			 }
		 }
		String customer_ids= builder.toString();
		 Map<String, String> map = new HashMap<String, String>();		 
		 map.put("account_id", sp.getString("account_id", "0"));
	     map.put("session_id", sp.getString("session_id", "0"));
	     map.put("customer_ids", customer_ids);
	     map.put("sales_account_id", String.valueOf(other_account_id));
	     // The task period is read from the dialog's static day field, so the dialog must still be
	     // showing when this runs.
	     map.put("task_day", Re_DistrubuteActiveDialog.ed_days.getText().toString());
	     VolleyInterface vif=new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener ) {	
				@Override
				public void onMySuccess(String result) {
					LogUtil.d("customer_reallocate", "customer_reallocate  result ->"+result);
					is_commit=false;
					BaseEntity<Result> entity=null;
					try {
						entity=ParserManager.parserRsult(result);
					} catch (Exception e) {
						e.printStackTrace();
						CommomUtil.showToast(getActivity(), "分配失败！解析出错");
					}
				if(entity!=null){
					int code=entity.getCode();
					String msg=entity.getMessage();
					if(code==200){
						Result resu=entity.getData();
						int success=resu.getSuccess();
						int fail=resu.getFailure();
						int [] arr=resu.getCustomer_ids();	
						Toast.makeText(getActivity(), "成功分配"+success+"个,失败"+fail+"个", Toast.LENGTH_SHORT).show();				
						// Only beans whose id appears in the returned customer_ids array are
						// removed, so customers that failed to move stay listed.
						for(int i=0;i<list_s.size();i++){
							for(int j=0;j<arr.length;j++){
								if(list_s.get(i).getId()==arr[j]){
									list.remove(list_s.get(i));
								}
							}
						}										
						// The moved customers left the server's list too, so the next page starts
						// that many rows earlier.
						start-=success;
						// After an action every selection is cleared and the flags are rebuilt to
						// 0 for the remaining rows, with a new adapter.
						customers_id=new ArrayList<Integer>();
						list_s=new ArrayList<ActiveSleep>();
						is_choice_list=new ArrayList<Integer>();					
						for(int i=0;i<list.size();i++){
							is_choice_list.add(0);
						}	
						adapter=new SleepAdapter(list, getActivity(),is_choice_list);
						listView.setAdapter(adapter);						
						dismissDialog();
						}else {
							CommomUtil.showToast(getActivity(), msg);
						}
					}
				}
				@Override
				public void onMyError(VolleyError error) {
					LogUtil.d("customer_reallocate", "customer_reallocate  error-> " + error);
					// On a network error the dialog stays open and the selection is kept, so the
					// user can confirm again.
					is_commit=false;
				}
			};
			VolleyRequest.stringRequestPostHasDebug(getActivity(), App.UrlActiveCustomer_reallocate, "customer_reallocate", vif, map,1);
		}
	 
	 /**
	  * Reactivates the ticked customers with the day count from the activation dialog, then
	  * removes every ticked bean from the view.
	  */
	 private void customer_retask(){//客户激活
		  is_commit=true;
		  SharedPreferences sp = getActivity().getSharedPreferences("loading", getActivity().MODE_PRIVATE);
			Map<String, String> map = new HashMap<String, String>();		
			map.put("account_id", sp.getString("account_id", "0"));
	     	map.put("session_id", sp.getString("session_id", "0"));
	     	StringBuilder builder=new StringBuilder();
	     	for(int i=0;i<customers_id.size();i++){
	     		if(i<customers_id.size()-1){
					 builder.append(customers_id.get(i)+",");
				 }else {
					 builder.append(customers_id.get(i));
				 }
	     	}
	     	String customer_idss=builder.toString();
	     	map.put("customer_ids", customer_idss);
	     	map.put("task_day", ActiveDialog.ed_days.getText().toString());
	     	VolleyInterface vif=new VolleyInterface(VolleyInterface.mListener,VolleyInterface.mErrorListener) {
				
			@Override
			public void onMySuccess(String result) {
			LogUtil.d("Customer_retask", "Customer_retask  result->"+result);
				is_commit=false;
				BaseEntity<Result> entity=null;
				try {
					entity=ParserManager.parserRsult(result);
				} catch (Exception e) {
					CommomUtil.showToast(getActivity(), "激活失败！解析出错");
				}
				if(entity!=null){
				int code=entity.getCode();
				String msg=entity.getMessage();
				if(code==200){
					Result resu=entity.getData();
					int sucess=resu.getSuccess();
					int fail=resu.getFailure();
					Toast.makeText(getActivity(), "成功激活"+sucess+"个,失败"+fail+"个", Toast.LENGTH_SHORT).show();
					// Unlike reassignment, every ticked bean is removed whatever the success
					// count, as the response's ids are not checked here.
					for(int i=0;i<list_s.size();i++){
						list.remove(list_s.get(i));//去掉激活了的customer
					}
					// The activated customers left the server's list, so the next page starts
					// that many rows earlier.
					start-=sucess;
					customers_id=new ArrayList<Integer>();
					list_s=new ArrayList<ActiveSleep>();
					is_choice_list=new ArrayList<Integer>();
					for(int i=0;i<list.size();i++){
						is_choice_list.add(0);
					}
					adapter=new SleepAdapter(list, getActivity(),is_choice_list);
					listView.setAdapter(adapter);																
					cancellDialog();																
				}else {
					CommomUtil.showToast(getActivity(), msg);	
					is_commit=false;
				}
			   }
					
			}
			
			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Customer_retask", "Customer_retask   error - >"+error);
				is_commit=false;
			}
		};
		VolleyRequest.stringRequestPost(getActivity(), App.UrlCustomer_retask, "Customer_retask", vif, map);
			
	}
	 private ActiveDialog activeDialog = null;
	 /**
	  * The dialog is built once per opening and keeps the sales list it was given until
	  * cancellDialog clears it.
	  */
	 private void showActiveDialog(List<String> sales ) {
			if (activeDialog == null) {
				activeDialog = new ActiveDialog(getActivity(), R.style.dialog_style,
						listener,sales);
				Window dialogWindow = activeDialog.getWindow();
				dialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
			}
			activeDialog.show();
		}
	 private void cancellDialog() {
			if (activeDialog != null) {
				activeDialog.dismiss();
				// Clearing the reference means the next opening builds a new dialog with the
				// current sales.
				activeDialog = null;
			}
		}
	 /**
	  * Builds the salesperson popup from the locally cached table, so it works before any refresh,
	  * and also fills sales with their names.
	  */
	 private void showSale() {
		QueryBuilder qb = new QueryBuilder(Sales_list.class);			
		ArrayList<Sales_list > lists = db.query(qb);
		sales_list=lists;
		  for(int i=0;i<lists.size();i++){
			  sales.add(lists.get(i).getreal_name());
		  }
			View views = getActivity().getLayoutInflater().inflate(
					R.layout.pop_listview, null, false);
			lv_pop = (ListView) views
					.findViewById(R.id.popo_listview);
		
			s_Adapter = new SaleAdapter(lists, getActivity());
			lv_pop.setAdapter(s_Adapter);
			lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Sales_list leval_bean=(Sales_list) s_Adapter.getItem(position);
					// Picking a salesperson only sets the filter, and the next query uses it.
					sales_account_id=leval_bean.getAccount_id();
					ed_sale.setText(leval_bean.getreal_name());
					popBrand.dismiss();
				}
			});
			popBrand = new PopupWindow(views, pop_with,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background together with focusability lets a touch outside the popup or the back
			// key close it, which fires poponDismissListener.
			popBrand.setBackgroundDrawable(new BitmapDrawable());
			popBrand.setFocusable(true);
			popBrand.setOnDismissListener(new poponDismissListener());
		}
	 /**
	  * Fetches salespeople from the server while the refresh icon spins and a progress dialog
	  * shows, and both are stopped in either callback.
	  */
	 private void getSales() {//销售数据获取
		 if (operatingAnim != null) {
				iv_refresh.startAnimation(operatingAnim);
			}
			showPg();
			SharedPreferences sp = getActivity().getSharedPreferences("loading",
					getActivity().MODE_PRIVATE);
			Map<String, String> map = new HashMap<String, String>();
			map.put("account_id", sp.getString("account_id", "0"));
			map.put("session_id", sp.getString("session_id", "0"));			
			VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
					VolleyInterface.mErrorListener) {
				@Override
				public void onMySuccess(String result) {
					LogUtil.d("Sales_list", "Sales_list  result->" + result);
					dismissProg();
					iv_refresh.clearAnimation();
					BaseEntity<List<Sales_list>> entity = null;
					try {
						entity = ParserManager.parserKhSales(result);
					} catch (Exception e) {
						e.printStackTrace();
						CommomUtil.showToast(getActivity(), "获取同事信息出错",888L);
					}
					if (entity != null) {
						int code = entity.getCode();
						String msg = entity.getMessage();
						if (code == 200) {
							List<Sales_list> data = entity.getData();	
							// The cached table is emptied and then refilled with the server's
							// list, so the popup and the next start-up show the same salespeople.
							db.deleteAll(Sales_list.class);
							sales_list=data;
							db.save(data);
							s_Adapter = new SaleAdapter(data, getActivity());
							lv_pop.setAdapter(s_Adapter);
							popBrand.showAsDropDown(ll_sale,0,0);
							CustomUtil.rotateAnimStart(iv_sale);
							// A new salesperson list clears the shown customers, so no rows remain
							// from the previous filter.
							list = new ArrayList<ActiveSleep>();
							is_choice_list=new ArrayList<Integer>();	
							adapter=new SleepAdapter(list, getActivity(),is_choice_list);
							listView.setAdapter(adapter);
						} else {
							CommomUtil.showToast(getActivity(), msg,888L);
						}
					}
				}
				@Override
				public void onMyError(VolleyError error) {
					LogUtil.d("Sales_list", "Sales_list  error->" + error);
					dismissProg();
					iv_refresh.clearAnimation();
				}
			};
			VolleyRequest.stringRequestPost(getActivity(),App.UrlSales_list, "Sales_list", vif, map,1);
		 
	 } 
	 private ProgressDialog prog=null;
	 /**
	  * The progress dialog is created once and reused for every refresh.
	  */
	 private void showPg() {
			if(prog==null){
				prog=new ProgressDialog(getActivity(),R.style.dialog_style);
			}
			prog.show();	
		}
		private void dismissProg() {
			if(prog!=null){
				prog.dismiss();
			}	
		}
	 /**
	  * Turns the popup arrow back when the popup closes, however it was closed.
	  */
	 class poponDismissListener implements PopupWindow.OnDismissListener {
			@Override
			public void onDismiss() {
				CustomUtil.rotateAnimBack(iv_sale);
			}
		}
	  private void dismissDialog() {
			if (re_DistrubuteActiveDialog != null) {
				re_DistrubuteActiveDialog.dismiss();
				re_DistrubuteActiveDialog = null;
			}
	}
	  private Re_DistrubuteActiveDialog re_DistrubuteActiveDialog=null;
	  /**
	   * The dialog gets sales_list as it is at construction, and c_Listener later indexes the
	   * field, which may have been replaced by a refresh in the meantime.
	   */
	  private void showReDisDialog(List<String> sales) {
			if (re_DistrubuteActiveDialog == null) {
				re_DistrubuteActiveDialog = new Re_DistrubuteActiveDialog(getActivity(), R.style.dialog_style,
						listener,sales,sales_list,c_Listener,1);
				Window dialogWindow = re_DistrubuteActiveDialog.getWindow();
				dialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
			}		
			re_DistrubuteActiveDialog.show();
		}
		private AdapterView.OnItemSelectedListener c_Listener=new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
					// The spinner position is used directly as an index into sales_list.
					Sales_list s_bean=  sales_list.get(position);
					other_account_id=s_bean.getAccount_id();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		};
		@Override
		public void onRefresh() {
			start=0;
			sales=new ArrayList<String>();
			customers_id=new ArrayList<Integer>();
			list_s=new ArrayList<ActiveSleep>();
			list = new ArrayList<ActiveSleep>();
			addData();			
		}
		@Override
		public void onLoadMore() {
			// Continues from start, the rows already loaded less those activated or reassigned.
			addData();
		}	
}
