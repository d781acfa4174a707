package com.mivano.qifengcrm.sa.ui.index;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.sa.ui.index.wxrescue.FragmentCancel;
import com.mivano.qifengcrm.sa.ui.index.wxrescue.FragmentConfirm;
import com.mivano.qifengcrm.sa.ui.index.wxrescue.FragmentDeal;
import com.mivano.qifengcrm.sa.ui.index.wxrescue.FragmentWait;

/**
 * SOS: WeChat rescue calls by status 1-4 (FragmentBusiness row 6).
 */
public class ActivitySOS extends BaseCompantActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);
        initActionBar("SOS", R.drawable.btn_back, -1, new View.OnClickListener() {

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
                new String[]{"待处理", "已处理", "已取消", "已成交"},
                new FragmentWait(), new FragmentConfirm(), new FragmentCancel(), new FragmentDeal()));
        tabs.setupWithViewPager(vp);
    }
}
