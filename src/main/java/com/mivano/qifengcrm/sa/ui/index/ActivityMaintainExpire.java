package com.mivano.qifengcrm.sa.ui.index;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.sa.ui.index.maintain.FragmentExpire;
import com.mivano.qifengcrm.sa.ui.index.maintain.FragmentMonth;
import com.mivano.qifengcrm.sa.ui.index.maintain.FragmentWeek;

/**
 * 保养到期: cars whose maintenance falls due this month, next month, or is overdue (FragmentBusiness row 1).
 */
public class ActivityMaintainExpire extends BaseCompantActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_expire);
        initActionBar("保养到期", R.drawable.btn_back, -1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager vp = (ViewPager) findViewById(R.id.vp);
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        // The list fragments start their detail screens for a result themselves, so the results
        // reach them through this activity without any handling here.
        vp.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),
                new String[]{"本月到期", "下月到期", "已过期"},
                new FragmentWeek(), new FragmentMonth(), new FragmentExpire()));
        tabs.setupWithViewPager(vp);
    }
}
