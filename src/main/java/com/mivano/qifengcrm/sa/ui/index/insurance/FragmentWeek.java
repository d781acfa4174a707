/*
 * Pages through insurance records from the insurance-list endpoint using type "month", with
 * pull-to-refresh and pull-up loading, and shows the server's total count. onCreateView binds the
 * views and requests the first page. onRefresh and onLoadMore reuse addData. The response callback
 * uses the shared offset start to discard outdated replies, append records to list and decide
 * whether to build or just notify the adapter. Tapping a row opens the car detail screen for its
 * customer and car.
 */
package com.mivano.qifengcrm.sa.ui.index.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.BigInsurace;
import com.mivano.qifengcrm.sa.entity.Insurance;
import com.mivano.qifengcrm.sa.ui.adapter.InsuranceAdapter;
import com.mivano.qifengcrm.sa.ui.car.ActivityCarDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentWeek extends Fragment implements XListView.IXListViewListener {
    private View view;
    private XListView lv;
    private LinearLayout pg;
    private TextView tv_num;
    private List<Insurance> list;//车辆列表
    private InsuranceAdapter adapter;
    /**
     * Server offset for the next page. After a non-empty reply it is set to the number of records
     * in list, for example 8 after the first full page.
     */
    private int start = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // initData depends on this layout already being inflated, because it looks up the list,
        // progress view and count label inside it.
        view = inflater.inflate(R.layout.layout_vp_num, container, false);
        initData();
        addData();
        return view;
    }

    private void initData() {
        list = new ArrayList<>();

        lv = (XListView) view.findViewById(R.id.lv);
        pg = (LinearLayout) view.findViewById(R.id.pg);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        tv_num.setVisibility(View.VISIBLE);

        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (adapter == null || adapter.getCount() <= 0) {
                    return;
                }

                // Taps on position 0 are ignored, and position n reads adapter item n-1.
                if (position < 1) {
                    return;
                }
                Insurance it = (Insurance) adapter.getItem(position - 1);
                Intent intent = new Intent(getActivity(), ActivityCarDetail.class);
                intent.putExtra("customer_id", it.getCustomer_id());
                intent.putExtra("item_id", it.getCar_id());
                startActivity(intent);

            }
        });

    }

    private void addData() {
        Map<String, String> map = new HashMap<>();
        map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
        map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
        map.put("start", String.valueOf(start));
        // Keeps the offset this request used, so the callback can tell whether start has moved
        // since then.
        final int reqStart = start;
        map.put("type", "month");
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("sa_insurance_list", "sa_insurance_list  result ->" + result);
                CommomUtil.onLoad(lv);
                pg.setVisibility(View.GONE);
                // A reply whose offset no longer matches start is ignored after the indicators are
                // reset. For example, a refresh (start 0) issued while a load-more at offset 8 is
                // in flight makes that reply stale.
                if (reqStart != start) {
                    return;
                }
                BaseEntity<BigInsurace> entity = null;
                try {
                    // A parse failure leaves entity null, so only the toast appears and paging
                    // state is unchanged.
                    entity = ParserCustomer.parserBigInsurace(result);

                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析出错");
                }
                if (entity != null) {
                    if (entity.getCode() != 200) {
                        CommomUtil.showToast(getActivity(), entity.getMessage());

                    } else {
                        BigInsurace bg = entity.getData();
                        int count = bg.getCount();
                        // The label carries the server's total, not the count of loaded rows.
                        tv_num.setText("共" + count + "个");
                        List<Insurance> items = bg.getItems();

                        // An empty first page binds an adapter over the empty reply so earlier
                        // rows disappear. An empty later page only updates the footer hint and
                        // leaves start as it was.
                        if (items.size() == 0 && start == 0) {
                            lv.mFooterView.mHintView.setText("暂无数据");
                            adapter = new InsuranceAdapter(getActivity(), items);
                            lv.setAdapter(adapter);

                        } else if (items.size() == 0 && start != 0) {
                            lv.mFooterView.mHintView.setText("暂无更多数据");
                        } else {

                            // Under 8 records is shown as the final page. 8 or more keeps loading
                            // open.
                            if (items.size() > 0 && items.size() < 8) {
                                lv.mFooterView.mHintView.setText("已无更多数据");
                            } else {
                                lv.mFooterView.mHintView.setText("查看更多");
                            }

                            list.addAll(items);
                            // A new adapter is created only for the first page, and later pages
                            // are appended to list and notified. For example, 8 then 2 records
                            // give 10 rows and start 10.
                            if (start == 0) {
                                adapter = new InsuranceAdapter(getActivity(), list);
                                lv.setAdapter(adapter);

                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            start = list.size();

                        }
                    }
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("sa_insurance_list", "sa_insurance_list error ->" + error);
                CommomUtil.onLoad(lv);
                pg.setVisibility(View.GONE);


            }
        };

        VolleyRequest.stringRequestPost(getActivity(), App.Url_sa_insurance_list, "sa_insurance_list", vif, map, 1);

    }


    @Override
    public void onRefresh() {
        // Setting start to 0 makes the next successful reply bind a new adapter over the fresh
        // list.
        start = 0;
        list = new ArrayList<>();
        addData();
    }

    @Override
    public void onLoadMore() {
        addData();
    }


}
