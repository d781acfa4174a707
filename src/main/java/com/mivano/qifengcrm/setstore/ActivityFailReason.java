/*
 * Shows four defeat-reason categories as tabs over a ViewPager of four fragments, with a sliding
 * indicator image and color-tracking tab titles. onCreate must run initView, then addData, then
 * event and selectView(0). addData creates the FixedSpeedScroller that selectView and the page
 * listener use, and puts it into the ViewPager by reflection. Tab taps go through selectView,
 * which sets the scroll duration to zero for an instant jump, while swipes drive tabMove and the
 * title colors from onPageScrolled. The indicator is sized once the window first gains focus, when
 * widths are known.
 */
package com.mivano.qifengcrm.setstore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.view.ActionBarView;
import com.mivano.qifengcrm.view.ColorTrackView;
import com.mivano.qifengcrm.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 战败原因页面
 */
public class ActivityFailReason extends FragmentActivity {

    private ColorTrackView tv_fail_1;
    private ColorTrackView tv_fail_2;
    private ColorTrackView tv_fail_3;
    private ColorTrackView tv_fail_4;
    private LinearLayout ll_clue_un;
    private LinearLayout ll_intention_fail;
    private LinearLayout ll_tuiding;
    private LinearLayout ll_tuiche;

    private ViewPager viewPager;
    private List<Fragment> fragments;
    private FragmentPagerAdapter fAdapter;

    private FragmentClueInvalid fragmentClueInvalid;
    private FragmentIntentionFail fragmentIntentionFail;
    private FragmentBackOrder fragmentBackOrder;
    private FragmentBackDeliver fragmentBackDeliver;

    private RelativeLayout.LayoutParams layoutParams;
    private ImageView imageView;
    /**
     * Titles in page order; index i must match fragment i so that onPageScrolled can pair the tab
     * at position with the tab at position+1.
     */
    private List<ColorTrackView> mTabs = new ArrayList<>();
    // 控制 ViewPager 滑动速度的 Scroller
    private FixedSpeedScroller scroller;
    // 用反射的方法拿到私有属性
    private Field mScroller;

    /**
     * Indicator width and the pixel distance of one page; both stay 0 until onWindowFocusChanged
     * measures them.
     */
    private Integer imageViewW = 0, viewPagerW = 0;
    private Integer moveI;
    /**
     * Makes the measuring run only on the first gain of focus.
     */
    private boolean isFirst = true;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    ActivityFailReason.this.finish();
                    break;
                case R.id.ll_right:
                    // 点击右侧图标响应
                    // 跳转到添加战败原因页面
                    Intent intent = new Intent(ActivityFailReason.this, ActivityAddFailReason.class);
                    ActivityFailReason.this.startActivity(intent);
                    break;

