/*
 * Shows a paged, pull-to-refresh list of orders for one car and opens a detail screen when a row
 * is tapped. The car id comes from the hosting activity's intent. onCreateView posts initView and
 * the first addData to a Handler. addData sends account, session, car id and the current offset to
 * the order-list endpoint, and its success callback appends the page to the shared list and moves
 * start up to the list size. onRefresh resets start and the list before fetching, onLoadMore
 * fetches from the current offset, and a response whose offset no longer matches start is dropped.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserCustomer;
import com.mivano.qifengcrm.sa.entity.BigCarInfoOrder;
import com.mivano.qifengcrm.sa.entity.CarInfoOrder;
import com.mivano.qifengcrm.sa.ui.adapter.OrderRecodeAdapter;
import com.mivano.qifengcrm.sa.ui.car.ActivityOrderDoneDetail;
import com.mivano.qifengcrm.sa.ui.index.wxinsurance.ActivityInsurance_detail;
import com.mivano.qifengcrm.sa.ui.index.wxmaintain.ActivityMainTainDetail;
import com.mivano.qifengcrm.sa.ui.index.wxrepair.ActivityWxrepairDetail;
import com.mivano.qifengcrm.sa.ui.index.wxrescue.ActivityWxResueDetail;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.DataUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.view.refresh.XListView;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentOrderRecode extends Fragment implements XListView.IXListViewListener {

    private View view;
    private List<CarInfoOrder> list;
    private OrderRecodeAdapter adapter;
    private XListView lv;
    private LinearLayout pg;
    /**
     * Offset sent as "start": 0 asks for the first page, and after each non-empty page it becomes
     * list.size(), e.g. 8 after a first page of 8 rows.
     */
    private int start = 0;
    private int car_id = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_vp_num, container, false);
        // Read from the activity's intent, not from fragment arguments; a missing extra gives 0,
        // which is still sent as car_id.
        car_id=getActivity().getIntent().getIntExtra("item_id",0);
        // Defers setup and the first request until after onCreateView returns; view is already
        // assigned, so findViewById works inside the runnable.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initView();
                addData();
            }
        });
        return view;
    }

    private void initView() {
        list = new ArrayList<>();
        pg = (LinearLayout) view.findViewById(R.id.pg);
        lv = (XListView) view.findViewById(R.id.lv);
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped and later positions shift down by one, so tapping position
                // 3 opens adapter item 2.
                if(adapter!=null&&adapter.getCount()>0&&position>=1){
                    CarInfoOrder item=(CarInfoOrder) adapter.getItem(position-1);
                    Intent intent=null;
                    int business_type = item.getBusiness_type();
                    // Orders with order_source 2 open the finished-order detail keyed by order id;
                    // the others are routed by business_type to one of four screens keyed by
                    // item_id, and any other type does nothing.
                    if (item.getOrder_source()==2){
                        intent=new Intent(getActivity(), ActivityOrderDoneDetail.class);
                        intent.putExtra("order_id", item.getId());
                        intent.putExtra("business_type",  business_type);
                        startActivity(intent);
                    }else{
                        Class clazz=null;
                        if (business_type == 1){
                            clazz = ActivityMainTainDetail.class;
                        }else if (business_type == 2){
                            clazz = ActivityWxrepairDetail.class;
                        }else if (business_type == 3){
                            clazz = ActivityInsurance_detail.class;
                        }else if (business_type == 4){
                            clazz = ActivityWxResueDetail.class;
                        }else{
                            return;
                        }
                        intent = new Intent(getActivity(), clazz);
                        intent.putExtra("item_id", item.getItem_id());
                        // Adds is_detail=1, an extra that the same routing in ActivityBusinessPoor
                        // does not send.
                        intent.putExtra("is_detail",1);
                        startActivity(intent);
                    }

                }
            }
        });
    }

    private void addData() {
        Map<String, String> map = new HashMap<>();
        map.put("account_id", DataUtil.getInstace().getID(getActivity(), 0));
        map.put("session_id", DataUtil.getInstace().getID(getActivity(), 1));
        map.put("car_id" ,String.valueOf(car_id));
        map.put("start", String.valueOf(start));
        // Captures this request's offset so the callback can tell that start has since changed,
        // e.g. a refresh reset it to 0 while a load-more from 8 was in flight.
        final int requestStart = start;
        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                LogUtil.d("sacar_order_list", "sacar_order_list  result" + result);
                // Indicators stop before the offset check, so even a dropped response ends the
                // loading state.
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(lv);
                if (requestStart != start) {
                    return;
                }
                // Stays null when parsing throws, so no list update follows the toast.
                BaseEntity<BigCarInfoOrder> entity = null;
                try {
                    entity = ParserCustomer.parserBigCarInfoOrder(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析出错");
                }
                if (entity != null) {
                    if(entity.getCode()!=200){
                        CommomUtil.showToast(getActivity(), entity.getMessage());
                    }else{
                        BigCarInfoOrder bg=entity.getData();
                        List<CarInfoOrder> items=bg.getItems();
                        // An empty first page gets an adapter over the empty items, which clears
                        // any old rows before the no-data hint is shown.
                        if (items.size() == 0 && start == 0) {
                            adapter = new OrderRecodeAdapter(getActivity(), items);
                            lv.setAdapter(adapter);
                            lv.mFooterView.mHintView.setText("暂无数据");
                        } else if (items.size() == 0 && start != 0) {
                            lv.mFooterView.mHintView.setText("暂无更多数据");
                        } else {
                            // A page of 1 to 7 rows is treated as the last one; for example, 5
                            // rows set the no-more hint, and 8 or more set the load-more hint.
                            if (items.size() > 0 && items.size() < 8) {
                                lv.mFooterView.mHintView.setText("已无更多数据");
                            } else {
                                lv.mFooterView.mHintView.setText("查看更多");
                            }
                            list.addAll(items);
                            // Offset 0 needs a new adapter because onRefresh replaced list; later
                            // pages only notify the adapter already bound to list.
                            if (start == 0) {
                                adapter = new OrderRecodeAdapter(getActivity(), list);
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
                LogUtil.d("sacar_order_list", "sacar_order_list  error" + error);
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(lv);
            }
        };
        VolleyRequest.stringRequestPost(getActivity(), App.Url_sacar_order_list, "sacar_order_list", vif, map, 1);

    }

    @Override
    public void onRefresh() {
        start = 0;
        // The old adapter keeps showing its rows until the refreshed first page binds a new one.
        list = new ArrayList<CarInfoOrder>();
        addData();
    }

    @Override
    public void onLoadMore() {
        addData();
    }
}
