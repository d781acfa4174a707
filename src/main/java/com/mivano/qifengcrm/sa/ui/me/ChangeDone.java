/*
 * Edits the deal record of an existing order, chosen by the order's business_type. Type 3 starts
 * ActivityConfirm with the order, its item id and is_change set to 1. Types 1 and 2 open a
 * RecodeDialog of type 2 and 3, and any other value opens type 4. The dialog is prefilled from the
 * order. Confirming it checks the date and amount and copies the inputs into fields. changeDeal
 * then posts them to the edit URL for the business type, and on success posts a "change_deal_ok"
 * MAction on RxBus.
 */
package com.mivano.qifengcrm.sa.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.ActivityAddRecord;
import com.mivano.qifengcrm.sa.entity.MAction;
import com.mivano.qifengcrm.sa.entity.OrderDetail;
import com.mivano.qifengcrm.sa.ui.index.wxinsurance.ActivityConfirm;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.RxBus;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.dialog.RecodeDialog;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.Map;

public class ChangeDone {
	private Activity context;
	private OrderDetail detail;
	private RecodeDialog dialog;
	/**
	 * These fields carry values from setDealData, through setCommon, to changeDeal.
	 */
	private long deal_time = 0;
	private String deal_note = "";
	private String order_amount = "0";;
	private String mileage = "0";// 公里数
	private String position = "";

	private String[] business_type_strs = { "保养", "维修", "续保", "救援" };

	/**
	 * Holds the order's business type, which is not the dialog type passed to showMDialog.
	 */
	private int type ;
	public ChangeDone(Activity context, OrderDetail detail) {
		super();
		this.context = context;
		this.detail = detail;
		type = detail.getBusiness_type();
		
		// Building the object opens the dialog or the next screen right away.
		showType(type);
	}

	private void showType(int type){
		if (type == 1) {
			showMDialog(2);
		} else if (type == 2) {
			showMDialog(3);
		} else {
			if(type==3){
				Intent intent = new Intent(context,ActivityConfirm.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("myself_insurace_detail", detail);
				intent.putExtras(bundle);
				intent.putExtra("item_id", detail.getItem_id());
				intent.putExtra("is_change", 1);
				context.startActivity(intent);
			}else{
				showMDialog(4);
			}
			
			
		}
	}
	
	private void showMDialog(final int type) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = new RecodeDialog(context, R.style.dialog_style, type);
			dialog.getWindow().setWindowAnimations(R.style.dialogstyle);
			dialog.show();
			// Passes the business type, because setDealData checks it for 1 (mileage) and 4
			// (rescue position).
			setDealData(this.type);
			
			dialog.bt_qr.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// A date is required for every dialog type before anything else is checked.
					if(TextUtils.isEmpty(dialog.ed_date.getText().toString())){
						CommomUtil.showToast(context, "请选择日期");
					}else{
						switch (dialog.type) {
						case 2:
							// Maintenance dialog. The mileage is replaced only when it was typed,
							// so the value prefilled from the order is otherwise kept.
							if(setCommon()){//保养
								String _mileage = dialog.ed_maintan_mileage.getText().toString() ;
								if(!TextUtils.isEmpty(_mileage)){
									mileage =_mileage; 
								}
							}else{
								return;
							}
							break;
						case 3:
							if(!setCommon()){
								return;
							}
							break;
						case 4:
							if(!setCommon()){
								return;
							}
							break;
						default:
							break;
						}
						// This is reached only when setCommon succeeded; any failure returned
						// earlier and left the dialog open.
						changeDeal();
						dialog.dismiss();
					}
				}
			});

			dialog.bt_qx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		}

	}

	/**
	 * Reads the date, note and amount from the dialog, and returns true only when the amount is
	 * not empty. The date and note are updated even on failure. An empty amount resets
	 * order_amount to "0" and shows a toast. The rescue position is read only for business type 4.
	 */
	private boolean setCommon() {
		deal_time = ActivityAddRecord.getLongTimePost(dialog.ed_date.getText().toString());
		deal_note = dialog.ed_note.getText().toString();
		String amount = dialog.ed_maintan_amount.getText().toString() ;
		if(!TextUtils.isEmpty(amount)){
			order_amount = amount;
			if(type==4){
				position = dialog.ed_sos.getText().toString() ;
			}
			return true ;
		}else{
			order_amount = "0";
			CommomUtil.showToast(context, "请填写金额");
		}
		return false ;

		
	}
	
	private void  setDealData(int type){
		deal_time = detail.getDeal_time();
		deal_note = detail.getDeal_note();
		order_amount = detail.getOrder_amount();
		if(!TextUtils.isEmpty(order_amount)){
			// Shows the stored amount as it is, decimal part included.
			dialog.ed_maintan_amount.setText(order_amount);
			// Places the cursor after the prefilled amount.
			dialog.ed_maintan_amount.setSelection(dialog.ed_maintan_amount.getText().length());
		}
		
		// Shows the stored time as text; setCommon turns it back into a long with getLongTimePost.
		dialog.ed_date.setText(CommomUtil.getTimeDetails(deal_time));
		dialog.ed_note.setText(deal_note);
		if(type==1){
			mileage = detail.getMaintain_mileage();
			dialog.ed_maintan_mileage.setText(mileage);
		}
		if(type==4){
			dialog.ed_sos.setText(detail.getRescue_position());
			dialog.ed_sos.setSelection(dialog.ed_sos.getText().length());
		}
		
	}

	/**
	 * Shows a progress dialog, which both callbacks dismiss. mileage is added only for business
	 * type 1 and position only for type 4.
	 */
	private void changeDeal(){
		PgDialog.getInstace().showProgressDialog(context);
		Map<String,String> map = new HashMap<String,String>();
		map.put("account_id", DataUtil.getInstace().getID(context, 0));
		map.put("session_id", DataUtil.getInstace().getID(context, 1));
		map.put("item_id", String.valueOf(detail.getItem_id()));
		map.put("deal_time", String.valueOf(deal_time));
		map.put("deal_note", deal_note);
		map.put("order_amount", order_amount);

		if(type==1){
			map.put("mileage", mileage);
		}
		if(type==4){
			map.put("position", position);
		}

		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,VolleyInterface.mErrorListener) {
			
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("_edit", "_edit "+" result "+result);
				PgDialog.getInstace().dismiss();
				BaseEntity entity  = null ;
				try {
					// If parsing throws, entity stays null, so after the toast nothing else runs.
					entity = ParserCustomer.parserEntity(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(context, "解析出错");
				}
				
				if(entity != null){
					if(entity.getCode()==200){
						CommomUtil.showToast(context, "修改成功");
						// Lets any RxBus subscribers react to the successful edit.
						RxBus.getInstance().post(new MAction("change_deal_ok"));
					}else{
						CommomUtil.showToast(context, entity.getMessage());
					}
				}
			}
			
			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("_edit", "_edit "+" error "+error);
				PgDialog.getInstace().dismiss();
				CommomUtil.showToast(context, "修改失败");
			}
		};
		VolleyRequest.stringRequestPost(context, getUrl(), "_edit", vif, map, 1);
	}
	/**
	 * Maps business type 1 to the maintain edit URL, 2 to repair and 4 to rescue. Any other value
	 * gives "".
	 */
	private String getUrl(){
		return type==1 ? App.Url_wxmaintain_edit : (type==2 ? App.Url_wxrepair_edit : (type ==4 ? App.Url_wxrescue_edit : ""));
	}
	
}
