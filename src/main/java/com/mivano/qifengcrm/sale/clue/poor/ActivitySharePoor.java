/*
 * Shows a two-page ViewPager of clue-pool and customer-pool fragments under two ColorTrackView
 * labels, with an indicator image that follows the pages. The "is_customer" intent extra is kept
 * in a field, and after setup it selects the start page (1 means the customer page). Label taps
 * call selecTab, which passes 0 to the scroller, resets the labels and jumps. Swipes call
 * onPageScrolled, which moves the indicator through tabMove and cross-fades the two labels. The
 * indicator is sized and placed only once, on the first window focus change, when the views have
 * real widths.
 */
package com.mivano.qifengcrm.sale.clue.poor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseFragmentActivity;
import com.mivano.qifengcrm.view.ColorTrackView;
import com.mivano.qifengcrm.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 共享池
 */
public class ActivitySharePoor extends BaseFragmentActivity {

    /**
     * Label list aligned with the fragment list; position i in one refers to position i in the
     * other.
     */
    private List<ColorTrackView> mTabs = new ArrayList<>();
    private FragmentPagerAdapter fAdapter;
    private List<Fragment> fragments;
    private FragmentCluePoor fragmentCluePoor;
    private FragmentCustomerPoor fragmentCustomerPoor;
    private FixedSpeedScroller scroller;
    /**
     * Reflected handle on ViewPager's private mScroller field, set in setViewPagerScrollSpeed.
     */
    private Field mScroller;
    private ViewPager vp;
    private ColorTrackView tv_second_car_wait;
    private ColorTrackView tv_second_car_done;
    private LinearLayout ll_second_car_wait;
    private LinearLayout ll_second_car_done;
    private ImageView imageView;
    private RelativeLayout.LayoutParams layoutParams;
    private Integer moveI;
    /**
     * Indicator width in pixels and its travel per page; stays 0 until the first focus change.
     */
    private Integer imageViewW = 0;
    /**
     * Page width plus page margin, used as the divisor in tabMove; 0 until measured.
     */
    private Integer viewPagerW = 0;
    private boolean isFirst = true;
    /**
     * Becomes true after the first onPageScrolled call; only later calls swap ll_lin out for
     * rl_lin.
     */
    private boolean is_change = false;
    private LinearLayout ll_lin;
    private RelativeLayout rl_lin;
    private LinearLayout ll_second_car_dismiss;
    int is_customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_hand_car_replace);
        initActionBar("共享池", R.drawable.btn_back, -1, listener);
        is_customer = getIntent().getIntExtra("is_customer", 0);
        // Order matters: initView creates vp, scroller and mTabs; event() wires the listeners and
        // adapter; selecTab relies on all of them.
        initView();
        event();
        // Customer start: ll_lin is visible and rl_lin is hidden until a later scroll callback
        // reverses that.
        if (is_customer == 1) {
            selecTab(1);
            rl_lin.setVisibility(View.GONE);
            ll_lin.setVisibility(View.VISIBLE);

        } else {
            selecTab(0);
        }
    }

    private void initView() {
        vp = (ViewPager) findViewById(R.id.vp_second_car_replace);
        ll_lin = (LinearLayout) findViewById(R.id.ll_lin);
        rl_lin = (RelativeLayout) findViewById(R.id.rl_lin);
        fragmentCluePoor = new FragmentCluePoor();
        fragmentCustomerPoor = new FragmentCustomerPoor();
        fragments = new ArrayList<>();
        fragments.add(fragmentCluePoor);
        fragments.add(fragmentCustomerPoor);

        // Called after vp is found, since it takes vp's context and writes the scroller into vp.
        setViewPagerScrollSpeed();

        tv_second_car_wait = (ColorTrackView) findViewById(R.id.tv_second_car_wait);
        tv_second_car_done = (ColorTrackView) findViewById(R.id.tv_second_car_done);

        tv_second_car_wait.setText("线索池");
        tv_second_car_done.setText("客户池");

        ll_second_car_wait = (LinearLayout) findViewById(R.id.ll_second_car_wait);
        ll_second_car_done = (LinearLayout) findViewById(R.id.ll_second_car_done);
        imageView = (ImageView) findViewById(R.id.iv_scond_car);
        layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();


        mTabs.add(tv_second_car_wait);
        mTabs.add(tv_second_car_done);


        fAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        // A limit of 2 covers both pages, so neither fragment is torn down when the other is
        // showing.
        vp.setOffscreenPageLimit(2);
    }


    private void event() {
        ll_second_car_wait.setOnClickListener(listener);
        ll_second_car_done.setOnClickListener(listener);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int currentIten = vp.getCurrentItem();
                // Settles the labels on the selected page and clears the blended progress left
                // from scrolling.
                selecTab(currentIten);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                tabMove(position, positionOffsetPixels);
                // Scrolling passes 1000 to the scroller, replacing the 0 set by a tap jump.
                scroller.setmDuration(1000);
                if (is_change) {
                    ll_lin.setVisibility(View.GONE);
                    rl_lin.setVisibility(View.VISIBLE);
                }
                is_change = true;
                // A positive offset means the pager sits between position and position + 1, so
                // both labels exist. Example: offset 0.6 gives left progress 0.4 and right
                // progress 0.6.
                if (positionOffset > 0) {
                    ColorTrackView left = mTabs.get(position);
                    ColorTrackView right = mTabs.get(position + 1);
                    left.setDirection(1);
                    right.setDirection(0);
                    left.setProgress(1 - positionOffset);
                    right.setProgress(positionOffset);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        vp.setAdapter(fAdapter); //显示Fragment(多个) 最后显示Fragment
    }

    private void selecTab(int position) {
        switch (position) {
            case 0:
                // The scroller receives 0 right before the jump.
                scroller.setmDuration(0);
                setTextColor(0);
                break;
            case 1:
                scroller.setmDuration(0);
                setTextColor(1);
                break;
        }
        // Runs for every position, including ones with no matching case.
        vp.setCurrentItem(position);
    }

    //-------------颜色渐变--------------
    private void setTextColor(int position) {
        for (int i = 0; i < mTabs.size(); i++) {//选中的标签进度为1、字号16，其余进度为0、字号15
            if (i == position) {
                mTabs.get(i).setProgress(1);
                mTabs.get(i).setTextSize(0, 16);
            } else {
                mTabs.get(i).setProgress(0);
                mTabs.get(i).setTextSize(0, 15);
            }
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {   //单击效果
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_second_car_wait:
                    selecTab(0);
                    break;
                case R.id.ll_second_car_done:
                    selecTab(1);
                    break;
            }
        }
    };

    //-------------窗口聚焦--------------
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Widths are 0 until layout, so the one-time measurement waits for the first focus change.
        if (isFirst) {
            isFirst = false;
            int imageviewWidth = ll_second_car_wait.getWidth();
            viewPagerW = vp.getWidth() + vp.getPageMargin();
            //pageMargin是viewpager中几个页面的间的间隙
            imageViewW = imageviewWidth;
            layoutParams.width = imageViewW;
            // An offset of 0 places the indicator exactly under the current page: page 1 with a
            // width of 360 gives a left margin of 360.
            tabMove(vp.getCurrentItem(), 0);
        }
    }

    private void tabMove(int position, int positionOffsetPixels) {
        // Example: imageViewW 360, viewPagerW 1080, position 1, offset 270 px gives 360 + 0.25 ×
        // 360 = 450. Before measurement both widths are 0, the double sum becomes NaN, and the int
        // cast turns it into 0.
        moveI = (int) (imageViewW * position + ((double) positionOffsetPixels / viewPagerW) * imageViewW);//指示条随页面滑动的左边距
        layoutParams.leftMargin = moveI;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * 设置ViewPager的滑动速度
     */
    private void setViewPagerScrollSpeed() {
        try {
            // Built before the reflection steps, so the scroller field is set even if they throw.
            scroller = new FixedSpeedScroller(vp.getContext());
            mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // Installs the FixedSpeedScroller as the pager's internal scroller, so page animations
            // go through it.
            mScroller.set(vp, scroller);
        } catch (NoSuchFieldException e) {
            // Errors are only printed, and the pager keeps its default scroller.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
