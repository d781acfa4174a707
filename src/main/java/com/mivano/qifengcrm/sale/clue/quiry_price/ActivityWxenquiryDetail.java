/*
 * Shows one quote-inquiry item chosen by the "item_id" extra. From this screen the user can call
 * or message its contact, open the linked customer, or confirm the item with a reply note.
 * onCreate binds the views and wires one shared click listener, then addData posts the account and
 * session from the "loading" preferences. A successful load fills the header texts and uses
 * addView to append rows to two containers, hiding sections by status. The agree button is guarded
 * by is_ok: it is cleared when the note dialog opens, and set again on cancel, on empty input, or
 * when pushData's request returns.
 */
package com.mivano.qifengcrm.sale.clue.quiry_price;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.WxDriver;
import com.mivano.qifengcrm.view.dialog.NoteDialog;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.Map;

public class ActivityWxenquiryDetail extends BaseActivity {

	private Button bt_wx_agree;
	private View dividerView;
	private ImageView iv_call, iv_send_sms;
	private LinearLayout pg, ll_detail_wait, ll_add_wx_detail, ll_wx_detail_done, ll_customer;
	private TextView tv_wx_detail_name, tv_wx_detail_mobile, tv_contact_name, tv_contact_mobile;
	/**
	 * Stays null until the detail request succeeds; the call branch checks it before dialing.
	 */
	WxDriver wxDriver;
	/**
	 * item_id defaults to 0 when the extra is missing and is still sent to the server; customer_id
	 * 0 means no linked customer, so tapping that row does nothing.
	 */
	private int item_id = 0, customer_id = 0;
	/**
	 * One listener serves the action bar, the call and message icons, the agree button and the
	 * customer row, switching on the view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.ll_customer:
				if (customer_id != 0) {
					Intent intent = new Intent(ActivityWxenquiryDetail.this, ActivityCustomerDetail.class);
					intent.putExtra("customer_id", customer_id);
					intent.putExtra("no_sp", 1);
					startActivity(intent);
				}
				break;
			case R.id.iv_wx_call:
				// 打电话

				if (wxDriver == null || wxDriver.getCustomer_id() == 0) {
					CommomUtil.showToast(ActivityWxenquiryDetail.this, "获取客户信息是失败");
				} else {
					// The customer id is stored before dialing. The number and name are read back
					// from the displayed text views, so they reflect whatever the detail load
					// wrote there.
					CommomUtil.saveCallCustomer_id(ActivityWxenquiryDetail.this, wxDriver.getCustomer_id());
					CommomUtil.callNum(ActivityWxenquiryDetail.this, tv_contact_mobile.getText().toString(),
							tv_contact_name.getText().toString());
				}

				break;
			case R.id.iv_wx_msg:
				// 发消息
				Intent mIntent = new Intent(ActivityWxenquiryDetail.this, ActivityToMsg.class);
				// Name and number come from the text views rather than wxDriver, so this also
				// works before the load finishes, passing the layout's initial text.
				mIntent.putExtra("msgName", tv_contact_name.getText().toString());
				mIntent.putExtra("msgNum", tv_contact_mobile.getText().toString());
				startActivity(mIntent);
				break;
			case R.id.bt_wx_agree:
				// is_ok is cleared here so repeated taps cannot open a second dialog or send a
				// second confirm while one is pending.
				if (is_ok) {
					is_ok = false;
					showDelelteDialog(1);
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * True means no confirm dialog or request is in progress; the dialog buttons and both pushData
	 * callbacks set it back to true.
	 */
	private boolean is_ok = true;
	/**
	 * Filled by the dialog's confirm button and sent as "confirm_note" by pushData.
	 */
	private String deal_note = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxenquiry_detail);
		initActionBar("咨询底价详情", R.drawable.btn_back, -1, listener);
		// Must be read before addData, which sends it in the request.
		item_id = getIntent().getIntExtra("item_id", 0);
		initView();
		event();
		addData();
	}

	private void initView() {

		tv_contact_mobile = (TextView) findViewById(R.id.tv_contact_mobile);
		tv_contact_name = (TextView) findViewById(R.id.tv_contact_name);
		iv_call = (ImageView) findViewById(R.id.iv_wx_call);
		iv_send_sms = (ImageView) findViewById(R.id.iv_wx_msg);
		ll_customer = (LinearLayout) findViewById(R.id.ll_customer);
		pg = (LinearLayout) findViewById(R.id.pg_wx_detail);
		dividerView = findViewById(R.id.v_);
		ll_detail_wait = (LinearLayout) findViewById(R.id.ll_detail_wait);
		tv_wx_detail_name = (TextView) findViewById(R.id.tv_wx_detail_name);
		tv_wx_detail_mobile = (TextView) findViewById(R.id.tv_wx_detail_mobile);
		ll_add_wx_detail = (LinearLayout) findViewById(R.id.ll_add_wx_detail);
		ll_wx_detail_done = (LinearLayout) findViewById(R.id.ll_wx_detail_done);
		bt_wx_agree = (Button) findViewById(R.id.bt_wx_agree);

	}

	private void event() {
		iv_call.setOnClickListener(listener);
		iv_send_sms.setOnClickListener(listener);
		bt_wx_agree.setOnClickListener(listener);
		ll_customer.setOnClickListener(listener);
	}

	private void addData() {
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		java.util.Map<String, String> map = new HashMap<String, String>();
		// Missing credentials fall back to the string "0" rather than aborting the request.
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("item_id", String.valueOf(item_id));

		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("WxenquiryDetail", "WxenquiryDetail  result ->" + result);
				// The loading indicator is hidden on both success and error, before any parsing.
				pg.setVisibility(View.GONE);
				BaseEntity<WxDriver> entity = null;
				try {
					entity = ParserCustomer.parserWxDriver(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivityWxenquiryDetail.this, "解析出错");
					// After a parse failure entity stays null, so finish() is the only effect and
					// none of the fields below are filled.
					finish();
				}

				if (entity != null) {
					if (entity.getCode() == 200) {
						wxDriver = entity.getData();
						// Copied here so the customer-row click can open the customer detail.
						customer_id = wxDriver.getCustomer_id();
						tv_wx_detail_name.setText(wxDriver.getCustomer_name());
						tv_wx_detail_mobile.setText(wxDriver.getCustomer_mobile());
						tv_contact_name.setText(wxDriver.getName());
						tv_contact_mobile.setText(wxDriver.getMobile());
						// Rows are appended in order: brand, series and model, then a status row,
						// then submit time and the optional note last.
						addView(ll_add_wx_detail, "品牌：           " + wxDriver.getBrand_name());
						addView(ll_add_wx_detail, "意向车系：   " + wxDriver.getCar_model());
						addView(ll_add_wx_detail, "意向车型：   " + wxDriver.getCar_style());
						int stuats = wxDriver.getStatus();// 1：待处理, 2：已处理,
															// 3：已取消
						if (stuats == 1) {
							dividerView.setVisibility(View.GONE);
							addView(ll_add_wx_detail, "当前状态：   待处理");
							ll_wx_detail_done.setVisibility(View.GONE);
						} else if (stuats == 2) {
							addView(ll_add_wx_detail, "当前状态：   已处理");
							ll_detail_wait.setVisibility(View.GONE);
							// A null note still produces the row, showing only its label.
							addView(ll_wx_detail_done, wxDriver.getConfirm_note() == null ? "顾问回复：   " : "顾问回复：   "
									+ wxDriver.getConfirm_note());
							addView(ll_wx_detail_done,
									"处理时间：   " + CommomUtil.getTimeDetails(wxDriver.getConfirm_time()));
						} else if (stuats == 3) {
							addView(ll_add_wx_detail, "当前状态：   已取消");
							ll_detail_wait.setVisibility(View.GONE);
							addView(ll_wx_detail_done, wxDriver.getCancel_note() == null ? "取消说明：   " : "取消说明：   "
									+ wxDriver.getCancel_note());
							addView(ll_wx_detail_done,
									"取消时间：   " + CommomUtil.getTimeDetails(wxDriver.getCancel_time()));
						}
						addView(ll_add_wx_detail, "提交时间：   " + CommomUtil.getTimeDetails(wxDriver.getAdd_time()));
						String note = wxDriver.getNote();
						// The note row is skipped for both null and empty notes.
						if (note != null && note.length() > 0) {
							addView(ll_add_wx_detail, "备注：           " + note);
						}
					} else {
						// Any non-200 code only shows the server message; the screen stays open
						// with just the header texts from the layout.
						String msg = entity.getMessage();
						CommomUtil.showToast(ActivityWxenquiryDetail.this, msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("WxenquiryDetail", "WxenquiryDetail  error ->" + error);
				pg.setVisibility(View.GONE);
			}
		};
		// The request is posted with the "WxenquiryDetail" tag, and the callbacks above run when
		// it completes.
		VolleyRequest.stringRequestPost(this, App.UrlWxenquiryDetail, "WxenquiryDetail", vif, map);
	}

	/**
	 * Appends one text row to layout. On every call it also resets the container to full width,
	 * wrapped height and vertical orientation. Each row gets text_padding above and below and
	 * 15sp text.
	 */
	private void addView(LinearLayout layout, String text) {
		TextView tv = new TextView(this);
		android.widget.LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(llp);
		layout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(vlp);
		tv.setText(text);
		// Both top and bottom padding use the same text_padding dimension, converted to whole
		// pixels.
		int width = getResources().getDimensionPixelOffset(R.dimen.text_padding);
		tv.setPadding(0, width, 0, width);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setTextColor(getResources().getColor(R.color.black_init));
		layout.addView(tv);
	}

	private void pushData() {
		// The progress dialog stays up until either callback dismisses it.
		PgDialog.getInstace().showProgressDialog(this);
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		java.util.Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("item_id", String.valueOf(item_id));
		map.put("confirm_note", deal_note);

		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("wxtryquiryConfirm", "wxtryquiryConfirm  result ->" + result);
				PgDialog.getInstace().dismiss();
				// is_ok is reset before parsing, so the agree button works again even if the
				// response cannot be parsed or reports an error.
				is_ok = true;
				BaseEntity entity = null;
				try {
					entity = ParserCustomer.parserEntity(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivityWxenquiryDetail.this, "处理失败，解析出错");
				}

				if (entity != null) {
					if (entity.getCode() == 200) {
						CommomUtil.showToast(ActivityWxenquiryDetail.this, "处理成功");
						// RESULT_OK is returned to the starting activity only when the confirm
						// succeeds; error codes leave the screen open.
						setResult(RESULT_OK);
						finish();
					} else {
						String msg = entity.getMessage();
						CommomUtil.showToast(ActivityWxenquiryDetail.this, msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("wxtryquiryConfirm", "wxtryquiryConfirm  error ->" + error);
				PgDialog.getInstace().dismiss();
				is_ok = true;
			}
		};
		VolleyRequest.stringRequestPost(this, App.UrlwxtryquiryConfirm, "wxtryquiryConfirm", vif, map);
	}

	/**
	 * Only type 1 is passed in this class; the hint text and the empty-input toast apply only to
	 * that type.
	 */
	private void showDelelteDialog(final int type) {

		final NoteDialog noteDialog = new NoteDialog(ActivityWxenquiryDetail.this, R.style.dialog_style);
		// The dialog is created fresh on each call, so it is not yet showing when this check runs.
		if (!noteDialog.isShowing()) {
			noteDialog.getWindow().setWindowAnimations(R.style.dialogstyle); // 添加动画
			if (type == 1) {
				noteDialog.setHint("请输入回复说明");
			}
			noteDialog.show();
			// The confirm and cancel handlers are attached after show() to the static bt_qr and
			// bt_qx, and the text is read from the static ed.
			NoteDialog.bt_qr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String msg = NoteDialog.ed.getText().toString();
					// On empty input the dialog stays open, a toast asks for the reply, and is_ok
					// is restored.
					if (TextUtils.isEmpty(msg)) {
						if (type == 1) {
							CommomUtil.showToast(ActivityWxenquiryDetail.this, "请输入回复说明");
							is_ok = true;
						}

					} else {
						if (type == 1) {
							deal_note = msg;
						}
						if (noteDialog != null) {
							noteDialog.dismiss();
						}
						// The dialog is dismissed and the note stored before the request starts;
						// is_ok stays false until pushData's callback resets it.
						pushData();
					}
				}
			});
			NoteDialog.bt_qx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (noteDialog != null) {
						noteDialog.dismiss();
						// Cancel re-enables the agree button without sending anything.
						is_ok = true;
					}
				}
			});
		}
	}

}