                case R.id.ll_clue_un:
                    selectView(0);
                    break;
                case R.id.ll_intention_fail:
                    selectView(1);
                    break;
                case R.id.ll_tuiding:
                    selectView(2);
                    break;
                case R.id.ll_tuiche:
                    selectView(3);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fail_reason);
        initActionBar("战败原因", R.drawable.btn_back, R.drawable.add, listener);

        // 强制修改 状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // 在 MIUI 和 Flyme 上将状态栏设为亮色模式
        CustomUtil.MIUISetStatusBarLightMode(getWindow(), true);
        CustomUtil.FlymeSetStatusBarLightMode(getWindow(), true);

        initView();
        addData();
        event();
        // Opens on the first tab, with an instant scroll and its title highlighted.
        selectView(0);

    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_fail_reason);
        ll_clue_un = (LinearLayout) findViewById(R.id.ll_clue_un);
        ll_intention_fail = (LinearLayout) findViewById(R.id.ll_intention_fail);
        ll_tuiding = (LinearLayout) findViewById(R.id.ll_tuiding);
        ll_tuiche = (LinearLayout) findViewById(R.id.ll_tuiche);
        tv_fail_1 = (ColorTrackView) findViewById(R.id.tv_fail_1);
        tv_fail_2 = (ColorTrackView) findViewById(R.id.tv_fail_2);
        tv_fail_3 = (ColorTrackView) findViewById(R.id.tv_fail_3);
        tv_fail_4 = (ColorTrackView) findViewById(R.id.tv_fail_4);
        mTabs.add(tv_fail_1);
        mTabs.add(tv_fail_2);
        mTabs.add(tv_fail_3);
        mTabs.add(tv_fail_4);
        imageView = (ImageView) findViewById(R.id.iv_fail_reason);
        layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Views have no width yet in onCreate; the first gain of focus comes after layout, so the
        // indicator is sized here to the width of one tab.
        if (isFirst) {
            isFirst = false;
            Integer imageW = ll_clue_un.getWidth();
            // The page margin is added because scrolling one page moves the content by its width
            // plus the margin.
            viewPagerW = viewPager.getWidth() + viewPager.getPageMargin();
            imageViewW = imageW;
            layoutParams.width = imageW;
            imageView.setLayoutParams(layoutParams);
        }
    }

    private void tabMove(int position,
                         int positionOffsetPixels) {
        // 只以position和positionOffsetPixels为条件
        moveI = (int) (imageViewW * position + (positionOffsetPixels / (double) viewPagerW) * imageViewW);
        layoutParams.leftMargin = moveI;
        imageView.setLayoutParams(layoutParams);
    }

    private void addData() {
        fragmentClueInvalid = new FragmentClueInvalid();
        fragmentIntentionFail = new FragmentIntentionFail();
        fragmentBackOrder = new FragmentBackOrder();
        fragmentBackDeliver = new FragmentBackDeliver();

        fragments = new ArrayList<>();
        fragments.add(fragmentClueInvalid);
        fragments.add(fragmentIntentionFail);
        fragments.add(fragmentBackOrder);
        fragments.add(fragmentBackDeliver);

        // 此方法作用：修改viewPager的滑动速度
        setViewPagerScrollSpeed();

        fAdapter = new FragmentPagerAdapter(
                getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(fAdapter);
        // With four pages, a limit of 4 keeps each fragment once created instead of recreating
        // pages that are far from the current one.
        viewPager.setOffscreenPageLimit(4);
    }

    private void event() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                tabMove(position, positionOffsetPixels);
                // Each scroll frame sets the duration back to 1000 ms, replacing the 0 that
                // selectView set for a tab tap.
                scroller.setmDuration(1000);
                // A positive offset means the pager sits between position and position+1, so
                // position+1 is a valid tab index here; at rest the titles stay as setTextColor
                // left them.
                if (positionOffset > 0) {
                    ColorTrackView left = mTabs.get(position);
                    ColorTrackView right = mTabs
                            .get(position + 1);
                    left.setDirection(1);
                    right.setDirection(0);
                    // The two progress values add up to 1, e.g. an offset of 0.3 gives the left
                    // title 0.7 and the right title 0.3.
                    left.setProgress(1 - positionOffset);
                    right.setProgress(positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes are routed through selectView as well, so taps and swipes share one
                // tab-highlight path.
                int currentIten = viewPager.getCurrentItem();
                selectView(currentIten);
            }
        });

        ll_clue_un.setOnClickListener(listener);
        ll_intention_fail.setOnClickListener(listener);
        ll_tuiding.setOnClickListener(listener);
        ll_tuiche.setOnClickListener(listener);
    }

    /**
     * Cases 0 to 3 differ only in the index; any other value skips the duration and title update
     * but still reaches setCurrentItem.
     */
    private void selectView(int i) {
        switch (i) {
            case 0:
                scroller.setmDuration(0);
                setTextColor(0);
                break;
            case 1:
                scroller.setmDuration(0);
                setTextColor(1);
                break;
            case 2:
                scroller.setmDuration(0);
                setTextColor(2);
                break;
            case 3:
                scroller.setmDuration(0);
                setTextColor(3);
                break;
        }
        // Because the duration was set to 0 just before, the pager jumps to the page instead of
        // animating.
        viewPager.setCurrentItem(i);
    }

    /**
     * Size unit 0 is TypedValue.COMPLEX_UNIT_PX, so the selected title is 16 px and the others 15
     * px; progress 1 marks the selected title and 0 the rest, the same range that onPageScrolled
     * interpolates.
     */
    private void setTextColor(int position) {
        for (int i = 0; i < mTabs.size(); i++) {
            if (i == position) {
                mTabs.get(i).setProgress(1);
                mTabs.get(i).setTextSize(0, 16);
            } else {
                mTabs.get(i).setProgress(0);
                mTabs.get(i).setTextSize(0, 15);
            }
        }
    }

    private void setViewPagerScrollSpeed() {
        try {
            scroller = new FixedSpeedScroller(viewPager.getContext());
            mScroller = null;
            // Replaces ViewPager's private mScroller field, so the pager's page animations use
            // this scroller's duration.
            mScroller = ViewPager.class.getDeclaredField("mScroller");

            mScroller.setAccessible(true);

            // Reflection failures are caught and ignored; the pager then keeps its own scroller,
            // and because scroller is still assigned, later setmDuration calls do not throw.
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    // 初始化标题ActionBar
    protected void initActionBar(String title, int leftResID, int rightResID,
                                 View.OnClickListener listener) {
        // The bar is looked up in this activity's layout; any exception, such as a missing view or
        // one of another type, is only printed, and the screen opens without a configured bar.
        try {
            ActionBarView actionBar = (ActionBarView) this
                    .findViewById(R.id.actionBar);
            actionBar.initActionBar(title, leftResID, rightResID, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
