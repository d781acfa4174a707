/*
 * Shows a customer's car information inside the customer-detail screen, choosing which fields and
 * labels appear from the customer's stage and failure status. A Customer_detail passed to the
 * constructor, or restored from saved state, is drawn by addData into one shared set of TextViews
 * whose labels are swapped per stage. For stage 5 the detail layout is replaced by a list of the
 * customer's cars, loaded from the server by addDate and edited or deleted through a long-press
 * dialog. Pulling the detail layout refetches the whole customer and redraws it. Two local
 * broadcasts either reload the car list or redraw from a new customer.
 */
package com.mivano.qifengcrm.sale.cutomer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.RetainCarAdapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.cutomer.ActivityAddCar;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Customer_detail;
import com.mivano.qifengcrm.view.dialog.ChoiceDialog;
import com.mivano.qifengcrm.view.refresh.PullToRefreshLayout;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户详情 车辆信息 fragment
 * 
 */
@SuppressLint("ValidFragment")
public class FragmentCarInfo extends Fragment implements XListView.IXListViewListener {

	/**
	 * Root of the inflated layout; initView looks up every child view from it, so it must be set
	 * in onCreateView before initView runs.
	 */
	private View view;
	private LocalBroadcastManager localBroadcastManager;
	private PullToRefreshLayout pull;
	/**
	 * Customer being shown. It comes from the constructor, from saved state after recreation, from
	 * a pull refresh or from a broadcast, and it is written back out in onSaveInstanceState.
	 */
	private Customer_detail detail;
	private TextView tv_insurance_company;
	private LinearLayout ll_insurance_company;
	private LinearLayout ll_money_order;
	
	private TextView tv_money_order;
	private TextView tv_car_style;
	private LinearLayout ll_car_style;
	private TextView tv_level;
	private TextView tv_car;
	private TextView tv_reserved_car;
	private TextView tv_buy_type;
	private TextView tv_expected_date;
	private TextView tv_quoted_price;
	private TextView tv_repalce;
	private TextView tv_repalce_car;
	private TextView tv_old_car_buy_date;
	private TextView tv_old_car_mileage;
	private LinearLayout ll_engine_no;
	private LinearLayout ll_is_replace;
	private LinearLayout ll_load_month;
	private TextView tv_vin;
	private TextView tv_engine_no;
	private TextView tv_is_add;
	private TextView tv_carss;
	private LinearLayout ll_decorate_goods;
	private LinearLayout ll_decorate_goods_d;
	private TextView tv_decorate_goods;
	private TextView tv_decorate_goods_d;
	private View view_repalce_car;
	private View view_repalce_date;
	private View view_repalce_m;
	private View v_give;
	private View v_load_m;
	private View v_vin;
	private View v_is_add;
	private LinearLayout ll_vin;
	private LinearLayout ll_is_add;
	private LinearLayout ll_give;

	/**
	 * Keeps the customer for onCreateView. A fragment rebuilt by the system goes through the
	 * no-argument constructor instead, which is why detail is also written to the saved state.
	 */
	public FragmentCarInfo(Customer_detail detail) {
		this.detail = detail;
	}

	/**
	 * Used on recreation; detail then stays null unless onCreate finds it in the saved Bundle.
	 */
	public FragmentCarInfo() {

	}

