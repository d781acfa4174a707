/*
 * Collects a vehicle order for a customer on one screen and returns it to the caller as a
 * serialized Order_info under the key "add_order_info". onCreate binds the views, attaches
 * listeners and builds the loan-term popup. It then prefills from a Customer_detail extra and
 * afterwards, when present, from an Order_info extra, so the second prefill overwrites fields they
 * share. Series, style and colour are picked in child activities under request codes 1, 2 and 321;
 * choosing a style needs car_id and choosing a colour needs style_id. The right action-bar button
 * validates the form before setData packs it and finishes, while confirming the back dialog calls
 * setData with no validation.
 */
package com.mivano.qifengcrm.sale.cutomer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.NumAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarColorChoice;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarStyleChoice;
import com.mivano.qifengcrm.sale.me.carport.ActivityCarsChoice;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.entity.Customer_detail;
import com.mivano.qifengcrm.util.entity.Order_info;
import com.mivano.qifengcrm.view.SwitchView;
import com.mivano.qifengcrm.view.SwitchView.OnStateChangedListener;
import com.mivano.qifengcrm.view.dialog.ChoiceDialog;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.dialog.Date_pickerDialog;

import java.util.Calendar;

/**
 * 谈订车
 * 
 */
public class ActivityTalkOrder extends BaseActivity {

	/** 购车类型 id 全款 */
	private int buy_type = 0;
	/**
	 * Clickable rows and sections; most of them send their clicks to the shared listener, and the
	 * replacement and decoration rows are shown or hidden as flags change.
	 */
	private LinearLayout ll_buy_type, ll_car, ll_length_maturity,
			ll_talk_length_of_money, ll_expected_delivery_date,
			ll_guarantee_yes, ll_guarantee_no, ll_upload_yes, ll_upload_no,
			ll_decorate_goods, ll_talk_order_car_detail, ll_order_color,
			ll_old_car_buy_date, ll_old_car_mileage, ll_old_car_model,
			ll_from_dismiss;
	/**
	 * List inside the loan-term popup; tapping position p writes the term p + 1 into
	 * tv_loan_month.
	 */
	private ListView lv_pop_from;
	/**
	 * tv_loan_month holds the loan term as plain integer text, because setData parses it with
	 * Integer.parseInt and maps empty text to 0.
	 */
	private TextView tv_buy_type, tv_expected_delivery_date,
			tv_loan_month, tv_order_car, tv_talk_color,
			tv_order_car_model, tv_old_car_buy_date;
	/** 车型的分割线，买车类型为分期时显示 */
	private View view_buy;
	/** 是否投保 */
	private int is_insurance = 1;
	/** 是否选装潢 */
	private int is_decorate = 0;
	private int customer_id = 0;
	private ImageView iv_guarantee_yes, iv_guarantee_no, iv_upload_yes,
			iv_upload_no, iv_order_color;
	private EditText ed_decorate_goods, ed_order_earnest_money,
			ed_talk_length_of_money, ed_amount_money, ed_order_discount,
			ed_order_present, ed_replace_car;
	/**
	 * The single order object that setData fills and returns; onCreate creates it fresh, so fields
	 * setData skips keep their defaults.
	 */
	private Order_info order_info = null;

	/**
	 * Bound in initView to an EditText; only getText and setText are used on it.
	 */
	private TextView ed_old_car_mileage;

	/**
	 * The launching intent, cached so addChange can read its extras.
	 */
	private Intent intent;

	/** 是否置换车辆 */
	private int is_replace = 0;

	/** 开关 */
	private SwitchView switchView;

	/** 用来判断点击的时候间事件 1。预计交车日期 2.旧车购车日期 */
	private int dateType = 0;

