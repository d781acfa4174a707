/*
 * Shows a form for creating a customer record or editing an existing one, and posts the entered
 * fields to the server through VolleyRequest. onCreateView inflates the layout and binds the
 * views. initSwitch then prefills the form from an edit payload or from saved clue data, and two
 * delayed Handler posts build the popups, register the car receiver, wire the listeners and load
 * the picker lists from litesuits orm databases. The save button routes to saveKhDate for a new
 * record or to changeCustomer in edit mode; each validates, sets is_commit and builds a string
 * map. Popups, dialogs, the date picker and broadcasts all write into shared fields such as
 * source_id, sex, buy_type, cars_id and style_id, which both submit methods read.
 */
package com.mivano.qifengcrm.sale.cutomer.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.LevelAdapter;
import com.mivano.qifengcrm.adapter.PopFromAdapter;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.FragmentTask;
import com.mivano.qifengcrm.sale.clue.my_clue.FragmentClue;
import com.mivano.qifengcrm.sale.clue.poor.FragmentClueRobFinish;
import com.mivano.qifengcrm.sale.cutomer.ActivityTalk;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarStyleChoice;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarsChoice;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.BuyDate;
import com.mivano.qifengcrm.util.entity.Customer_detail;
import com.mivano.qifengcrm.util.entity.Customer_id;
import com.mivano.qifengcrm.util.entity.Grade_list;
import com.mivano.qifengcrm.util.entity.KhFrom;
import com.mivano.qifengcrm.view.SwitchView;
import com.mivano.qifengcrm.view.SwitchView.OnStateChangedListener;
import com.mivano.qifengcrm.view.dialog.ChoiceDialog;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.dialog.Date_pickerDialog;
import com.mivano.qifengcrm.view.dialog.ProgressDialog;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("CutPasteId")
public class Fragment_add_msg extends Fragment {

