package com.mivano.qifengcrm.sa.ui.me;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.sa.ui.index.TabPagerAdapter;
import com.mivano.qifengcrm.sa.ui.me.businessorder.FragmentInsurance;
import com.mivano.qifengcrm.sa.ui.me.businessorder.FragmentMaintain;
import com.mivano.qifengcrm.sa.ui.me.businessorder.FragmentRepair;
import com.mivano.qifengcrm.sa.ui.me.businessorder.FragmentResue;

/**
 * 订单记录: my business orders of business_type 1-4 (after-sale "me" grid).
 */
public class ActivityOrderRecod extends BaseCompantActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_recod);
        initActionBar("订单记录", R.drawable.btn_back, -1, new View.OnClickListener() {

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
                new String[]{"保养", "维修", "续保", "救援"},
                new FragmentMaintain(), new FragmentRepair(), new FragmentInsurance(), new FragmentResue()));
        tabs.setupWithViewPager(vp);
    }
}