	/**
	 * The order matters: initView must run before event, initPopup and the prefill methods, which
	 * all dereference views. changeOrder runs after addIntion so a saved order overrides intention
	 * data, and initPopup must run before the loan-term row can be tapped.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_order);
		intent = getIntent();
		order_info = new Order_info();
		initActionBar("订车", R.drawable.btn_back, R.drawable.changepwd, listener);
		initView();
		event();
		initPopup();
		addChange();
		addIntion();
		changeOrder();
	}

	/**
	 * Prefills from the "intention_detail" extra and returns at once when it is absent. An empty
	 * car or style name leaves car_id or style_id at their previous value, but the buy type and
	 * the replacement state are always applied.
	 */
	private void addIntion() {
		Customer_detail customer_detail = (Customer_detail) getIntent()
				.getSerializableExtra("intention_detail");
		if (customer_detail == null)
			return;
		String car_name = customer_detail.getIntent_car_model();
		if (car_name != null && car_name.length() != 0) {
			tv_order_car.setText(customer_detail.getIntent_car_model());
			car_id = customer_detail.getIntent_car_model_id();
		}
		String model = customer_detail.getIntent_car_style();
		if (model != null && model.length() != 0) {
			tv_order_car_model.setText(customer_detail.getIntent_car_style());
			style_id = customer_detail.getIntent_car_style_id();
		}
		buy_type = customer_detail.getBuy_type();
		setBuyType(buy_type, tv_buy_type);
		// An empty load argument leaves the loan-term text untouched and only switches the loan
		// rows on or off.
		showBuyType(buy_type, "");
		is_replace = customer_detail.getIs_replace();
		if (is_replace == 1) {
			switchView.setOpened(true);
			ll_old_car_model.setVisibility(View.VISIBLE);
			ll_old_car_buy_date.setVisibility(View.VISIBLE);
			ll_old_car_mileage.setVisibility(View.VISIBLE);
			ed_replace_car.setText(customer_detail.getOld_car_model());
			tv_old_car_buy_date.setText(CommomUtil.getTime(customer_detail
					.getOld_car_buy_date()));
			ed_old_car_mileage.setText(customer_detail.getOld_car_mileage());
		} else {
			switchView.setOpened(false);
		}

	}

	private int is_change;

	/**
	 * Reads the "is_change" extra, defaulting to 0 when the caller did not set it.
	 */
	private void addChange() {
		// 是否改变了预订车型车系或者车型
		is_change = intent.getIntExtra("is_change", 0);
	}

	/** 把存储的默认数据显示出来 */
	private void setSelect() {
		if (is_insurance == 1) {
			resetIV(iv_guarantee_yes, iv_guarantee_no);
			iv_guarantee_yes.setBackgroundResource(R.drawable.sex_on);// 是否投保为是
		} else {
			resetIV(iv_guarantee_yes, iv_guarantee_no);
			iv_guarantee_no.setBackgroundResource(R.drawable.sex_on);// 是否投保为否

		}
		if (is_decorate == 1) {
			resetIV(iv_upload_yes, iv_upload_no);
			iv_upload_yes.setBackgroundResource(R.drawable.sex_on);// 是否装潢为是
			ll_decorate_goods.setVisibility(View.VISIBLE);
		} else {
			resetIV(iv_upload_yes, iv_upload_no);
			iv_upload_no.setBackgroundResource(R.drawable.sex_on);// 是否装潢为否
			ll_decorate_goods.setVisibility(View.GONE);
		}
	}

	/**
	 * Only looks up views, so it must run before any other method touches these fields.
	 */
	private void initView() {
		ed_old_car_mileage = (EditText) findViewById(R.id.ed_old_car_mileage);
		tv_old_car_buy_date = (TextView) findViewById(R.id.tv_old_car_buy_date);
		ed_replace_car = (EditText) findViewById(R.id.ed_replace_car);
		switchView = (SwitchView) findViewById(R.id.switchButton);
		ll_old_car_model = (LinearLayout) findViewById(R.id.ll_replace);
		tv_order_car_model = (TextView) findViewById(R.id.tv_order_car_model);
		iv_order_color = (ImageView) findViewById(R.id.iv_order_color);
		ll_talk_order_car_detail = (LinearLayout) findViewById(R.id.ll_talk_order_car_detail);
		ll_old_car_buy_date = (LinearLayout) findViewById(R.id.ll_old_car_buy_date);
		ll_old_car_mileage = (LinearLayout) findViewById(R.id.ll_old_car_mileage);
		ll_car = (LinearLayout) findViewById(R.id.ll_talk_order_car);
		tv_order_car = (TextView) findViewById(R.id.tv_talk_order_car_name);
		ll_order_color = (LinearLayout) findViewById(R.id.ll_order_color);
		ll_buy_type = (LinearLayout) findViewById(R.id.ll_talk_buy_type);
		tv_buy_type = (TextView) findViewById(R.id.tv_talk_buy_type);
		ll_length_maturity = (LinearLayout) findViewById(R.id.ll_talk_length_of_maturity);
		view_buy = findViewById(R.id.view_buy);
		ll_expected_delivery_date = (LinearLayout) findViewById(R.id.ll_talk_expected_delivery_date);
		ll_talk_length_of_money = (LinearLayout) findViewById(R.id.ll_talk_length_of_money);
		tv_expected_delivery_date = (TextView) findViewById(R.id.tv_talk_expected_delivery_date);
		ll_guarantee_yes = (LinearLayout) findViewById(R.id.ll_guarantee_yes);
		ll_guarantee_no = (LinearLayout) findViewById(R.id.ll_guarantee_no);
		iv_guarantee_yes = (ImageView) findViewById(R.id.iv_guarantee_yes);
		iv_guarantee_no = (ImageView) findViewById(R.id.iv_guarantee_no);
		iv_upload_yes = (ImageView) findViewById(R.id.iv_upload_yes);
		iv_upload_no = (ImageView) findViewById(R.id.iv_upload_no);
		ll_decorate_goods = (LinearLayout) findViewById(R.id.ll_decorate_goods);
		ed_decorate_goods = (EditText) findViewById(R.id.ed_decorate_goods);
		ll_upload_yes = (LinearLayout) findViewById(R.id.ll_upload_yes);
		ll_upload_no = (LinearLayout) findViewById(R.id.ll_upload_no);
		tv_talk_color = (TextView) findViewById(R.id.tv_talk_color);
		ed_order_earnest_money = (EditText) findViewById(R.id.ed_order_earnest_money);
		ed_talk_length_of_money = (EditText) findViewById(R.id.ed_talk_length_of_money);
		tv_loan_month = (TextView) findViewById(R.id.tv_loan_month);
		ed_amount_money = (EditText) findViewById(R.id.ed_amount_money);
		ed_order_discount = (EditText) findViewById(R.id.ed_order_discount);
		ed_order_present = (EditText) findViewById(R.id.ed_order_present);
	}

