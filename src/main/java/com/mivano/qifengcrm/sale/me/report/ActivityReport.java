/*
 * Shows a personal quick report as six swipeable tabs. onCreate sets the layout and a back button
 * in the action bar, then posts a task that finds the pager and tab strip and attaches an adapter
 * holding one fragment per tab. The tab strip takes its titles from the adapter, so tab order
 * follows the fragment list.
 */
package com.mivano.qifengcrm.sale.me.report;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;

import java.util.ArrayList;

/*
 * 个人速报
 */
public class ActivityReport extends BaseCompantActivity {

    private ViewPager vp;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_report);

        initActionBar("个人速报", R.drawable.btn_back, -1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Posted so the view lookup and adapter setup run after onCreate returns; event must
        // follow initView because it uses both views found there.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initView();
                event();
            }
        });
    }

    private void event() {
        TabAdaper adaper = new TabAdaper(getSupportFragmentManager());
        vp.setAdapter(adaper);
        tabLayout.setupWithViewPager(vp);
    }

    private void initView() {
        vp = (ViewPager) findViewById(R.id.vp_report);
        tabLayout = (TabLayout)findViewById(R.id.tabs);
    }

    /**
     * Builds all six fragments up front in the constructor; titles and fgs share indices, so a tab
     * added to one must be added to the other at the same position.
     */
    class TabAdaper extends FragmentPagerAdapter {

        ArrayList<Fragment> fgs = new ArrayList<>();
        String[] titles = {
                "销售计划",
                "新增客户",
                "商谈记录",
                "电话任务",
                "意向等级",
                "销售阶段"};

        public TabAdaper(FragmentManager fm) {
            super(fm);
            fgs.add(new Fragment_sale_plan());
            fgs.add(new Fragment_addNew());
            fgs.add(new Fragment_discuss());
            fgs.add(new Fragment_phone());
            fgs.add(new Fragment_level());
            fgs.add(new Fragment_sale());

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fgs.get(position);
        }

        @Override
        public int getCount() {
            return fgs.size();
        }

        // 不销毁页面，保留所有Fragment
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        /**
         * The older View-based overload is also left empty, so neither path removes a page.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }
    }

}
