/*
 * Shows department settings in a slide-to-delete list that initView fills once with 15
 * default-constructed HistoryListItemObject entries through DepartmentSetAdapter. The action bar
 * shows back and add icons; the listener acts only on the back button, which closes the screen.
 */
package com.mivano.qifengcrm.setstore;

import android.os.Bundle;
import android.view.View;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.DepartmentSetAdapter;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.slideview.DepartmentSetSlideDeleteListView;
import com.mivano.qifengcrm.slideview.HistoryListItemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门设置页面
 */
public class ActivityDepartmentSet extends BaseActivity {

    private DepartmentSetSlideDeleteListView lv;
    private List<HistoryListItemObject> items;
    private DepartmentSetAdapter adapter;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 点击标题左侧图标的响应
                case R.id.ll_left:
                    ActivityDepartmentSet.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_set);
        initActionBar("部门设置", R.drawable.btn_back, R.drawable.add, listener);
        initView();
    }

    private void initView() {
        lv = (DepartmentSetSlideDeleteListView) findViewById(R.id.lv_department_set);
        // Pull-to-load and pull-to-refresh are turned off, so the 15 rows stay as built.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);

        items = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            HistoryListItemObject itemObject = new HistoryListItemObject();
            items.add(itemObject);
        }

        adapter = new DepartmentSetAdapter(items, ActivityDepartmentSet.this);
        lv.setAdapter(adapter);
    }
}
