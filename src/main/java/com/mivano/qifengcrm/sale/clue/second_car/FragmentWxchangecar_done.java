/*
 * Lists the items fetched with status 2 page by page and opens a detail screen for a tapped row.
 * Setup and the first fetch run once the fragment's view exists. Each reply is appended to `list`,
 * and `start` is moved to the row count, which is the offset the next request sends. Refresh
 * resets the offset and the list object, while load-more reuses the current offset. Each request
 * remembers the offset and list it was sent for, and a reply that no longer matches them is
 * ignored.
 */
package com.mivano.qifengcrm.sale.clue.second_car;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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

/**
 * 已处理
 * 
 */
public class FragmentWxchangecar_done extends Fragment implements  XListView.IXListViewListener {

    private View view;
    private XListView lv;
    private List<WxDriver> list;
    private TestDriverAdaper adaper;
    private LinearLayout pg;


    /**
     * Offset sent with every request; after any non-empty page it equals list.size().
     */
    private int start = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_test_driver, container, false);
        // Deferred through the main looper, so initView and the first fetch run after onCreateView
        // has returned the inflated view.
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
        pg=(LinearLayout) view.findViewById(R.id.pg_task);
        lv = (XListView) view.findViewById(R.id.lv_td_wait);
        list = new ArrayList<WxDriver>();
        // The listener set below makes XListView call onRefresh and onLoadMore on this fragment.
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
        lv.setOnItemClickListener(new  AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
                if (null == adaper||adaper.getCount()<=0) return;//排除列表为空时
                // Index 0 belongs to the header, so adapter rows are read at position-1.
                if(position<1)return;//排除头部
                WxDriver item=(WxDriver) adaper.getItem(position-1);
                Intent intent = new Intent(getActivity(), ActivityWxChangecaDetail.class); // 跳转详情
                intent.putExtra("item_id", item.getId());
                startActivity(intent);
            }
            
        });
    }

    private void addData() {
        SharedPreferences sp = getActivity().getSharedPreferences("loading",
                Context.MODE_PRIVATE);

        // A missing preference key is sent as "0" rather than stopping the request.
        String account_id = sp.getString("account_id", "0");
        String session_id = sp.getString("session_id", "0");
        
        
        Map<String, String> map = new HashMap<String, String>();// 参数
        map.put("account_id", account_id);// 账号ID
        map.put("session_id", session_id);// 会话ID
        map.put("start", String.valueOf(start));// start
        // The offset and list this request was made for, checked against the live fields when the
        // reply arrives.
        final int reqStart = start;
        final List<WxDriver> reqList = list;
        map.put("status", "2");//状态

        VolleyInterface vif = new VolleyInterface(VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                LogUtil.d("wxchangecarItem_list", "wxchangecarItem_list  result ->" + result);
                BaseEntity<BigWxDriver> entity=null;
                pg.setVisibility(View.GONE);
                CommomUtil.onLoad(lv); // 下拉刷新加载上拉加载橙色栏隐藏
                // Example: a load-more is sent at start 20, then a refresh sets start to 0 with a
                // new list, so the earlier reply fails both checks.
                if (reqStart != start || reqList != list) return;// 过期的请求结果
                // If parsing throws, entity stays null, and after the toast rows and offset are
                // unchanged.
                try {
                    entity=ParserCustomer.parserBigWxDriver(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    CommomUtil.showToast(getActivity(), "解析已处理的置换出错");
                }
                if(null!=entity){
                    int code=entity.getCode();
                    String msg=entity.getMessage();
                    if (code == 200) {
                        BigWxDriver bigWxDriver=entity.getData();
                        List<WxDriver> data = bigWxDriver.getItems();
                        // An empty first page is shown through an adapter over the reply list
                        // itself, so `list` stays empty and `start` stays 0.
                        if (start == 0 && data.size() == 0) {
                            lv.mFooterView.mHintView.setText("暂无已处理的置换");
                            adaper = new TestDriverAdaper(getActivity(),data,1);
                            lv.setAdapter(adaper);
                            
                        }  else if (start != 0 && data.size() == 0) {
                            // An empty later page keeps rows and offset and only changes the
                            // footer hint.
                            lv.mFooterView.mHintView.setText("已无更多数据");
                        } else {
                            list.addAll(data);
                            // Tested against the old offset: 0 needs a fresh adapter over `list`,
                            // otherwise the adapter already wraps this list object.
                            if (start == 0) {
                                adaper = new TestDriverAdaper(getActivity(),list,1);
                                lv.setAdapter(adaper);
                            } else {
                                adaper.notifyDataSetChanged();
                            }
                            // Example: 20 rows held after appending a page of 10 gives start 20.
                            start = list.size();
                        }

                    } else {
                        // A code other than 200 only shows the server's message.
                        CommomUtil.showToast(getActivity(), msg);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtil.d("wxchangecarItem_list", "wxchangecarItem_list  error ->" + error);
                // No rows or offset change here, so the next gesture repeats the same request.
                CommomUtil.onLoad(lv); // 下拉刷新加载上拉加载橙色栏隐藏
                pg.setVisibility(View.GONE);    
            }
        };
        VolleyRequest.stringRequestPost(getActivity(),
                App.UrlwxchangecarItem_list, "wxchangecarItem_list", vif, map);
    }

    @Override
    public void onRefresh() {
        // The new list object makes replies still in flight stale, and the first page back builds
        // a new adapter.
        start = 0;
        list = new ArrayList<>();
        addData();
    }

    @Override
    public void onLoadMore() {
        addData();
    }

}
