/*
 * Shows the details of one insurance order. onCreate binds the views, reads item_id from the
 * intent, and hides the business insurance list. addData then posts the account, session and item
 * ids and fills the eleven text views and the list from the response. Tapping the ll_bi row shows
 * or hides that list. The done button opens a type 10 quote dialog that saves confirm_note and
 * quote_price into fields, which confirm sends. The dismiss text opens a dialog that asks for a
 * cancel reason.
 */
package com.mivano.qifengcrm.sa.ui.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.dialog.NoteDialog;
import com.mivano.qifengcrm.view.dialog.RecodeDialog;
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
 * 我的保险订单的详情列表
 * 
 *
 */
public class ActivityInsuranceDeail extends BaseCompantActivity {
	private MListView biLv;
	private LinearLayout ll_bi;
	private BusinessInsuranceAdapter biAdapter;
	/**
	 * Defaults to 0 when the intent has no "item_id" extra, and that 0 is then sent as the item id
	 * in both requests.
	 */
	private int item_id = 0;
	/**
	 * The list order must match the binder's order, because addData writes to fixed indexes from 0
	 * to 10.
	 */
	@Bind({ R.id.tv_ststus, R.id.tv_order_no, R.id.tv_insurance_name,
			R.id.tv_car_style, R.id.tv_car_no, R.id.tv_next_insurance_date,
			R.id.tv_insurance_company, R.id.tv_commercial_insurance,
			R.id.tv_compulsory_insurance, R.id.tv_vehicle_tax,
			R.id.tv_total_insurance })
	public List<TextView> tvs;

	/**
	 * Shared by the action bar and the ll_bi row. ll_left closes the screen, and ll_bi toggles the
	 * list between VISIBLE and GONE.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.ll_bi:
				if (biLv.getVisibility() == View.VISIBLE) {
					biLv.setVisibility(View.GONE);
				} else {
					biLv.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_detail);
		// Binding must happen before the response callback writes into tvs, which would otherwise
		// be null.
		ButterKnife.bind(this);

		initActionBar("保险订单详情", R.drawable.btn_back, -1, listener);
		item_id = getIntent().getIntExtra("item_id", 0);
		initView();
		addData();

	}

	private void initView() {
		biLv = (MListView) findViewById(R.id.lv_businass);
		ll_bi = (LinearLayout) findViewById(R.id.ll_bi);
		ll_bi.setOnClickListener(listener);

		// The list starts hidden and appears only after the first tap on ll_bi.
		biLv.setVisibility(View.GONE);
	}

	/**
	 * Sends the ids as form fields. DataUtil slot 0 is sent as account_id and slot 1 as
	 * session_id. The screen is filled from the callback, not here.
	 */
	private void addData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", DataUtil.getInstace().getID(this, 0));
		map.put("session_id", DataUtil.getInstace().getID(this, 1));
		map.put("item_id", String.valueOf(item_id));

		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("wxinsurance_detail", "wxinsurance_detail"+" result "+result);