	private View view;
	/**
	 * Switch state captured at submit time; it is turned into is_off (1 or 0) before being posted
	 * under the is_replace key.
	 */
	private boolean is_replace = false;
	private LocalBroadcastManager lbm;
	/**
	 * sp supplies session_id and account_id at submit; kh is the khmsg store, read only when a
	 * clue is being converted.
	 */
	private SharedPreferences sp, kh;
	private DataBase db = null, db_age = null, db_date = null;
	private TextView tv_car_style, tv_car_name, ed_laiyuan, tv_old_car_buy_date,
			tv_level_star, tv_level, tv_expected_date, tv_age, tv_birthday,
			tv_buy_type, tv_reserved_car_model;
	/**
	 * pop_type tells the shared list popup which field a pick fills: 1 source, 2 age range, 3
	 * expected purchase date. A customer_grade_id of 0 means no level is chosen. data_type picks
	 * the date picker's target: 1 is the old-car buy date, 2 the birthday.
	 */
	private int pop_type, customer_grade_id = 0, data_type;
	private ImageView iv_del_name, iv_level;
	private PopupWindow popupWindow, popu_level;
	private List<BuyDate> list;
	private Button bt_save;
	private LinearLayout ll_old_car_model, ll_old_car_buy_date,
			ll_old_car_mileage, ll_from, ll_level, ll_choice,
			ll_from_dismiss, ll_level_dismiss, ll_expected_date, ll_age,
			ll_birthday, ll_cars_style, ll_buy_type, ll_bottom,ll_reserved_car_model;
	private SwitchView switchView;
	private EditText clean_et, ed_phone,ed_weixin, ed_quoted_price, ed_note, ed_old_car,
			ed_old_car_mileage;
	private RadioButton rb_man, rb_women;
	private RadioGroup rg_sex;
	private PopFromAdapter popAdapter;
	/**
	 * lists holds customer sources and list_age holds age ranges, both as KhFrom rows; both stay
	 * null until the 300 ms block in onCreateView runs.
	 */
	private ArrayList<KhFrom> lists,list_age;
	private ArrayList<BuyDate> list_deta;
	/**
	 * msg is the isChangMsg extra, where "yes" means edit mode; msg1 is the isClue extra;
	 * isClueChange is the clue-conversion flag.
	 */
	private String account_id, session_id, name, mobile, msg, msg1, note, isClueChange;
	/**
	 * sex is 1 for man, 0 for woman, and 2 leaves both buttons unchecked. buy_type is 0 full
	 * payment, 1 instalments, 2 full payment then instalments. is_setLevel 1 locks the level row
	 * in edit mode. is_clue 1 goes out with edits when the activity was opened with an isClue
	 * extra.
	 */
	private int is_clue = 0, customer_id, stage_id = 0, clue_id = 0, sex = 1,
			buy_type = 0, is_off, is_setLevel = 0;
	/**
	 * Birthday value sent to the server; it is 0 when the field is empty.
	 */
	private long birthday = 0;
	private ProgressDialog progressDialog;
	private GetCarNameReiciver reiciver;
	private ListView lv_pop_from, lv_pop_level;
	/**
	 * True from a passed validation until the response handlers reset it, so repeat taps on save
	 * return early.
	 */
	private boolean is_commit=false;
	private ScrollView sc_cus_msg;
	/**
	 * Read from the khmsg store. A nonzero value takes the intent-car text from car_model, and on
	 * a successful save it triggers a driver_add_ok broadcast carrying the new customer id.
	 */
	private long try_driver_id=0;
	String car_style_name;
	/**
	 * cars_id is the chosen car series, used for new saves and by the style picker; cars_from_id
	 * carries the same id into edit posts. A cars_id of 0 makes the style row refuse to open.
	 */
	int cars_id=0,cars_from_id,style_id=0,source_id=0;
	/**
	 * Set from the parent_customer_id extra in getContact. Above 0, a successful save ends the
	 * screen with a talk_save_refuse broadcast instead of asking about a talk record.
	 */
	private int parent_customer_id=0;
	
	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_clue_msg, container, false);
		sp = getActivity().getSharedPreferences("loading",
				getActivity().MODE_PRIVATE);
		lbm = LocalBroadcastManager.getInstance(getActivity());
		db = App.dbAddCustomerToday(getActivity());
		db_age = App.dbTodayAddTask(getActivity());
		db_date = App.dbsalsel(getActivity());
		initView();
		initSwitch();
		// Deferred by 200 ms: contact prefill, level popup, list popup and receiver registration.
		// Both posts go to the main looper, so this block always runs before the 300 ms one.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				getContact();
				add_popu_level();
				initPopup();
				onRegisReicever();
			}
		}, 200);

		// Wires the listeners only after initSwitch has run, because event reads is_setLevel. It
		// also loads the source, age and expected-date lists, which the popups read when they
		// open.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				event();
				QueryBuilder qb=new QueryBuilder(KhFrom.class);
				App.getInstance();
				// This local db shadows the field and is obtained through a fresh call to the same
				// factory.
				DataBase db= App.dbAddCustomerToday(getActivity());
				lists = db.query(qb);
				// Age ranges are also KhFrom rows, read from db_age with the same query builder.
				list_age = db_age.query(qb);
				QueryBuilder qb_dates=new QueryBuilder(BuyDate.class);
				DataBase db_dates= App.dbInstance(getActivity());
				list_deta = db_dates.query(qb_dates);
				// Any failure while closing is only printed.
				try {
					
					db.close();
					db_age.close();
					db_dates.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 300);

		// Sent after initView and initSwitch, so this title broadcast follows any change_to_clue
		// or change_title broadcast those methods sent.
		Intent intent = new Intent();
		intent.setAction("com.mivano.new_title");
		lbm.sendBroadcast(intent);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (reiciver != null) {
			// Unregistering from LocalBroadcastManager removes both filters that onRegisReicever
			// attached to this one receiver.
			lbm.unregisterReceiver(reiciver);
		}
	}

	/**
	 * Prefills the form from the launching intent. Edit mode (isChangMsg "yes") copies a
	 * Customer_detail into the views and state fields. Clue conversion (isClueChange "yes") reads
	 * the khmsg preferences instead. Both checks run, so an intent carrying both ends with the
	 * khmsg values for the fields they share.
	 */
	@SuppressWarnings("deprecation")
	private void initSwitch() {
		Intent intent = getActivity().getIntent();
		msg = intent.getStringExtra("isChangMsg");
		// 判断 是编辑还是 添加
		if (msg != null && msg.equals("yes")) {
			Customer_detail detail = (Customer_detail) intent
					.getSerializableExtra("miyi.change_msg");
			// Locks the level row: event, which runs later, hides its star and arrow and attaches
			// no click listener.
			is_setLevel = 1;
			stage_id = intent.getIntExtra("stage_id", 0);
			// Only stage 1 keeps the bottom section and restores the car series and style; every
			// other stage hides that section.
			if (stage_id != 1) {
				ll_bottom.setVisibility(View.GONE);
			} else {
				cars_id = detail.getIntent_car_model_id();
				cars_from_id=cars_id;
				tv_car_style.setText(detail.getIntent_car_style());
				style_id=detail.getIntent_car_style_id();
			}
			// Local int that shadows the boolean field; a value of 1 opens the switch and shows
			// the three old-car rows.
			int is_replace = detail.getIs_replace();
			clean_et.setText(detail.getName());
			ed_phone.setText(detail.getMobile());// 手机号码
			clean_et.setSelection(clean_et.getText().length());
			source_id=detail.getSource_id();
			ed_laiyuan.setText(CommomUtil.getPopFrom(getActivity(),
					detail.getSource_id()));// 客户来源
			ed_weixin.setText(detail.getWeixin());
			// Maps the stored sex onto the radio buttons: 0 is woman, 2 is neither, and any other
			// value is man.
			if (detail.getSex() == 0) {
				sex = 0;
				choiceSex(0);
			} else if (detail.getSex() == 2) {
				sex = 2;
				choiceSex(2);
			} else {
				choiceSex(1);// 用户性别
				sex = 1;
			}
			
			tv_age.setText(detail.getAge_range());
			String b_date = CommomUtil.getTime(detail.getBirthday());
			// A birthday that formats as the epoch day is treated as unset and shown blank.
			if (b_date.equals("1970-01-01")) {
				tv_birthday.setText("");
			} else {
				tv_birthday.setText((CommomUtil.getTime(detail
						.getBirthday())));// 出生日期
			}
			tv_level.setText(detail.getGrade());// 客户意向等级
			// The grade id is derived from the displayed grade name through CustomUtil.
			customer_grade_id = CustomUtil.getGrade_list(getActivity(),
					tv_level.getText().toString());
			tv_level.setTextSize(15);
			tv_level.setTextColor(getResources().getColorStateList(R.color.black));
			ed_note.setText(detail.getNote());// 备注
			tv_car_name.setText(detail.getIntent_car_model());// 意向车型
			if (is_replace == 1) {
				switchView.setOpened(true);
				ll_old_car_model.setVisibility(View.VISIBLE);
				ll_old_car_buy_date.setVisibility(View.VISIBLE);
				ll_old_car_mileage.setVisibility(View.VISIBLE);
				ed_old_car.setText(detail.getOld_car_model());// 置换车型
				tv_old_car_buy_date.setText(CommomUtil.getTime(detail
						.getOld_car_buy_date()));// 购车日期
				ed_old_car_mileage.setText(detail.getOld_car_mileage());// 行驶里程
			} else {
				switchView.setOpened(false);
			}
			tv_reserved_car_model.setText(detail.getReserved_car_model());// 预约购车车型
			buy_type = detail.getBuy_type();// 购车方式
			// Maps 0, 1 and any other value to the same three payment labels that showChoiceDialog
			// uses.
			if (buy_type == 0) {
				tv_buy_type.setText("全款");
			} else if (buy_type == 1) {
				tv_buy_type.setText("分期");
			} else {
				tv_buy_type.setText("先全款后分期");
			}
			tv_expected_date.setText(detail.getExpected_date());// 预计购车日期
			ed_quoted_price.setText(detail.getQuoted_price());// 意向报价
			Intent it_change = new Intent();
			it_change.setAction("com.mivano.change_title");
			lbm.sendBroadcast(it_change);
		}

		// 判断 是转 意向客户页面 还是 转 添加 新车 页面
		isClueChange = intent.getStringExtra("isClueChange");
		// With add_new_car nonzero, the save button keeps its layout text.
		int add_new_car = intent.getIntExtra("add_new_car", 0);
		if (isClueChange != null) {
			if (isClueChange.equals("yes")) {
				if (add_new_car == 0) {
					bt_save.setText("转为意向客户");
				}
				Intent intent_clue = new Intent();
				intent_clue.setAction("com.mivano.new_title_to_kh");
				// Unlike the other title broadcasts, this one goes through the activity's
				// system-wide sendBroadcast rather than the local manager.
				getActivity().sendBroadcast(intent_clue);

				// 提前加载线索详情——用于保存线索
				kh = getActivity().getSharedPreferences("khmsg",
						Context.MODE_PRIVATE);
				String name = kh.getString("name", "");
				String mobile = kh.getString("mobile", "");
				String from = kh.getString("from", "");
				String note = kh.getString("note", "");
				String cars_model = kh.getString("cars_itention", "");
				String weixin = kh.getString("weixin", "");
				cars_id=kh.getInt("car_id", 0);
				// A missing sex defaults to 0, which choiceSex shows as woman.
				sex=kh.getInt("sex", 0);
				choiceSex(sex);
				try_driver_id=kh.getLong("try_driver_id", 0);
				String car_m=kh.getString("car_model", "");
				// A clue_id above 0 is posted with the new customer. On success it also marks the
				// intention, clue, task and rob-finish lists for refresh.
				clue_id = kh.getInt("id", 0);

				clean_et.setText(name);
				clean_et.setSelection(clean_et.getText().toString().length());
				ed_phone.setText(mobile);
				ed_weixin.setText(weixin);
				// A nonzero try_driver_id takes the intent-car text from car_model instead of
				// cars_itention.
				if(try_driver_id!=0){
					tv_car_name.setText(car_m);
				}else{
					tv_car_name.setText(cars_model);// 公共意向车型
				}
				
				tv_age.setText(kh.getString("age", ""));
				tv_birthday.setText(kh.getString("birth", ""));
				// The from string is parsed as an integer source id, then turned back into its
				// display name.
				source_id=Integer.parseInt(from);
				ed_laiyuan.setText(CommomUtil.getPopFrom(getActivity(), source_id));
				ed_note.setText(note);
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		rb_man = (RadioButton) view.findViewById(R.id.rb_man);
		rb_women = (RadioButton) view.findViewById(R.id.rb_women);
		rg_sex = (RadioGroup) view.findViewById(R.id.rg_sex);

		clean_et = (EditText) view.findViewById(R.id.ed_kh_name);
		clean_et.setSelection(clean_et.getText().toString().length());
		iv_del_name = (ImageView) view
				.findViewById(R.id.iv_customer_delete);
		ed_phone = (EditText) view.findViewById(R.id.ed_ku_cellphone);
		sc_cus_msg=(ScrollView)view.findViewById(R.id.sc_cus_msg);
		ll_from = (LinearLayout) view.findViewById(R.id.ll_from);
		ll_level = (LinearLayout) view.findViewById(R.id.ll_levels);

		ed_laiyuan = (TextView) view.findViewById(R.id.ed_laiyuan);
		tv_level = (TextView) view.findViewById(R.id.tv_level);
		ll_cars_style = (LinearLayout) view
				.findViewById(R.id.ll_cars_style);
		tv_car_style = (TextView) view.findViewById(R.id.tv_car_style);
		tv_level_star = (TextView) view.findViewById(R.id.tv_level_star);
		ed_note = (EditText) view.findViewById(R.id.ed_noto);
		bt_save = (Button) view.findViewById(R.id.bt_save_cus);

		ll_choice = (LinearLayout) view.findViewById(R.id.ll_cars_choice);
		tv_car_name = (TextView) view.findViewById(R.id.tv_intention_car);
		switchView = (SwitchView) view.findViewById(R.id.switchButton);

		ll_old_car_model = (LinearLayout) view
				.findViewById(R.id.ll_replace_car);
		ll_old_car_buy_date = (LinearLayout) view
				.findViewById(R.id.ll_old_car_buy_date);
		ll_old_car_mileage = (LinearLayout) view
				.findViewById(R.id.ll_old_car_mileage);
		ed_old_car = (EditText) view.findViewById(R.id.ed_old_car);

		ll_expected_date = (LinearLayout) view.findViewById(R.id.ll_expected_date);
		tv_expected_date = (TextView) view.findViewById(R.id.tv_expected_date);

		// 年龄
		ll_age = (LinearLayout) view.findViewById(R.id.ll_age);
		tv_age = (TextView) view.findViewById(R.id.tv_age);

		// 生日
		ll_birthday = (LinearLayout) view.findViewById(R.id.ll_birthday);
		tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);

		// 购车方式
		ll_buy_type = (LinearLayout) view.findViewById(R.id.ll_buy_type);
		tv_buy_type = (TextView) view.findViewById(R.id.tv_buy_type);

		// 微信
		ed_weixin = (EditText) view.findViewById(R.id.ed_weixin);

		// 报价
		ed_quoted_price = (EditText) view.findViewById(R.id.ed_quoted_price);
		//预约购车车型
		tv_reserved_car_model = (TextView)view.findViewById(R.id.tv_reserved_car_model);
		ll_reserved_car_model = (LinearLayout)view.findViewById(R.id.ll_reserved_car_model);

		ed_old_car_mileage = (EditText) view
				.findViewById(R.id.ed_old_car_mileage);
		tv_old_car_buy_date = (TextView) view
				.findViewById(R.id.tv_old_car_buy_date);
		iv_level = (ImageView) view.findViewById(R.id.iv_level);
		ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);

		// 判断 是转 线索还是  转 联系人
		msg1 = getActivity().getIntent().getStringExtra("isClue");
		if (msg1 != null) {
			Intent intentBC = new Intent();
			intentBC.setAction("com.mivano.change_to_clue");
			lbm.sendBroadcast(intentBC);
			is_clue = 1;// 代表 是转 线索 还是 转 联系人
		}
	}

	/**
	 * Attaches the click and change listeners. It must run after initSwitch so that is_setLevel is
	 * already known. All row clicks share one listener, which dispatches on the view id.
	 */
	private void event() {
		ll_from.setOnClickListener(listener);
		// In edit mode the level stays as loaded: the row gets no listener, and its star and arrow
		// are hidden.
		if (is_setLevel == 0) {
			ll_level.setOnClickListener(listener);
		} else {
			tv_level_star.setVisibility(View.INVISIBLE);
			ll_level.setOnClickListener(null);
			iv_level.setVisibility(View.INVISIBLE);
		}
		bt_save.setOnClickListener(listener);
		ll_choice.setOnClickListener(listener);
		iv_del_name.setOnClickListener(listener);
		ll_old_car_buy_date.setOnClickListener(listener);
		ll_expected_date.setOnClickListener(listener);
		ll_age.setOnClickListener(listener);
		ll_cars_style.setOnClickListener(listener);
		ll_birthday.setOnClickListener(listener);
		ll_buy_type.setOnClickListener(listener);
		rg_sex.setOnCheckedChangeListener(checkedListener);
		ll_reserved_car_model.setOnClickListener(listener);
		
		// Each toggle sets the switch state and also shows or hides the three old-car rows. Both
		// submit methods require those rows to be filled while the switch is on.
		switchView.setOnStateChangedListener(new OnStateChangedListener() {
			
			@Override
			public void toggleToOn(View view) {
				switchView.setOpened(true);
				ll_old_car_model.setVisibility(View.VISIBLE);
				ll_old_car_buy_date.setVisibility(View.VISIBLE);
				ll_old_car_mileage.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void toggleToOff(View view) {
				switchView.setOpened(false);
				ll_old_car_model.setVisibility(View.GONE);
				ll_old_car_buy_date.setVisibility(View.GONE);
				ll_old_car_mileage.setVisibility(View.GONE);
			}
		});

		// 客户姓名
		clean_et.addTextChangedListener(new TextWatcher() {

			// The clear-name icon is visible exactly while the name field has text.
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
				if (clean_et.getText().length() != 0)
					iv_del_name.setVisibility(View.VISIBLE);
				else
					iv_del_name.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}
	
	/**
	 * Only request code 12 is handled here, the style picker started from this fragment. On
	 * RESULT_OK it stores the style id and name, and a missing style_id becomes 0.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		if (resultCode == activity.RESULT_OK) {
			if (requestCode == 12) {
				toBottom();
				style_id=data.getIntExtra("style_id", 0);
				car_style_name=data.getStringExtra("style_name");
				tv_car_style.setText(car_style_name);
			}
		}
	}
	

	/**
	 * Only the two buttons map to a value, so a sex of 2 from loaded data stays until the user
	 * checks one.
	 */
	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
			switch (checkedId) {

				case R.id.rb_man:
					sex = 1;
					break;

				case R.id.rb_women:
					sex = 0;
					break;
			}

		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.ll_age:
					// 遍历 年龄
					pop_type = 2;
					popAdapter = new PopFromAdapter(list_age, getActivity());
					lv_pop_from.setAdapter(popAdapter);
					// Dims the window; poponDismissListener restores full opacity when the popup
					// closes.
					backgroundAlpha(0.5f);
					popupWindow.setAnimationStyle(R.style.popwin_anim_style);
					popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
					break;

				case R.id.ll_buy_type:
					// 购车方式
					showChoiceDialog();
					break;

				case R.id.iv_customer_delete:
					clean_et.setText("");
					iv_del_name.setVisibility(View.INVISIBLE);
					break;

				case R.id.ll_from:
					pop_type = 1;
					// Hides the soft keyboard so it does not cover the bottom popup.
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ll_from.getWindowToken(), 0);
					popAdapter = new PopFromAdapter(lists, getActivity());
					lv_pop_from.setAdapter(popAdapter);
					backgroundAlpha(0.5f);

					popupWindow.setAnimationStyle(R.style.popwin_anim_style);
					popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
					break;
					
				case R.id.bt_save_cus:// 保存
					// Blocks a second submit while a request is pending.
					if (is_commit) {
						return;
					}
					// Edit mode posts through changeCustomer, which opens its own progress dialog.
					if (msg != null && msg.equals("yes")) {
						// 这里走编辑的方式
						changeCustomer();
						return;
					}

					// The progress dialog opens before validation, and each failing check in
					// saveKhDate closes it again.
					showDialog();
					saveKhDate();

					break;

				case R.id.ll_levels:
					popu_level.setAnimationStyle(R.style.popwin_anim_style);
					popu_level.showAtLocation(view, Gravity.BOTTOM, 0, 0);
					backgroundAlpha(0.5f);
					break;

				case R.id.ll_expected_date:
					pop_type = 3;
					backgroundAlpha(0.5f);
					popAdapter = new PopFromAdapter(list_deta, getActivity(), 1);
					lv_pop_from.setAdapter(popAdapter);
					popupWindow.setAnimationStyle(R.style.popwin_anim_style);
					popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
					break;

				case R.id.ll_level_dismiss:
					// Clearing the level resets the id to 0, and 0 is what gets posted as
					// customer_grade_id.
					customer_grade_id = 0;
					tv_level.setText("");
					popu_level.dismiss();
					break;

				case R.id.ll_cars_choice:
					Intent intent = new Intent(getActivity(),
							ActivityCarsChoice.class);
					// Started on the activity, so the result is delivered to the activity rather
					// than to this fragment's onActivityResult.
					getActivity().startActivityForResult(intent, 22);
					break;
				case R.id.ll_cars_style:
					// Styles are listed per series, so without a chosen cars_id the row only shows
					// a toast.
					if (cars_id==0) {
						CommomUtil.showToast(getActivity(), "请先选择车系");
						return;
					}
					Intent style_it=new Intent(getActivity(), ActivityCarStyleChoice.class);
					style_it.putExtra("carsid", cars_id);
					// Started on the fragment, so the result arrives in onActivityResult with code
					// 12.
					startActivityForResult(style_it, 12);
					break;

				case R.id.ll_birthday:
					data_type=2;
					showPicker();
					break;

				case R.id.ll_old_car_buy_date:
					// 置换车型的 购车日期
					data_type=1;
					showPicker();
					break;
				case R.id.ll_reserved_car_model:
					Intent intent_car=new Intent(getActivity(),ActivityCarsChoice.class);
					// Request code 24. This case has no break and continues into default, which
					// only breaks.
					intent_car.putExtra("no_style",1);
					getActivity().startActivityForResult(intent_car,24);

				default:
					break;
			}

		}
	};
	/**
	 * Handler bound to the thread that constructs the fragment; toBottom posts to it.
	 */
	private Handler handler=new Handler();
	/**
	 * Registers one receiver instance under two filters, one per action.
	 */
	private void onRegisReicever() {
		reiciver = new GetCarNameReiciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mivano.carName");
		lbm.registerReceiver(reiciver, filter);
		
		IntentFilter filter_reserved_car = new IntentFilter();
		filter_reserved_car.addAction("com.mivano.reserved_car_model");
		lbm.registerReceiver(reiciver, filter_reserved_car);
	}
	
	/**
	 * Handles two actions. carName sets the intent-series text, copies its id into both cars_id
	 * and cars_from_id, and sets the style id and name. reserved_car_model sets only the
	 * reserved-model text. Each first scrolls the form to the bottom.
	 */
	class GetCarNameReiciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.mivano.carName")) {
				toBottom();
				String carName = intent.getStringExtra("carsName");
				tv_car_name.setText(carName);
				cars_id=intent.getIntExtra("carsid", 0);
				cars_from_id=cars_id;
				// A missing style_id resets the style to 0, so choosing a new series also clears
				// any earlier style id.
				style_id=intent.getIntExtra("style_id", 0);
				car_style_name=intent.getStringExtra("style_name");
				tv_car_style.setText(car_style_name);
			}
			if (action.equals("com.mivano.reserved_car_model")) {
				toBottom();
				String carName = intent.getStringExtra("carsName");
				tv_reserved_car_model.setText(carName);
			}
		}

	}
	/**
	 * Posting the scroll defers it until the current callback returns, so fullScroll works on the
	 * layout that includes the text just set.
	 */
	private void toBottom(){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				sc_cus_msg.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Builds the one list popup shared by source, age range and expected date. Which list and
	 * which field a pick touches depends on pop_type at the moment of the click.
	 */
	private void initPopup() {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_list_from, null);

		// 创建 PopupWindow
		popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// 设置 PopupWindow 外部区域是否可触摸
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击 menu以外其他地方以及返回键退出
		popupWindow.setFocusable(true);
		// Restores window opacity on any dismissal, whether by a pick, the clear row, an outside
		// tap or back.
		popupWindow.setOnDismissListener(new poponDismissListener());

		lv_pop_from = (ListView) v.findViewById(R.id.list);
		lv_pop_from.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
				// The clicked position indexes the same list the adapter was built from for this
				// pop_type. For example, pop_type 1 with position 2 takes the id and name from
				// lists.get(2).
				popupWindow.dismiss();// 选择之后 使PopupWindow 消失
				if (pop_type == 1) {
					source_id=lists.get(arg2).getId();
					ed_laiyuan.setText(lists.get(arg2).getName());
				}

				if (pop_type == 2) {
					tv_age.setText(list_age.get(arg2).getName());
				}

				if (pop_type == 3) {
					tv_expected_date.setText(list_deta.get(arg2).getName());
				}
			}
		});

		ll_from_dismiss = (LinearLayout) v
				.findViewById(R.id.ll_from_dismiss);
		ll_from_dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The clear row empties the current field; for the source it also resets source_id
				// to 0.
				popupWindow.dismiss();
				if (pop_type == 1) {
					source_id=0;
					ed_laiyuan.setText("");
				}

				if (pop_type == 2) {
					tv_age.setText("");
				}

				if (pop_type == 3) {
					tv_expected_date.setText("");
				}
			}
		});
	}

	/**
	 * Builds the level popup from Grade_list rows in db, queried once here. It runs in the 200 ms
	 * block, before the 300 ms block closes its databases. A pick stores the row id in
	 * customer_grade_id and its name in tv_level.
	 */
	private void add_popu_level() {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.item_list_intenion_level, null);
		lv_pop_level = (ListView) view.findViewById(R.id.list_level);
		ll_level_dismiss = (LinearLayout) view
				.findViewById(R.id.ll_level_dismiss);
		QueryBuilder qb=new QueryBuilder(Grade_list.class);
		final ArrayList<Grade_list> list = db.query(qb);
		LevelAdapter adapter = new LevelAdapter(getActivity(), list);
		lv_pop_level.setAdapter(adapter);
		lv_pop_level.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
				String level = list.get(arg2).getName();
				customer_grade_id = list.get(arg2).getId();
				tv_level.setText(level);
				tv_level.setTextSize(15);
				tv_level.setTextColor(getResources().getColorStateList(
						R.color.black));
				popu_level.dismiss();
			}
		});
		// The clear row goes through the shared listener's ll_level_dismiss case.
		ll_level_dismiss.setOnClickListener(listener);

		popu_level = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// 设置 PopupWindow 外部区域是否可触摸
		popu_level.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击 menu以外其他地方以及返回键退出
		popu_level.setFocusable(true);

		// Both popups share this dismiss handler, so the window returns to full opacity however
		// they close.
		popu_level.setOnDismissListener(new poponDismissListener());
	}

	class poponDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

	/**
	 * Validates the create form and posts it to UrlCustomer_new1. Checks run in this order: name
	 * present, mobile present, mobile format, optional price, then the three old-car fields when
	 * the switch is on. The first failure shows a toast, closes the progress dialog and returns
	 * with is_commit still false.
	 */
	private void saveKhDate() {
		// "0" is the fallback for session and account when the preferences lack them.
		session_id = sp.getString("session_id", "0");
		account_id = sp.getString("account_id", "0");
		name = clean_et.getText().toString();
		mobile = ed_phone.getText().toString();
		note = ed_note.getText().toString();
		is_replace = switchView.isOpened();
		if (is_replace) {
			is_off = 1;
		} else {
			is_off = 0;
		}
		if (TextUtils.isEmpty(name)) {//判断姓名是否为空
			CommomUtil.showToast(getActivity(), "请输入姓名",888);
			canceDialog();
			return;
		} else if (TextUtils.isEmpty(mobile)) {//判断手机号是否为空
			CommomUtil.showToast(getActivity(), "请输入手机号码",888);
			canceDialog();
			return;
		} else if (!CommomUtil.isMobileNO(mobile)) {//判断手机号格式是否正确
			CommomUtil.showToast(getActivity(), "请输入正确的手机号码",888);
			canceDialog();
			return;
		} else {
			String price = ed_quoted_price.getText().toString();
			// An empty price passes. A present one must not parse to zero: "0" or "000" stops the
			// save, while "150000" passes.
			if (!TextUtils.isEmpty(price) && Long.parseLong(price) == 0) {
				CommomUtil.showToast(getActivity(), "如果要填报价信息，请输入大于0的价格",888);
				canceDialog();
				return;
			}
		}

		// An empty birthday posts 0; otherwise the value from CommomUtil.getLongTime is divided by
		// 1000.
		if (tv_birthday.getText().length() == 0) {
			birthday = 0;
		} else {
			birthday = CommomUtil.getLongTime(tv_birthday.getText()
					.toString()) / 1000;
		}
		if (is_off == 1) {
			if (ed_old_car.getText().length() == 0) {
				CommomUtil.showToast(getActivity(), "请选择置换车型");
				canceDialog();
				return;
			} else if (tv_old_car_buy_date.getText().length() == 0) {
				CommomUtil.showToast(getActivity(), "请选择购车日期");
				canceDialog();
				return;
			} else if (ed_old_car_mileage.getText().length() == 0) {
				CommomUtil.showToast(getActivity(), "请输入行驶里程");
				canceDialog();
				return;
			}
		}
		// Set only after every check has passed; both response handlers reset it.
		is_commit=true;
		Map<String, String> map = new HashMap<String, String>();
		map.put("session_id", session_id);
		map.put("account_id", account_id);
		map.put("name", name);
		map.put("mobile", mobile);
		map.put("weixin", ed_weixin.getText().toString());//微信
		map.put("sex", String.valueOf(sex));// 客户性别
		map.put("birthday", String.valueOf(birthday));// 出生日期
		map.put("age_range", tv_age.getText().toString());//年龄
		map.put("source_id",String.valueOf(source_id));//客户来源
		map.put("note", note);//备注
		// 是否是置换用户 0表示不置换，1表示置换
		map.put("is_replace", String.valueOf(is_off));
		// The old-car keys are added only when replacing; otherwise the map holds is_replace 0 and
		// no old-car entries.
		if (is_off == 1) {
			map.put("old_car_model", ed_old_car.getText().toString());
			map.put(
					"old_car_buy_date",
					String.valueOf(CommomUtil
							.getLongTimePost(tv_old_car_buy_date.getText()
									.toString())));
			map.put("old_car_mileage", ed_old_car_mileage.getText()
					.toString());
		}
		map.put("customer_grade_id", String.valueOf(customer_grade_id));// 客户等级
		// New records post cars_id here, while changeCustomer posts cars_from_id.
		map.put("intent_car_model_id", String.valueOf(cars_id));// 车辆意向车型ID
		map.put("intent_car_model", tv_car_name.getText().toString());
		map.put("intent_car_style", tv_car_style.getText().toString());
		map.put("intent_car_style_id", String.valueOf(style_id));
		map.put("reserved_car_model", tv_reserved_car_model.getText().toString());//预约意向车
		map.put("buy_type", String.valueOf(buy_type));// 购车方式 0全款，1分期，2先款后分
		map.put("expected_date", tv_expected_date.getText().toString());// 预计购车日期
		map.put("quoted_price", ed_quoted_price.getText().toString());// 报价
		map.put("clue_id", String.valueOf(clue_id)); // 线索id
		map.put("try_driver_id", String.valueOf(try_driver_id));//试驾id
		map.put("parent_customer_id", String.valueOf(parent_customer_id));//旧联系人id

		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@SuppressWarnings("static-access")
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("saveKhDate", "saveKhDate result" + result);
				// is_commit and the dialog are reset before parsing, so saving is enabled again
				// even when parsing fails.
				is_commit=false;
				canceDialog();
				BaseEntity<Customer_id> entity = null;
				try {
					entity = ParserCustomer.parserKhCustomer_id(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "提交出错", 888);
				}
				// When parsing fails, entity stays null and only the error toast shows. A non-200
				// code shows the server's message instead.
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						Customer_id customer = entity.getData();
						customer_id = customer.getCustomer_id();
						//线索转走后,刷新相关页面并更改状态
						if (clue_id>0) {
							Fragment_Intention.NEED_REFRESH=true;
							FragmentClue.NEED_REFRESH=true;
							FragmentTask.NEED_REFRSH=true;
							FragmentClueRobFinish.NEED_REFRESH=true;
						}
						//如果这是试驾反馈转来的
						//发广播给试驾反馈，让其关闭
						if (try_driver_id!=0) {
							Intent intent=new Intent();
							intent.setAction("driver_add_ok");
							intent.putExtra("customer_id", customer_id);
							lbm.sendBroadcast(intent);
						}
						// The broadcasts above go out even after the fragment has detached; only
						// the activity steps below need it.
						if (getActivity() == null) {
							return;
						}
						getActivity().setResult(getActivity().RESULT_OK);
						// An add-on purchase (parent id above 0) finishes at once. Otherwise a
						// dialog asks whether to record a talk for the new customer.
						if (parent_customer_id > 0) {
							getActivity().setResult(getActivity().RESULT_OK);
							Intent intent = new Intent();
							intent.setAction("com.mivano.talk_save_refuse");
							LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
							CommomUtil.showToast(getActivity(), "增购成功",888);
							getActivity().finish();
						}else{
							// 显示是否添加跟进
							final CustomDialog customDialog = new CustomDialog(
									getActivity(), R.style.dialog_style);
							customDialog.setContentView(R.layout.custom_dialog);
							customDialog.setTitle("保存成功");
							customDialog.setMsg("是否添加该客户的商谈记录?");
							customDialog.show();

							customDialog.bt_qr.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									if (customDialog != null)
										customDialog.dismiss();
									Intent intent = new Intent();
									intent.setAction("com.mivano.refrensh_clue");
									lbm.sendBroadcast(intent);
									// 保存
									getActivity().getSharedPreferences(
											"khmsg",
											getActivity().MODE_PRIVATE).edit()
											.clear().commit();

									// ActivityTalk gets the new id both as an extra and in the
									// customer_id preferences, along with stage_id 1 and
									// comes_call 2.
									Intent intent4 = new Intent(
											getActivity(), ActivityTalk.class);
									intent4.putExtra("customer_id",
											customer_id);
									intent4.putExtra("stage_id", 1);
									getActivity()
											.getSharedPreferences(
													"customer_id",
													getActivity().MODE_PRIVATE)
											.edit()
											.putInt("customer_id",
													customer_id).commit();
									intent4.putExtra("comes_call", 2);
									startActivity(intent4);
									getActivity().setResult(getActivity().RESULT_OK);
									getActivity().finish();
								}
							});
							// Declining the talk record still returns RESULT_OK and closes the
							// screen.
							customDialog.bt_qx.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (customDialog != null) {
										customDialog.dismiss();
									}
									getActivity().setResult(getActivity().RESULT_OK);
									getActivity().finish();
								}
							});
						}
					}else{
						try {
							CommomUtil.showToast(getActivity(), msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("saveKhDate", "saveKhDate error" + error);
				canceDialog();
				is_commit=false;
			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(),
				App.UrlCustomer_new1, "Customer_new1Post", vif, map,1);

	}
	
	/**
	 * Prefills name and phone from c_name and c_contact when either is non-empty, removing spaces
	 * from the number, so "12 34 56" becomes "123456". It runs in the 200 ms block, after
	 * initSwitch, so these extras can overwrite what initSwitch filled. It also reads
	 * parent_customer_id, which saveKhDate posts.
	 */
	private void getContact() {
		Intent intent = getActivity().getIntent();
		String name = intent.getStringExtra("c_name");
		String phoneNum = intent.getStringExtra("c_contact");
		parent_customer_id=intent.getIntExtra("parent_customer_id", 0);
		if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(phoneNum)) {
			if (phoneNum != null) {
				ed_phone.setText(phoneNum.replace(" ", ""));
			}
			clean_et.setText(name);
			clean_et.setSelection(clean_et.getText().length());
		}
	}

	/**
	 * 编辑时调用接口
	 */
	private void changeCustomer() {
		// Opens its own progress dialog, then checks only the mobile format and, when replacing,
		// the old-car fields; an empty name is not rejected here.
		showDialog();
		int customer_id;
		// The edited record id is clue_id when one was loaded from khmsg, otherwise the
		// customer_id extra.
		if (clue_id > 0) {
			customer_id = clue_id;
		} else {
			customer_id = getActivity().getIntent().getIntExtra(
					"customer_id", 0);
		}

		String name = clean_et.getText().toString();
		String mobile = ed_phone.getText().toString();
		note = ed_note.getText().toString();

		is_replace = switchView.isOpened();

		is_off = 0;
		if (is_replace) {
			is_off = 1;
		} else {
			is_off = 0;
		}

		if (!CommomUtil.isMobileNO(mobile)) {
			Toast.makeText(getActivity(), "手机号码错误", Toast.LENGTH_SHORT).show();
			canceDialog();
			return;
		}
		
		if (tv_birthday.getText().length() == 0) {
			birthday = 0;
		} else {
			birthday = CommomUtil.getLongTime(tv_birthday.getText()
					.toString()) / 1000;
		}
		if (is_off == 1) {
			if (ed_old_car.getText().length() == 0) {
				CommomUtil.showToast(getActivity(), "请选择置换车型");
				canceDialog();
				return;
			} else if (tv_old_car_buy_date.getText().length() == 0) {
				CommomUtil.showToast(getActivity(), "请选择购车日期");
				canceDialog();
				return;
			} else if (ed_old_car_mileage.getText().length() == 0) {
				CommomUtil.showToast(getActivity(), "请输入行驶里程");
				canceDialog();
				return;
			}
		}
		is_commit=true;
		Map<String, String> map_change = new HashMap<String, String>();
		map_change.put("session_id",
				sp.getString("session_id", "0"));
		map_change.put("account_id",
				sp.getString("account_id", "0"));
		map_change.put("customer_id", String.valueOf(customer_id));
		map_change.put("name", name);

		map_change.put("mobile", mobile);
		map_change.put("weixin", ed_weixin.getText().toString());//微信
		map_change.put("sex", String.valueOf(sex));// 客户性别
		map_change.put("birthday", String.valueOf(birthday));// 出生日期
		map_change.put("age_range", tv_age.getText().toString());

		map_change.put("note", note);

		// 是否是置换用户 0表示不置换，1表示置换
		map_change.put("is_replace", String.valueOf(is_off));
		if (is_off == 1) {
			map_change.put("old_car_model", ed_old_car.getText().toString());
			map_change.put(
					"old_car_buy_date",
					String.valueOf(CommomUtil
							.getLongTimePost(tv_old_car_buy_date.getText()
									.toString())));
			map_change.put("old_car_mileage", ed_old_car_mileage.getText()
					.toString());
		}
		map_change.put("intent_car_model", tv_car_name.getText().toString());
		map_change.put("reserved_car_model", tv_reserved_car_model.getText().toString());
		map_change.put("buy_type", String.valueOf(buy_type));// 购车方式 0全款，1分期，2现款后分
		map_change.put("expected_date", tv_expected_date.getText().toString());// 预计购车日期
		map_change.put("quoted_price", ed_quoted_price.getText().toString());// 报价
		map_change.put("customer_grade_id", String.valueOf(customer_grade_id));// 客户等级
		// Edits post cars_from_id, which only the stage-1 prefill in initSwitch and the carName
		// broadcast set.
		map_change.put("intent_car_model_id", String.valueOf(cars_from_id));// 意向车型ID
		map_change.put("intent_car_style", tv_car_style.getText().toString());
		map_change.put("intent_car_style_id", String.valueOf(style_id));
		map_change.put("source_id", String.valueOf(source_id));//客户来源
		// is_clue is sent only with edits, never with new records.
		map_change.put("is_clue", String.valueOf(is_clue));
		
		VolleyInterface vif_change = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("changeCustomer", "changeCustomer result" + result);
				canceDialog();
				BaseEntity<Customer_id> entity = null;
				try {
					entity = ParserCustomer.parserKhCustomer_id(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "提交出错", 888);
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					// On code 200 the activity result is set to OK. A null data payload keeps the
					// screen open and enables saving again; otherwise it toasts and finishes,
					// leaving is_commit true.
					if (code == 200) {
						if (getActivity() == null) {
							return;
						}
						getActivity().setResult(getActivity().RESULT_OK);	
						Customer_id customer = entity.getData();
						if (customer == null) {
							is_commit=false;
						} else {
							CommomUtil.showToast(getActivity(), "修改成功");
							getActivity().finish();
						}
					}else{
						CommomUtil.showToast(getActivity(), msg);
						is_commit=false;
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("changeCustomer", "changeCustomer error" + error);
				is_commit=false;
				canceDialog();
			}
		};
		VolleyRequest.stringRequestPost(getActivity(),
				App.UrlCustomer_edit, "customer_Post",
				vif_change, map_change,1);
	}

	/**
	 * Creates a new progress dialog on each call; canceDialog dismisses it and drops the
	 * reference, so a second cancel does nothing.
	 */
	private void showDialog() {
		progressDialog = new ProgressDialog(getActivity(),
				R.style.dialog_style);
		progressDialog.setContentView(R.layout.progress_dialog);
		progressDialog.show();
	}

	private void canceDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Sets the alpha of the whole activity window: 0.5 while a popup shows, 1 on dismiss.
	 */
	private void backgroundAlpha(float cf) {
		LayoutParams lp = getActivity()
				.getWindow().getAttributes();
		lp.alpha = cf;
		getActivity().getWindow().setAttributes(lp);
	}
	
	private ChoiceDialog choiceDialog = null;
	private Date_pickerDialog pickerDialog=null;

	
	/**
	 * The dialog's three rows map to buy_type 0, 1 and 2 and write the matching label. Listeners
	 * are attached again on each show, and cancellDialog discards the dialog, so the next call
	 * builds a fresh one.
	 */
	private void showChoiceDialog() {
		if (choiceDialog == null) {
			choiceDialog = new ChoiceDialog(getActivity(),
					R.style.dialog_style);
			choiceDialog.setContent1("分期");
			choiceDialog.setContent2("先全款后分期");
		}
		choiceDialog.show();
		choiceDialog.ll_add.setVisibility(View.VISIBLE);
		choiceDialog.tv_frist.setText("全款");
		// 全款
		choiceDialog.ll_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv_buy_type.setText("全款");
				buy_type = 0;
				cancellDialog();
			}
		});

		// 分期
		choiceDialog.ll_delect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv_buy_type.setText("分期");
				cancellDialog();
				buy_type = 1;
			}
		});
		// 先全款后分期
		choiceDialog.ll_dismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv_buy_type.setText("先全款后分期");
				buy_type = 2;
				cancellDialog();
			}
		});

	}

	private void cancellDialog() {
		if (choiceDialog != null) {
			choiceDialog.dismiss();
			choiceDialog = null;
		}
	}

	/**
	 * 1 checks man, 2 clears both buttons, and any other value checks woman. Calls from initSwitch
	 * happen before event attaches checkedListener, so callers set sex themselves.
	 */
	private void choiceSex(int i) {
		if (i == 1) {
			rb_man.setChecked(true);
			rb_women.setChecked(false);
		}else if(i==2){
			rb_man.setChecked(false);
			rb_women.setChecked(false);
		} else {
			rb_man.setChecked(false);
			rb_women.setChecked(true);
		}
	}
	/**
	 * Opens the date dialog for the field named by data_type; confirm writes date into that field
	 * and cancel clears it.
	 */
	private void showPicker(){
		if(pickerDialog==null){
			pickerDialog=new Date_pickerDialog(getActivity(),
					R.style.dialog_date_style,null,2015,12,12);
		}
		Window window=pickerDialog.getWindow();
        window.setWindowAnimations(R.style.popwin_anim_style);  //添加动画
        window.setGravity(Gravity.BOTTOM);
		
        pickerDialog.show();
		
		pickerDialog.ll_yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPicker();
				if (data_type==1) {
					tv_old_car_buy_date.setText(date);
				}else if(data_type==2){
					tv_birthday.setText(date);
				}
			}
		});
		
		pickerDialog.ll_no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPicker();
				if (data_type==1) {
					tv_old_car_buy_date.setText("");
				}else if(data_type==2){
					tv_birthday.setText("");
				}
			}
		});
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int day=calendar.get(Calendar.DAY_OF_MONTH);
		int month=calendar.get(Calendar.MONTH);
		int year=calendar.get(Calendar.YEAR);
		// Seeds date with today, so confirming without moving the picker writes today's date.
		// Calendar months are 0-based, hence the +1: month index 0 becomes "01".
		date=year+"-"+getM(month+1)+"-"+getD(day);
		// The maximum lies ten seconds before now, which keeps future days out of reach.
		pickerDialog.datePicker.setMaxDate(System.currentTimeMillis()-10000);
		// Every change in the picker rewrites date in the same zero-padded form.
		pickerDialog.datePicker.init(year, month, day, new OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				date=year+"-"+getM(monthOfYear+1)+"-"+getD(dayOfMonth);
			}
		});
		
	}
	
	/**
	 * Dropping the dialog means each showPicker call builds a new one that starts at today.
	 */
	private void dismissPicker(){
		if (pickerDialog!=null) {
			pickerDialog.dismiss();
			pickerDialog=null;
		}
	}
	/**
	 * Last date chosen in the picker, as year-month-day with a zero-padded month and day.
	 */
	private String date="";
	/**
	 * Pads single digits with a leading zero: 3 gives "03", and 12 stays "12".
	 */
	private String getM(int m){
		return m<10?"0"+m:String.valueOf(m);
	}
	private String getD(int m){
		return m<10?"0"+m:String.valueOf(m);
	}
}
