/*
 * Shows a paged list of follow-up records for one car in an XListView with pull-to-refresh and
 * load-more. addData posts the account, session and car ids and the current start offset. On
 * success it appends the returned items to list and moves start to the list size, so the next page
 * begins after the rows already shown. onRefresh resets the offset and list and reloads,
 * onLoadMore reloads at the current offset, and a "refresh_follow_data" bus action triggers
 * onRefresh. initView must run before the delayed first load because it creates handler.
 */
package com.mivano.qifengcrm.sa.ui.car.detail_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.BigFollowTalk;
import com.mivano.qifengcrm.sa.entity.FollowTalk;
import com.mivano.qifengcrm.sa.entity.MAction;
import com.mivano.qifengcrm.sa.ui.adapter.FollowInAdapter;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.RxBus;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class FragmentFollwIn extends Fragment implements XListView.IXListViewListener {

    private View view;
    private LinearLayout pg;
    private XListView lv;
    private List<FollowTalk> list;
    /**
     * Offset sent as "start". At 0 a response replaces the adapter; after that, responses are
     * appended.
     */
    private int start = 0;
    private Handler handler;
    private FollowInAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	  view = inflater.inflate(R.layout.layout_vp_num, container, false);
	  initView();
	  onResult();
	  // The first load runs 800 ms later, and any exception it throws is only printed.
	  handler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
		      try {
			    addData();
			} catch (Exception e) {
			    e.printStackTrace();
			}
		}
	  }, 800);

	  return view;
    }

    private void initView() {
	  handler = new Handler();
	  list = new ArrayList<>();
	  pg = (LinearLayout) view.findViewById(R.id.pg);
	  pg.setVisibility(View.GONE);
	  lv = (XListView) view.findViewById(R.id.lv);
	  lv.setPullLoadEnable(true);
	  lv.setPullRefreshEnable(true);
	  lv.setXListViewListener(this);
    }

    private void addData() {
	  Map<String, String> map = new HashMap<String, String>();
	  map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
	  map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
	  // The car id comes from the activity's "item_id" extra, and is 0 when that extra is missing.
	  map.put("car_id", String.valueOf(getActivity().getIntent().getIntExtra("item_id", 0)));
	  map.put("start", String.valueOf(start));
	  // Records the offset this request was sent with, so its response can be checked against the
	  // current one.
	  final int requestStart = start;

	  VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
	        @Override
	        public void onMySuccess(String result) {
		      LogUtil.d("sacar_talk_list", "sacar_talk_list  result" + result);
		      CommomUtil.onLoad(lv);
		      // Drops stale responses. For example, a load-more sent at start 16 followed by a
		      // refresh resets start to 0, and the late reply (16 ≠ 0) is ignored. The loading
		      // indicator above is still stopped.
		      if (requestStart != start) {
			    return;
		      }
		      BaseEntity<BigFollowTalk> entity = null;
		      try {
			    entity = ParserCustomer.parserFollowTalk(result);
		      } catch (Exception e) {
			    e.printStackTrace();
			    CommomUtil.showToast(getActivity(), "解析记录出错");
		      }

		      if (entity != null) {
			    if (entity.getCode() != 200) {
				  CommomUtil.showToast(getActivity(), entity.getMessage());
			    } else {
				  BigFollowTalk data = entity.getData();
				  List<FollowTalk> items = data.getItems();

				  // An empty first page installs an adapter over the empty result so old rows
				  // disappear, and the footer reads no records.
				  if (items.size() == 0 && start == 0) {
					adapter = new FollowInAdapter(getActivity(), items);
					lv.setAdapter(adapter);
					lv.mFooterView.mHintView.setText("暂无记录数据");

				  } else if (items.size() == 0 && start != 0) {
					// An empty later page only changes the footer text and leaves list and start
					// as they are.
					lv.mFooterView.mHintView.setText("暂无更多数据");

				  } else {
					// A page of 1 to 7 items is treated as the last one; 8 or more shows the
					// "查看更多" prompt.
					if (items.size() > 0 && items.size() < 8) {
					    lv.mFooterView.mHintView.setText("已无更多数据");
					} else {
					    lv.mFooterView.mHintView.setText("查看更多");
					}
					list.addAll(items);
					// At start 0 a new adapter is needed because onRefresh replaced list with a
					// new object that the old adapter does not hold.
					if (start == 0) {
					    adapter = new FollowInAdapter(getActivity(), list);
					    lv.setAdapter(adapter);
					} else {
					    adapter.notifyDataSetChanged();
					}
					// For example, two pages of 8 items leave start at 16.
					start = list.size();
				  }
			    }
		      }
		}

		@Override
		public void onMyError(VolleyError error) {
		      LogUtil.d("sacar_talk_list", "sacar_talk_list  error" + error);
		      // An error only stops the loading indicators. start is unchanged, so the next load
		      // asks for the same offset again.
		      CommomUtil.onLoad(lv);

		}
	  };
	  VolleyRequest.stringRequestPost(getActivity(), App.Url_sacar_talk_list, "sacar_talk_list", vif, map, 1);
    }


    Subscription subscribe;

    private void onResult() {
	  // Replaces any earlier subscription so bus refreshes are not handled twice.
	  if (subscribe != null && !subscribe.isUnsubscribed()) subscribe.unsubscribe();
	  subscribe = RxBus.getInstance().toObserverable(MAction.class).subscribe(new rx.functions.Action1<MAction>() {
	        @Override
	        public void call(MAction action) {
		      if (action.getAction().equals("refresh_follow_data")) {
			    onRefresh();
		      }

		}
	  });
    }

    @Override
    public void onDestroy() {
	  if (subscribe != null && !subscribe.isUnsubscribed()) {
	        subscribe.unsubscribe();
	  }

	  super.onDestroy();
    }

    @Override
    public void onRefresh() {
	  start = 0;
	  // A new list is created rather than cleared, so the old adapter keeps showing its rows until
	  // the start-0 response installs a new one.
	  list = new ArrayList<>();
	  addData();
    }

    @Override
    public void onLoadMore() {
	  // Continues from the offset set by the last successful page.
	  addData();
    }

}
