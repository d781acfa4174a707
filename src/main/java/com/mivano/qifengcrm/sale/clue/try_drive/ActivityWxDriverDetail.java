/*
 * Shows one test-drive booking, whose id comes from the launching intent, and lets the user act on
 * it according to its status. onCreate binds the views and wires one shared click listener, then
 * addData posts the id with the stored account and session ids and fills the screen from the
 * reply. The action button opens a date-and-note dialog that calls confirm_visit when the status
 * is 2 and pushData otherwise. The cancel button opens a note dialog that calls cancel. These
 * three handlers stash the dialog input in fields that the request methods read; any of them
 * returns RESULT_OK and closes the page on code 200.
 */
package com.mivano.qifengcrm.sale.clue.try_drive;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.ActivityAddRecord;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomerDetail;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.WxDriver;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.dialog.NoteDialog;
import com.mivano.qifengcrm.view.dialog.RecodeDialog;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 *	试驾预约详情
 *
 */
public class ActivityWxDriverDetail extends BaseCompantActivity 
{
	/**
	 * Status codes compared against WxDriver.getStatus(): 1 pending, 2 handled, 3 cancelled, 4
	 * arrived at the store; the suffix digit is the value, not the order of declaration.
	 */
	private final int WAIT1=1;
	private final int CONFIRM2=2;
	private final int IN_STORE4=4;
	private final int DISMISS3=3;
	
	/**
	 * Booking id from the "item_id" intent extra, 0 when absent, and sent as "item_id" with every
	 * request this page makes.
	 */
	private int item_id=0;
	/**
	 * Set from a successful detail load; while it is still 0, tapping the customer row does
	 * nothing.
	 */
	private int customer_id=0;
	
	private TextView tv_contact_mobile,tv_contact_name;
	private ImageView iv_call,iv_send_sms; 
	