	/**
	 * Restores the customer saved under the key "detail", so a recreated fragment can still draw
	 * it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			detail = (Customer_detail) savedInstanceState.getSerializable("detail");
		}
	}

	/**
	 * Pairs with onCreate: both must use the same key.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("detail", detail);
	}

	/**
	 * Inflates the layout, draws the customer when one is known, and notifies local broadcast
	 * listeners that this page was created.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_car_info, container, false);
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		// Without detail, no views are bound and no receiver is registered, so bc stays null.
		if (detail != null) {
			initView();
			addData(detail);
			regBC();
		}
		// This broadcast goes out whether or not detail is set, each time the view is created.
		Intent intent = new Intent();
		intent.setAction("com.mivano.change_top2");
		localBroadcastManager.sendBroadcast(intent);
		return view;
	}

	/**
	 * Binds every view that the rendering and list code touch. addData and the list code assume
	 * all these references are set, so this must run before them.
	 */
	private void initView() {
		ll_insurance_company = (LinearLayout) view.findViewById(R.id.ll_insurance_company);
		tv_insurance_company = (TextView) view.findViewById(R.id.tv_insurance_company);
		ll_money_order = (LinearLayout) view.findViewById(R.id.ll_money_order);
		pull = (PullToRefreshLayout) view.findViewById(R.id.pull_car_info);
		tv_car_style = (TextView) view.findViewById(R.id.tv_car_style);
		// Pull-down on the detail layout runs MyPullListener.onRefresh. Pull-up is switched off,
		// which matches the empty onLoadMore there.
		pull.setOnPullListener(new MyPullListener());
		pull.setPullUpEnable(false);
		tv_level = (TextView) view.findViewById(R.id.tv_levels);
		tv_car = (TextView) view.findViewById(R.id.tv_car);
		ll_car_style = (LinearLayout) view.findViewById(R.id.ll_car_style);
		tv_reserved_car = (TextView) view.findViewById(R.id.tv_reserved_car);
		tv_buy_type = (TextView) view.findViewById(R.id.tv_var_buy_type);
		tv_carss = (TextView) view.findViewById(R.id.tv_carss);
		ll_decorate_goods = (LinearLayout) view.findViewById(R.id.ll_decorate_goods);
		ll_decorate_goods_d = (LinearLayout) view.findViewById(R.id.ll_decorate_goods_d);
		tv_decorate_goods = (TextView) view.findViewById(R.id.tv_decorate_goods);
		tv_decorate_goods_d = (TextView) view.findViewById(R.id.tv_decorate_goods_d);
		tv_money_order = (TextView) view.findViewById(R.id.tv_money_order);
		tv_expected_date = (TextView) view.findViewById(R.id.tv_car_expected_date);
		tv_quoted_price = (TextView) view.findViewById(R.id.tv_quoted_price);
		tv_repalce = (TextView) view.findViewById(R.id.tv_repalce);
		tv_repalce_car = (TextView) view.findViewById(R.id.tv_repalce_car);
		tv_old_car_buy_date = (TextView) view.findViewById(R.id.tv_car_old_car_buy_date);
		tv_old_car_mileage = (TextView) view.findViewById(R.id.tv_old_car_mileage);
		ll_car_color = (LinearLayout) view.findViewById(R.id.ll_car_color);
		tv_car_color = (TextView) view.findViewById(R.id.tv_car_color);
		tv_top1 = (TextView) view.findViewById(R.id.tv_top1);
		tv_top2 = (TextView)view.findViewById(R.id.tv_top2);
		tv_top3 = (TextView) view.findViewById(R.id.tv_top3);
		tv_car_expected_date = (TextView) view.findViewById(R.id.tv_car_expected_dates);
		tv_car_quoted_price = (TextView) view.findViewById(R.id.tv_car_quoted_price);
		tv_car_repalce = (TextView) view.findViewById(R.id.tv_car_repalce);
		tv_car_repalce_car = (TextView) view.findViewById(R.id.tv_car_repalce_car);
		tv_car_buy_date = (TextView) view.findViewById(R.id.tv_car_buy_date);
		tv_car_mileage = (TextView) view.findViewById(R.id.tv_car_mileage);
		ll_give = (LinearLayout) view.findViewById(R.id.ll_give);
		tv_give = (TextView) view.findViewById(R.id.tv_give);
		ll_load_month = (LinearLayout) view.findViewById(R.id.ll_load_month);
		ll_engine_no = (LinearLayout) view.findViewById(R.id.ll_engine_no);
		tv_engine_no = (TextView) view.findViewById(R.id.tv_engine_no);
		ll_vin = (LinearLayout) view.findViewById(R.id.ll_vin);
		tv_vin = (TextView) view.findViewById(R.id.tv_vin);
		ll_is_add = (LinearLayout) view.findViewById(R.id.ll_is_add);
		tv_is_add = (TextView) view.findViewById(R.id.tv_is_add);
		ll_repalce1 = (LinearLayout) view.findViewById(R.id.ll_repalce1);
		ll_repalce2 = (LinearLayout) view.findViewById(R.id.ll_repalce2);
		ll_repalce3 = (LinearLayout) view.findViewById(R.id.ll_repalce3);
		bt_add_car = (Button) view.findViewById(R.id.bt_add_car);
		// The scroll view holds the detail fields and the XListView holds the car list; stage 5
		// swaps which of the two is visible.
		sc_car = (ScrollView) view.findViewById(R.id.sc_car);
		lv_car = (XListView) view.findViewById(R.id.lv_car);
		view_repalce_car = view.findViewById(R.id.view_repalce_car);
		view_repalce_date = view.findViewById(R.id.view_repalce_date);
		view_repalce_m = view.findViewById(R.id.view_repalce_m);
		v_give = view.findViewById(R.id.v_give);
		v_load_m = view.findViewById(R.id.v_load_m);
		v_vin = view.findViewById(R.id.v_vin);
		v_is_add = view.findViewById(R.id.v_is_add);
		
		ll_is_replace = (LinearLayout) view.findViewById(R.id.ll_is_replaces);
		ll_replace_car = (LinearLayout) view.findViewById(R.id.ll_replace_car);
		tv_replace_car = (TextView) view.findViewById(R.id.tv_replace_car);
		ll_replace_m = (LinearLayout) view.findViewById(R.id.ll_replace_m);
		tv_replace_m = (TextView) view.findViewById(R.id.tv_replace_m);
		ll_replace_date = (LinearLayout) view.findViewById(R.id.ll_replace_date);
		tv_replace_date = (TextView) view.findViewById(R.id.tv_replace_date);
		tv_is_replace = (TextView) view.findViewById(R.id.tv_is_replace);
	}

