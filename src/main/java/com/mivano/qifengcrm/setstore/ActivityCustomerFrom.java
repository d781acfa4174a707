/*
 * Lists customer sources in a slide-to-delete list and opens ActivityAddCustomerFrom from the
 * action bar's add button. initView builds the list once from 20 default-constructed
 * HistoryListItemObject entries and hands it to CustomerFromAdapter. Pull-to-refresh and load-more
 * are switched off, so the rows do not change after onCreate.
 */
package com.mivano.qifengcrm.setstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivano.qifengcrm.CustomerFromAdapter;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.slideview.CustomerSlideDeleteListView;
import com.mivano.qifengcrm.slideview.HistoryListItemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户来源页面
 */
public class ActivityCustomerFrom extends BaseActivity {

    private CustomerSlideDeleteListView lv;
    private List<HistoryListItemObject> items;
    private CustomerFromAdapter adapter;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 点击标题左侧图标的响应
                case R.id.ll_left:
                    ActivityCustomerFrom.this.finish();
                    break;
                case R.id.ll_right:

                    // 跳转到添加客户来源
                    Intent intent = new Intent(ActivityCustomerFrom.this,
                            ActivityAddCustomerFrom.class);
                    // Started without a request code, so this screen receives no result and does
                    // not rebuild its rows on return.
                    ActivityCustomerFrom.this.startActivity(intent);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_from);
        initActionBar("客户来源", R.drawable.btn_back, R.drawable.add, listener);
        initView();
    }

    private void initView() {
        lv = (CustomerSlideDeleteListView) findViewById(R.id.lv_customer_from);
        // With both pull gestures disabled, the list never asks for more data.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);

        items = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            HistoryListItemObject itemObject = new HistoryListItemObject();
            items.add(itemObject);
        }

        adapter = new CustomerFromAdapter(items, ActivityCustomerFrom.this);
        lv.setAdapter(adapter);
    }
}
