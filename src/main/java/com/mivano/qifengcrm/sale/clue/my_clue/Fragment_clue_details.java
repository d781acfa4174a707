/*
 * Shows one sales clue on a detail screen and lets the user act on it. The clue first comes from
 * the host activity's intent as a serialized Clue. When the intent also carries a nonzero clue_id,
 * the clue is fetched from the server and shown over that copy. A single click listener handles
 * calling, texting, saving the number, editing, converting to a customer and marking the clue
 * invalid. Edit and convert use startActivityForResult and return through onActivityResult. An
 * edit sets a flag so that onDestroy broadcasts a local refresh action, while a conversion
 * broadcasts it at once and closes the activity.
 */
package com.mivano.qifengcrm.sale.clue.my_clue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sale.FragmentTask;
import com.mivano.qifengcrm.sale.cutomer.ActivityCustomer_new;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Clue;
import com.mivano.qifengcrm.util.entity.Customer_id;
import com.mivano.qifengcrm.view.dialog.InvalidDialog;
import com.mivano.qifengcrm.view.dialog.SaveNumberDialog;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.Map;

public class Fragment_clue_details extends Fragment {

	private View view;
	private Button bt_clue_change, bt_clue_invalid;
	private LinearLayout ll_clue_call;

	/**
	 * Request code for the convert-to-customer screen; onActivityResult matches it to broadcast
	 * the refresh and finish the activity.
	 */
	private final int CLUE_CHANGE = 1233;
	/**
	 * The clue on screen; it stays null until the intent or the server supplies one, and the
	 * invalid and convert buttons do nothing while it is null.
	 */
	private Clue item;
	private SharedPreferences kh;
	private ImageView iv_save, iv_msg;
	private TextView tv_mob, tv_name, tv_from, tv_note, tv_car, tv_age, tv_weixin, tv_sex, tv_operator_name,
			tv_operator_date;
	private LinearLayout ll_clue_state;
	private Button bt_change_clue;
	/**
	 * Request code for the edit screen; its result replaces item.
	 */
	private final int CLUE_XIUFAI = 123;
	/**
	 * Set only by a successful edit and read in onDestroy; nothing resets it, so one edit is
	 * enough to trigger the broadcast.
	 */
	private int is_cahnge = 0;// 如果为1就要刷新

	/**
	 * Current invalid-reason dialog; canCallDialog dismisses it and nulls it, and while one is
	 * showing another tap does not open a second.
	 */
	private InvalidDialog dialog;
	private SharedPreferences sp_id;
	private int reason_id = 0;
	/**
	 * Taken from the intent's clue_id extra, which defaults to 0 when absent; 0 skips the network
	 * load.
	 */
	private int clue_id = 0;

