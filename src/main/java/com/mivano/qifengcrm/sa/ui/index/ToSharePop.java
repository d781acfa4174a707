/*
 * Popup offering two actions for one business item identified by item_id. It can move the item to
 * the shared business pool after a confirmation dialog, or transfer it by opening SaleListActivity
 * for result with request code 3. The context must be an Activity, since both paths cast it. The
 * pool move posts account, session and order_id to App.Urlcustomer_item_to_share and shows a
 * progress dialog until a reply; on code 200 it finishes the host activity with RESULT_OK.
 */
package com.mivano.qifengcrm.sa.ui.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.cutomer.SaleListActivity;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.dialog.RobDialog;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.Map;

public class ToSharePop extends PopupWindow{
	private LinearLayout ll_pop_to_poor,ll_transfer;
	private Context context;
	private RobDialog robDialog = null;
	private int item_id;
	/**
	 * Request code for SaleListActivity; its result goes to the host Activity's onActivityResult,
	 * not to this popup.
	 */
	private final int TRANSFER=3;
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_pop_to_poor:
				// Both choices close the popup before acting.
				dismiss();
				showTransferDialog();
				break;
			case R.id.ll_transfer:
				dismiss();
				Intent iTask = new Intent(context, SaleListActivity.class);
				iTask.putExtra("TO_SALE", 0);
				iTask.putExtra("sa", 1);
				iTask.putExtra("from_sa", 1);
				iTask.putExtra("item_id", item_id);
				
				((Activity) context).startActivityForResult(iTask,TRANSFER);
				break;
			default:
				break;
			}
		}
	};
	
	public ToSharePop(Context context,int item_id , View view) {
		// The true argument makes the popup focusable, so it receives key input such as Back.
		super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.context = context;
		this.item_id = item_id;
		
		ll_pop_to_poor = (LinearLayout) view.findViewById(R.id.ll_pop_to_poor);
		ll_transfer = (LinearLayout) view.findViewById(R.id.ll_transfer);
		
		ll_transfer.setOnClickListener(listener);
		ll_pop_to_poor.setOnClickListener(listener);
		
		// A non-null background is set; on older Android versions a PopupWindow without one does
		// not close on outside touches or Back.
		setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * 转移确认提示框
	 */
	private void showTransferDialog() {
		// The dialog is built once and reused while non-null; both buttons null it after
		// dismissing, so the next call creates a fresh one. Its views are configured after show().
		if (robDialog == null) {
			robDialog = new RobDialog(context, R.style.dialog_style);
		}
		robDialog.show();
		robDialog.bt_look.setVisibility(View.VISIBLE);
		robDialog.bt_cancell.setVisibility(View.VISIBLE);
		robDialog.rob_tv_title.setVisibility(View.VISIBLE);
		robDialog.bt_look.setText("确定");
		robDialog.bt_cancell.setText("取消");
		robDialog.rob_tv_title.setText("提示");
		robDialog.ll_loding.setVisibility(View.GONE);
		robDialog.ll_reslut.setVisibility(View.VISIBLE);

		robDialog.rob_tv_content.setText("确定将此业务转移到业务共享池吗？");
		robDialog.ll_bt.setVisibility(View.VISIBLE);
		robDialog.rb_view.setVisibility(View.VISIBLE);
		robDialog.bt_cancell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				robDialog.dismiss();
				robDialog = null;
			}
		});

		robDialog.bt_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The request is started before the dialog closes; its outcome is handled in the
				// VolleyInterface callbacks, not here.
				customerToShare();

				robDialog.dismiss();
				robDialog = null;
			}
		});

	}
	

	/**
	 * 客户转移到业务共享池
	 */
	private void customerToShare(){
		PgDialog.getInstace().showProgressDialog((Activity)context);
		SharedPreferences sp = context.getSharedPreferences("loading", Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		// The item id is sent under the key order_id.
		map.put("order_id", String.valueOf(item_id));
		
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener  ) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("item_to_share", "item_to_share result " +result);
				// The progress dialog is dismissed first, on both success and error.
				PgDialog.getInstace().dismiss();
				
				BaseEntity entity = null;
				try {
					entity = ParserCustomer.parserEntity(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// A parse exception leaves entity null, which is reported as a failed transfer.
				if(entity == null){
					CommomUtil.showToast(context, "转移失败，解析出错");
					return;
				}
				
				// Code 200 sets RESULT_OK on the host activity and finishes it, so a caller that
				// started it for result can refresh; other codes show the server message.
				if(entity.getCode() == 200){
					CommomUtil.showToast(context, "转移成功");
					((Activity)context).setResult(Activity.RESULT_OK);
					((Activity)context).finish();
				}else{
					CommomUtil.showToast(context, entity.getMessage());
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("item_to_share", "item_to_share error " +error);
				// Network errors only close the progress dialog; no message is shown.
				PgDialog.getInstace().dismiss();
			}
		};
		VolleyRequest.stringRequestPost(context, App.Urlcustomer_item_to_share, "item_to_share", vif, map, 1);
	}
	

}
