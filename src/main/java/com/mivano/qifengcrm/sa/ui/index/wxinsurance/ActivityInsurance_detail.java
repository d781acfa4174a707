/*
 * Shows one renewal insurance inquiry fetched from the server and lets the user quote, close a
 * deal, cancel, message or call the customer. onCreate reads item_id and is_detail from the intent
 * and calls addData. The addData response sets item and status, rebuilds the action bar and fills
 * the views according to status. Quote and cancel collect a note in a NoteDialog and post it
 * through confirm or cancel, while deal and edit open ActivityConfirm for a result. Successful
 * changes report RESULT_OK and finish, except an edit, which clears the dynamic rows and reloads.
 */
package com.mivano.qifengcrm.sa.ui.index.wxinsurance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.InsuranceType;
import com.mivano.qifengcrm.sa.entity.WxInsurance;
import com.mivano.qifengcrm.sa.ui.adapter.BusinessInsuranceAdapter;
import com.mivano.qifengcrm.sa.ui.car.ActivityCarDetail;
import com.mivano.qifengcrm.sa.ui.index.ToSharePop;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.dialog.NoteDialog;
import com.mivano.qifengcrm.view.refresh.MListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类名： ActivityInsurance_detail
 * <p>
 * 用途：微信-->续保详情
 * <p>
 */
public class ActivityInsurance_detail extends BaseCompantActivity {

	@Bind(R.id.bt_done)
	public Button bt_done;

	@Bind(R.id.ll_bottom)
	public LinearLayout ll_bottom;
	@Bind(R.id.lv_businass)
	public MListView lv;

	@Bind(R.id.tv_deal_note)
	public TextView tv_deal_note;
	@Bind(R.id.tv_deal_)
	TextView tv_deal_;
	@Bind(R.id.ll_time)
	public LinearLayout ll_time;
	@Bind(R.id.tv_time)
	public TextView tv_deal_time;
	@Bind(R.id.tv_confirm_time)
	TextView tv_confirm_time;

	@Bind({R.id.tv_name, R.id.tv_mobile, R.id.tv_type, R.id.tv_order_no,
		R.id.tv_visit_time, R.id.tv_add_time, R.id.tv_car_name, R.id.tv_car_no, R.id.tv_real_name, R.id.tv_real_mobile })
	public List<TextView> tvs;

	@Bind(R.id.ll_add)
	LinearLayout ll;
	/**
	 * This is written only by the bold addView overload, and each call replaces it.
	 */
	LinearLayout.LayoutParams llp;
	@Bind(R.id.sc_ins_detail)
	ScrollView sc_ins_detail;
	@Bind(R.id.ll_type)
	LinearLayout ll_type;
	@Bind(R.id.view)
	View view;
	@Bind(R.id.tv_create_user_name)
	TextView tv_real_name;
	/**
	 * This stays null until addData succeeds; initBar with status 1, clickDeal and the edit branch
	 * of the menu listener all read it.
	 */
	WxInsurance item;

	/*
	 * startActivityForResult 的请求码
	 */
	private final int TRANSFER = 3;
	/**
	 * These are request codes. Results under DEAL or TRANSFER close this screen too, and results
	 * under CHANGE_DEAL reload it; see onActivityResult.
	 */
	private final int DEAL = 54;
	private final int CHANGE_DEAL = 566;
	/**
	 * This defaults to 0 when the intent has no item_id extra, and it is sent as item_id in every
	 * request.
	 */
	private int item_id = 0;// 数据库的id