	/**
	 * The switch callbacks keep is_replace in step with the three replacement rows, so validation
	 * and setData see the same state the user sees.
	 */
	private void event() {
		ed_order_present.setOnClickListener(listener);
		ll_car.setOnClickListener(listener);
		ll_buy_type.setOnClickListener(listener);
		ll_expected_delivery_date.setOnClickListener(listener);
		ll_guarantee_yes.setOnClickListener(listener);
		ll_guarantee_no.setOnClickListener(listener);
		ll_talk_order_car_detail.setOnClickListener(listener);
		ll_upload_yes.setOnClickListener(listener);
		ll_upload_no.setOnClickListener(listener);
		ll_length_maturity.setOnClickListener(listener);
		ll_order_color.setOnClickListener(listener);
		ll_old_car_buy_date.setOnClickListener(listener);

		switchView.setOnStateChangedListener(new OnStateChangedListener() {

			@Override
			public void toggleToOn(View v) {
				// 显示置换车辆
				switchView.setOpened(true);
				ll_old_car_model.setVisibility(View.VISIBLE);
				ll_old_car_buy_date.setVisibility(View.VISIBLE);
				ll_old_car_mileage.setVisibility(View.VISIBLE);
				is_replace = 1;
			}

			@Override
			public void toggleToOff(View v) {
				switchView.setOpened(false);
				ll_old_car_model.setVisibility(View.GONE);
				ll_old_car_buy_date.setVisibility(View.GONE);
				ll_old_car_mileage.setVisibility(View.GONE);
				is_replace = 0;
			}
		});
	}

