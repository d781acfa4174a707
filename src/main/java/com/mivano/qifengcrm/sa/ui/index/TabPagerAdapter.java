package com.mivano.qifengcrm.sa.ui.index;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of the after-sale tab hosts: titles[i] is the tab label of fgs[i]. Like FragmentCar's
 * TabAdaper, pages are never torn down once created.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private Fragment[] fgs;

    public TabPagerAdapter(FragmentManager fm, String[] titles, Fragment... fgs) {
        super(fm);
        this.titles = titles;
        this.fgs = fgs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fgs[position];
    }

    @Override
    public int getCount() {
        return fgs.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public void destroyItem(View container, int position, Object object) {

    }
}
