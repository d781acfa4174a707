package com.mivano.qifengcrm.sa.ui.index;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.sa.ui.index.wxevaluate.FragmentBad;
import com.mivano.qifengcrm.sa.ui.index.wxevaluate.FragmentGood;
import com.mivano.qifengcrm.sa.ui.index.wxevaluate.FragmentMiddle;

/**
 * 服务评价: customer reviews by grade 1-3 (FragmentBusiness row 7).
 */
public class ActivityServiceComment extends BaseCompantActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_comment);
        initActionBar("服务评价", R.drawable.btn_back, -1, new View.OnClickListener() {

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
                new String[]{"好评", "中评", "差评"},
                new FragmentGood(), new FragmentMiddle(), new FragmentBad()));
        tabs.setupWithViewPager(vp);
    }
}
