/*
 * Shows second-hand car replacement records as three pages in a ViewPager (waiting, done and
 * dismissed), each with a tab label above it. The tabs are ColorTrackViews that blend color as the
 * user swipes, and an ImageView indicator slides under them in proportion to the scroll offset.
 * Clicking a tab or settling on a page both route through selecTab. The indicator measurements
 * made on the first window-focus event feed the offset math in tabMove, and the scroller injected
 * by setViewPagerScrollSpeed receives the duration changes.
 */
package com.mivano.qifengcrm.sale.clue;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseFragmentActivity;
import com.mivano.qifengcrm.sale.clue.second_car.FragmentWxchangecar_dismiss;
import com.mivano.qifengcrm.sale.clue.second_car.FragmentWxchangecar_done;
import com.mivano.qifengcrm.sale.clue.second_car.FragmentWxchangecar_wait;
import com.mivano.qifengcrm.view.ColorTrackView;
import com.mivano.qifengcrm.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 二手车置换
 */
public class ActivitySecondHandCarReplace extends BaseFragmentActivity {

    private LinearLayout ll_second_car_wait, ll_second_car_done, ll_second_car_dismiss;
    private ColorTrackView tv_second_car_wait, tv_second_car_done, tv_second_car_dismiss;
    /**
     * Labels in the same order as fragments, so a pager position can index both lists directly.
     */
    private List<ColorTrackView> mTabs = new ArrayList<ColorTrackView>();
    private ImageView imageView;
    /**
     * Set to the first tab's width on the first focus callback; until then it is 0.
     */
    private Integer imageViewW = 0;
    /**
     * Per-page scroll distance, equal to the pager width plus the page margin. It is used to turn
     * pixel offsets into page fractions.
     */
    private Integer viewPagerW = 0;

    private RelativeLayout.LayoutParams layoutParams;

    private ViewPager vp;

    private FragmentWxchangecar_wait fragmentWxchangecar_wait;
    private FragmentWxchangecar_done fragmentWxchangecar_done;
    private FragmentWxchangecar_dismiss fragmentWxchangecar_dismiss;

    private List<Fragment> fragments;

    private FragmentPagerAdapter fAdapter;

    private boolean isFirst = true;

    private Field mScroller;
    private FixedSpeedScroller scroller;
    private Integer moveI;

    /**
     * Declared as a field initializer, so it exists before onCreate passes it to initActionBar. A
     * click on ll_left finishes the activity; the three tab containers map to pages 0, 1 and 2.
     */
    private View.OnClickListener listener=new View.OnClickListener() {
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
                case R.id.ll_second_car_dismiss:
                    selecTab(2);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_hand_car_replace);

        initActionBar("二手车置换", R.drawable.btn_back, -1, listener);

