/*
 * Shows sales clues in a list and handles each row's actions: opening the clue's details, calling
 * its number after a confirm dialog, marking it invalid with a reason, and turning it into a
 * customer. The constructor reads the current user id from the "loading" preferences and loads the
 * KhFrom source list from a local database; getPopFrom uses that list to turn each clue's source
 * id into a name. The invalid flow passes the chosen reason through the "fail_id" key of the
 * "fail_reason" preferences. The dialog's confirm button checks it, faliReason posts it, and on
 * success the clue is broadcast locally, removed from the list, and the list is refreshed.
 * Converting a clue writes its fields into the "khmsg" preferences before it starts the customer
 * screen.
 */
package com.mivano.qifengcrm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.FragmentTask;
import com.mivano.qifengcrm.sale.clue.my_clue.ActivityClue;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomer_new;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Clue;
import com.mivano.qifengcrm.util.entity.Customer_id;
import com.mivano.qifengcrm.util.entity.KhFrom;
import com.mivano.qifengcrm.view.dialog.CustomDialog;
import com.mivano.qifengcrm.view.dialog.InvalidDialog;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClueAdapter extends BaseAdapter {

	/**
	 * Shared with the caller by reference; faliReason removes a clue from it after a successful
	 * submit.
	 */
	private List<Clue> list = null;

	private Context mContext;

	/**
	 * sp holds the login values, kh holds the clue data handed to the customer screen, and sp_id
	 * holds the selected invalid reason.
	 */
	private SharedPreferences sp, kh, sp_id;

	/**
	 * Defaults to 0 when not stored, and is compared with each clue's creator id to decide whether
	 * the self-created marker shows.
	 */
	private int user_id;

	/**
	 * Only one invalid dialog is referenced at a time; canCallDialog dismisses it and clears the
	 * field.
	 */
	private InvalidDialog dialog;

	private int reason_id;

	private LocalBroadcastManager lbm;

	TelephonyManager telephonyManager;

	/**
	 * Stays null if the database query throws, and getPopFrom then returns "" for every clue.
	 */
	List<KhFrom> froms;
	/**
	 * Linear search that returns the name of the first entry whose id matches, or "" for a null
	 * list or no match. For example, with entries of ids 3 and 5, a souce_id of 5 returns the
	 * second entry's name.
	 */
	public static String getPopFrom(List<KhFrom> list, int souce_id) {
		String content = "";
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getId() == souce_id) {
					content = list.get(i).getName();
					break;
				}
			}
		}
		return content;
	}
	public ClueAdapter(List<Clue> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
		sp = mContext.getSharedPreferences("loading",
				mContext.MODE_PRIVATE);
		user_id = sp.getInt("user_id", 0);
		sp_id = mContext.getSharedPreferences("fail_reason", mContext.MODE_PRIVATE);

		lbm = LocalBroadcastManager.getInstance(mContext);
		telephonyManager = (TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE);
		// Any failure is caught and printed, leaving froms null, so every row hides its source
		// line.
		try {
			DataBase db = App.dbAddCustomerToday(mContext);
			QueryBuilder qb = new QueryBuilder(KhFrom.class);
			froms = db.query(qb);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Looked up before the view is prepared and kept final so the click listeners below
		// capture this row's clue.
		final Clue clue = list.get(position);

		if (convertView == null) {
			viewHodler vh = new viewHodler();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_clue, null);
			vh.name = (TextView) convertView
					.findViewById(R.id.item_clue_name);
			vh.mob = (TextView) convertView
					.findViewById(R.id.item_clue_mobile);
			vh.wantCar = (TextView) convertView
					.findViewById(R.id.item_clue_want_car);
			vh.from = (TextView) convertView
					.findViewById(R.id.item_clue_from);
			vh.creatTime = (TextView) convertView
					.findViewById(R.id.item_clue_creat_time);
			vh.bt_invalid = (Button) convertView
					.findViewById(R.id.item_clue_invalid);
			vh.bt_change = (Button) convertView
					.findViewById(R.id.item_clue_change);
			vh.iv_call = (ImageView) convertView
					.findViewById(R.id.item_clue_iv_call);
			vh.ll_itention_car = (LinearLayout)convertView.findViewById(R.id.ll_itention_car_model);
			vh.ll_from = (LinearLayout)convertView.findViewById(R.id.id_from_);
			vh.tv_zijang = (TextView)convertView.findViewById(R.id.tv_zijang);
			vh.ll_zijian = (LinearLayout) convertView.findViewById(R.id.ll_zijian);
			vh.tv_call_times = (TextView) convertView.findViewById(R.id.tv_clue_calltimes);
			convertView.setTag(vh);

		}

		final viewHodler vh = (viewHodler) convertView.getTag();
		vh.name.setText(clue.getName());
		vh.mob.setText(clue.getMobile());
		final String cars_model = clue.getIntent_car_model();
		vh.wantCar.setText(cars_model);
		// A null or empty intended model hides the whole intended-car row, not just its text.
		if(cars_model == null || cars_model.equals("")){
			vh.ll_itention_car.setVisibility(View.GONE);
		}else{
			vh.ll_itention_car.setVisibility(View.VISIBLE);
		}
		
		// An empty name, from no match or no source list, hides the source row.
		String from = getPopFrom(froms,clue.getSource_id());
		if(!TextUtils.isEmpty(from)){
			vh.ll_from.setVisibility(View.VISIBLE);
			vh.from.setText(from);
		}else{
			vh.ll_from.setVisibility(View.GONE);
		}
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		// add_time is in seconds; the L suffix keeps the product a long, so 1,500,000,000 becomes
		// 1,500,000,000,000 ms without int overflow. The date is formatted in the device's default
		// time zone.
		long lcc_time = Long.valueOf(clue.getAdd_time() * 1000L);

		String dateString = formatter.format(lcc_time);

		vh.creatTime.setText(dateString);
		vh.iv_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callNum(mContext, clue.getMobile()
						, clue.getName()
				);
			}
		});
		
		int call_times  = clue.getCall_times();
		// A zero count hides the badge, and the text is still reset so a recycled row does not
		// keep an old number.
		if(0 == call_times){
			vh.tv_call_times.setVisibility(View.GONE);
			vh.tv_call_times.setText(String.valueOf(0));
		}else{
			vh.tv_call_times.setVisibility(View.VISIBLE);
			vh.tv_call_times.setText(String.valueOf(clue.getCall_times()));
		}
		// The marker shows only when the current user created the clue and create_state is 1.
		if(clue.getCreate_user_id() == user_id && clue.getCreate_state()==1){
			vh.ll_zijian.setVisibility(View.VISIBLE);
		}else{
			vh.ll_zijian.setVisibility(View.GONE);
		}
		// Listeners are reattached on every bind, so they capture this row's clue rather than a
		// recycled row's.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens ActivityClue with the clue as a Serializable extra under request code 268;
				// the cast requires mContext to be a FragmentActivity.
				if (list.size() != 0) {
					Intent intent = new Intent(mContext, ActivityClue.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("miyi.clue", clue);
					intent.putExtras(bundle);
					((FragmentActivity) mContext).startActivityForResult(intent, 268);
				}
			}
		});
		vh.bt_invalid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built only when none is showing, so repeated taps do not stack
				// dialogs.
				if (dialog == null || !dialog.isShowing()) {
					dialog = new InvalidDialog(mContext, R.style.dialog_style);
					dialog.getWindow().setWindowAnimations(
							R.style.dialogstyle);
					dialog.show();
					// Cancel goes to the shared listener field, while confirm gets a listener
					// bound to this row's clue.
					InvalidDialog.bt_qx.setOnClickListener(listener);
					InvalidDialog.bt_qr
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// A stored value of 0 means no reason was chosen; the toast
									// asks for one and the dialog stays open.
									reason_id = sp_id.getInt("fail_id", 0);
									if (reason_id == 0) {
										Toast.makeText(mContext,
												"请选择无效原因", Toast.LENGTH_SHORT)
												.show();
									} else {
										// This must run before the reset below, because faliReason
										// reads fail_id again while it builds its request map.
										faliReason(clue.getId());
										dialog.dismiss();
										// Resetting to 0 makes the next dialog start with no
										// reason selected.
										sp_id.edit().putInt("fail_id", 0)
												.commit();
									}
								}
							});

				}
			}
		});
		vh.bt_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					kh = mContext.getSharedPreferences("khmsg",
							mContext.MODE_PRIVATE);
					// Clearing first removes any keys left by an earlier clue before the new
					// values are written in a second commit.
					kh.edit().clear().commit();
					// The source id is stored as a string, and birth is always written empty.
					kh.edit().putString("name", clue.getName())
							.putString("mobile", clue.getMobile())
							.putInt("id", clue.getId())
							.putString("from", String.valueOf(clue.getSource_id()))
							.putString("note",clue.getNote())
							.putInt("sex", clue.getSex())
							.putString("age", clue.getAge_range())
							.putString("weixin", clue.getWeixin())
							.putString("birth", "")
							.putInt("car_id", clue.getIntent_car_model_id())
							.putString("cars_itention", cars_model).commit();
					// Flags the customer screen with isClueChange "yes" and uses request code 123;
					// the cast requires an Activity, and any exception here is only printed.
					Intent intent = new Intent(mContext,ActivityCustomer_new.class);
					intent.putExtra("isClueChange", "yes");
					((Activity) mContext).startActivityForResult(intent, 123);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


		return convertView;

	}

	class viewHodler {
		TextView name;
		TextView mob;
		TextView wantCar;
		TextView from;
		TextView creatTime;
		Button bt_invalid;
		Button bt_change;
		ImageView iv_call;
		LinearLayout ll_itention_car,ll_from,ll_zijian;
		TextView tv_zijang,tv_call_times;
	}

	/**
	 * Handles only the cancel button id: it clears the chosen reason both in memory and in
	 * preferences, then dismisses the dialog.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_invalid_qx:
				reason_id = 0;
				sp_id.edit().putInt("fail_id", 0).commit();
				canCallDialog();
				break;
			}

		}
	};

	/**
	 * 
	 * 无效线索提交
	 */
	private void faliReason(final int clue_id) {
		// Submits the clue as invalid. On code 200 the item with clue_id is broadcast and then
		// removed, and the list refreshes. Any other code shows the server message. A parse
		// failure leaves entity null and only shows a toast. A network error is logged and
		// shows a toast.
		SharedPreferences sp = mContext.getSharedPreferences("loading",
				mContext.MODE_PRIVATE);
		// Missing login values are sent as "0".
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("clue_id", String.valueOf(clue_id));
		map.put("reason_id", String.valueOf(sp_id.getInt("fail_id", 0)));
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
				VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {

				LogUtil.d("faliReason", "faliReason result->" + result);
				BaseEntity<Customer_id> entity = null;
				try {
					entity = ParserCustomer.parserKhCustomer_id(result);
				} catch (Exception e) {
					CommomUtil.showToast(mContext, "提交失败，解析失败");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT)
								.show();
						FragmentTask.NEED_REFRSH = true;
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The clue is found by id rather than by row position, because the list
						// may have changed while the request was running.
						int index = -1;
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getId() == clue_id) {
								index = i;
								break;
							}
						}
						if (index >= 0) {
							// The removed clue is broadcast locally before it leaves the list, so
							// receivers get the full object.
							bundle.putSerializable("miyi.clue_delete", (Serializable) list.get(index));
							intent.setAction("com.mivano.clue_delete");
							intent.putExtras(bundle);
							lbm.sendBroadcast(intent);
							list.remove(index);
						}
						notifyDataSetChanged();
						canCallDialog();
					} else {
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("faliReason", "faliReason error->" + error);
				CommomUtil.showToast(mContext, "提交失败，网络错误");
			}
		};
		// The request is posted to App.UrlClueFail with the tag "clueFailPost"; the callbacks
		// above run when it completes.
		VolleyRequest.stringRequestPostHasDebug(mContext, App.UrlClueFail, "clueFailPost", vif,
				map, 1);
	}

	/**
	 * Nulling the field after dismissing lets the next invalid tap build a fresh dialog.
	 */
	private void canCallDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * A new dialog is built on each call; an empty number only shows a toast and never opens it.
	 */
	private void callNum(final Context mContext, final String num, String name) {

		final CustomDialog customDialog = new CustomDialog(
				mContext, R.style.dialog_style);

		if(TextUtils.isEmpty(num)){
			Toast.makeText(mContext, "没有获取到该联系人手机号码", Toast.LENGTH_SHORT).show();
		}else if (customDialog == null || !customDialog.isShowing()) {
			customDialog.setContentView(R.layout.custom_dialog);
			customDialog.setTitle("是否联系该客户");
			customDialog.setMsg(name + " : " + num);
			customDialog.getWindow()
					.setWindowAnimations(R.style.dialogstyle);
			customDialog.show();
			CustomDialog.bt_qr
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 意图的封装，和数据的封装
							Intent intent = new Intent(
									Intent.ACTION_CALL);
							// ACTION_CALL places the call directly instead of opening the dialer,
							// which needs the CALL_PHONE permission.
							Uri data = Uri.parse("tel:" + num);
							intent.setData(data);
							mContext.startActivity(intent);
							if (customDialog != null) {
								customDialog.dismiss();
							}
						}
					});
			CustomDialog.bt_qx
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (customDialog != null) {
								customDialog.dismiss();
							}
						}
					});
		}

	}
}
