/*
 * Shows three swipeable pages (FragmentTel, FragmentDone, FragmentFutrueTask) under a row of three
 * tabs with a sliding underline. onCreate posts setup to the main queue. initView builds the
 * fragments, swaps ViewPager's internal scroller for a FixedSpeedScroller and creates the adapter.
 * selecTab(0) then highlights the first tab, and event wires the clicks and the page listener
 * before attaching the adapter. While a page is dragged, onPageScrolled moves the underline and
 * cross-fades the two neighbouring tabs; once a page settles, onPageSelected re-highlights through
 * selecTab, and the widths the underline needs are measured only at the first window focus.
 */
package com.mivano.qifengcrm.sale.clue;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.sa.entity.MAction;
import com.mivano.qifengcrm.sale.clue.call.FragmentDone;
import com.mivano.qifengcrm.sale.clue.call.FragmentFutrueTask;
import com.mivano.qifengcrm.sale.clue.call.FragmentTel;
import com.mivano.qifengcrm.util.RxBus;
import com.mivano.qifengcrm.view.ColorTrackView;
import com.mivano.qifengcrm.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 电话任务
 */

public class ActivityTaskCall extends BaseCompantActivity {

    private ViewPager vp;
    private Handler handler;
    /**
     * Index of the page last reported by onPageSelected; the refresh button sends it on the bus,
     * so it stays 0 until the first page change.
     */
    int currentIten = 0;
    /**
     * Underline width, and pager width plus page margin; both stay 0 until the first window focus
     * measures them, and tabMove scales the drag pixels by their ratio.
     */
    private Integer imageViewW = 0;
    private Integer viewPagerW = 0;
    private Integer moveI;
    /**
     * Guards the one-time measurement in onWindowFocusChanged.
     */
    private boolean isFirst = Boolean.valueOf(true);
    private RelativeLayout.LayoutParams layoutParams;
    private ImageView imageView;
    private FragmentPagerAdapter fAdapter;
    private Field mScroller;
    private FixedSpeedScroller scroller;
    private ArrayList<Fragment> fragments;
    private FragmentTel fragmentTel;
    private FragmentDone fragmentDone;
    private FragmentFutrueTask fragmentFutrueTask;
    private ColorTrackView tv_call;
    private ColorTrackView tv_done;
    private ColorTrackView tv_future_task;
    private LinearLayout ll_call;
    private LinearLayout ll_done;
    private LinearLayout ll_future_task;
    private List<ColorTrackView> mTabs = new ArrayList<>();

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calltask);
        initActionBar("电话任务", R.drawable.btn_back, R.drawable.refresh, listener);
        // Deferred with post so setup runs after onCreate returns; the order inside matters
        // because selecTab uses scroller and mTabs, which initView creates, while the adapter is
        // attached only at the end of event.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initView();
                selecTab(0);
                event();
            }
        });
    }

    private void initView() {
        vp = (ViewPager) findViewById(R.id.vp_task);
        fragmentTel = new FragmentTel();
        fragmentDone = new FragmentDone();
        fragmentFutrueTask = new FragmentFutrueTask();
        fragments = new ArrayList<>();
        fragments.add(fragmentTel);
        fragments.add(fragmentDone);
        fragments.add(fragmentFutrueTask);

        setViewPagerScrollSpeed();

        tv_call = (ColorTrackView) findViewById(R.id.tv_call_phone);
        tv_done = (ColorTrackView) findViewById(R.id.tv_done);
        tv_future_task = (ColorTrackView) findViewById(R.id.tv_future_task);

        ll_call = (LinearLayout) findViewById(R.id.ll_call_phone);
        ll_done = (LinearLayout) findViewById(R.id.ll_done);
        ll_future_task = (LinearLayout) findViewById(R.id.ll_future_task);

        imageView = (ImageView) findViewById(R.id.iv_clue_line);
        layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

        mTabs.add(tv_call);
        mTabs.add(tv_done);
        mTabs.add(tv_future_task);

        // Serves the fixed fragment list; both destroyItem overloads are empty and never call
        // super, so pages that leave the offscreen range are not removed and keep their views.
        fAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {//设置要显示的界面数量
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {//每个位置的Fragment
                return fragments.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {//不销毁Item
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
            }
        };
    }

    private void event() {
        ll_call.setOnClickListener(listener);
        ll_done.setOnClickListener(listener);
        ll_future_task.setOnClickListener(listener);

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {//滑动过程中的位置，偏移的百分比，偏移像素
                // Runs on every drag frame; the duration goes back to 1000 here because selecTab
                // sets it to 0 for tab clicks.
                tabMove(position, positionOffsetPixels);
                scroller.setmDuration(1000);//设置滑动速度

                // The offset is 0 when a page rests, including the last one, so this guard also
                // keeps position + 1 inside mTabs. Example: offset 0.25 between pages 0 and 1
                // gives tab 0 progress 0.75 and tab 1 progress 0.25.
                if (positionOffset > 0) {
                    ColorTrackView left = mTabs.get(position);//左侧Tab
                    ColorTrackView right = mTabs.get(position + 1);//右侧Tab
                    left.setDirection(1);
                    right.setDirection(0);

                    left.setProgress(1 - positionOffset);
                    right.setProgress(positionOffset);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIten = vp.getCurrentItem();//设置选中项为当前滑动到的
                selecTab(currentIten);
            }
        });

        vp.setAdapter(fAdapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs once, at the first focus change, when the layout has real sizes; the underline
        // takes the width of the first tab container.
        if (isFirst) {
            isFirst = false;
            int wh = ll_call.getWidth();
            viewPagerW = vp.getWidth() + vp.getPageMargin();//vp的总宽度(含margin)
            imageViewW = wh;
            layoutParams.width = wh;
            imageView.setLayoutParams(layoutParams);
        }
    }

    /*获取点击事件*/
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_right:
                    RxBus.getInstance().post(new MAction("task_call",currentIten));
                    break;
                case R.id.ll_call_phone:
                    selecTab(0);
                    break;
                case R.id.ll_done:
                    selecTab(1);
                    break;
                case R.id.ll_future_task:
                    selecTab(2);
                    break;
            }
        }
    };

    /*改变tab及颜色*/
    private void selecTab(int i) {
        // The duration is set to 0 and the tabs are restyled before the pager moves, so a tab
        // click does not use the 1000 drag duration; an index outside 0-2 skips the restyle but
        // still reaches setCurrentItem.
        switch (i) {
            case 0:
                scroller.setmDuration(0);
                setTextColor(0);//颜色变为颜色1
                break;
            case 1:
                scroller.setmDuration(0);
                setTextColor(1);//变为颜色2
                break;
            case 2:
                scroller.setmDuration(0);
                setTextColor(2);
                break;
        }
        vp.setCurrentItem(i);
    }

    /*滑动tab底下的线*/
    private void tabMove(int position, int positionOffsetPixels) {
        // The underline moves one width per whole page plus the dragged fraction of the pager.
        // Example: imageViewW 360, viewPagerW 1080, position 1 and 540 px gives 360 + 0.5 × 360 =
        // 540. Before measurement both widths are 0, the division gives NaN or Infinity, and the
        // int cast leaves the margin at 0.
        moveI = (int) (imageViewW * position + ((double) positionOffsetPixels / viewPagerW) * imageViewW);//每次滑动的距离
        layoutParams.leftMargin = moveI;
        imageView.setLayoutParams(layoutParams);
    }

    /*设置viewPager的滑动速度*/
    private void setViewPagerScrollSpeed() {
        try {
            // The scroller is created before the reflective lookup, so if the lookup fails and the
            // exceptions are swallowed, scroller is still non-null for the setmDuration calls
            // while the pager keeps its own scroller.
            scroller = new FixedSpeedScroller(vp.getContext());
            mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");//mScroller is field of ViewPager
            mScroller.setAccessible(true);
            mScroller.set(vp, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    private void setTextColor(int position) {
        // The selected tab gets progress 1 at 16 px and every other tab gets progress 0 at 15 px,
        // which also clears any partial progress left by a drag.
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
}
