package com.mivano.qifengcrm.sa.ui.index;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.sa.ui.index.insurance.FragmentExpire;
import com.mivano.qifengcrm.sa.ui.index.insurance.FragmentMonth;
import com.mivano.qifengcrm.sa.ui.index.insurance.FragmentWeek;

/**
 * 保险到期: cars whose insurance runs out this month, next month, or has run out (FragmentBusiness row 2).
 */
public class ActivityInsuranceExpire extends BaseCompantActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_expire);
        initActionBar("保险到期", R.drawable.btn_back, -1, new View.OnClickListener() {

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