	private LinearLayout ll_repalce1;
	private LinearLayout ll_repalce2;
	private LinearLayout ll_repalce3;
	private LinearLayout ll_car_color;
	private TextView tv_car_color;
	private TextView tv_top1;
	private TextView tv_top2;
	private TextView tv_top3;
	private TextView tv_car_expected_date;
	private TextView tv_car_quoted_price;
	private TextView tv_car_repalce;
	private TextView tv_car_repalce_car;
	private TextView tv_car_buy_date;
	private TextView tv_car_mileage;
	private TextView tv_give;
	private Button bt_add_car;
	private ScrollView sc_car;
	private XListView lv_car;
	private LinearLayout ll_replace_car;
	private TextView tv_replace_car;
	private LinearLayout ll_replace_m;
	private TextView tv_replace_m;
	private LinearLayout ll_replace_date;
	private TextView tv_replace_date;
	private TextView tv_is_replace;
	/**
	 * Fills the views from one customer and does nothing when it is null. The four stage checks
	 * never overlap. Stage 4 goes to the first branch unless failure_status is 11, which is drawn
	 * like stage 2, or 12, which is drawn like stage 3. Stage 5 switches to the car list. It only
	 * sets text and visibility, so it is also used to redraw after a refresh.
	 */
	private void addData(Customer_detail detail) {

		if (detail != null) {
			int failure_status = detail.getFailure_status();
			// Kept for the car-list, add and delete requests, which all send it as customer_id.
			customer_id = detail.getId();
			
			// Intent stage: the views show grade, intended and reserved models, buy type, expected
			// date and quoted price under the layout's own labels.
			if (detail.getStage_id() == 1 || (detail.getStage_id() == 4&&failure_status!=11&&failure_status!=12) ) {
				tv_level.setText(detail.getGrade());
				tv_car.setText(detail.getIntent_car_model());
				tv_reserved_car.setText(detail.getReserved_car_model());
				tv_buy_type.setText(CustomUtil.getBuyType(detail.getBuy_type()));
				tv_expected_date.setText(detail.getExpected_date());
				tv_quoted_price.setText(detail.getQuoted_price());
				ll_car_style.setVisibility(View.VISIBLE);
				tv_car_style.setText(detail.getIntent_car_style());
				// is_replace 0 hides the three trade-in rows and their dividers, and 1 shows them.
				// Any other value leaves their visibility as it was.
				if (detail.getIs_replace() == 0) {
					tv_repalce.setText("不置换");
					ll_repalce1.setVisibility(View.GONE);
					ll_repalce2.setVisibility(View.GONE);
					ll_repalce3.setVisibility(View.GONE);
					view_repalce_car.setVisibility(View.GONE);
					view_repalce_date.setVisibility(View.GONE);
					view_repalce_m.setVisibility(View.GONE);
				} else if (detail.getIs_replace() == 1) {
					tv_repalce.setText("置换");
					ll_repalce1.setVisibility(View.VISIBLE);
					ll_repalce2.setVisibility(View.VISIBLE);
					ll_repalce3.setVisibility(View.VISIBLE);
					view_repalce_car.setVisibility(View.VISIBLE);
					view_repalce_date.setVisibility(View.VISIBLE);
					view_repalce_m.setVisibility(View.VISIBLE);
				}
				// The old-car values are written whatever is_replace is; they are only hidden when
				// trade-in is off.
				tv_repalce_car.setText(detail.getOld_car_model());
				tv_old_car_buy_date.setText(CommomUtil.getTime(detail
						.getOld_car_buy_date()));
				tv_old_car_mileage.setText(detail.getOld_car_mileage());
			}
			// Order stage: the same TextViews are relabelled. tv_level then holds the order date,
			// tv_car the delivery date, tv_car_style the ordered model and tv_reserved_car the
			// ordered style.
			if (detail.getStage_id() == 2 || (detail.getStage_id() == 4&&failure_status==11)) {
				ll_car_style.setVisibility(View.VISIBLE);
					tv_top1.setText("订车日期：");
					tv_top2.setText("预计交车时间：");
					tv_top3.setText("预定车型：");
					tv_carss.setText("预定车系：");
					ll_car_color.setVisibility(View.VISIBLE);
					tv_car_expected_date.setText("贷款期限(年)：");
					tv_car_quoted_price.setText("定金(元)：");
					tv_car_repalce.setText("成交价格(元)：");
					tv_car_repalce_car.setText("车价优惠(元)：");
					tv_car_buy_date.setText("本店投保：");
					tv_car_mileage.setText("是否加装：");
					ll_give.setVisibility(View.VISIBLE);
					{
					tv_level.setText(CommomUtil.getTime(detail.getOrder_date()));
					String tiems = detail.getOrder_delivery_date();
					// The delivery date arrives as a string of milliseconds. It is parsed to a
					// long only when present, and a non-numeric value would throw
					// NumberFormatException here.
					if(tiems!=null){
						tv_car.setText(CommomUtil.getTime(Long.parseLong(tiems)));
					}
					tv_car_style.setText(detail.getOrder_car_model());
					tv_reserved_car.setText(detail.getOrder_car_style());
					tv_car_color.setText(detail.getOrder_car_color());
					tv_buy_type.setText(CustomUtil.getBuyType(detail.getBuy_type()));
					// buy_type 0 hides the loan row. Any other value fills the loan term in years
					// and shows the loan amount row.
					if(detail.getBuy_type()==0){
						ll_load_month.setVisibility(View.GONE);
						v_load_m.setVisibility(View.GONE);
					}else{
						// Months become years for the relabelled field, e.g. 36 months gives 3.
						tv_expected_date.setText(detail.getLoan_month()/12+"");
						ll_money_order.setVisibility(View.VISIBLE);
						tv_money_order.setText(detail.getLoan_amount());
					}
					tv_quoted_price.setText(detail.getOrder_earnest_money());
					tv_repalce.setText(detail.getAmount_money());
					tv_repalce_car.setText(detail.getOrder_discount());
					// Under the order labels, tv_old_car_buy_date shows whether insurance is taken
					// at this store and tv_old_car_mileage shows whether add-ons are fitted.
					if(detail.getis_insurance()==1){
						tv_old_car_buy_date.setText("是");
					}else{
						tv_old_car_buy_date.setText("否");
					}
					// Decoration goods go into the ll_decorate_goods row here; the delivery branch
					// uses the ll_decorate_goods_d row instead.
					if(detail.getIs_decorate()==1){
						tv_old_car_mileage.setText("是");
						ll_decorate_goods.setVisibility(View.VISIBLE);
						ll_decorate_goods_d.setVisibility(View.GONE);
						tv_decorate_goods.setText(detail.getDecorate_goods());
					}else{
						tv_old_car_mileage.setText("否");
						ll_decorate_goods.setVisibility(View.GONE);
						ll_decorate_goods_d.setVisibility(View.GONE);
					}
					tv_give.setText(detail.getOrder_present());
					
					// The separate trade-in block is shown in this stage, but its detail rows are
					// made visible only when is_replace is 1.
					ll_is_replace.setVisibility(View.VISIBLE);
					if(detail.getIs_replace()==1){
						tv_is_replace.setText("置换");
						ll_replace_car.setVisibility(View.VISIBLE);
						tv_replace_car.setText(detail.getOld_car_model());
						ll_replace_m.setVisibility(View.VISIBLE);
						tv_replace_m.setText(detail.getOld_car_mileage());
						ll_replace_date.setVisibility(View.VISIBLE);
						tv_replace_date.setText(CommomUtil.getTime(detail.getOld_car_buy_date()));
					}else{
						tv_is_replace.setText("不置换");
					}
				}	
			}
			// Delivery stage: the labels change again, and tv_reserved_car shows the plate number.
			// The engine number, VIN, add-on, gift and insurance company rows are shown.
			if (detail.getStage_id() == 3 || (detail.getStage_id() == 4&&failure_status==12)) {
				ll_car_style.setVisibility(View.VISIBLE);
				tv_carss.setText("交车车型：");
				tv_top1.setText("购车日期：");
				tv_top2.setText("交车车系：");
				tv_top3.setText("车牌号：");
				ll_car_color.setVisibility(View.VISIBLE);
				tv_car_expected_date.setText("贷款期限(年)：");
				tv_car_quoted_price.setText("成交价格(元)：");
				tv_car_repalce.setText("车价优惠(元)：");
				tv_car_repalce_car.setText("本店投保：");
				tv_car_buy_date.setText("保险到期日：");
				tv_car_mileage.setText("保险金额(元)：");
				ll_give.setVisibility(View.VISIBLE);
				v_give.setVisibility(View.VISIBLE);
				ll_engine_no.setVisibility(View.VISIBLE);
				view_repalce_m.setVisibility(View.VISIBLE);
				ll_vin.setVisibility(View.VISIBLE);
				v_vin.setVisibility(View.VISIBLE);
				ll_is_add.setVisibility(View.VISIBLE);
				v_is_add.setVisibility(View.VISIBLE);
				ll_insurance_company.setVisibility(View.VISIBLE);
				tv_insurance_company.setText(detail.getInsurance_company());
				{
				tv_level.setText(CommomUtil.getTime(detail.getDelivery_date()));
				tv_car.setText(detail.getDelivery_car_model());
				tv_car_style.setText(detail.getDelivery_car_style());
				tv_reserved_car.setText(detail.getCar_no());
				tv_car_color.setText(detail.getDelivery_car_color());
				tv_buy_type.setText(CustomUtil.getBuyType(detail.getBuy_type()));
				if(detail.getBuy_type()==0){
					ll_load_month.setVisibility(View.GONE);
					v_load_m.setVisibility(View.GONE);
				}else{
					// For a loan purchase the loan rows are made visible explicitly before the
					// term is filled in.
					ll_load_month.setVisibility(View.VISIBLE);
					v_load_m.setVisibility(View.VISIBLE);
					tv_expected_date.setText(detail.getLoan_month()/12+"");
				}
				// The amount and discount strings must parse as floats. Null or empty text is
				// shown as blank, like insurance_amount below. A zero value is also shown as
				// blank.
				if(TextUtils.isEmpty(detail.getAmount_money()) || Float.parseFloat(detail.getAmount_money())==0){
				tv_quoted_price.setText("");
				}else{
				tv_quoted_price.setText(detail.getAmount_money());
				}
				if(TextUtils.isEmpty(detail.getOrder_discount()) || Float.parseFloat(detail.getOrder_discount())==0){
					tv_repalce.setText("");
				}else{
					tv_repalce.setText(detail.getOrder_discount());
				}
				// Under the delivery labels, tv_repalce_car shows yes or no for insurance taken at
				// this store.
				if(detail.getis_insurance()==1){
					tv_repalce_car.setText("是");
				}else{
					tv_repalce_car.setText("否");
				}
				// A formatted date equal to 1970-01-01 is treated as no insurance expiry and shown
				// blank.
				String insure_time = CommomUtil.getTime(detail.getNext_insurance_date());
				if (insure_time.equals("1970-01-01")) {
					tv_old_car_buy_date.setText("");
				} else {
					tv_old_car_buy_date.setText(insure_time);
				}
				// Empty text counts as 0, so it is blanked the same way as a zero amount.
				// Non-empty text must parse as a float: "0.00" is blanked and "3500" is shown as
				// written.
				float insurance_amount = 0;
				if(TextUtils.isEmpty(detail.getInsurance_amount())){
				 insurance_amount = 0;
				}else{
				 insurance_amount = Float.parseFloat(detail.getInsurance_amount());
				}
				if(insurance_amount == 0){
					tv_old_car_mileage.setText("");
				}else{
					tv_old_car_mileage.setText(detail.getInsurance_amount());
				}
				tv_engine_no.setText(detail.getEngine_no());
				tv_vin.setText(detail.getVin());
				// Add-ons show the ll_decorate_goods_d row and keep ll_decorate_goods hidden, the
				// reverse of the order branch.
				if(detail.getIs_decorate()==1){
					tv_is_add.setText("是");
					ll_decorate_goods_d.setVisibility(View.VISIBLE);
					ll_decorate_goods.setVisibility(View.GONE);
					tv_decorate_goods_d.setText(detail.getDecorate_goods());
				}else{
					tv_is_add.setText("否");
					ll_decorate_goods.setVisibility(View.GONE);
					ll_decorate_goods_d.setVisibility(View.GONE);
				}
				tv_give.setText(detail.getOrder_present());
				ll_is_replace.setVisibility(View.VISIBLE);
				if(detail.getIs_replace()==1){
					tv_is_replace.setText("置换");
					ll_replace_car.setVisibility(View.VISIBLE);
					tv_replace_car.setText(detail.getOld_car_model());
					ll_replace_m.setVisibility(View.VISIBLE);
					tv_replace_m.setText(detail.getOld_car_mileage());
					ll_replace_date.setVisibility(View.VISIBLE);
					tv_replace_date.setText(CommomUtil.getTime(detail.getOld_car_buy_date()));
				}else{
					tv_is_replace.setText("不置换");
				}
			}
			}
			// Stage 5 replaces the detail layout with the car list. The pull layout and scroll
			// view are hidden, the add button and list are shown, and the cars are fetched.
			if(detail.getStage_id()==5){
				pull.setVisibility(View.GONE);
				bt_add_car.setVisibility(View.VISIBLE);
				bt_add_car.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), ActivityAddCar.class);
						intent.putExtra("owner_name", detail.getOwner_name());
						intent.putExtra("owner_phone", detail.getOwner_phone());
						intent.putExtra("is_add", 1);
						intent.putExtra("customer_id", customer_id);
						// Request code 520 is the one onActivityResult checks, so a successful add
						// reloads the list.
						startActivityForResult(intent, 520);
						
					}
				});
				sc_car.setVisibility(View.GONE);
				lv_car.setVisibility(View.VISIBLE);
				// Pull-down refresh on the list is handled by onRefresh below. Load-more stays off
				// until an empty result turns it on to show a hint.
				lv_car.setPullRefreshEnable(true);
				lv_car.setPullLoadEnable(false);
				lv_car.setXListViewListener(this);
				addDate();
			}
		}
	}

	/**
	 * Only the add-car screen, started with code 520 and finishing with RESULT_OK, causes a reload
	 * here. The edit screen is started through the activity without a request code, so it never
	 * reaches this method.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 520) {
			addDate();
		}
	}
	/**
	 * Set by addData from the shown customer; it is 0 until addData runs.
	 */
	private int customer_id = 0;
	/**
	 * Cars from the last successful car-list response; a successful delete removes entries from
	 * it.
	 */
	private List<Customer_detail> list;
	/**
	 * Rebuilt on every successful load; the long-click and delete code read cars through it.
	 */
	private RetainCarAdapter adapter;
	/**
	 * Posts the car-list request for customer_id with the stored account and session ids. On a 200
	 * reply it replaces list and adapter with the result.
	 */
	private void addDate() {
		// Both ids come from the "loading" preferences and fall back to "0" when absent.
		SharedPreferences sp = getActivity().getSharedPreferences("loading", Activity.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("customer_id", String.valueOf(customer_id));
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Customer_car_list", "Customer_car_list  result ->" + result);
				// Called first in both callbacks, so the list's load handling runs whether the
				// request succeeds or fails.
				CommomUtil.onLoad(lv_car);
				BaseEntity<List<Customer_detail>> entity = null;
				// A parse failure leaves entity null, so after the toast nothing else changes.
				try {
					entity = ParserCustomer.parserKhCustomer_detail_list(result);
				} catch (Exception e) {
					CommomUtil.showToast(getActivity(), "解析车辆出错");
				}
				if(entity!=null){
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						list = entity.getData();
						// An empty result still gets an adapter. Load-more is enabled here only so
						// the footer can show the no-cars hint text.
						if(list.size()==0){
							adapter = new RetainCarAdapter(list, getActivity());
							lv_car.setAdapter(adapter);
							lv_car.setPullLoadEnable(true);
							lv_car.mFooterView.mHintView.setText("暂无车辆信息");
						}else{
							// A non-empty result disables load-more and enables long-press on the
							// rows.
							lv_car.setPullLoadEnable(false);
							adapter = new RetainCarAdapter(list, getActivity());
							lv_car.setAdapter(adapter);
							// Long-press opens the edit/delete dialog for the pressed car, passing
							// its id and lock flag.
							lv_car.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
								@Override
								public boolean onItemLongClick(AdapterView<?> parent,
										View view, int position, long id) {
									// position 0 is the list header
									if (adapter != null
											&& adapter.getCount() != 0 && position >= 1) {
										Customer_detail customer_detail = (Customer_detail) adapter
												.getItem(position - 1);
										int is_lock = (customer_detail.getIs_lock());
										int car_id = (customer_detail.getId());
										showChoiceDialog(car_id,customer_detail,position,is_lock);
									}
									// Returning false reports the long press as not consumed.
									return false;
								}
							});
						}
					}else{
						// Any code other than 200 shows the server's message and leaves the
						// previous list and adapter in place.
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				// Errors are only logged; the list keeps what it had.
				LogUtil.d("Customer_car_list", "Customer_car_list  error ->" + error);
				CommomUtil.onLoad(lv_car);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(),
				App.UrlCustomerCustomer_car_list, "Customer_car_list", vif, map,1);
	}
	private ChoiceDialog choiceDialog = null;
	/**
	 * Builds or reuses the dialog, then attaches actions for this car. Edit opens ActivityAddCar
	 * with the car, delete calls deleteCar, and dismiss just closes the dialog; each of them
	 * closes it through cancellDialog.
	 */
	private void showChoiceDialog(final int car_id, final Customer_detail customer_detail,final int position,int is_lock){
		// The dialog is created lazily with its two texts set once. Because cancellDialog clears
		// this field, a closed dialog is rebuilt on the next long press.
		if (choiceDialog == null) {
			choiceDialog = new ChoiceDialog(getActivity(), R.style.dialog_style);
			choiceDialog.setContent1("删除");
			choiceDialog.setContent2("取消");
		}
		choiceDialog.setCancelable(false);
		choiceDialog.show();
		choiceDialog.ll_add.setVisibility(View.VISIBLE);
		choiceDialog.tv_frist.setText("修改");
		// A locked car (is_lock 1) hides the delete row. Since closed dialogs are discarded, the
		// hidden row does not carry over to the next car.
		if(is_lock==1){
			choiceDialog.ll_delect.setVisibility(View.GONE);
		}
		choiceDialog.ll_add.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The edit screen gets the car id, the whole car under "com.mivano.change_car" and
				// the customer id. It is started on the activity, so no result returns to this
				// fragment.
				Intent intent = new Intent(getActivity(), ActivityAddCar.class);
				intent.putExtra("car_id", car_id);
				Bundle bundle = new Bundle();
				bundle.putSerializable("com.mivano.change_car", customer_detail);
				intent.putExtra("customer_id", customer_id);
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				cancellDialog();
			}
		});
		choiceDialog.ll_delect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCar(car_id,position);
				cancellDialog();
			}
		});
		choiceDialog.ll_dismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancellDialog();
			}
		});
	}
	/**
	 * Dismisses the dialog and drops the reference, so the next showChoiceDialog builds a fresh
	 * one.
	 */
	private void cancellDialog() {
		if (choiceDialog != null) {
			choiceDialog.dismiss();
			choiceDialog = null;
		}
	}
	
	/**
	 * Posts a remove request for car_id. On a 200 reply it removes the car locally instead of
	 * fetching the list again.
	 */
	private void deleteCar(int car_id,final int position) {
		// The car is captured when the request is sent, because the list may shift before the
		// reply arrives. position - 1 matches getItem(position - 1) in the long-click handler.
		final Customer_detail deletedCar = (Customer_detail) adapter.getItem(position - 1);
		SharedPreferences sp = getActivity().getSharedPreferences("loading", Activity.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("customer_id", String.valueOf(customer_id));
		map.put("car_id", String.valueOf(car_id));
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Customer_car_remove", "Customer_car_remove  result ->" + result);
				BaseEntity entity = null;
				try {
					entity = ParserCustomer.parserEntity(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "删除失败，解析出错");
				}
				if(entity!=null){
					int code = entity.getCode();
					String msg = entity.getMessage();
					// Success removes the captured object from list and redraws the adapter; other
					// codes show the server's message.
					if(code==200){
						CommomUtil.showToast(getActivity(), "删除成功");
						if(list!=null){
							list.remove(deletedCar);
						}
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
					}else{
						CommomUtil.showToast(getActivity(), msg);
					}
				}
			}
			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("Customer_car_remove", "Customer_car_remove  error ->" + error);
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(), App.UrlCustomerCustomer_car_remove, "Customer_car_remove", vif, map,1);
		
	}
	/**
	 * The one receiver this fragment registers. It is kept so that regBC and onDestroy can
	 * unregister it.
	 */
	CarBC bc;
	/**
	 * Unregistering the old receiver first keeps only one registered when the view is created
	 * again.
	 */
	private void regBC() {
		if (bc != null)
			localBroadcastManager.unregisterReceiver(bc);
		bc = new CarBC();
		// The same receiver is registered under two filters, so both actions reach
		// CarBC.onReceive.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mivano.refresh_car");
		localBroadcastManager.registerReceiver(bc, filter);
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("miyi.car_refrensh");
		localBroadcastManager.registerReceiver(bc, filter1);
	}

	/**
	 * Handles the two local actions: one reloads the car list, and the other redraws from a
	 * customer carried in the intent.
	 */
	class CarBC extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.mivano.refresh_car")) {
				addDate();
			}
			if (action.equals("miyi.car_refrensh")) {
				// The new customer replaces detail even if the extra is missing. In that case
				// addData draws nothing, and a null detail is what gets saved.
				detail = (Customer_detail) intent.getSerializableExtra("miyi.car_refrenshs");
				addData(detail);
			}
		}

	}

	/**
	 * Unregisters the receiver so broadcasts stop reaching a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bc != null)
			localBroadcastManager.unregisterReceiver(bc);
	}

	/**
	 * Refetches the whole customer for the pull-down refresh and redraws it with addData. Success
	 * ends the pull with refreshFinish(0). Parse failures, non-200 codes and network errors end it
	 * with 1.
	 */
	private void addDataChange() {
		SharedPreferences sp = getActivity().getSharedPreferences("loading", Activity.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("customer_id", String.valueOf(customer_id));

		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("addData", "addDatamsg " + "result" + result);
				BaseEntity<Customer_detail> entity = null;
				try {
					entity = ParserCustomer.parserKhCustomer_detail(result);
				} catch (Exception e) {
					e.printStackTrace();
					pull.refreshFinish(1);
					CommomUtil.showToast(getActivity(), "解析出错，更新失败");
				}
				if(entity!=null){
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						pull.refreshFinish(0);
						Customer_detail data = entity.getData();
						// The fresh customer also becomes the saved state, since
						// onSaveInstanceState writes detail.
						detail = data;
						addData(detail);
					}else{
						CommomUtil.showToast(getActivity(), msg);
						pull.refreshFinish(1);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("addData", "addDatamsg " + "error" + error);
				pull.refreshFinish(1);
			}
		};
		VolleyRequest.stringRequestPost(getActivity(), App.UrlCustomer_detail,
				"customer_detailPost", vif, map);
	}

	/**
	 * XListView pull-down: sets list to a new empty list, then fetches the cars again.
	 */
	@Override
	public void onRefresh() {
		list = new ArrayList<Customer_detail>();
		addDate();
	}

	/**
	 * Load-more on the list runs the same full fetch. It is only enabled after the list came back
	 * empty.
	 */
	@Override
	public void onLoadMore() {
		addDate();
	}

	/**
	 * Pull handling for the detail layout, not for the car list.
	 */
	class MyPullListener implements PullToRefreshLayout.OnPullListener {


		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// With no network the pull ends at once with code 1, the same code used for failed
			// refreshes, and no request is sent.
			if (!CommomUtil.isNetworkAvailable(getActivity())) {
				pull.refreshFinish(1);
			} else {
				addDataChange();
			}
		}

		/**
		 * Left empty because pull-up is disabled in initView.
		 */
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			
		}

	}

}
