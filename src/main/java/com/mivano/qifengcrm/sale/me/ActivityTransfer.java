/*
 * Shows Fragment_in and Fragment_out as two pages of a ViewPager, under two ColorTrackView tab
 * labels and an ImageView underline that follows the swipe. Setup runs in a posted Runnable.
 * onWindowFocusChanged then measures the first tab and the pager once, and tabMove uses those
 * widths while onPageScrolled reports scroll offsets. Tab taps and page selection both go through
 * selectView, which sets the reflected FixedSpeedScroller duration to 0 so the jump is instant.
 * onPageScrolled sets it back to 1000 ms for swipes, and the "isToday" extra chooses the starting
 * page.
 */
package com.mivano.qifengcrm.sale.me;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseFragmentActivity;
import com.mivano.qifengcrm.sale.me.transfer.Fragment_in;
import com.mivano.qifengcrm.sale.me.transfer.Fragment_out;
import com.mivano.qifengcrm.view.ColorTrackView;
import com.mivano.qifengcrm.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ActivityTransfer extends BaseFragmentActivity {

    private LinearLayout ll_finish, ll_waite;
    private ImageView imageView;
    private ColorTrackView tv_today_task, tv_futrue_task;
    private ViewPager viewPager;
    private List<ColorTrackView> mTabs = new ArrayList<ColorTrackView>();
    private List<Fragment> fragments;
    private Fragment_in fragment_in;
    private Fragment_out fragment_out;
    /**
     * Both stay 0 until the first window focus, when they receive the first tab's width and the
     * pager's scroll stride.
     */
    private Integer imageViewW = 0, viewPagerW = 0;
    private FragmentPagerAdapter fAdapter;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * isFirst makes the measuring in onWindowFocusChanged run once. is_change skips the first
     * onPageScrolled call, so a view swap made in onCreate is not undone by that call.
     */
    private boolean isFirst = true, is_change = false;
    private RelativeLayout rl_im;
    private LinearLayout rl_iv;
    private Integer moveI;
    /**
     * Installed into ViewPager's mScroller by setViewPagerScrollSpeed. Its duration is switched
     * between 0 for tab jumps and 1000 for swipes.
     */
    private FixedSpeedScroller scroller;
    private Field mScroller;

    private int width;
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_waite:
                    selectView(0);
                    break;
                case R.id.ll_finish:
                    selectView(1);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_task);
        initActionBar("客户转入转出记录", R.drawable.btn_back, -1, listener);
        // Posting to the main-thread Handler runs the setup after onCreate returns, not inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initView();
                event();
                // Defaults to true, so page 0 opens unless the caller passes false.
                boolean is_today_or_before = getIntent().getBooleanExtra("isToday", true);
                if (is_today_or_before) {
                    selectView(0);
                } else {
                    selectView(1);
                    // Only when starting on page 1 is rl_im hidden and rl_iv shown. Any
                    // onPageScrolled call after the first one swaps them back.
                    rl_im.setVisibility(View.GONE);
                    rl_iv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_shenpi);

        rl_im = (RelativeLayout) findViewById(R.id.rl_im);
        rl_iv = (LinearLayout) findViewById(R.id.rl_iv);

        fragment_in = new Fragment_in();
        fragment_out = new Fragment_out();
        // The list order is the page index, and it must match the mTabs order so that page 0 lines
        // up with the first tab.
        fragments = new ArrayList<>();
        fragments.add(fragment_in);
        fragments.add(fragment_out);
        // Must come after viewPager is found, because it reads the pager's context and replaces
        // its scroller.
        setViewPagerScrollSpeed();
        ll_waite = (LinearLayout) findViewById(R.id.ll_waite);
        ll_finish = (LinearLayout) findViewById(R.id.ll_finish);
        tv_today_task = (ColorTrackView) findViewById(R.id.tv_today_task);
        tv_futrue_task = (ColorTrackView) findViewById(R.id.tv_futrue_task);
        tv_today_task.setText("转入");
        tv_futrue_task.setText("转出");
        mTabs.add(tv_today_task);
        mTabs.add(tv_futrue_task);
        imageView = (ImageView) findViewById(R.id.iv_red_line_call);
        // The cast requires the indicator's parent to be a RelativeLayout. The same params object
        // is changed later for width and leftMargin.
        layoutParams = (android.widget.RelativeLayout.LayoutParams) imageView.getLayoutParams();

        fAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                return fragments.get(arg0);
            }
        };
        viewPager.setAdapter(fAdapter);
    }

    private void event() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the indicator on every scroll frame, then restores the 1000 ms duration so
                // swipes animate slowly after selectView set it to 0.
                tabMove(position, positionOffsetPixels);
                scroller.setmDuration(1000);
                if (is_change) {
                    rl_im.setVisibility(View.VISIBLE);
                    rl_iv.setVisibility(View.GONE);
                }
                is_change = true;
                // A positive offset means the pager is between position and position+1, so
                // position+1 exists. For example, an offset of 0.25 gives the left tab 0.75
                // progress and the right tab 0.25.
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
            public void onPageSelected(int arg0) {
                // Reads the pager's current item and hands it to selectView, which restyles the
                // tabs and sets the same page again.
                int currentIten = viewPager.getCurrentItem();
                selectView(currentIten);
            }
        });

        ll_waite.setOnClickListener(listener);
        ll_finish.setOnClickListener(listener);

    }




    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (isFirst) {
            isFirst = false;
            // Widths are read after the window first gains focus, because views have no measured
            // size before layout.
            int wh = ll_waite.getWidth();
            // Page width plus page margin is the pixel distance of one full page scroll, so
            // positionOffsetPixels divided by it gives the scroll fraction.
            viewPagerW = viewPager.getWidth() + viewPager.getPageMargin();
            imageViewW = wh;
            layoutParams.width = wh;
            imageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 指示器滑动
     */
    private void tabMove(int position, int positionOffsetPixels) {
        // Example: a 300 px tab, a 1080 px stride, position 0 and 540 offset pixels give 0 +
        // 540/1080*300 = 150 px of left margin.
        moveI = (int) (imageViewW * position + (double) positionOffsetPixels / viewPagerW * imageViewW);
        layoutParams.leftMargin = moveI;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * 设置卡片内容颜色
     */
    private void setTextColor(int position) {
        // The selected tab gets full progress and 16 px text; the others get 0 progress and 15 px
        // text. Pixel units mean no density scaling.
        for (int i = 0; i < mTabs.size(); i++) {
            if (i == position) {
                mTabs.get(i).setProgress(1);
                mTabs.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
            } else {
                mTabs.get(i).setProgress(0);
                mTabs.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, 15);
            }
        }
    }

    /**
     * 页卡点击后事件
     */
    private void selectView(int position) {
        // Positions other than 0 and 1 skip the styling and the duration change but still reach
        // setCurrentItem.
        switch (position) {
            case 0:
                scroller.setmDuration(0);
                setTextColor(0);
                break;
            case 1:
                scroller.setmDuration(0);
                setTextColor(1);
                break;
        }
        viewPager.setCurrentItem(position);

    }

    /**
     * ViewPager左右滑动的时间由其内部属性mScroller控制，
     * 所以通过反射来获取这个属性，并且设置这个属性。
     */
    private void setViewPagerScrollSpeed() {
        try {
            scroller = new FixedSpeedScroller(viewPager.getContext());
            mScroller = null;
            // Replaces the private field named "mScroller" of the support ViewPager. If this
            // fails, the stack trace is printed and the default scroller stays, but scroller is
            // already assigned, so the setmDuration calls still have an object.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }


}