				// If parsing throws, entity stays null, a toast is shown and finish is called. The
				// null check below then skips filling the views.
				BaseEntity<WxInsurance> entity  = null ;
				try {
					entity = ParserCustomer.parserWxInsurance(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivityInsuranceDeail.this, "解析出错");
					finish();
				}
				if (entity != null) {
					// A code other than 200 only shows the server's message, and every field keeps
					// its layout text.
					if (entity.getCode() != 200) {
						CommomUtil.showToast(ActivityInsuranceDeail.this,
								entity.getMessage());
					}else{
						WxInsurance detail = entity.getData();
						tvs.get(0).setText(getStustus(detail.getStatus()));
						tvs.get(1).setText(detail.getOrder_no());
						tvs.get(2).setText(detail.getName());
						tvs.get(3).setText(detail.getCar_style());
						tvs.get(4).setText(detail.getCar_no());// 车牌号码
						tvs.get(5).setText(CommomUtil.getTimeDetails(detail.getNext_insurance_date()));// 下次保险日期
						tvs.get(6).setText(detail.getInsurance_company());// 投保公司
						// The total is the sum of the three doubles. For example, 1000.0 + 950.0 +
						// 300.0 shows "保险金额合计  2250.0".
						double cc_i = detail.getCommercial_insurance();
						double cs_i = detail.getCompulsory_insurance();
						double c_t = detail.getVehicle_tax();
						tvs.get(7).setText(String.valueOf(cc_i));// 商业保险
						tvs.get(8).setText(String.valueOf(cs_i));// 交强险
						tvs.get(9).setText(String.valueOf(c_t));// 车船税
						tvs.get(10).setText("保险金额合计  " + (cc_i+cs_i+c_t));// 保险金额合计
						
						String obj;
						try {
							// The note list is read from the raw result's data.note and converted
							// by Gson into List<InsuranceType> for the adapter. On a JSONException
							// a toast is shown and the list gets no adapter.
							JSONObject jsonObject = new JSONObject(result);
							obj = jsonObject.getJSONObject("data").get("note").toString();
							Gson gson = new Gson();
							
							List<InsuranceType> notes =	gson.fromJson(obj,
									new TypeToken<List<InsuranceType>>() {
									}.getType());
							biAdapter = new BusinessInsuranceAdapter(
									ActivityInsuranceDeail.this, notes);
							biLv.setAdapter(biAdapter);
							
						} catch (JSONException e) {
							e.printStackTrace();
							CommomUtil.showToast(getApplicationContext(), "解析商业保险列表出错");
						}
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				// Network errors are only logged, so the screen keeps its layout text and shows no
				// message.
				LogUtil.d("wxinsurance_detail", "wxinsurance_detail"+" error "+error);
			}
		};
		VolleyRequest.stringRequestPost(this, App.Url_service_wxinsurance_detail,
				"wxinsurance_detail", vif, map, 1);
	}

	/**
	 * Maps 1 to 4 to a label; for example, 3 gives "已取消". Any other value gives an empty string.
	 */
	private String getStustus(int status) {
		return status == 1 ? "待处理" : (status == 2 ? "已报价"
				: ((status == 3 ? "已取消" : (status == 4 ? "已成交" : "")))); 
	}
	
	/**
	 * Sends the ids plus the current confirm_note and quote_price, which are "" and "0" until the
	 * quote dialog saves values. The response is only logged.
	 */
	private void confirm(){
		Map<String,String> map = new HashMap<String,String>();
		map.put("account_id", DataUtil.getInstace().getID(this, 0));
		map.put("session_id", DataUtil.getInstace().getID(this, 1));
		map.put("item_id", String.valueOf(item_id));
		map.put("confirm_note", confirm_note);
		map.put("quote_price", quote_price);
		
			VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,VolleyInterface.mErrorListener) {
			
				@Override
				public void onMySuccess(String result) {
				LogUtil.d("wxinsurance_confirm", "wxinsurance_confirm"+" result "+result);
				
			}
				
			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("wxinsurance_confirm", "wxinsurance_confirm"+" error "+error);
			}
		};
		VolleyRequest.stringRequestPost(this, App.Url_wxinsurance_confirm, "wxinsurance_confirm", vif, map, 1);
	}
	
	private RecodeDialog dialog = null;
	private void showMDialog(final int type) {
		
		// A new dialog is built only when none is showing, so a second tap while it is open does
		// nothing.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new RecodeDialog(this, R.style.dialog_style, type);
			dialog.getWindow().setWindowAnimations(R.style.dialogstyle);
			dialog.show();
			
			dialog.bt_qr.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only dialog type 10 is handled. An empty amount shows a toast and leaves the
					// dialog open; otherwise the note and amount are saved and the dialog closes.
					switch (dialog.type) {
					case 10:
						String amout = dialog.ed_maintan_amount.getText().toString() ;
						if (TextUtils.isEmpty(amout)) {
							CommomUtil.showToast(ActivityInsuranceDeail.this,
									"请输入金额");
						} else {
							dialog.dismiss();
							confirm_note = dialog.ed_note.getText().toString();
							quote_price = dialog.ed_maintan_amount.getText().toString();
						}
						break;
					default:
						break;
					}


				}
			});

			dialog.bt_qx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Cancelling resets both values to the field defaults.
					confirm_note = "";
					quote_price = "0";

				}
			});

		}

	}
	
	private void showCancellDialog(){
		final NoteDialog noteDialog = new NoteDialog(this, R.style.dialog_style);
		if(!noteDialog.isShowing()){
			noteDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
			noteDialog.setHint("请填写取消保险订单的原因");
			noteDialog.show();
			// bt_qr, bt_qx and ed are reached through the NoteDialog class, not through the
			// noteDialog instance.
			NoteDialog.bt_qr.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String msg = NoteDialog.ed.getText().toString();
					// An empty reason keeps the dialog open with a toast; a non-empty reason only
					// closes it.
					if(TextUtils.isEmpty(msg)){
						CommomUtil.showToast(ActivityInsuranceDeail.this, "请填写取消保险订单的原因");
					}else{
						if(noteDialog!=null){
							noteDialog.dismiss();
						}
					}
				}
			});
		
			NoteDialog.bt_qx.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(noteDialog!=null){
						noteDialog.dismiss();
					}
				}
			});
		}
		
		
	}
	
	private String confirm_note = "";
	private String quote_price = "0";

	/**
	 * Opens the quote dialog as type 10, the only type its confirm button handles.
	 */
	@OnClick(R.id.bt_done)
	public void done(){
		showMDialog(10);
	}
	
	@OnClick(R.id.tv_dismiss)
	public void dismiss(){
		showCancellDialog();
	}
}
