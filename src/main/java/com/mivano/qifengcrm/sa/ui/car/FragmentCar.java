/*
 * Hosts a four-tab pager whose pages are the recent follow-up, my-car, all-car and lost-car lists,
 * with a header row filled by CustomUtil and an add button that opens ActivityCustomerCheck. View
 * lookups, adapter setup and the click listener wait in a Handler post until onCreateView has
 * returned the inflated view, so those fields stay null until that runnable runs. The nested
 * adapter creates its four page fragments once and does not detach them when they leave the
 * screen.
 */
package com.mivano.qifengcrm.sa.ui.car;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CustomUtil;

import java.util.ArrayList;

public class FragmentCar extends Fragment {
    private View view;

    private LinearLayout ll_customer;
    private LinearLayout ll_add;
    private ViewPager vp;
    private TabLayout tab;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_after_slae_customer, container, false);
        // Posted to the main thread's queue, so initView and event run after this method returns;
        // initView must come first because event uses ll_add, which initView looks up.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initView();
                event();
            }
        });
        return view;
    }

    private void initView() {
        vp = (ViewPager) view.findViewById(R.id.vp_customer);
        ll_customer = (LinearLayout) view.findViewById(R.id.ll_customer);
        // Any exception from filling the header row is printed and ignored, so the pager and tabs
        // are still set up.
        try {
            CustomUtil.addView(ll_customer, getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        tab = (TabLayout) view.findViewById(R.id.tab);
        ll_add = (LinearLayout) view.findViewById(R.id.ll_add);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        TabAdaper adaper = new TabAdaper(getChildFragmentManager());
        vp.setAdapter(adaper);
        // Tab labels come from the adapter's getPageTitle, so the tabs follow the order of fgs.
        tab.setupWithViewPager(vp);
        vp.setOffscreenPageLimit(0);
    }

    private void event() {
        ll_add.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only ll_add is given this listener, so the single case covers every click it
            // receives.
            switch (v.getId()) {
                case R.id.ll_add:
                    Intent intent = new Intent(getActivity(), ActivityCustomerCheck.class);
                    startActivity(intent);
                break;
            }
        }
    };

    /**
     * Pairs each page fragment in fgs with the title at the same index; both hold four entries, so
     * positions 0 to 3 are valid and getPageTitle throws for any other index.
     */
    static class TabAdaper extends FragmentPagerAdapter {
        ArrayList<Fragment> fgs = new ArrayList<Fragment>();
        String[] titles = {"最近跟进", "我的车辆", "全部车辆", "流失车辆"};

        public TabAdaper(FragmentManager fm) {
            super(fm);

            // The fragments are created once per adapter, and getItem hands back these same
            // instances instead of making new ones.
            fgs.add(new FagmentRecent());
            fgs.add(new FragmentMyCar());
            fgs.add(new FragmentAll());
            fgs.add(new FragmentLost());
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

        /**
         * Left empty without calling super, so a page scrolled out of range is not detached and
         * keeps its view and loaded data.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        /**
         * The View-based overload is emptied the same way, so neither path detaches a page.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

        }
    }

}