	/**
	 * One listener serves the action-bar buttons (ll_left, ll_right, passed through initActionBar)
	 * and every form row, dispatching on the view id.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				showCusDialog();
				break;
			case R.id.ll_right:
				// Checks run in a fixed order; the first failure shows one toast and returns, so
				// setData is reached only when every check passes.
				if (tv_order_car.getText().length() == 0) {
					CommomUtil.showToast(ActivityTalkOrder.this, "请选择预定车型");
					return;
				}
				if (ed_order_earnest_money.getText().length() == 0) {
					CommomUtil.showToast(ActivityTalkOrder.this, "请输入订金");
					return;
				}
				// 订金不能为0
				if (Double.parseDouble(ed_order_earnest_money.getText()
						.toString()) == 0) {
					CommomUtil.showToast(ActivityTalkOrder.this, "订金不能为0");
					return;
				}
				if (tv_expected_delivery_date.getText().length() == 0) {
					CommomUtil.showToast(ActivityTalkOrder.this, "请选择预计交车日期");
					return;
				}
				// A loan term is required only for buy_type 1; type 2 also shows the term row but
				// does not demand it here.
				if (buy_type == 1) {
					if (tv_loan_month.getText().length() == 0) {
						CommomUtil.showToast(ActivityTalkOrder.this, "请输入贷款期限");
						return;
					}
				}
				// Discount and deal price are optional, but when filled in they must be nonzero
				// integers: "0" is rejected and "500" is accepted.
				if (!TextUtils.isEmpty(ed_order_discount.getText())) {
					if (Long.parseLong(ed_order_discount.getText().toString()) == 0) {
						CommomUtil.showToast(ActivityTalkOrder.this, "如果有车价优惠请输入大于0的整数");
						return;
					}
				}
				if (!TextUtils.isEmpty(ed_amount_money.getText())) {
					if (Long.parseLong(ed_amount_money.getText().toString()) == 0) {
						CommomUtil.showToast(ActivityTalkOrder.this, "如果有成交价格请输入大于0的整数");
						return;
					}
				}
				// The three replacement fields are required only while the switch is on
				// (is_replace == 1); the mileage must also be nonzero.
				if (is_replace == 1) {
					// 车型
					if (TextUtils.isEmpty(ed_replace_car.getText().toString())) {
						CommomUtil.showToast(ActivityTalkOrder.this, "请输入置换车型");
						return;
					}
					// 购车日期
					if (TextUtils
							.isEmpty(tv_old_car_buy_date.getText().toString())) {
						CommomUtil.showToast(ActivityTalkOrder.this,
								"请选择置换车型的购车日期");
						return;
					}
					// 行驶里程
					if (TextUtils.isEmpty(ed_old_car_mileage.getText()
							.toString())) {
						CommomUtil.showToast(ActivityTalkOrder.this,
								"请输入置换车型的行驶里程");
						return;
					} else // 行驶里程不能为0
					{
						if (Long.parseLong(ed_old_car_mileage.getText()
								.toString()) == 0) {
							CommomUtil.showToast(ActivityTalkOrder.this,
									"行驶里程不能为0");
							return;
						}
					}
				}

				// setData sets the result and finishes the activity itself.
				setData();
				break;
			case R.id.ll_talk_order_car:
				// 预定车型
				Intent intent = new Intent(ActivityTalkOrder.this,
						ActivityCarsChoice.class);
				// The result comes back in onActivityResult under code 1 and replaces both the
				// series and the style.
				startActivityForResult(intent, 1);
				break;
			case R.id.ll_talk_buy_type:
				// 选择购车类型
				showChoiceDialog();
				break;
			case R.id.ll_talk_length_of_maturity:
				// 选择贷款期限
				popupWindow
						.setAnimationStyle(R.style.popwin_anim_style);
				View parent = ((LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.activity_task_order, null);
				popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				backgroundAlpha(0.5f);
				break;
			case R.id.ll_guarantee_yes:
				// choiceIV codes: 0 and 1 are insurance yes/no, 2 and 3 are decoration yes/no.
				choiceIV(0);
				break;
			case R.id.ll_guarantee_no:
				choiceIV(1);
				break;
			case R.id.ll_upload_yes:
				choiceIV(2);
				break;
			case R.id.ll_upload_no:
				choiceIV(3);
				break;
			case R.id.ll_old_car_buy_date:
				// dateType tells showPicker which bound to apply and tells its buttons which text
				// view to fill.
				dateType = 2;
				showPicker();
				break;
			case R.id.ll_talk_order_car_detail:
				// 选择车型
				// 判断车系是否存在
				if (car_id == 0) {
					CommomUtil.showToast(ActivityTalkOrder.this, "请选择车系");
					return;
				}
				// 带着车系ID跳转
				Intent intent2 = new Intent(ActivityTalkOrder.this,
						ActivityCarStyleChoice.class);
				intent2.putExtra("carsid", car_id);
				startActivityForResult(intent2, 2);
				break;
			case R.id.ll_order_color:
				// 没有选择车型
				if (style_id == 0) {
					CommomUtil
							.showToast(ActivityTalkOrder.this, "请选择车型");
					return;
				}
				Intent intent3 = new Intent(ActivityTalkOrder.this,
						ActivityCarColorChoice.class);
				intent3.putExtra("style_id", style_id);
				startActivityForResult(intent3, 321);
				break;
			case R.id.ll_talk_expected_delivery_date:
				dateType = 1;
				showPicker();
				break;

			default:
				break;
			}
		}
	};
	/** 车型 */
	private int style_id = 0;
	/** 颜色 */
	private int color_id = 0;
	/** 车型颜色 */
	private String color_value;