	/**
	 * Order matters: initView must bind the views before event attaches listeners and before
	 * addData or the network load writes text, and a later server response overwrites what addData
	 * showed.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_clue_details, container, false);
		// Opened here so it exists before any click on the invalid dialog reads it.
		sp_id = getActivity().getSharedPreferences("fail_reason", Context.MODE_PRIVATE);
		initView();
		event();
		addData();

		// 提醒
		clue_id = getActivity().getIntent().getIntExtra("clue_id", 0);
		if (clue_id != 0) {
			addIntnerData();
		}
		return view;
	}

	/**
	 * 一点击提醒过来网络加载
	 */
	private void addIntnerData() {
		// Shows a progress dialog, then POSTs account_id and session_id (each "0" when not stored)
		// plus clue_id; the dialog is dismissed on both success and error.
		PgDialog.getInstace().showProgressDialog(getActivity());

		SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("clue_id", String.valueOf(clue_id));

		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				Log.d("clue_detail", "clue_detail  result " + result);
				PgDialog.getInstace().dismiss();
				BaseEntity<Clue> entity = null;
				// A JSON syntax error leaves entity null, so only the toast appears and the screen
				// keeps what addData showed.
				try {
					entity = new Gson().fromJson(result, new TypeToken<BaseEntity<Clue>>() {
					}.getType());
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(), "解析线索详情出错");
				}
				if (entity != null) {
					// A non-200 code shows the server message and leaves item unchanged.
					if (entity.getCode() != 200) {
						CommomUtil.showToast(getActivity(), entity.getMessage());
					} else {
						//设置数据
						item = entity.getData();
						setDate(item);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				Log.d("clue_detail", "clue_detail  error " + error);
				PgDialog.getInstace().dismiss();
			}
		};
		VolleyRequest.stringRequestPost(getActivity(), App.Urlclue_detail, "clue_detail", vif,
				map, 1);

	}

	private void initView() {
		tv_operator_name = (TextView) view.findViewById(R.id.tv_operator_name);
		tv_operator_date = (TextView) view.findViewById(R.id.tv_operator_date);
		ll_clue_state = (LinearLayout) view.findViewById(R.id.ll_clue_state);
		bt_clue_change = (Button) view.findViewById(R.id.bt_clue_change);
		bt_clue_invalid = (Button) view.findViewById(R.id.bt_clue_invalid);
		ll_clue_call = (LinearLayout) view.findViewById(R.id.ll_clue_call);
		iv_save = (ImageView) view.findViewById(R.id.save_contact);
		tv_mob = (TextView) view.findViewById(R.id.tv_clue_cellphone);
		tv_name = (TextView) view.findViewById(R.id.tv_clue_name);
		tv_from = (TextView) view.findViewById(R.id.tv_laiyuan);
		tv_car = (TextView) view.findViewById(R.id.tv_clue_cars);
		tv_note = (TextView) view.findViewById(R.id.tv_clue_note);
		iv_msg = (ImageView) view.findViewById(R.id.sent_msg);
		tv_sex = (TextView) view.findViewById(R.id.tv_sex);
		tv_age = (TextView) view.findViewById(R.id.tv_age);
		tv_weixin = (TextView) view.findViewById(R.id.tv_weixin);
		bt_change_clue = (Button) view.findViewById(R.id.bt_change_clue);
	}

	private void event() {
		bt_clue_invalid.setOnClickListener(listener);
		bt_clue_change.setOnClickListener(listener);
		ll_clue_call.setOnClickListener(listener);
		iv_save.setOnClickListener(listener);
		iv_msg.setOnClickListener(listener);
		bt_change_clue.setOnClickListener(listener);

	}

	/**
	 * Serves the screen's buttons and also the save-number dialog, which showSaveDialog builds
	 * with this same listener; that is why the dialog's bt_dialog_qx and bt_dialog_qd ids are
	 * handled here.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_clue_invalid:// 无效线索
				if (item == null) {
					return;
				}
				if (dialog != null && dialog.isShowing()) {
					return;
				}
				dialog = new InvalidDialog(getActivity(), R.style.dialog_style);
				dialog.getWindow().setWindowAnimations(R.style.dialogstyle);
				dialog.show();
				dialog.bt_qx.setOnClickListener(new OnClickListener() {// 取消

					@Override
					public void onClick(View v) {
						canCallDialog();
					}
				});
				dialog.bt_qr.setOnClickListener(new OnClickListener() {// 确认

					@Override
					public void onClick(View v) {
						// A value of 0 means no reason was selected and only triggers the toast.
						reason_id = sp_id.getInt("fail_id", 0);// 获取无效原因的id
						if (reason_id == 0) {
							Toast.makeText(getActivity(), "请选择无效原因", Toast.LENGTH_SHORT).show();
						} else {
							// faliReason reads fail_id again itself, so the reset to 0 must come
							// after this call; the reset also clears the choice for the next time
							// the dialog opens.
							faliReason(item.getId());
							dialog.dismiss();
							sp_id.edit().putInt("fail_id", 0).commit();
						}
					}
				});
				break;

			case R.id.bt_clue_change:// 转为客户
				if (item == null) {
					return;
				}
				kh = getActivity().getSharedPreferences("khmsg", Context.MODE_PRIVATE);
				// Clearing first drops any key left from an earlier conversion that the puts below
				// would not rewrite; birth is always stored as an empty string.
				kh.edit().clear().commit();// 把线索的信息重新存入本地中作为客户的信息
				kh.edit().putString("name", item.getName()).putString("mobile", item.getMobile())
						.putInt("id", item.getId()).putString("from", String.valueOf(item.getSource_id()))
						.putString("note", item.getNote()).putInt("sex", item.getSex())
						.putString("age", item.getAge_range()).putString("weixin", item.getWeixin())
						.putInt("car_id", item.getIntent_car_model_id()).putString("birth", "")
						.putString("cars_itention", item.getIntent_car_model()).commit();

				// 跳入填写
				Intent intent = new Intent(getActivity(), ActivityCustomer_new.class);
				intent.putExtra("isClueChange", "yes");
				// The result comes back in onActivityResult under CLUE_CHANGE.
				startActivityForResult(intent, CLUE_CHANGE);
				break;

			case R.id.ll_clue_call:// 拨打电话
				CommomUtil.callNum(getActivity(), tv_mob.getText().toString(), tv_name.getText().toString());
				break;

			case R.id.save_contact:// 存入联系人
				showSaveDialog();
				break;

			case R.id.sent_msg:
				Intent mIntent = new Intent(getActivity(), ActivityToMsg.class);
				mIntent.putExtra("msgName", tv_name.getText().toString());
				mIntent.putExtra("msgNum", tv_mob.getText().toString());
				startActivity(mIntent);
				break;

			case R.id.bt_change_clue:// 修改线索
				// 修改完后回来要刷新
				Intent mintent = new Intent(getActivity(), ActivityClueMsg.class);
				Bundle bundle = new Bundle();
				// When item is null the edit screen is started with an empty bundle.
				if (item != null)// 包含线索的信息
					bundle.putSerializable("miyi.clue.change", item);
				mintent.putExtras(bundle);
				startActivityForResult(mintent, CLUE_XIUFAI);
				break;

			case R.id.bt_dialog_qx:// 取消
				dismissDialog();
				break;

			case R.id.bt_dialog_qd:// 确定
				// Name and number are read from the text views, so they match the clue last shown.
				String name = tv_name.getText().toString();
				String num = tv_mob.getText().toString();
				dismissDialog();
				CustomUtil.saveContact(getActivity(), name, num);

				break;

			default:
				break;
			}
		}
	};

	private void addData() {
		// The intent extra may be absent, in which case nothing is filled until the network load,
		// if any, answers.
		item = (Clue) getActivity().getIntent().getSerializableExtra("miyi.clue");
		if (item != null)
			setDate(item);
	}

	/**
	 * 设置需要的数据
	 * 
	 * @param item
	 */
	private void setDate(Clue item) {
		tv_name.setText(item.getName());
		tv_mob.setText(item.getMobile());
		tv_note.setText(item.getNote());
		tv_car.setText(item.getIntent_car_model());
		tv_from.setText(CommomUtil.getPopFrom(getActivity(), item.getSource_id()));// 显示来源
		tv_weixin.setText(item.getWeixin());
		tv_age.setText(item.getAge_range());
		int operator_user_id = item.getOperator_user_id();
		// A positive operator id shows the operator's name and operator time; otherwise, for
		// example with id 0, the creator's name and add time are shown.
		if (operator_user_id > 0) {// 分配者不为空
			tv_operator_name.setText(item.getOperator_real_name());
			tv_operator_date.setText(CommomUtil.getTime(item.getOperator_time()));
		} else {
			tv_operator_name.setText(item.getCreate_real_name());
			tv_operator_date.setText(CommomUtil.getTime(item.getAdd_time()));
		}

		int sex = item.getSex();
		if (sex == 1) {
			tv_sex.setText("男");
		} else if (sex == 2) {
			tv_sex.setText("");
		} else {
			tv_sex.setText("女");
		}
		int clue_state = item.getClue_state();
		// No branch makes the row visible again, so once hidden it stays hidden for this view.
		if (clue_state != 0) {// 0 是未处理  如果隐藏掉
			ll_clue_state.setVisibility(View.GONE);
		}
		

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FragmentActivity activity = getActivity();
		// Only RESULT_OK results are handled; any other result code changes nothing.
		if (resultCode == activity.RESULT_OK) {
			// 修改线索后返回
			if (requestCode == CLUE_XIUFAI) {
				// The fields are refilled here directly rather than through setDate, so the
				// operator name, date and state row keep their earlier values.
				item = (Clue) data.getSerializableExtra("miyi.clue.refesh");
				is_cahnge = 1;
				tv_name.setText(item.getName());
				tv_mob.setText(item.getMobile());
				tv_note.setText(item.getNote());
				tv_car.setText(item.getIntent_car_model());
				tv_from.setText(CommomUtil.getPopFrom(getActivity(), item.getSource_id()));// 显示来源
				tv_weixin.setText(item.getWeixin());
				tv_age.setText(item.getAge_range());

				int sex = item.getSex();
				if (sex == 1) {
					tv_sex.setText("男");
				} else {
					tv_sex.setText("女");
				}
			}

			if (requestCode == CLUE_CHANGE) {
				Intent mIntent = new Intent();
				// Same action that onDestroy sends after an edit.
				mIntent.setAction("com.mivano.refrensh_clue");// 刷新线索；
				LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
				manager.sendBroadcast(mIntent);

				// Finishing the activity also leads to onDestroy, which sends a second broadcast
				// only if an edit happened earlier.
				getActivity().finish();
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Because the broadcast is sent only after an edit, a plain view-and-leave triggers no
		// refresh.
		if (is_cahnge == 1) {
			Intent intent = new Intent();
			intent.setAction("com.mivano.refrensh_clue");// 刷新线索；
			LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
			manager.sendBroadcast(intent);
		}
	}

	/**
	 * Built lazily on first use and dropped by dismissDialog, so every later showing creates a new
	 * dialog.
	 */
	private SaveNumberDialog saveNumberDialog = null;

	private void showSaveDialog() {
		if (saveNumberDialog == null) {
			saveNumberDialog = new SaveNumberDialog(getActivity(), R.style.dialog_style, listener);
		}
		saveNumberDialog.show();
	}

	private void dismissDialog() {
		if (saveNumberDialog != null) {
			saveNumberDialog.dismiss();
			saveNumberDialog = null;
		}

	}

	/**
	 * 添加无效的原因
	 */
	private void faliReason(int clue_id) {
		SharedPreferences sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		map.put("clue_id", String.valueOf(clue_id));
		// Read at call time, which is why the caller resets fail_id only after this method has
		// built the map.
		map.put("reason_id", String.valueOf(sp_id.getInt("fail_id", 0)));
		VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("faliReason", "faliReason result->" + result);
				BaseEntity<Customer_id> entity = null;
				try {
					entity = ParserCustomer.parserKhCustomer_id(result);
				} catch (Exception e) {
					canCallDialog();
					CommomUtil.showToast(getActivity(), "提交失败，解析失败");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						getActivity().setResult(getActivity().RESULT_OK);
						FragmentTask.NEED_REFRSH = true;
						CommomUtil.showToast(getActivity(), "提交成功");
						canCallDialog();
						getActivity().finish();

					} else {
						CommomUtil.showToast(getActivity(), msg);
						canCallDialog();
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("faliReason", "faliReason error->" + error);

			}
		};
		VolleyRequest.stringRequestPostHasDebug(getActivity(), App.UrlClueFail, "clueFailPost", vif,
				map, 1);

	}

	private void canCallDialog() {
		// Does nothing when no dialog exists; nulling it lets the next tap on the invalid button
		// build a fresh one.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