	/**
	 * Holds the status from the last successful detail load and stays 0 before it. showMDialog
	 * compares it with CONFIRM2 to pick between confirming the booking and confirming the store visit.
	 */
	private int stuats=0;
	/**
	 * Main action button; its label becomes the confirm-store-visit text when the loaded status is
	 * 2.
	 */
	private Button button;
	private View view_;
	private LinearLayout pg;
	private Button bt_wx_cancel;//取消邀约 
	/**
	 * ll_add_wx_detail collects the booking rows; ll_detail_wait is hidden for statuses 3 and 4.
	 */
	private LinearLayout ll_customer,ll_detail_wait,ll_add_wx_detail;
	private TextView tv_wx_detail_name,tv_wx_detail_mobile;
	/**
	 * Panel for handling results: hidden for status 1, made visible for status 3, and filled with
	 * rows for statuses 2, 3 and 4.
	 */
	private LinearLayout ll_wx_detail_done;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxenquiry_detail);
		initActionBar("试驾预约详情", R.drawable.btn_back, -1, listener);
		item_id = getIntent().getIntExtra("item_id", 0);
		
		initView();
		event();
		
		// Runs after initView because the response callback writes straight into the views bound
		// there.
		addData();
	}

	private void initView()
	{
		tv_contact_mobile=(TextView) findViewById(R.id.tv_contact_mobile);
		tv_contact_name=(TextView) findViewById(R.id.tv_contact_name);
		iv_call=(ImageView) findViewById(R.id.iv_wx_call);
		iv_send_sms=(ImageView) findViewById(R.id.iv_wx_msg);
		button=(Button) findViewById(R.id.bt_wx_agree);
		pg=(LinearLayout) findViewById(R.id.pg_wx_detail);
		view_=findViewById(R.id.view_);
		bt_wx_cancel=(Button) findViewById(R.id.bt_wx_cancel);
		bt_wx_cancel.setVisibility(View.VISIBLE);
		
		ll_customer=(LinearLayout) findViewById(R.id.ll_customer);
		ll_detail_wait=(LinearLayout) findViewById(R.id.ll_detail_wait);
		tv_wx_detail_name=(TextView) findViewById(R.id.tv_wx_detail_name);
		tv_wx_detail_mobile=(TextView) findViewById(R.id.tv_wx_detail_mobile);
		ll_add_wx_detail=(LinearLayout) findViewById(R.id.ll_add_wx_detail);
		ll_wx_detail_done=(LinearLayout) findViewById(R.id.ll_wx_detail_done);
	}
	
	private void event()
	{
		button.setOnClickListener(listener);
		iv_call.setOnClickListener(listener);
		iv_send_sms.setOnClickListener(listener);
		ll_customer.setOnClickListener(listener);
		bt_wx_cancel.setOnClickListener(listener);
	}
	
	@SuppressWarnings("unchecked")
	private void addData()
	{
		// Credentials saved in the "loading" preferences; each missing key is sent as "0".
		SharedPreferences sp = getSharedPreferences("loading",Context.MODE_PRIVATE);
		String account_id=sp.getString("account_id", "0");
		String session_id=sp.getString("session_id", "0");
		Map<String, String> map=new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("item_id", item_id+"");
		
		@SuppressWarnings("rawtypes")
		VolleyInterface vif=new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			
			@Override
			public void onMySuccess(String result)
			{
				LogUtil.d("wxtrydriverDetail", "wxtrydriverDetail  result ->"+result);
				BaseEntity<WxDriver> entity = null;
				// The loading indicator is hidden before parsing, so it disappears even when
				// parsing fails.
				pg.setVisibility(View.GONE);
				try 
				{
					// If parsing throws, the page shows a toast and finishes; entity stays null,
					// so the block below is skipped.
					entity = ParserCustomer.parserWxDriver(result);
				} catch (Exception e) 
				{
					e.printStackTrace();
					CommomUtil.showToast(ActivityWxDriverDetail.this, "解析出错");
					finish();
				}
				if (entity != null) 
				{
					int code = entity.getCode();
					String msg=entity.getMessage();
					if (code== 200) 
					{
						// Kept in a field because the call button and showMDialog both need the
						// loaded booking.
						wxDriver=entity.getData();
						customer_id=wxDriver.getCustomer_id();
						tv_wx_detail_name.setText(wxDriver.getCustomer_name());
						tv_wx_detail_mobile.setText(wxDriver.getCustomer_mobile());
						
						tv_contact_name.setText(wxDriver.getName());
						tv_contact_mobile.setText(wxDriver.getMobile());
						
						addView(ll_add_wx_detail, "品牌："+"           "+wxDriver.getBrand_name());
						addView(ll_add_wx_detail, "意向车系："+"   "+wxDriver.getCar_model());
						addView(ll_add_wx_detail, "意向车型："+"   "+wxDriver.getCar_style());
						stuats=wxDriver.getStatus();
						// Each status adds its own status row; a value outside 1 to 4 adds none,
						// and only the shared rows below appear.
						if(stuats==WAIT1)
						{
							addView(ll_add_wx_detail, "当前状态："+"   "+"待处理");
							view_.setVisibility(View.GONE);
							ll_wx_detail_done.setVisibility(View.GONE);
						}else if(stuats==CONFIRM2||stuats==DISMISS3)
						{
							if(stuats==CONFIRM2)
							{
								button.setText("确认到店");
								addView(ll_add_wx_detail, "当前状态："+"   "+"已处理");
								addView(ll_wx_detail_done, "处理时间："+"   "+CommomUtil.getTimeDetails(wxDriver.getConfirm_time()));
								// A null reply is shown as an empty reply row rather than the text
								// "null".
								if(wxDriver.getConfirm_note()==null)
								{
									addView(ll_wx_detail_done, "顾问回复："+"   ");
								}else 
								{
									addView(ll_wx_detail_done, "顾问回复："+"   "+wxDriver.getConfirm_note());
								}
							}else 
							{
								// A cancelled booking hides the wait area and shows the cancel
								// note and cancel time instead.
								ll_detail_wait.setVisibility(View.GONE);
								addView(ll_add_wx_detail, "当前状态："+"   "+"已取消");
								ll_wx_detail_done.setVisibility(View.VISIBLE);
								String cancel=wxDriver.getCancel_note();
								if(cancel==null)
								{
									cancel="";
								}
								addView(ll_wx_detail_done, "取消说明："+"   "+cancel);
								addView(ll_wx_detail_done, "取消时间："+"   "+CommomUtil.getTimeDetails(wxDriver.getCancel_time()));
							}
							
						}else if(stuats==IN_STORE4)
						{
							// An arrived booking hides the wait area and shows when the visit
							// finished and its follow-up note.
							ll_detail_wait.setVisibility(View.GONE);
							addView(ll_add_wx_detail, "当前状态："+"   "+"已到店");
							addView(ll_wx_detail_done, "到店完成时间："+"   "+CommomUtil.getTimeDetails(wxDriver.getVisit_finish_time()));
							addView(ll_wx_detail_done, "跟进记录："+"   "+wxDriver.getVisit_note());
						}
						
						// These rows follow the status rows for every status, in this order: visit
						// time, planned purchase time, submit time, then the note if there is one.
						addView(ll_add_wx_detail, "到店时间："+"   "+CommomUtil.getTimeDetails(wxDriver.getVisit_time()));
						String time=wxDriver.getBuy_time();
						// A buy time that arrives as the literal text "null" is shown as blank.
						if(time!=null&&time.equals("null"))
						{
							time="";
						}
						addView(ll_add_wx_detail, "拟购时间："+"   "+time);
						addView(ll_add_wx_detail, "提交时间："+"   "+CommomUtil.getTimeDetails(wxDriver.getAdd_time()));
						String note=wxDriver.getNote();
						// The note row is added only for a non-empty note.
						if(note!=null&&note.length()>0)
						{
							addView(ll_add_wx_detail, "备注："+"           "+note);
						}
					}else 
					{
						// On a non-200 code the server message is shown and the page stays open
						// with no rows added.
						CommomUtil.showToast(ActivityWxDriverDetail.this, msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error)
			{
				LogUtil.d("wxtrydriverDetail", "wxtrydriverDetail  error ->"+error);
				// A network error only hides the loading indicator; no message is shown.
				pg.setVisibility(View.GONE);
				
			}
		};
		
		VolleyRequest.stringRequestPost(this, App.UrlwxtrydriverDetail, "wxtrydriverDetail", vif, map);
	}
	
	/**
	 * Confirms the booking using the visit_time and confirm_note fields, which showMDialog must
	 * set just before this call.
	 */
	private void pushData()
	{
		// The progress dialog is dismissed in both the success and error callbacks.
		PgDialog.getInstace().showProgressDialog(this);
		SharedPreferences sp = getSharedPreferences("loading",Context.MODE_PRIVATE);
		String account_id=sp.getString("account_id", "0");
		String session_id=sp.getString("session_id", "0");
		Map<String, String> map=new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("item_id", item_id+"");
		map.put("confirm_note", confirm_note);
		// Sent as the decimal value of the long; it is 0 if the dialog never set it.
		map.put("visit_time", visit_time+"");
		
		@SuppressWarnings("rawtypes")
		VolleyInterface vif=new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			
			@Override
			public void onMySuccess(String result) 
			{
				LogUtil.d("wxtrydriverConfirm", "wxtrydriverConfirm  result ->"+result);
				PgDialog.getInstace().dismiss();
				BaseEntity  entity = null;
				try 
				{
					entity = ParserCustomer.parserEntity(result);
				} catch (Exception e) 
				{
					e.printStackTrace();
					CommomUtil.showToast(ActivityWxDriverDetail.this, "处理失败，解析出错");
				}
				if (entity != null) 
				{
					int code = entity.getCode();
					String msg=entity.getMessage();
					if (code== 200) 
					{
						CommomUtil.showToast(ActivityWxDriverDetail.this, "处理成功");
						// RESULT_OK tells the launching screen the booking changed before this
						// page closes.
						setResult(RESULT_OK);
						finish();
					}else 
					{
						CommomUtil.showToast(ActivityWxDriverDetail.this, msg);
					}
				}
			}
			
			@Override
			public void onMyError(VolleyError error) 
			{
				LogUtil.d("wxtrydriverConfirm", "wxtrydriverConfirm  error ->"+error);
				PgDialog.getInstace().dismiss();
			}
		};
		
		VolleyRequest.stringRequestPost(this, App.UrlwxtrydriverConfirm, "wxtrydriverConfirm", vif, map);
	}
	
	/**
	 * Cancels the booking with the note that showDelelteDialog stored in cancel_note just before
	 * calling this.
	 */
	private void cancel()
	{
		PgDialog.getInstace().showProgressDialog(this);
		SharedPreferences sp = getSharedPreferences("loading",Context.MODE_PRIVATE);
		String account_id=sp.getString("account_id", "0");
		String session_id=sp.getString("session_id", "0");
		Map<String, String> map=new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("item_id", item_id+"");
		map.put("cancel_note", cancel_note);
		
		@SuppressWarnings("rawtypes")
		VolleyInterface vif=new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			
			@Override
			public void onMySuccess(String result) 
			{
				LogUtil.d("wxtrydriverCancel", "wxtrydriverCancel  result ->"+result);
				PgDialog.getInstace().dismiss();
				BaseEntity  entity = null;
				try 
				{
					entity = ParserCustomer.parserEntity(result);
				} catch (Exception e) 
				{
					e.printStackTrace();
					CommomUtil.showToast(ActivityWxDriverDetail.this, "处理失败，解析出错");
				}
				if (entity != null) 
				{
					int code = entity.getCode();
					String msg=entity.getMessage();
					if (code== 200) 
					{
						CommomUtil.showToast(ActivityWxDriverDetail.this, "取消成功");
						setResult(RESULT_OK);
						finish();
					}else 
					{
						CommomUtil.showToast(ActivityWxDriverDetail.this, msg);
					}
				}
			}
			
			@Override
			public void onMyError(VolleyError error) 
			{
				LogUtil.d("wxtrydriverCancel", "wxtrydriverCancel  error ->"+error);
				PgDialog.getInstace().dismiss();
			}
		};
		
		VolleyRequest.stringRequestPost(this, App.UrlwxtrydriverCancel, "wxtrydriverCancel", vif, map);
	}
	
	//确定到店
	private void confirm_visit(long visit_finish_time)
	{
		PgDialog.getInstace().showProgressDialog(this);
		SharedPreferences sp = getSharedPreferences("loading",Context.MODE_PRIVATE);
		Map<String, String> map=new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("item_id", item_id+"");
		map.put("visit_finish_time", visit_finish_time+"");
		map.put("visit_note", visit_note);
		
		@SuppressWarnings("rawtypes")
		VolleyInterface vif=new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("wxtrydriver_confirm_visit", "wxtrydriver_confirm_visit  result ->"+result);
				PgDialog.getInstace().dismiss();
				BaseEntity  entity = null;
				try 
				{
					entity = ParserCustomer.parserEntity(result);
				} catch (Exception e) 
				{
					e.printStackTrace();
					CommomUtil.showToast(ActivityWxDriverDetail.this, "处理失败，解析出错");
				}
				if (entity != null) 
				{
					int code = entity.getCode();
					String msg=entity.getMessage();
					if (code== 200) 
					{
						CommomUtil.showToast(ActivityWxDriverDetail.this, "确定到店成功");
						setResult(RESULT_OK);
						finish();
					}else 
					{
						CommomUtil.showToast(ActivityWxDriverDetail.this, msg);
					}
				}
			}
			
			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("wxtrydriver_confirm_visit", "wxtrydriver_confirm_visit  error ->"+error);
				PgDialog.getInstace().dismiss();
			}
		};
		
		// Unlike the other requests, this one passes an extra argument of 1 to stringRequestPost.
		VolleyRequest.stringRequestPost(this, App.Url_wxtrydriver_confirm_visit, "wxtrydriver_confirm_visit", vif, map,1);
	
	}
	
	/**
	 * Appends one full-width TextView line to ll, with 15sp black text and text_padding above and
	 * below, so rows show in call order.
	 */
	private void addView(LinearLayout ll,String text)
	{
		TextView tv=new TextView(this);
		LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// The container's width, height and vertical orientation are set again on every call, so
		// callers need not set them up first.
		ll.setLayoutParams(llp);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(vlp);
		tv.setText(text);
		int width=getResources().getDimensionPixelOffset(R.dimen.text_padding);
		tv.setPadding(0, width, 0, width);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setTextColor(getResources().getColor(R.color.black_init));
		ll.addView(tv);
	}
	
	/**
	 * With an empty number it only shows a toast; otherwise it shows a confirm dialog labelled
	 * "name : num".
	 */
	private void callNum(final Context mContext,final String num,String name)
	{
		 final CustomDialog customDialog = new CustomDialog(mContext, R.style.dialog_style);
		 if(TextUtils.isEmpty(num))
		 {
			 Toast.makeText(mContext, "没有获取到该联系人手机号码", Toast.LENGTH_SHORT).show();
		 }else
		 {
			 if (customDialog == null || (customDialog != null && !customDialog.isShowing())) 
			 {
				 customDialog.setContentView(R.layout.custom_dialog);
				 customDialog.setTitle("是否联系该客户");
				 customDialog.setMsg(name+" : "+num);
				 customDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
				 customDialog.show();
			
				// The buttons are static fields of CustomDialog and get their listeners after
				// show().
				CustomDialog.bt_qr.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(Intent.ACTION_CALL);
						Uri data = Uri.parse("tel:" + num);
						intent.setData(data);
						// Without the CALL_PHONE permission the click returns early, leaving the
						// dialog open and placing no call.
						if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) 
						{
							return;
						}
						mContext.startActivity(intent);
						
						if (customDialog != null) 
						{
							customDialog.dismiss();
						}
					}
				});
				
				CustomDialog.bt_qx.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						if (customDialog != null) 
						{
							customDialog.dismiss();
						}
					}
				});
			 }
		 }
	}
	
	
	/**
	 * One listener serves the action-bar back area, the customer row, the call and message icons,
	 * and both buttons, choosing the action by view id.
	 */
	private View.OnClickListener listener=new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId()) 
			{
			case R.id.ll_left:
				finish();
				break;
			case R.id.ll_customer:
				// Opens customer details only after a load has set a non-zero customer id; no_sp
				// is passed as 1.
				if(customer_id!=0)
				{
					Intent intent=new Intent(ActivityWxDriverDetail.this, ActivityCustomerDetail.class);
					intent.putExtra("customer_id", customer_id);
					intent.putExtra("no_sp", 1);
					startActivity(intent);
				}
				break;
			case R.id.iv_wx_call:
				// Calling needs the booking loaded and a non-zero customer id; the id is saved
				// through CommomUtil before dialing.
				if(wxDriver==null||wxDriver.getCustomer_id()==0)
				{
					CommomUtil.showToast(ActivityWxDriverDetail.this, "获取客户信息是失败");
				}else 
				{
					CommomUtil.saveCallCustomer_id(ActivityWxDriverDetail.this, wxDriver.getCustomer_id());
					// The number and name are read back from the contact TextViews that addData
					// filled, so before a load they are whatever the layout holds.
					CommomUtil.callNum(ActivityWxDriverDetail.this, tv_contact_mobile.getText().toString(),tv_contact_name.getText().toString());
				}
			break;
		case R.id.iv_wx_msg:
			// Opens the message screen with the name and number currently shown in the contact
			// TextViews.
			Intent mIntent=new Intent(ActivityWxDriverDetail.this, ActivityToMsg.class);
			mIntent.putExtra("msgName", tv_contact_name.getText().toString());
			mIntent.putExtra("msgNum", tv_contact_mobile.getText().toString());
			startActivity(mIntent);
			break;
			case R.id.bt_wx_agree:
				// Type 8 is the only type showMDialog's confirm handler acts on.
				showMDialog(8);
				break;
			case R.id.bt_wx_cancel:
				showDelelteDialog();
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Null until a detail load returns code 200; the call handler and showMDialog check it before
	 * using it.
	 */
	WxDriver wxDriver;
	/**
	 * Inputs collected by the dialogs and read by cancel, pushData and confirm_visit; the cancel
	 * button of the date dialog resets the four date and note fields to these defaults.
	 */
	private String cancel_note="";
	private long visit_time=0;
	private String confirm_note="";
	private RecodeDialog dialog=null;
	private long visit_finish_time=0;
	private String visit_note="";
	/**
	 * Asks for a cancel note and sends the cancel request only when the note is non-empty.
	 */
	private void showDelelteDialog()
	{
		final NoteDialog noteDialog=new NoteDialog(this, R.style.dialog_style);
		if(!noteDialog.isShowing())
		{
			noteDialog.getWindow().setWindowAnimations(R.style.dialogstyle);
			noteDialog.setHint("请输入取消说明");
			noteDialog.show();
			
			NoteDialog.bt_qr.setOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v) 
			{
				String msg=NoteDialog.ed.getText().toString();
				// An empty note keeps the dialog open and shows a prompt instead.
				if(TextUtils.isEmpty(msg))
				{
					CommomUtil.showToast(ActivityWxDriverDetail.this, "请输入取消说明");
				}else 
				{
					// cancel_note must be assigned before cancel() because cancel reads the field
					// when it builds the request.
					cancel_note=msg;
					cancel();
					if (noteDialog != null) 
					{
						noteDialog.dismiss();
					}
				}
			}
			});
			
			NoteDialog.bt_qx.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if (noteDialog != null) 
					{
						noteDialog.dismiss();
					}
				}
			});
		}
	}
	
	/**
	 * Opens the date-and-note dialog for the main action; the status loaded into stuats decides
	 * which request the confirm button sends.
	 */
	private void showMDialog(int type)
	{
		// Does nothing until the booking detail has loaded.
		if(wxDriver==null)
		{
			return;
		}
		// A new dialog is created only when none exists or the previous one is closed, so repeated
		// taps do not stack dialogs.
		if(dialog==null||!dialog.isShowing())
		{
			dialog=new RecodeDialog(this, R.style.dialog_style,type);
			dialog.getWindow().setWindowAnimations(R.style.dialogstyle);
			dialog.show();
			// For status 2 the note is labelled as a follow-up record; otherwise the date field
			// starts with the booking's visit time.
			if(stuats==CONFIRM2)
			{
				dialog.tv_note.setText("跟进记录：");
			}else 
			{
				dialog.ed_date.setText(CommomUtil.getTimeDetails(wxDriver.getVisit_time()));
			}
			
			dialog.bt_qr.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// An empty date keeps the dialog open and shows a toast.
					if (TextUtils.isEmpty(dialog.ed_date.getText().toString())) 
					{
						CommomUtil.showToast(ActivityWxDriverDetail.this, "请选择日期");
					} else 
					{
						dialog.dismiss();
						switch (dialog.type)
						{
						case 8:
							if(stuats==CONFIRM2)
							{
								// The date text is turned into a long by
								// ActivityAddRecord.getLongTimePost and sent as the visit finish
								// time for a booking that is already confirmed.
								visit_finish_time=ActivityAddRecord.getLongTimePost(dialog.ed_date.getText().toString());
								visit_note=dialog.ed_note.getText().toString();
								confirm_visit(visit_finish_time);
								
							}else 
							{
								// For any other status the date is sent as the confirmed visit
								// time, together with the reply note.
								visit_time=ActivityAddRecord.getLongTimePost(dialog.ed_date.getText().toString());
								confirm_note=dialog.ed_note.getText().toString();
								pushData();
							}
							break;
						default:
							break;
						}
					}
				}
			});
			
			dialog.bt_qx.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Closing clears all four date and note fields, so a later request never
					// reuses input from a dialog that was dismissed.
					dialog.dismiss();
					visit_time=0;
					confirm_note="";
					visit_finish_time=0;
					visit_note="";
				}
			});
			
		}
	}
	
}