	/*
	 * 1 表示待处理 2 表示已报价 3 表示已取消 4表示已成交
	 */
	private int status;
	/**
	 * These are the loading preferences; their user_id is compared with the item's user_id to
	 * decide whether the action buttons stay visible.
	 */
	private SharedPreferences sp;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance);
		// Binding must follow setContentView so the views exist. initBar then runs with status
		// still 0 and takes the plain branch, because item is not loaded yet and the status 1
		// branch would read it.
		ButterKnife.bind(this);
		// 初始化头部
		initBar(status);
		// 初始化存储工具类
		sp = getSharedPreferences("loading", MODE_PRIVATE);
		item_id = getIntent().getIntExtra("item_id", 0);
		// When is_detail is 1, toCarDetail does nothing.
		is_detail = getIntent().getIntExtra("is_detail", 0);
		addData();
	}

	private int is_detail = 0;

	private void addData() {
		// The progress dialog shown here is dismissed in both the success and the error callback.
		PgDialog.getInstace().showProgressDialog(ActivityInsurance_detail.this);
		Map<String, String> map = new HashMap<>();
		map.put("account_id",
				DataUtil.getInstace().getID(ActivityInsurance_detail.this, 0));
		map.put("session_id",
				DataUtil.getInstace().getID(ActivityInsurance_detail.this, 1));
		map.put("item_id", String.valueOf(item_id));
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("service_wxinsurance_detail",
						"service_wxinsurance_detail  result ->" + result);
				PgDialog.getInstace().dismiss();
				BaseEntity<WxInsurance> entity = null;
				try {
					// On a parse exception the activity is finished and entity stays null, so the
					// rest of the handler is skipped.
					entity = ParserCustomer.parserWxInsurance(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivityInsurance_detail.this, "解析出错");
					finish();
				}
				if (entity != null) {
					// Any code other than 200 shows the server message and closes the screen.
					if (entity.getCode() != 200) {
						CommomUtil.showToast(ActivityInsurance_detail.this,
								entity.getMessage());
						finish();
					} else {
						item = entity.getData();
						status = item.getStatus();
						// The action bar is rebuilt now that status and item are known; for status
						// 1 this creates the share popup from the item's order id.
						initBar(status);
						customer_id = item.getCustomer_id();
						car_id = item.getCar_id();
						// Status 1 and 2 show the bottom action buttons. Status 2 also hides the
						// quote button and reuses the note and time rows for the quote note and
						// quote time.
						if (status == 1 || status == 2) {
							// 如果显示已报价,则改变一下内容
							if (status == 2) {
								bt_done.setVisibility(View.GONE);
								ll_time.setVisibility(View.VISIBLE);
								tv_deal_.setText("报价说明：");
								tv_deal_note.setText(item.getConfirm_note());
								tv_deal_time.setText("报价时间：");
								tv_confirm_time.setText(CommomUtil
										.getTimeDetails(item.getConfirm_time()));
							}
							ll_bottom.setVisibility(View.VISIBLE);
						}
						// Status 3 shows the cancel note and cancel time in the same rows.
						if (status == 3) {
							ll_time.setVisibility(View.VISIBLE);
							tv_deal_.setText("取消说明：");
							tv_deal_note.setText(item.getCancel_note());
							tv_deal_time.setText("取消时间：");
							tv_confirm_time.setText(CommomUtil
									.getTimeDetails(item.getCancel_time()));
						}
						tvs.get(0).setText(item.getCustomer_name());
						tvs.get(1).setText(item.getCustomer_mobile());
						tvs.get(2).setText(getStatusText(status));
						tvs.get(3).setText(item.getOrder_no());
						tvs.get(4).setText(
								CommomUtil.getTimeDetails(item.getAdd_time()));
						tvs.get(5).setText(
								getType(item.getInsurance_type()));
						// For a deal (status 4), view is shown and the ll_type row is hidden.
						if (status == 4) {
							view.setVisibility(View.VISIBLE);
							ll_type.setVisibility(View.GONE);
						}
						// Example: brand A, model B and an empty style give "A B" followed by two
						// spaces, which trim reduces to "A B".
						String car_name = item.getBrand_name()
								+ " " + item.getCar_model() + "  " + item.getCar_style();
						tvs.get(6).setText(car_name.trim());
						tvs.get(7).setText(item.getCar_no());
						tvs.get(8).setText(item.getName());
						tvs.get(9).setText(item.getMobile());
						tv_real_name.setText(item.getReal_name());
						// The action buttons are hidden when the stored user_id differs from the
						// item's user_id, which overrides the status checks above. A missing
						// preference reads as 0.
						if (sp.getInt("user_id", 0) != item.getUser_id()) {
							ll_bottom.setVisibility(View.GONE);
						}
						// For items that are not deals, the raw response is parsed again to pull
						// data.note, and Gson turns it into a list of InsuranceType for the list
						// adapter. Only JSONException is caught here.
						if (status != 4) {
							try {
								String obj = new JSONObject(result).getJSONObject("data").get("note").toString();
								Gson gson = new Gson();
								List<InsuranceType> notes = null;
								notes = gson.fromJson(obj, new TypeToken<List<InsuranceType>>() {
								}.getType());
								BusinessInsuranceAdapter biAdapter = new BusinessInsuranceAdapter(ActivityInsurance_detail.this, notes);
								lv.setAdapter(biAdapter);
							} catch (JSONException e) {
								e.printStackTrace();
								CommomUtil.showToast(getApplicationContext(), "解析商业保险列表出错");
							}
						} else {
							// A deal hides that list and instead appends text rows to ll through
							// addText.
							lv.setVisibility(View.GONE);
							ll.setVisibility(View.VISIBLE);
							addText(item);
						}
						// Once the content is filled, focus is taken off the scroll view and it is
						// scrolled back to the top.
						sc_ins_detail.setFocusable(false);
						sc_ins_detail.smoothScrollTo(0, 0);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("service_wxinsurance_detail",
						"service_wxinsurance_detail error ->" + error);
				// An error only dismisses the progress dialog, and the screen stays open with
				// empty fields.
				PgDialog.getInstace().dismiss();
			}
		};
		VolleyRequest.stringRequestPost(ActivityInsurance_detail.this,
				App.Url_service_wxinsurance_detail, "service_wxinsurance_detail",
				vif, map);
	}

	private ToSharePop toSharePop;

	/**
	 * 初始化头部
	 */
	private void initBar(int status) {
		// Status 1 gets a menu icon and a share popup, and status 4 gets an edit text button. Any
		// other value, including the initial 0, passes -1 for the right-hand action.
		if (status == 1) {
			initActionBar("续保询价详情", R.drawable.btn_back, R.drawable.more_, listener);
			toSharePop = new ToSharePop(ActivityInsurance_detail.this, item.getOrder_id(), LayoutInflater.from(
					ActivityInsurance_detail.this).inflate(R.layout.pop_share, null));
		} else if (status == 4) {
			initActionBar("续保询价详情", R.drawable.btn_back, "修改", listener);
		} else {
			initActionBar("续保询价详情", R.drawable.btn_back, -1, listener);
		}
	}

	/**
	 * Maps a status code to its label. 0 gives an empty string, and any value outside 0 to 4 gives
	 * null from the map.
	 */
	private String getStatusText(int status) {
		Map<Integer, String> map = new HashMap<>();
		map.put(0, "");
		map.put(1, "待处理");
		map.put(2, "已报价");
		map.put(3, "已取消");
		map.put(4, "已成交");
		return map.get(status);
	}

	/**
	 * 点击取消
	 */
	private void cancel() {
		// Posts cancel_note, which showDelelteDialog sets just before calling this.
		PgDialog.getInstace().showProgressDialog(ActivityInsurance_detail.this);
		Map<String, String> map = new HashMap<>();
		map.put("account_id", DataUtil.getInstace().getID(ActivityInsurance_detail.this, 0));
		map.put("session_id", DataUtil.getInstace().getID(ActivityInsurance_detail.this, 1));
		map.put("item_id", String.valueOf(item_id));
		map.put("cancel_note", cancel_note);
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("wxinsurance_cancel", "wxinsurance_cancel  result " + result);
				PgDialog.getInstace().dismiss();
				BaseEntity entity = null;
				try {
					entity = ParserCustomer.parserEntity(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivityInsurance_detail.this, "解析出错");
				}
				if (entity != null) {
					// Success returns RESULT_OK to the caller and closes the screen. A parse
					// failure only shows a toast and leaves the screen open.
					if (entity.getCode() == 200) {
						CommomUtil.showToast(ActivityInsurance_detail.this, "取消成功");
						setResult(RESULT_OK);
						finish();
					} else {
						CommomUtil.showToast(ActivityInsurance_detail.this, entity.getMessage());
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("wxinsurance_cancel", "wxinsurance_cancel  error " + error);
				PgDialog.getInstace().dismiss();
			}
		};
		VolleyRequest.stringRequestPost(ActivityInsurance_detail.this, App.Url_wxinsurance_cancel, "wxinsurance_cancel", vif, map);
	}

	/**
	 * 点击确认
	 */
	private void confirm() {
		PgDialog.getInstace().showProgressDialog(ActivityInsurance_detail.this);
		Map<String, String> map = new HashMap<>();
		map.put("account_id", DataUtil.getInstace().getID(ActivityInsurance_detail.this, 0));
		map.put("session_id", DataUtil.getInstace().getID(ActivityInsurance_detail.this, 1));
		map.put("item_id", String.valueOf(item_id));
		// confirm_note comes from the dialog text and is set right before this call.
		map.put("confirm_note", confirm_note);
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("wxinsurance_confirm", "wxinsurance_confirm  result " + result);
				PgDialog.getInstace().dismiss();
				BaseEntity entity = null;
				try {
					entity = ParserCustomer.parserEntity(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivityInsurance_detail.this, "解析出错");
				}
				if (entity != null) {
					if (entity.getCode() == 200) {
						CommomUtil.showToast(ActivityInsurance_detail.this, "处理成功");
						setResult(RESULT_OK);
						finish();
					} else {
						CommomUtil.showToast(ActivityInsurance_detail.this, entity.getMessage());
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("wxinsurance_confirm", "wxinsurance_confirm  error " + error);
				PgDialog.getInstace().dismiss();
			}
		};
		VolleyRequest.stringRequestPost(ActivityInsurance_detail.this, App.Url_wxinsurance_confirm, "wxinsurance_confirm", vif, map);
	}

	/**
	 * Both notes start empty and are filled from the dialog only after it has checked that the
	 * text is not empty.
	 */
	private String cancel_note = "", confirm_note = "";

	/**
	 * 显示注意事项的dialog
	 */
	private void showDelelteDialog(final boolean is_confirm) {
		// A new dialog is built on each call. is_confirm selects the quote or the cancel wording,
		// and also which request is sent.
		final NoteDialog noteDialog = new NoteDialog(ActivityInsurance_detail.this, R.style.dialog_style);
		if (!noteDialog.isShowing()) {
			noteDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
			if (is_confirm) {
				noteDialog.setHint("请填写您的报价信息");
			} else {
				noteDialog.setHint("请填写取消续保的原因");
			}
			noteDialog.show();
			// The buttons and the edit text are reached through NoteDialog's static fields, and
			// the listeners are attached after show().
			NoteDialog.bt_qr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String msg = NoteDialog.ed.getText().toString();
					// Empty text keeps the dialog open. Only the cancel case repeats the hint and
					// shows a toast; the quote case returns silently.
					if (TextUtils.isEmpty(msg)) {
						if (!is_confirm) {
							noteDialog.setHint("请填写取消续保的原因");
							CommomUtil.showToast(ActivityInsurance_detail.this, "请填写取消续保的原因");
						}
						return;
					} else {
						if (noteDialog != null) {
							noteDialog.dismiss();
						}
						if (is_confirm) {
							confirm_note = msg;
							confirm();
						} else {
							cancel_note = msg;
							cancel();
						}
					}
				}
			});
			NoteDialog.bt_qx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (noteDialog != null) {
						noteDialog.dismiss();
					}
				}
			});
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.ll_left:
				finish();
				break;

			// For any status other than 4 the share popup is shown. toSharePop is created only
			// when initBar ran with status 1.
			case R.id.ll_right:
				if (status != 4) {
					toSharePop.showAsDropDown(findViewById(R.id.ll_right));
				} else {
					// Edits are allowed only when deal_time and the current time format to the
					// same getTime string. The current time is passed in seconds, as milliseconds
					// divided by 1000. The edit opens ActivityConfirm with is_change set to 1, and
					// its result comes back under CHANGE_DEAL.
					if (CommomUtil.getTime(item.getDeal_time()).equals(
							CommomUtil.getTime(System.currentTimeMillis() / 1000))) {
						// 点击修改按钮跳转到修改界面
						Intent intent = new Intent(ActivityInsurance_detail.this, ActivityConfirm.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("insurace_detail", item);
						intent.putExtras(bundle);
						intent.putExtra("item_id", item_id);
						intent.putExtra("is_change", 1);
						startActivityForResult(intent, CHANGE_DEAL);
					} else {
						CommomUtil.showToast(ActivityInsurance_detail.this, "只允许修改当天成交订单");
					}
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a deal or transfer passes the result on and closes this
		// screen as well.
		if (resultCode == RESULT_OK) {
			if (requestCode == DEAL || requestCode == TRANSFER) {
				setResult(RESULT_OK);
				finish();
			}
			if (requestCode == CHANGE_DEAL) {
				// addText appends rows to ll, so the rows are cleared before reloading; otherwise
				// the deal rows would appear twice.
				ll.removeAllViews();
				addData();
			}
		}
	}

	/**
	 * 点击报价
	 */
	@OnClick(R.id.bt_done)
	public void clickConfirm() {
		showDelelteDialog(true);
	}

	/**
	 * 点击成交
	 */
	@OnClick(R.id.bt_sucess)
	public void clickDeal() {
		// Hands the loaded item and item_id to ActivityConfirm. A successful deal returns under
		// DEAL and closes this screen.
		Intent intent = new Intent(ActivityInsurance_detail.this, ActivityConfirm.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("insurace_detail", item);
		intent.putExtras(bundle);
		intent.putExtra("item_id", item_id);
		startActivityForResult(intent, DEAL);
	}

	/**
	 * 点击取消
	 */
	@OnClick(R.id.bt_cancell)
	public void clickcancel() {
		showDelelteDialog(false);
	}

	// 点击短信
	@OnClick(R.id.iv_msg)
	public void msg() {
		Intent mIntent = new Intent(ActivityInsurance_detail.this, ActivityToMsg.class);
		// Indexes 8 and 9 hold the contact name and mobile, which addData sets from item.getName
		// and item.getMobile.
		mIntent.putExtra("msgName", tvs.get(8).getText().toString());
		mIntent.putExtra("msgNum", tvs.get(9).getText().toString());
		startActivity(mIntent);
	}

	// 汽车详情,注意car_id可以为0的状态
	private int customer_id = 0, car_id = 0;

	@OnClick(R.id.ll_car)
	public void toCarDetail() {
		// Unless the screen was opened with is_detail 1, this opens car detail with the car and
		// customer ids stored by addData.
		if (is_detail != 1) {
			Intent intent = new Intent(ActivityInsurance_detail.this, ActivityCarDetail.class);
			intent.putExtra("item_id", car_id);
			intent.putExtra("customer_id", customer_id);
			startActivity(intent);
		}
	}

	/**
	 * 已经成交的数据，动态的添加内容
	 * 
	 * @param item
	 */
	private void addText(WxInsurance item) {
		// Rows are appended in display order, and the two-argument calls render bold in the
		// black_init colour. The insurance note row is added only when the note is not empty.
		addView("投保属性：    " + getType(item.getInsurance_type()));
		addView("保险到期日： " + CommomUtil.getTime(item.getNext_insurance_date()), true);
		addView("保险公司：    " + item.getInsurance_company(), true);
		addView("车船税金额： " + item.getVehicle_tax());
		addView("交强险保费： " + String.valueOf(item.getCompulsory_insurance()));
		addView("商业保险费： " + String.valueOf(item.getCommercial_insurance()));
		addView("合计保费：    " + String.valueOf(item.getTotal_insurance()));
		addView("优惠折扣：    " + String.valueOf(item.getDiscount_insurance()));
		addView("实付保费：    " + String.valueOf(item.getInsurance_amount()), true);
		addView("成交时间：    " + CommomUtil.getTimeDetails(item.getDeal_time()));
		if (!TextUtils.isEmpty(item.getInsurance_note())) {
			addView("保险说明：    " + item.getInsurance_note());
		}
	}

	/**
	 * Each call resets ll to full width and vertical orientation. It then appends a 17sp row in
	 * the text_ colour, padded top and bottom by text_padding.
	 */
	private void addView(String text) {
		TextView tv = new TextView(ActivityInsurance_detail.this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(llp);
		ll.setOrientation(LinearLayout.VERTICAL);

		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(vlp);
		tv.setText(text);
		int width = getResources().getDimensionPixelOffset(R.dimen.text_padding);
		tv.setPadding(0, width, 0, width);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv.setTextColor(getResources().getColor(R.color.text_));
		ll.addView(tv);
	}

	/**
	 * This works like the plain overload, but the paint is set to fake bold and the colour is
	 * black_init. The blod argument is not read, so every call here is bold.
	 */
	private void addView(String text, boolean blod) {
		TextView tv = new TextView(ActivityInsurance_detail.this);
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(llp);
		ll.setOrientation(LinearLayout.VERTICAL);

		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(vlp);
		tv.setText(text);
		int width = getResources().getDimensionPixelOffset(R.dimen.text_padding);
		tv.setPadding(0, width, 0, width);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		TextPaint tp = tv.getPaint();
		tp.setFakeBoldText(true);
		tv.setTextColor(getResources().getColor(R.color.black_init));
		ll.addView(tv);
	}

	/**
	 * 1 gives the new vehicle policy label and 2 the renewal label; any other code gives an empty
	 * string.
	 */
	private String getType(int type) {
		return type == 1 ? "新车投保" : (type == 2 ? "车辆续保" : "");
	}

	// 给客户拨打电话
	@OnClick(R.id.iv_call)
	public void call() {
		// Passes the mobile (index 9) first and then the name (index 8), which is the reverse of
		// the order msg uses for its extras.
		CommomUtil.callSANum(ActivityInsurance_detail.this, tvs.get(9).getText().toString(), tvs.get(8).getText().toString());
	}

}
