/*
 * Shows the pending test-drive appointments (status "1") in a pull-to-refresh list, fetched page
 * by page by POST with the account and session ids stored in the "loading" preferences. `start`,
 * `list`, `adaper` and `shown` are shared by the network callback, the refresh and load-more hooks
 * and the result handler. `start` always trails `list.size()`, so each load-more asks for the next
 * offset. A refresh resets both `start` and `list`, and the stale check in the callback drops
 * responses to requests made before that. Tapping a row opens its detail screen, and an OK result
 * removes that row locally.
 */
package com.mivano.qifengcrm.sale.clue.try_drive;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.TestDriverAdaper;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.BigWxDriver;
import com.mivano.qifengcrm.util.entity.WxDriver;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment_td_wait extends Fragment implements
		XListView.IXListViewListener {

	private View view;
	private List<WxDriver> list;
	private XListView lv;
	private TestDriverAdaper adaper;
	// The list the current adapter was built over.
	private List<WxDriver> shown;
	/**
	 * The row last tapped; `onActivityResult` removes this same instance when the detail screen
	 * returns OK.
	 */
	WxDriver item;
	private LinearLayout pg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_test_driver, container, false);
		pg = (LinearLayout) view.findViewById(R.id.pg_task);

		// Setup is posted to the main looper, so it runs after `onCreateView` has returned `view`.
		// `initView` must run first, because `addData` and `event` use the `lv` and `list` it
		// creates.
		new Handler().post(new Runnable() {

			@Override
			public void run() {

				initView();
				addData();
				event();
			}
		});
		return view;
	}


	private void initView() {
		lv = (XListView) view.findViewById(R.id.lv_td_wait);
		list = new ArrayList<WxDriver>();
		
	}

	private void event() {
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the list's header row, so adapter indexes are shifted by one;
				// tapping position 3 opens item 2.
				if (adaper != null && adaper.getCount() > 0 && position >= 1) {
					item = (WxDriver) adaper.getItem(position - 1);
					Intent intent = new Intent(getActivity(), ActivityWxDriverDetail.class);
					intent.putExtra("item_id", item.getId());
					startActivityForResult(intent,WAIT);
				}
			}
		});

	}

	/**
	 * Request code for the detail screen; `onActivityResult` reacts only to this code.
	 */
	private final int WAIT = 17;
	/**
	 * Offset sent to the server; it is kept equal to the number of rows already loaded.
	 */
	private int start = 0;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		FragmentActivity activity = getActivity();
		if(resultCode==FragmentActivity.RESULT_OK){
			switch (requestCode) {
			case WAIT:
				list.remove(item);
				// After a refresh, `list` is a new list while the adapter may still show the old
				// one (or the empty first page), so the row is removed from the shown list too.
				if (shown != null && shown != list) {
					shown.remove(item);
				}
				// Resyncing the offset keeps the next page from skipping a row; with 20 loaded and
				// one removed, the next request asks from 19.
				start = list.size();
				adaper.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
		
	}

	private void addData() {
		SharedPreferences sp = getActivity().getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		String account_id = sp.getString("account_id", "0");
		String session_id = sp.getString("session_id", "0");
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("account_id", account_id);
		map.put("session_id", session_id);
		map.put("start", String.valueOf(start));
		// The offset and list at send time are captured so the callback can tell whether the
		// fragment has since been refreshed or paged on.
		final int reqStart = start;
		final List<WxDriver> reqList = list;
		map.put("status", "1");
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result) {
				LogUtil.d("wxtrydriverItem_list", "wxtrydriverItem_list  result ->" + result);
				BaseEntity<BigWxDriver> entity = null;
				pg.setVisibility(View.GONE);
				CommomUtil.onLoad(lv);
				// The spinner and the list's loading state are cleared first, so even a discarded
				// response ends the pull animation. For example, a load-more sent with start 20
				// that returns after a refresh (start 0, new list) is dropped here.
				if (reqStart != start || reqList != list) return;// 过期的请求结果
				try {
					entity = ParserCustomer
							.parserBigWxDriver(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(getActivity(),
							"解析待处理的预约出错");
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();

					if (code == 200) {
						BigWxDriver bigWxDriver = entity.getData();
						List<WxDriver> data = bigWxDriver.getItems();
						
						// An empty first page still gets an adapter, over the empty result, so the
						// list is reset and the footer shows the empty hint.
						if (start == 0 && data.size() == 0) {
							lv.mFooterView.mHintView.setText("暂无待处理的预约");
							adaper = new TestDriverAdaper(getActivity(), data);
							shown = data;
							lv.setAdapter(adaper);
						} else if (start != 0 && data.size() == 0) {
							lv.mFooterView.mHintView.setText("已无更多数据");
						} else {
							list.addAll(data);
							// Only the first page builds a new adapter over `list`; later pages
							// were appended to the same list, so a notify is enough.
							if (start == 0) {
								adaper = new TestDriverAdaper(getActivity(),
										list);
								shown = list;
								lv.setAdapter(adaper);
							} else {
								adaper.notifyDataSetChanged();
							}
							// For example, a first page of 10 and a second of 10 leave start at
							// 20.
							start = list.size();
						}
					} else {
						CommomUtil.showToast(getActivity(),
								msg);
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				LogUtil.d("wxtrydriverItem_list", "wxtrydriverItem_list  error ->" + error);
				CommomUtil.onLoad(lv);
				pg.setVisibility(View.GONE);
			}
		};
		VolleyRequest.stringRequestPost(getActivity(),
				App.UrlwxtrydriverItem_list, "wxtrydriverItem_list",
				vif, map);
	}


	@Override
	public void onRefresh() {
		start = 0;
		// `list` is replaced rather than cleared, so requests made before the refresh fail the
		// reference check. The old rows stay on screen until the new first page arrives.
		list = new ArrayList<WxDriver>();
		addData();

	}

	@Override
	public void onLoadMore() {
		// Reuses `start`, which the previous page's success already advanced.
		addData();
	}

}
