/*
 * Shows two tab pages, FragmentInStore and FramentExpeir, and pairs each tab title with a count
 * label. onCreate first finds the views and fills the labels from the counts cached in the
 * "in_store_num" preferences. event then builds the title and count lists, installs a
 * FixedSpeedScroller and attaches a VpAdapter; selecTab(0) highlights the first pair, and addData
 * subscribes to RxBus. Each "instore_nums" event updates both labels and rewrites the cache, and
 * onDestroy releases the subscription. Dragging cross-fades titles and counts together, and a
 * settled page is re-highlighted through selecTab.
 */
package com.mivano.qifengcrm.sale.clue;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseCompantActivity;
import com.mivano.qifengcrm.sa.entity.MAction;
import com.mivano.qifengcrm.sale.clue.instore.FragmentInStore;
import com.mivano.qifengcrm.sale.clue.instore.FramentExpeir;
import com.mivano.qifengcrm.util.RxBus;
import com.mivano.qifengcrm.view.ColorTrackView;
import com.mivano.qifengcrm.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 今日预约任务
 */

public class ActivityTaskInstore extends BaseCompantActivity {

    private ViewPager vp;
    private FixedSpeedScroller scroller;
    private Field mScroller;
    private List<ColorTrackView> mTabs = new ArrayList<>();
    /**
     * Count labels kept in the same order as mTabs, so index i in both lists belongs to page i.
     */
    private List<ColorTrackView> mNums = new ArrayList<>();
    private ColorTrackView tv_left;
    private ColorTrackView tv_right;
    private ColorTrackView tv_instore_sum1;
    private ColorTrackView tv_instore_sum2;
    /**
     * Stores the last counts under "today" and "expire", so the labels show the previous values
     * before a fresh event arrives.
     */
    private SharedPreferences id_num;
    /**
     * Kept so onDestroy can unsubscribe; it stays null if addData never ran.
     */
    Subscription subscribe;
    private LinearLayout ll_today;
    private LinearLayout ll_expected;

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_instore);
        initActionBar("今日到店预约", R.drawable.btn_back, -1, listener);
        id_num=getSharedPreferences("in_store_num",MODE_PRIVATE);
        // The order matters: views must be found before addDB writes to them, and event creates
        // the scroller and lists that selecTab uses and attaches the adapter before selecTab moves
        // the pager.
        initView();
        addDB();
        event();
        selecTab(0);
        addData();
    }

    private void addDB() {
        // A missing key falls back to 0.
        tv_instore_sum1.setText(String.valueOf(id_num.getInt("today",0)));
        tv_instore_sum2.setText(String.valueOf(id_num.getInt("expire",0)));
    }

    private void addData() {
        subscribe = RxBus.getInstance().toObserverable(MAction.class)
                .subscribe(new Action1<MAction>() {
                    @Override
                    public void call(MAction detail) {
                        // Only events tagged "instore_nums" are used; o_int1 goes to the first
                        // label and "today", o_int2 to the second label and "expire", and commit
                        // writes both synchronously.
                        if (detail.getAction().equals("instore_nums")){
                            tv_instore_sum1.setText(String.valueOf(detail.getO_int1()));
                            tv_instore_sum2.setText(String.valueOf(detail.getO_int2()));
                            id_num.edit().putInt("today",detail.getO_int1()).putInt("expire",detail.getO_int2()).commit();
                        }
                    }
                });
    }

    @Override
    public void onDestroy(){
        // Unsubscribing before super.onDestroy stops later bus events from updating the labels of
        // a destroyed activity.
        if (subscribe!=null&&!subscribe.isUnsubscribed()){
            subscribe.unsubscribe();
        }
        super.onDestroy();
    }

    private void initView() {
        vp = (ViewPager) findViewById(R.id.vp_instore);
        ll_today = (LinearLayout) findViewById(R.id.ll_today);
        ll_expected = (LinearLayout) findViewById(R.id.ll_expected);
        tv_left = (ColorTrackView) findViewById(R.id.tv_left);
        tv_right = (ColorTrackView) findViewById(R.id.tv_right);
        tv_instore_sum1 = (ColorTrackView) findViewById(R.id.tv_instore_sum1);
        tv_instore_sum2 = (ColorTrackView) findViewById(R.id.tv_instore_sum2);
    }

    private void event() {
        mTabs.add(tv_left);
        mTabs.add(tv_right);

        mNums.add(tv_instore_sum1);
        mNums.add(tv_instore_sum2);

        setViewPagerScrollSpeed();

        ll_today.setOnClickListener(listener);
        ll_expected.setOnClickListener(listener);
        vp.setAdapter(new VpAdapter(getSupportFragmentManager()));

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Restores the drag duration, because selecTab sets it to 0 for tab clicks.
                scroller.setmDuration(1000);//设置滑动速度

                // With two pages, a nonzero offset only occurs at position 0, so position + 1 is
                // always 1 in both lists. Example: offset 0.4 gives the left title and count
                // progress 0.6 and the right pair 0.4.
                if (positionOffset > 0) {
                    //渐变文字
                    ColorTrackView left = mTabs.get(position);//左侧Tab
                    ColorTrackView right = mTabs.get(position + 1);//右侧Tab
                    left.setDirection(1);
                    right.setDirection(0);

                    left.setProgress(1 - positionOffset);
                    right.setProgress(positionOffset);
                    //渐变数字
                    ColorTrackView num_l = mNums.get(position);
                    ColorTrackView num_r = mNums.get(position + 1);
                    num_l.setDirection(1);
                    num_r.setDirection(0);

                    num_l.setProgress(1 - positionOffset);
                    num_r.setProgress(positionOffset);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                int currentIten = vp.getCurrentItem();//设置选中项为当前滑动到的
                selecTab(currentIten);
            }
        });
    }

    /*获取点击事件*/
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_today://今日预约
                    selecTab(0);
                    break;
                case R.id.ll_expected:
                    selecTab(1);
                    break;
            }
        }
    };

    /*改变tab及颜色*/
    private void selecTab(int i) {
        // The duration is set to 0 and both lists are restyled before the pager moves; an index
        // other than 0 or 1 skips the restyle but still reaches setCurrentItem.
        switch (i) {
            case 0:
                scroller.setmDuration(0);
                setTextColor(0);//颜色变为颜色1
                break;
            case 1:
                scroller.setmDuration(0);
                setTextColor(1);//变为颜色2
                break;
        }
        vp.setCurrentItem(i);
    }


    private void setTextColor(int position) {
        // The same styling goes to titles and counts: the selected index gets progress 1 at 16 px
        // and the other gets 0 at 15 px.
        for (int i = 0; i < mTabs.size(); i++) {
            if (i == position) {
                mTabs.get(i).setProgress(1);
                mTabs.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
            } else {
                mTabs.get(i).setProgress(0);
                mTabs.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, 15);
            }
        }

        for (int i = 0; i < mNums.size(); i++) {
            if (i == position) {
                mNums.get(i).setProgress(1);
                mNums.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
            } else {
                mNums.get(i).setProgress(0);
                mNums.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, 15);
            }
        }
    }

    private void setViewPagerScrollSpeed() {
        try {
            // The scroller is created before the reflective lookup, so it stays non-null for
            // setmDuration even if the lookup fails; failures are only printed, and the pager
            // keeps its own scroller.
            scroller = new FixedSpeedScroller(vp.getContext());
            mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");//mScroller is field of ViewPager
            mScroller.setAccessible(true);
            mScroller.set(vp, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates both fragments once, in its constructor, and always returns those instances; the
     * empty destroyItem overrides keep page views attached when they go offscreen.
     */
    class VpAdapter extends FragmentPagerAdapter {

        List<Fragment> list = new ArrayList<>();

        public VpAdapter(FragmentManager fm) {
            super(fm);
            list.add(new FragmentInStore());
            list.add(new FramentExpeir());
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }
    }
}
