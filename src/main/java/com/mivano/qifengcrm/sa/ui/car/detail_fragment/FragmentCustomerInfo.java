/*
 * Shows one customer's details loaded from the server and offers save-to-contacts, message and
 * call actions on the shown phone number. onCreateView binds the views, reads customer_id from the
 * host activity's intent, sets up pull-down refresh, schedules the first load 800 ms later and
 * subscribes to RxBus. Every load goes through addData, which posts the account, session and
 * customer ids, fills the name, the phone and the tvs list by index, and keeps the parsed record
 * in detail. A "change_customer_msg" bus action opens ActivityAddCar with that record, and an OK
 * result for that request reloads the data.
 */
package com.mivano.qifengcrm.sa.ui.car.detail_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.MAction;
import com.mivano.qifengcrm.sa.ui.car.ActivityAddCar;
import com.mivano.qifengcrm.sale.me.message.ActivityToMsg;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.RxBus;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Customer_detail;
import com.mivano.qifengcrm.view.dialog.SaveNumberDialog;
import com.mivano.qifengcrm.view.refresh.PullToRefreshLayout;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class FragmentCustomerInfo extends Fragment {

    private View view;

    @Bind(R.id.tv_kh_name)
    public TextView tv_kh_name;
    @Bind(R.id.tv_cellphone)
    public TextView tv_cellphone;
    /**
     * Stays null until the first successful load, and the edit action refuses to open while it is
     * null.
     */
    private Customer_detail detail;
    @Bind(R.id.pull)
    public PullToRefreshLayout pull;
    /**
     * Read by position in addData, so this id order must match the indexes used there.
     */
    @Bind({R.id.tv_laiyuan, R.id.tv_weixin, R.id.tv_sex, R.id.tv_age_range, R.id.tv_birth, R.id.tv_instore_times, R.id.tv_current_real_name, R.id.tv_add_time})
    public List<TextView> tvs;
    /**
     * Created in event(), so nothing may post to it before event() has run.
     */
    private Handler handler;
    private int customer_id;
    /**
     * Request code that lets onActivityResult tell the edit screen's result apart from others.
     */
    private final int CUSTOMER_EDIT=17750;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	  view = inflater.inflate(R.layout.fragment_after_sale_cutomer_info, container, false);
	  ButterKnife.bind(this, view);
	  // With no "customer_id" extra this is 0, and "0" is what gets sent to the server.
	  customer_id = getActivity().getIntent().getIntExtra("customer_id", 0);
	  // Must come before the postDelayed below, because event() creates handler.
	  event();

	  handler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
		      addData();
		}
	  }, 800);
	  onCustomerChange();
	  return view;
    }

    Subscription subscribe;

    private void onCustomerChange() {
	  // Drops any earlier subscription so a second onCreateView does not leave two listeners that
	  // would each open the edit screen.
	  if (subscribe != null && !subscribe.isUnsubscribed()) subscribe.unsubscribe();
	  subscribe = RxBus.getInstance().toObserverable(MAction.class).subscribe(new rx.functions.Action1<MAction>() {
	        @Override
	        public void call(MAction action) {
		      // Every other bus action is ignored here.
		      if (action.getAction().equals("change_customer_msg")) {
			    if (detail == null) {
				  CommomUtil.showToast(getActivity(), "没有获取到客户信息，无法修改");
			    } else {
				  Intent intent = new Intent(getActivity(), ActivityAddCar.class);
				  Bundle bundle = new Bundle();
				  bundle.putSerializable("customer_detail", detail);
				  intent.putExtras(bundle);
				  startActivityForResult(intent, CUSTOMER_EDIT);
			    }
		      }
		}
	  });
    }

    @Override
    public void onDestroy() {
	  // Releases the bus subscription so later actions no longer reach this destroyed fragment.
	  if (subscribe != null && !subscribe.isUnsubscribed()) {
	        subscribe.unsubscribe();
	  }

	  super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  // RESULT_OK is the static Activity constant reached through the instance. A cancelled edit
	  // does not reload.
	  if(resultCode==getActivity().RESULT_OK){
	        if(requestCode==CUSTOMER_EDIT){
		      addData();
		}
	  }
    }

    private void event() {
	  handler = new Handler();
	  // Only pull-down refresh is used, which is why onLoadMore below does nothing.
	  pull.setPullUpEnable(false);
	  pull.setPullDownEnable(true);
	  pull.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

	        @Override
	        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

		      // Offline, the refresh is ended at once with status 1 and no request is sent. The
		      // code passes 0 after a good load and 1 otherwise.
		      boolean isAvailable = CommomUtil.isNetworkAvailable(getActivity());
		      if (!isAvailable) {
			    pull.refreshFinish(1);
		      } else {
			    handler.postDelayed(new Runnable() {
				  @Override
				  public void run() {
					addData();
				  }
			    }, 10);
		      }
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		}
	  });
    }

    private void addData() {
	  Map<String, String> map = new HashMap<String, String>();
	  // Account id and session id come from DataUtil slots 0 and 1. Both go with every request.
	  map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
	  map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
	  map.put("customer_id", String.valueOf(customer_id));

	  VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
	        @Override
	        public void onMySuccess(String result) {
		      LogUtil.d("sacar_customer_detail", "sacar_customer_detail  result" + result);
		      BaseEntity<Customer_detail> entity = null;
		      // A parse failure leaves entity null, so the null branch below also runs.
		      try {
			    entity = ParserCustomer.parserKhCustomer_detail(result);
		      } catch (Exception e) {
			    e.printStackTrace();
			    pull.refreshFinish(1);
			    CommomUtil.showToast(getActivity(), "加载失败，解析内容出错");
		      }

		      if (entity == null) {
			    pull.refreshFinish(1);

		      } else if (entity.getCode() == 200) {
			    pull.refreshFinish(0);
			    // Kept so the "change_customer_msg" action can pass the loaded record to the edit
			    // screen.
			    detail = entity.getData();
			    tv_kh_name.setText(detail.getName());
			    tv_cellphone.setText(detail.getMobile());
			    // A failure while resolving the source text only leaves that one field unchanged,
			    // and the remaining fields are still filled.
			    try {
				  tvs.get(0).setText(CommomUtil.getPopFrom(getActivity(), detail.getSource_id()));
			    } catch (Exception e) {
				  e.printStackTrace();
			    }
			    tvs.get(1).setText(detail.getWeixin());
			    // Only a sex value of 1 shows "男". Any other value, including an unset one, shows
			    // "女".
			    if (detail.getSex() == 1) {
				  tvs.get(2).setText("男");
			    } else {
				  tvs.get(2).setText("女");
			    }
			    tvs.get(3).setText(detail.getAge_range());
			    int visit_times = detail.getVisit_times();
			    // A visit count of 0 is shown as blank rather than "0".
			    if (visit_times == 0) {
				  tvs.get(5).setText("");
			    } else {
				  tvs.get(5).setText(String.valueOf(visit_times));
			    }
			    tvs.get(6).setText(detail.getCurrent_real_name());
			    tvs.get(7).setText(CommomUtil.getTime(detail.getAdd_time()));
			    String birth_time = CommomUtil.getTime(detail.getBirthday());
			    // A formatted birthday equal to "1970-01-01" is shown as blank.
			    if (birth_time.equals("1970-01-01")) {
				  tvs.get(4).setText("");
			    } else {
				  tvs.get(4).setText(birth_time);
			    }

		      } else {
			    // A response code other than 200 shows the server's message and ends the refresh
			    // with status 1.
			    CommomUtil.showToast(getActivity(), entity.getMessage());
			    pull.refreshFinish(1);
		      }


		}

		@Override
		public void onMyError(VolleyError error) {
		      LogUtil.d("sacar_customer_detail", "sacar_customer_detail  error" + error);
		      pull.refreshFinish(1);
		}
	  };
	  VolleyRequest.stringRequestPost(getActivity(), App.Url_sacar_customer_detail, "sacar_customer_detail", vif, map, 1);
    }

    SaveNumberDialog saveNumberDialog = null;

    private void showSaveDialog() {
	  if (saveNumberDialog == null) {
	        // Created lazily and handed listener, which handles the dialog's buttons.
	        saveNumberDialog = new SaveNumberDialog(getActivity(), R.style.dialog_style, listener);
	  }
	  saveNumberDialog.show();
    }

    private void dismissDialog() {
	  if (saveNumberDialog != null) {
	        saveNumberDialog.dismiss();
	        // Set to null so the next save creates a fresh dialog.
	        saveNumberDialog = null;
	  }

    }

    private View.OnClickListener listener = new View.OnClickListener() {
	  @Override
	  public void onClick(View v) {
		switch (v.getId()) {
		  case R.id.bt_dialog_qx:
		        dismissDialog();
		        break;
		  // Confirm saves whatever name and phone are currently shown, which before the first load
		  // is only the layout's text.
		  case R.id.bt_dialog_qd:
		        //执行保存
		        String mob = tv_cellphone.getText().toString();
		        CustomUtil.saveContact(getActivity(), tv_kh_name.getText().toString(), mob);
		        dismissDialog();
		        break;
		  default:
		        break;
		}
	  }
    };

    @OnClick(R.id.iv_save)
    public void save() {
	  // Saving always goes through the confirm dialog.
	  showSaveDialog();

    }

    @OnClick(R.id.iv_msg)
    public void msg() {
	  Intent mIntent;
	  mIntent = new Intent(getActivity(), ActivityToMsg.class);
	  // ActivityToMsg gets the displayed name and number, not the values in detail.
	  mIntent.putExtra("msgName", tv_kh_name.getText().toString());
	  mIntent.putExtra("msgNum", tv_cellphone.getText().toString());
	  getActivity().startActivity(mIntent);
    }

    @OnClick(R.id.iv_call)
    public void call() {
	  // Dials the displayed number, passing the displayed name as well.
	  CommomUtil.callSANum(getActivity(), tv_cellphone.getText().toString(),tv_kh_name.getText().toString());
    }


}