        initView();
        // 表示当前Activity的view加载完成后执行
        // 但是界面还未初始化完成
        new Handler().post(new Runnable() {


            @Override
            public void run() {
                // 选中指定的tab
                selecTab(0);
                // Runs after selecTab(0). The adapter and page listener are only attached inside
                // event(), so the initial tab coloring fires no scroll callbacks.
                event();
            }
        });
    }

    /**
     * 初始化布局
     **/
    private void initView() {
        // The dismissed tab container is looked up first and forced visible before the pager and
        // pages are set up.
        ll_second_car_dismiss = (LinearLayout) findViewById(R.id.ll_second_car_dismiss);
        ll_second_car_dismiss.setVisibility(View.VISIBLE);

        vp= (ViewPager) findViewById(R.id.vp_second_car_replace);

        fragmentWxchangecar_wait=new FragmentWxchangecar_wait();
        fragmentWxchangecar_done=new FragmentWxchangecar_done();
        fragmentWxchangecar_dismiss=new FragmentWxchangecar_dismiss();
        // Page indices 0 to 2 are wait, done and dismiss; they must line up with mTabs and the ids
        // handled by the click listener.
        fragments = new ArrayList<Fragment>();
        fragments.add(fragmentWxchangecar_wait);
        fragments.add(fragmentWxchangecar_done);
        fragments.add(fragmentWxchangecar_dismiss);

        // 设置viewpager滑动速度
        setViewPagerScrollSpeed();

        tv_second_car_wait = (ColorTrackView) findViewById(R.id.tv_second_car_wait);
        tv_second_car_done = (ColorTrackView) findViewById(R.id.tv_second_car_done);
        tv_second_car_dismiss = (ColorTrackView) findViewById(R.id.tv_second_car_dismiss);
        ll_second_car_wait = (LinearLayout) findViewById(R.id.ll_second_car_wait);
        ll_second_car_done = (LinearLayout) findViewById(R.id.ll_second_car_done);
        imageView = (ImageView) findViewById(R.id.iv_scond_car);
        // This LayoutParams instance is kept and mutated later: onWindowFocusChanged sets its
        // width, and tabMove sets its leftMargin.
        layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

        mTabs.add(tv_second_car_wait);
        mTabs.add(tv_second_car_done);
        mTabs.add(tv_second_car_dismiss);

        fAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }
        };
        // A limit of 3 with only three pages keeps every page's fragment alive, instead of letting
        // pages outside the offscreen range be torn down.
        vp.setOffscreenPageLimit(3);
    }

    private void event() {
        ll_second_car_wait.setOnClickListener(listener);
        ll_second_car_done.setOnClickListener(listener);
        ll_second_car_dismiss.setOnClickListener(listener);

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // The indicator follows every scroll frame, including frames where the offset is
                // 0.
                tabMove(position,positionOffsetPixels);
                // 当positionOffset大于0 说明滑动产生了偏移量 否则静止时也会调用此函数
                scroller.setmDuration(1000);
                // A positive offset means the pager sits between position and position + 1, so
                // position is at most 1 and mTabs.get(position + 1) stays in range. At position 1
                // with offset 0.25, tab 1 gets progress 0.75 and tab 2 gets 0.25.
                if (positionOffset>0) {
                    ColorTrackView left=mTabs.get(position);
                    ColorTrackView right=mTabs.get(position+1);

                    // 设置变色的方向
                    left.setDirection(1);
                    right.setDirection(0);

                    left.setProgress(1-positionOffset);
                    right.setProgress(positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int currentIten=vp.getCurrentItem();
                // Re-running selecTab on the settled page recolors the labels so exactly one is
                // fully colored.
                selecTab(currentIten);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vp.setAdapter(fAdapter);
    }

    private void selecTab(int tabIndex) {
        // Each valid index sets duration 0 before setCurrentItem, so a click jumps to the page
        // without the timed animation. Any other index only reaches setCurrentItem.
        switch (tabIndex) {
            case 0:
                // 点击label时不需要滚动 设置当前下滑动画的时长为0
                scroller.setmDuration(0);
                // 设置选中tab的字体变色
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
            default:
                break;
        }
        vp.setCurrentItem(tabIndex);
    }

    private void setTextColor(int position) {
        // The chosen tab gets progress 1 and size 16, and the rest get progress 0 and size 15,
        // which resets any partial blend left by a swipe.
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

    // Activity加载完成后会第一调用此方法 初始化指示条宽高 并设置
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // 设置一个标志位 因为View发生改变时会调用onWindowFocusChanged()方法 此方法只是在初始化时调一次
        if (isFirst) {
            isFirst = false;
            // Using the first tab container's width as the indicator width assumes all three tabs
            // share that width.
            Integer wh = ll_second_car_wait.getWidth();
            viewPagerW = vp.getWidth() + vp.getPageMargin();
            // 计算出指示条的移动宽度
            imageViewW = wh;

            layoutParams.width = imageViewW;
            imageView.setLayoutParams(layoutParams);
        }
    }


    /**
     * 根据ViewPager的滑动偏移量 按比例移动指示条
     */
    private void tabMove(int position,int positionOffsetPixels){
        // The left margin is imageViewW times the page index plus imageViewW times the fraction of
        // a page scrolled. For example, with a 300 px tab, a 900 px page, position 0 and 450
        // pixels, the margin is 0 + 450/900 × 300 = 150.
        moveI= (int) (imageViewW*position+(double)positionOffsetPixels/viewPagerW*imageViewW);
        layoutParams.leftMargin=moveI;
        imageView.setLayoutParams(layoutParams);
    }

    // 通过反射设置viewpager的滑动速度
    private void setViewPagerScrollSpeed(){
        try{
            scroller=new FixedSpeedScroller(vp.getContext());
            // Reset before the lookup, so the field stays null if getDeclaredField throws.
            mScroller=null;
            // The private mScroller field is swapped for a FixedSpeedScroller so the duration can
            // change per scroll. On a reflection error the exception is only printed and the pager
            // keeps its own scroller.
            mScroller=ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // 将mScroller 设置为我们自己定义的scroller
            mScroller.set(vp,scroller);
        }catch (NoSuchFieldException e){
            e.printStackTrace();
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }catch (IllegalAccessException e){
            e.printStackTrace();
        }
    }
}