	/**
	 * Only RESULT_OK is handled, so a cancelled child leaves every id and label as it was. Code 1
	 * also reads style extras, so picking a new series clears the style to 0 when none is
	 * returned; that blocks colour choice until a style is picked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// 车系名称
				String carsName = data.getStringExtra("carsName");
				// 车ID车系ID
				car_id = data.getIntExtra("carsid", 0);
				tv_order_car.setText(carsName);
				style_id = data.getIntExtra("style_id", 0);
				tv_order_car_model.setText(data.getStringExtra("style_name"));
			}
			if (requestCode == 2) {
				style_id = data.getIntExtra("style_id", 0);
				tv_order_car_model.setText(data.getStringExtra("style_name"));
			}
			if (requestCode == 321) {
				color_id = data.getIntExtra("color_id", 0);
				color_value = data.getStringExtra("color_value");
				// color_value goes straight to Color.parseColor, which takes forms such as
				// "#1A2B3C"; setData later keeps only values of that seven-character length.
				iv_order_color.setBackgroundColor(Color.parseColor(color_value));
				tv_talk_color.setText(data.getStringExtra("color_name"));
			}

		}
	}

	/**
	 * Created lazily and set back to null by cancellDialog, so the next open builds a new dialog.
	 */
	private ChoiceDialog choiceDialog = null;

