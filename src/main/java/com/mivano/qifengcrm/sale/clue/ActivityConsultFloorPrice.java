/*
 * Hosts three fragment pages in a ViewPager under three tabs: tabs for waiting, done and dismissed
 * floor-price consultations. A sliding ImageView indicator tracks the pager, and each tab label is
 * a ColorTrackView whose color progress follows the swipe. Tab clicks and page selection both go
 * through selecTab, which recolors the labels and moves the pager. The indicator width, pager
 * width and custom scroller are shared fields, so onWindowFocusChanged must run before tabMove
 * gives correct offsets.
 */
package com.mivano.qifengcrm.sale.clue;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.sale.clue.quiry_price.FragmentWxenQuiry_done;
import com.mivano.qifengcrm.sale.clue.quiry_price.FragmentWxenQuiry_wait;
import com.mivano.qifengcrm.sale.clue.quiry_price.FragmentWxenQuiryc_dismiss;
import com.mivano.qifengcrm.view.ColorTrackView;
import com.mivano.qifengcrm.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 咨询底价
 */
public class ActivityConsultFloorPrice extends BaseCompantActivity {

    private LinearLayout ll_td_wait, ll_td_done, ll_td_dismiss;
    private ColorTrackView tv_td_wait, tv_td_done, tv_td_dismiss;
    /**
     * Tab labels in page order; index i here must match page i in fragments, because the scroll
     * callbacks index both lists with the same position.
     */
    private List<ColorTrackView> mTabs = new ArrayList<ColorTrackView>();
    private ImageView imageView;
    /**
     * Indicator width in pixels. It stays 0 until the first window-focus callback, so the
     * indicator cannot move before that.
     */
    private Integer imageViewW = 0;
    /**
     * Pixels the pager scrolls per page, meaning its width plus the page margin. This is the
     * divisor that turns a pixel offset into a fraction of a page.
     */
    private Integer viewPagerW = 0;

    private RelativeLayout.LayoutParams layoutParams;

    private ViewPager vp;

    private FragmentWxenQuiry_wait fragmentWxenQuiry_wait;
    private FragmentWxenQuiry_done fragmentWxenQuiry_done;
    private FragmentWxenQuiryc_dismiss fragmentWxenQuiryc_dismiss;

    private List<Fragment> fragments;

    private FragmentPagerAdapter fAdapter;

    /**
     * Guards onWindowFocusChanged so the widths are measured only on its first call.
     */
    private boolean isFirst = true;

