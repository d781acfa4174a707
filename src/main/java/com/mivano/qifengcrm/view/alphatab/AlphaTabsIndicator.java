/*
 * Ties a horizontal row of AlphaTabView children to a ViewPager. setViewPager collects the tab
 * children in order and makes each tap jump to its page without animation. It also listens for
 * page changes so that select can re-tint the tabs. Until setViewPager runs the tab list is empty
 * and there is no pager. An adapter that also implements OnPageChangeListener is added as a pager
 * listener as well.
 */
package com.mivano.qifengcrm.view.alphatab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏: the AlphaTabView children, one per page of the ViewPager. A tap on a tab opens its
 * page and the tab of the shown page is highlighted. An adapter that is also an
 * OnPageChangeListener is registered on the pager too.
 */
public class AlphaTabsIndicator extends LinearLayout {
    private ViewPager mViewPager;
    private final List<AlphaTabView> mTabViews = new ArrayList<>();

    public AlphaTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Clearing first keeps a repeated setViewPager from listing the same tabs twice.
        mTabViews.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AlphaTabView) {
                // position counts only AlphaTabView children, so other child views placed between
                // tabs don't shift the page index.
                final int position = mTabViews.size();
                mTabViews.add((AlphaTabView) child);
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false skips the scroll animation; the page change listener still
                        // tints the new tab.
                        mViewPager.setCurrentItem(position, false);
                    }
                });
            }
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof ViewPager.OnPageChangeListener) {
            viewPager.addOnPageChangeListener((ViewPager.OnPageChangeListener) adapter);
        }
        // Tints the tab of the page already shown, because no page change is reported for it.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < mTabViews.size(); i++) {
            mTabViews.get(i).setIconSelected(i == position);
        }
    }

    public AlphaTabView getTabView(int tabIndex) {
        // Throws IndexOutOfBoundsException for an index at or beyond the tab count.
        return mTabViews.get(tabIndex);
    }

    public AlphaTabView getCurrentItemView() {
        // Needs setViewPager to have run, and a current page index below the tab count.
        return mTabViews.get(mViewPager.getCurrentItem());
    }

    /**
     * 移除所有角标
     */
    public void removeAllBadge() {
        for (AlphaTabView tab : mTabViews) {
            tab.removeShow();
        }
    }
}