	/**
	 * 选择购车类型
	 */
	private void showChoiceDialog() {
		// Options map to buy types as ll_add to 0, ll_delect to 1 and ll_dismiss to 2. Each
		// handler sets the label, toggles the loan rows, stores buy_type and closes the dialog.
		// The rows are static fields of ChoiceDialog, so their listeners are reattached after
		// every show.
		if (choiceDialog == null) {
			choiceDialog = new ChoiceDialog(ActivityTalkOrder.this,
					R.style.dialog_style);
			choiceDialog.setContent1("分期");
			choiceDialog.setContent2("先全款后分期");
		}
		choiceDialog.show();
		// The extra first option row is made visible and given the full-payment label.
		ChoiceDialog.ll_add.setVisibility(View.VISIBLE);
		ChoiceDialog.tv_frist.setText("全款");
		ChoiceDialog.ll_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_buy_type.setText("全款");
				showBuyType(0, "");
				// 记录购车类型
				buy_type = 0;
				cancellDialog();
			}
		});
		ChoiceDialog.ll_delect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_buy_type.setText("分期");
				showBuyType(1, "");
				// 记录购车类型
				buy_type = 1;
				cancellDialog();
			}
		});
		ChoiceDialog.ll_dismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_buy_type.setText("先全款后分期");
				showBuyType(2,"");
				// 记录购车类型
				buy_type = 2;
				cancellDialog();
			}
		});
	}

	/**
	 * 选择购车类型的时候，改变界面
	 */
	private void showBuyType(int buy_type,String load) {
		// The parameter shadows the field. Only type 0 hides the loan rows; types 1 and 2 show
		// them, and a non-empty load overwrites the loan-term text.
		if (buy_type == 0) {
			view_buy.setVisibility(View.GONE);
			ll_length_maturity.setVisibility(View.GONE);
			ll_talk_length_of_money.setVisibility(View.GONE);

		} else {
			ll_length_maturity.setVisibility(View.VISIBLE);
			view_buy.setVisibility(View.VISIBLE);
			ll_talk_length_of_money.setVisibility(View.VISIBLE);
			if (load.length() != 0) {
				tv_loan_month.setText(load);
			}
		}
	}

	/**
	 * Dismisses the dialog and drops the reference so showChoiceDialog recreates it next time.
	 */
	private void cancellDialog() {
		if (choiceDialog != null) {
			choiceDialog.dismiss();
			choiceDialog = null;
		}
	}

	/**
	 * 点击事件
	 * 
	 * @param i
	 *            0、1 是否投保为是、否，2、3 是否装潢为是、否
	 */
	private void choiceIV(int i) {
		// 是否投保、装潢转换
		switch (i) {
		// Both images of a pair are cleared first, so exactly one of each pair shows selected
		// after any case.
		case 0:
			resetIV(iv_guarantee_yes, iv_guarantee_no);
			iv_guarantee_yes.setBackgroundResource(R.drawable.sex_on);// 是否投保为是
			is_insurance = 1;
			break;
		case 1:
			resetIV(iv_guarantee_yes, iv_guarantee_no);
			iv_guarantee_no.setBackgroundResource(R.drawable.sex_on);// 是否投保为否
			is_insurance = 0;
			break;
		case 2:
			resetIV(iv_upload_yes, iv_upload_no);
			iv_upload_yes.setBackgroundResource(R.drawable.sex_on);// 是否装潢为是
			is_decorate = 1;
			ll_decorate_goods.setVisibility(View.VISIBLE);
			break;
		case 3:
			resetIV(iv_upload_yes, iv_upload_no);
			iv_upload_no.setBackgroundResource(R.drawable.sex_on);// 是否装潢为否
			is_decorate = 0;
			ll_decorate_goods.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Turns both images of a pair to the off drawable before the caller highlights one of them.
	 */
	private void resetIV(ImageView iv_yes, ImageView iv_no) {
		iv_yes.setBackgroundResource(R.drawable.sex_off);
		iv_no.setBackgroundResource(R.drawable.sex_off);
	}

	private CustomDialog customDialog = null;

	/**
	 * 返回的时候弹出对话框
	 */
	private void showCusDialog() {
		// Confirm saves through setData without the validation done by ll_right, and cancel
		// discards the edits and finishes. The buttons are static fields of CustomDialog, so their
		// listeners are reattached on each show.
		if (customDialog == null) {
			customDialog = new CustomDialog(ActivityTalkOrder.this,
					R.style.dialog_style);
			customDialog.setTitle("提示");
			customDialog.setMsg("亲，是否保存刚刚编辑的内容？");
		}
		customDialog.show();
		CustomDialog.bt_qr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// setData already calls finish; the dialog is dismissed afterwards so it is not
				// left showing.
				setData();
				cacellDilog();
			}
		});
		CustomDialog.bt_qx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击取消直接关闭对话框结束此界面
				cacellDilog();
				// 结束当前界面
				ActivityTalkOrder.this.finish();
			}
		});
	}

	/** 预定车型 */
	private int car_id = 0;

	/**
	 * 采集数据，封装顾客
	 */
	private void setData() {
		// Text fields are copied as strings. The loan term and mileage are parsed to int with
		// empty text mapped to 0, the delivery date goes through CommomUtil.getLongTimePost, and
		// the old car's buy date is stored as the displayed text.
		String car_name = tv_order_car.getText().toString();
		String talk_color = tv_talk_color.getText().toString();
		String order_money = ed_order_earnest_money.getText().toString();
		String loan_month = tv_loan_month.getText().toString();
		String amount_money = ed_amount_money.getText().toString();
		String discount = ed_order_discount.getText().toString();
		String order_delivery_date = tv_expected_delivery_date.getText()
				.toString();
		String order_present = ed_order_present.getText().toString();
		order_info.setCustomer_id(customer_id);
		order_info.setOrder_car_model(car_name);
		order_info.setOrder_car_color(talk_color);
		order_info.setBuy_type(buy_type);
		// 采集的车型
		order_info.setOrder_car_style(tv_order_car_model.getText().toString());
		order_info.setOrder_car_style_id(style_id);
		// 采集车辆颜色
		//检查车型颜色都不能为0
		if (color_id != 0 && color_value.length()==7) {
			order_info.setOrder_car_color_value(color_value);
			order_info.setOrder_car_color_id(color_id);
		}
		// For example "36" becomes 36 and empty text becomes 0.
		if (TextUtils.isEmpty(loan_month)) {
			order_info.setLoan_month(0);
		} else {
			order_info.setLoan_month(Integer.parseInt(loan_month));
		}
		order_info.setAmount_money(amount_money);
		order_info.setis_insurance(is_insurance);
		order_info.setOrder_car_model_id(car_id);
		order_info.setOrder_present(order_present);
		order_info.setIs_decorate(is_decorate);
		order_info.setDecorate_goods(ed_decorate_goods.getText().toString());
		// The text here is in the year-MM-dd form that showPicker builds, or empty when the picker
		// was cancelled.
		order_info.setOrder_delivery_date(CommomUtil
				.getLongTimePost(order_delivery_date));
		order_info.setOrder_discount(discount);
		order_info.setLoan_amount(ed_talk_length_of_money.getText().toString());
		order_info.setOrder_earnest_money(order_money);
		order_info.setIs_replace(is_replace);
		order_info.setOld_car_model(ed_replace_car.getText().toString());
		String old_car_mileage = ed_old_car_mileage.getText().toString();
		if (TextUtils.isEmpty(old_car_mileage)) {
			order_info.setOld_car_mileage(0);
		} else {
			order_info.setOld_car_mileage(Integer.parseInt(ed_old_car_mileage
					.getText().toString()));
		}
		order_info
				.setOld_car_buy_date(tv_old_car_buy_date.getText().toString());
		// The whole order travels back in one serializable extra under "add_order_info".
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// 序列化对象，传送到另一个Activity
		bundle.putSerializable("add_order_info", order_info);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		// 关闭当前界面
		finish();
	}

	/**
	 * Dismisses and forgets the save dialog so showCusDialog builds a fresh one.
	 */
	private void cacellDilog() {
		if (customDialog != null) {
			customDialog.dismiss();
			customDialog = null;
		}
	}

	/**
	 * 如果触发返回键，先询问对话框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed to the same save-or-discard dialog as the left action-bar
		// button; other keys use the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showCusDialog();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * 从修改顾客里 进来的修改订车信息
	 */
	private void changeOrder() {
		// Restores a saved order from the "order_info" extra and returns when it is absent. It
		// runs after addIntion, so every field it sets overrides the intention prefill.
		Order_info info = (Order_info) getIntent()
				.getSerializableExtra("order_info");
		if (info == null)
			return;
		tv_order_car.setText(info.getOrder_car_model());
		tv_talk_color.setText(info.getOrder_car_color());
		buy_type = info.getBuy_type();
		setBuyType(buy_type, tv_buy_type);
		ed_order_earnest_money.setText(String.valueOf(info
				.getOrder_earnest_money()));
		// 接收车型车系
		tv_order_car_model.setText(info.getOrder_car_style());
		style_id = info.getOrder_car_style_id();
		color_id = info.getOrder_car_color_id();
		color_value = info.getOrder_car_color_value();
		// 接收颜色
		if (color_value != null && color_value.length() == 7) {
			try {
				iv_order_color.setBackgroundColor(Color.parseColor(color_value));
			}catch(Exception e){
			  e.printStackTrace();
			}
		}
		// The loan amount is passed as load, so when non-empty it is written into tv_loan_month
		// first and then replaced by the loan month a few lines below. For example, with an amount
		// of "50000" and a month of 36, the label ends as "36".
		showBuyType(buy_type, String.valueOf(info.getLoan_amount()));
		// A stored delivery date of 0 means none and is shown as empty.
		if (info.getOrder_delivery_date() == 0) {
			tv_expected_delivery_date.setText("");
		} else {
			tv_expected_delivery_date.setText(CommomUtil
					.getTime(info.getOrder_delivery_date()));
		}
		ed_order_discount.setText(String.valueOf(info
				.getOrder_discount()));
		ed_amount_money.setText(info.getAmount_money());
		is_insurance = info.getis_insurance();
		is_decorate = info.getIs_decorate();
		ed_order_present.setText(info.getOrder_present());
		tv_loan_month.setText(String.valueOf(info
				.getLoan_month()));
		ed_talk_length_of_money.setText(info.getLoan_amount());
		car_id = info.getOrder_car_model_id();// 车型车系ID
		// Runs only after is_insurance and is_decorate are restored, since it reads them.
		setSelect();
		// 置换信息填写
		// 现保存数据置换车型的信息要显示出来
		is_replace = info.getIs_replace();
		if (is_replace == 1) {
			switchView.setOpened(true);
			ll_old_car_model.setVisibility(View.VISIBLE);
			ll_old_car_buy_date.setVisibility(View.VISIBLE);
			ll_old_car_mileage.setVisibility(View.VISIBLE);
			ed_replace_car.setText(info.getOld_car_model());
			// The stored buy date is parsed as an int and formatted by CommomUtil.getTime; text
			// that is not an integer goes to the catch and leaves the field empty.
			try {
				tv_old_car_buy_date
						.setText(CommomUtil.getTime(Integer
								.parseInt(info.getOld_car_buy_date())));
			} catch (Exception e) {
				tv_old_car_buy_date.setText("");
			}
			int old_car_mileage = info.getOld_car_mileage();
			// A mileage of 0 is shown as empty, so validation asks for it again instead of showing
			// "0".
			if(old_car_mileage==0){
				 ed_old_car_mileage.setText("");
			}else{
				ed_old_car_mileage.setText(String.valueOf(old_car_mileage));
			}
		} else {
			switchView.setOpened(false);
			ll_old_car_model.setVisibility(View.GONE);
			ll_old_car_buy_date.setVisibility(View.GONE);
			ll_old_car_mileage.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置购买类型，显示在输入框中
	 */
	private void setBuyType(int buy_type, TextView tv) {
		// Values outside 0 to 2 leave the text view unchanged.
		if (buy_type == 0) {
			tv.setText("全款");
		}
		if (buy_type == 1) {
			tv.setText("分期");
		}
		if (buy_type == 2) {
			tv.setText("先全款后分期");
		}
	}

	/**
	 * pickerDialog is the open date dialog, if any. date holds the latest picked day as year-MM-dd
	 * text and is copied to the target field on confirm.
	 */
	private Date_pickerDialog pickerDialog = null;
	private String date = "";

	/**
	 * Any open picker is closed first and a new one is built each time. date is preset to today,
	 * so confirming without moving the picker yields today's date.
	 */
	private void showPicker() {
		dismissPicker();
		pickerDialog = new Date_pickerDialog(ActivityTalkOrder.this,
					R.style.dialog_date_style, null, 2015, 12, 12);
		Window window = pickerDialog.getWindow();
		// 将属性设置给窗体
		window.setWindowAnimations(R.style.popwin_anim_style); // 添加动画
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		pickerDialog.show();
		// 初始化控件
		pickerDialog.ll_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker is closed first, then the pending date is copied to whichever field
				// dateType selects.
				dismissPicker();
				if (dateType == 1)
					tv_expected_delivery_date.setText(date);
				if (dateType == 2)
					tv_old_car_buy_date.setText(date);

			}
		});
		// Cancel clears the target field rather than keeping its old value.
		pickerDialog.ll_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPicker();
				if (dateType == 1)
					tv_expected_delivery_date.setText("");
				if (dateType == 2)
					tv_old_car_buy_date.setText("");
			}
		});
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// Calendar.MONTH is zero-based, so the month is shifted by one before padding.
		int d = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		int m = c.get(Calendar.MONTH);
		int y = c.get(Calendar.YEAR);
		
		date = y + "-" + getM(m + 1) + "-"
				+ getD(d);
		// 设置当前时间
		if (dateType == 1)
			pickerDialog.datePicker
					.setMinDate(System.currentTimeMillis() - 10000);
		if (dateType == 2)
			pickerDialog.datePicker
					.setMaxDate(System.currentTimeMillis() - 10000);
		// The picker starts on today, and each change rebuilds date; for example, month index 2
		// and day 5 give "-03-05" after padding.
		pickerDialog.datePicker.init(y, m, d,
				new OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						date = year + "-"
								+ getM(monthOfYear + 1) + "-"
								+ getD(dayOfMonth);
					}
				});
	}

	/**
	 * 销毁对话框
	 */
	private void dismissPicker() {
		if (pickerDialog != null) {
			pickerDialog.dismiss();
			pickerDialog = null;
		}
	}

	/**
	 * Left-pads single digits with a zero: 3 gives "03" and 11 gives "11".
	 */
	private String getM(int m) {
		return m < 10 ? "0" + m : String.valueOf(m);
	}

	/**
	 * Same zero padding for the day of the month: 7 gives "07".
	 */
	private String getD(int m) {
		return m < 10 ? "0" + m : String.valueOf(m);
	}

	private PopupWindow popupWindow;
	private NumAdapter numAdapter;

	/**
	 * popupWindow_填写贷款期限
	 */
	private void initPopup() {
		View parent = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop_list_from, null);
		lv_pop_from = (ListView) parent.findViewById(R.id.list);
		numAdapter = new NumAdapter(ActivityTalkOrder.this);
		lv_pop_from.setAdapter(numAdapter);
		lv_pop_from.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tv_loan_month.setText(String.valueOf(position + 1));// 选择以后返回贷款期限
				// 关闭对话框
				popupWindow.dismiss();
			}
		});
		// 清空贷款期限
		ll_from_dismiss = (LinearLayout) parent
				.findViewById(R.id.ll_from_dismiss);
		ll_from_dismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_loan_month.setText("");
				// 关闭对话框
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 需要设置一下此参数，点击外边可消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new poponDismissListener());

	}

	/**
	 * 设置屏幕透明度
	 * 
	 * @param bgAlpha
	 */
	private void backgroundAlpha(float bgAlpha) {
		// Alpha 0.5 dims the activity window while the popup is open, and 1 restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Fires on every dismissal path (item tap, clear row or outside touch), so the dimming set
	 * when the popup opens is always undone.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

}