    private Field mScroller;
    private FixedSpeedScroller scroller;
    private Integer moveI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_drive);

        initActionBar("咨询底价", R.drawable.btn_back, -1, listener);

        initView();
        // 表示当前Activity的view加载完成后执行
        // 但是界面还未初始化完成
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                // 选中指定的tab
                selecTab(0);
                // Listeners and the adapter are attached only here, after selecTab(0) has already
                // colored tab 0. The initial selection therefore fires no page-change callback.
                event();
            }
        });
    }

    /**
     * 初始化布局
     **/
    private void initView() {

        vp = (ViewPager) findViewById(R.id.vp_test_driver);

        fragmentWxenQuiry_wait=new FragmentWxenQuiry_wait();
        fragmentWxenQuiry_done=new FragmentWxenQuiry_done();
        fragmentWxenQuiryc_dismiss=new FragmentWxenQuiryc_dismiss();

        // Page order is wait, done, dismiss, matching the tab order in mTabs and the indices used
        // by selecTab and the click listener.
        fragments = new ArrayList<Fragment>();
        fragments.add(fragmentWxenQuiry_wait);
        fragments.add(fragmentWxenQuiry_done);
        fragments.add(fragmentWxenQuiryc_dismiss);

        // 设置viewpager滑动速度
        setViewPagerScrollSpeed();

        tv_td_wait = (ColorTrackView) findViewById(R.id.tv_td_wait);
        tv_td_done = (ColorTrackView) findViewById(R.id.tv_td_done);
        tv_td_dismiss = (ColorTrackView) findViewById(R.id.tv_td_dismiss);

        ll_td_wait = (LinearLayout) findViewById(R.id.ll_td_wait);
        ll_td_done = (LinearLayout) findViewById(R.id.ll_td_done);
        ll_td_dismiss = (LinearLayout) findViewById(R.id.ll_td_dismiss);

        imageView = (ImageView) findViewById(R.id.iv_td);
        // The same LayoutParams object is kept and reused by onWindowFocusChanged and tabMove.
        // Width and leftMargin are mutated on it and then reapplied.
        layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

        mTabs.add(tv_td_wait);
        mTabs.add(tv_td_done);
        mTabs.add(tv_td_dismiss);

        fAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            // This overload is also left empty, so neither destroyItem variant removes a page's
            // fragment when it leaves the offscreen range.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                // 不调用super 避免fragment被销毁
            }
        };
    }

    private void event() {
        ll_td_wait.setOnClickListener(listener);
        ll_td_done.setOnClickListener(listener);
        ll_td_dismiss.setOnClickListener(listener);

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The current item is read back from the pager rather than using the callback's
                // position; both refer to the newly selected page.
                int currentIten = vp.getCurrentItem();

                selecTab(currentIten);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // The indicator moves on every scroll frame, including the settled frame with
                // offset 0.
                tabMove(position, positionOffsetPixels);
                // 当positionOffset大于0 说明滑动产生了偏移量 否则静止时也会调用此函数
                scroller.setmDuration(1000);
                if (positionOffset > 0) {
                    // An offset above 0 only occurs between position and position + 1, so position
                    // + 1 is at most 2 and stays inside the three-element mTabs. For example, at
                    // position 0 with offset 0.3, tab 0 gets progress 0.7 and tab 1 gets 0.3.
                    ColorTrackView left = mTabs.get(position);
                    ColorTrackView right = mTabs.get(position + 1);

                    // 设置变色的方向
                    left.setDirection(1);
                    right.setDirection(0);

                    left.setProgress(1 - positionOffset);
                    right.setProgress(positionOffset);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vp.setAdapter(fAdapter);
    }

    private void selecTab(int tabIndex) {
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

    /**
     * The selected tab is fully colored (progress 1) at size 16, and every other tab is cleared
     * (progress 0) at size 15.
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

    /**
     * This field initializer runs when the activity is constructed, so the listener is already
     * non-null when onCreate hands it to initActionBar. A click on ll_left closes the activity;
     * each tab container selects its page.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_td_wait:
                selecTab(0);
                break;
            case R.id.ll_td_done:
                selecTab(1);
                break;
            case R.id.ll_td_dismiss:
                selecTab(2);
                break;

            default:
                break;

            }
        }
    };

    // Activity加载完成后会第一调用此方法 初始化指示条宽高 并设置
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // 设置一个标志位 因为View发生改变时会调用
        // onWindowFocusChanged()方法 此方法只是在初始化时调一次
        if (isFirst) {
            isFirst = false;
            // The indicator is sized to exactly one tab container's width, which assumes the three
            // tabs are equally wide.
            Integer wh = ll_td_wait.getWidth();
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
    private void tabMove(int position, int positionOffsetPixels) {
        // The indicator position is one tab width per whole page plus the same fraction of a tab
        // width as the pager's pixel offset is of a page. For example, with imageViewW 360,
        // viewPagerW 1080, position 1 and 540 pixels, the result is 360 + 540/1080 × 360 = 540.
        moveI = (int) (imageViewW * position + (double) positionOffsetPixels / viewPagerW* imageViewW);
        layoutParams.leftMargin = moveI;
        imageView.setLayoutParams(layoutParams);
    }

    // 通过反射设置viewpager的滑动速度
    private void setViewPagerScrollSpeed() {
        try {
            scroller = new FixedSpeedScroller(vp.getContext());
            mScroller = null;
            // Replaces ViewPager's private mScroller so the page animation duration can be set. If
            // the field cannot be found or set, the error is only printed and the pager keeps its own
            // scroller.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // 将mScroller 设置为我们自己定义的scroller
            mScroller.set(vp, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
