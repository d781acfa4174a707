/*
 * Hosts a two-page chat screen: a ViewPager with two child fragments, two ColorTrackView tab
 * labels, a sliding indicator image and a QR-code entry. onCreateView inflates the layout, then
 * runs initView to build the pages and adapter and to swap in a FixedSpeedScroller by reflection,
 * then event to wire the listeners, then selectView(0). Swipes reach onPageScrolled, which moves
 * the indicator through tabMove and blends the two labels. Taps and page selection go through
 * selectView, which zeroes the scroller duration, restyles the labels and sets the current item.
 * The indicator and page widths are captured once, on the first layout after onResume.
 */
package com.mivano.qifengcrm.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.sa.ui.ActivityAfterSaleMain;
import com.mivano.qifengcrm.sale.me.ActivityQRCode;
import com.mivano.qifengcrm.util.CustomUtil;
import com.mivano.qifengcrm.view.ColorTrackView;
import com.mivano.qifengcrm.view.FixedSpeedScroller;
import com.mivano.qifengcrm.volleyhttp.App;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FragmentChat extends Fragment {
    private LinearLayout ll_not_talk;
    private LinearLayout ll_can_talk;
    private ColorTrackView tv_not_talk;
    private ColorTrackView tv_can_talk;
    private ViewPager viewPager;
    private View view;
    private LinearLayout ll_chat_bar;

    private LinearLayout rl_iv;
    private ImageView imageView;
    /**
     * Holds the reflected ViewPager field that setViewPagerScrollSpeed writes the custom scroller
     * into.
     */
    private Field mScroller;
    private FixedSpeedScroller scroller;
    /**
     * imageViewW and viewPagerW stay 0 until the first layout callback in onResume fills them, and
     * tabMove reads them.
     */
    private Integer imageViewW = 0;
    private Integer viewPagerW = 0;
    /**
     * Cleared by the first layout callback, so the widths are captured only once.
     */
    private boolean isFirst = true;
    private int width;
    private Integer moveI;
    private LinearLayout ll_qr_codes;
    private FragmentCanTalk fragmentCanTalk;
    private FragmentNoTalk fragmentNoTalk;
    private android.support.v4.app.FragmentPagerAdapter fAdapter;
    private List<Fragment> fragments;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Label order matches page order, with 0 for can-talk and 1 for no-talk; onPageScrolled reads
     * entries position and position + 1.
     */
    private List<ColorTrackView> mTabs = new ArrayList<ColorTrackView>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_chat_people, container, false);
        ll_chat_bar = (LinearLayout)view.findViewById(R.id.ll_chat_bar);
        CustomUtil.addView(ll_chat_bar,getActivity());

        // Sets a shared static flag in App to 1 each time this view is created.
        App.ISSHOWCHAT = 1;

        // The order matters: initView creates the scroller, tabs and adapter that event and
        // selectView use.
        initView();
        event();
        selectView(0);

        return view;
    }

    private void initView() {
        viewPager = (ViewPager) view.findViewById(R.id.vp_chat);
        ll_qr_codes = (LinearLayout)view.findViewById(R.id.ll_qr_codes);


        fragmentCanTalk = new FragmentCanTalk();
        fragmentNoTalk = new FragmentNoTalk();
        fragments = new ArrayList<>();
        fragments.add(fragmentCanTalk);
        fragments.add(fragmentNoTalk);

        // Must run after viewPager is found and before selectView first touches scroller.
        setViewPagerScrollSpeed();

        ll_can_talk = (LinearLayout) view.findViewById(R.id.ll_can_talk);
        ll_not_talk = (LinearLayout) view.findViewById(R.id.ll_not_talk);

        tv_can_talk = (ColorTrackView) view.findViewById(R.id.tv_can_talk);
        tv_not_talk = (ColorTrackView) view.findViewById(R.id.tv_not_talk);
        mTabs.clear();
        mTabs.add(tv_can_talk);
        mTabs.add(tv_not_talk);

        imageView = (ImageView)view.findViewById(R.id.iv_red_chat);
        // This same params object is kept and changed in place; tabMove and the layout callback
        // write its leftMargin and width.
        layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();


        // Returns the two fragments built above rather than new ones, and uses the child fragment
        // manager so the pages live inside this fragment.
        fAdapter = new android.support.v4.app.FragmentPagerAdapter(this.getChildFragmentManager()) {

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
        //ViewPage滚动监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Uses the pager's current item rather than arg0; selectView then calls
                // setCurrentItem with that same index.
                int currentIten =viewPager.getCurrentItem();
                selectView(currentIten);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                tabMove(position, positionOffsetPixels);
                // Puts the duration back to 1000 after selectView set it to 0, so swipe-driven
                // scrolling uses the longer value.
                scroller.setmDuration(1000);

                // The offset is 0 when resting on any page, the last one included, so position + 1
                // is read only while a right neighbour exists. For example, position 0 with offset
                // 0.25 gives the left label progress 0.75 and the right label 0.25.
                if (positionOffset > 0)
                {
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
        ll_not_talk.setOnClickListener(listener);
        ll_can_talk.setOnClickListener(listener);
        ll_qr_codes.setOnClickListener(listener);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A new listener is added on every resume; isFirst makes only the first callback do any
        // work.
        ViewTreeObserver vto = ll_can_talk
                .getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(isFirst)
                {
                    isFirst = false;
                    int wh = ll_can_talk.getWidth();
                    // The page stride includes the page margin, so positionOffsetPixels /
                    // viewPagerW is the fraction of one page scrolled.
                    viewPagerW = viewPager.getWidth() + viewPager.getPageMargin();
                    // The indicator is made as wide as the can-talk tab, and tabMove uses this
                    // width as the step from one tab to the next.
                    imageViewW = wh;
                    layoutParams.width = wh;
                    imageView.setLayoutParams(layoutParams);

                }
                return;
            }
        });
    }
    private void tabMove(int position, int positionOffsetPixels)
    {
        // The margin is the whole tabs passed plus the fraction of the current page. With
        // imageViewW 540 and viewPagerW 1080, position 0 and offset 540 give 270, and position 1
        // and offset 0 give 540. Before layout both widths are 0, so the double math gives NaN and
        // the int cast yields 0.
        moveI = (int)(imageViewW * position + (double)positionOffsetPixels
                / viewPagerW * imageViewW);
        layoutParams.leftMargin = moveI;
        imageView.setLayoutParams(layoutParams);

    }

    private void setTextColor(int position)
    {
        // The selected tab gets full progress and size 16; every other tab gets progress 0 and
        // size 15.
        for (int i = 0; i < mTabs.size(); i++)
        {
            if (i == position)
            {
                mTabs.get(i).setProgress(1.0f);
                mTabs.get(i).setTextSize(0,16);
            } else
            {
                mTabs.get(i).setProgress(0.0f);
                mTabs.get(i).setTextSize(0,15);
            }
        }
    }

    private   View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_can_talk:
                    selectView(0);
                    break;
                case R.id.ll_not_talk:
                    selectView(1);
                    break;
                case R.id.ll_qr_codes:
                    Intent intent = new Intent(getActivity(), ActivityQRCode.class);
                    // Any is_sa value other than 1 is passed to the QR screen as 0.
                    if (ActivityAfterSaleMain.is_sa == 1) {
                        intent.putExtra("is_sa", 1);
                    } else {
                        intent.putExtra("is_sa", 0);
                    }
                    getActivity().startActivity(intent);
                    break;

            }
        }

    };
    private void selectView(int i) {
        switch (i) {
            case 0:
                // The duration is zeroed before setCurrentItem, so a tap moves the page with a
                // zero duration until the next onPageScrolled sets 1000 again.
                scroller.setmDuration(0);
                setTextColor(0);

                break;
            case 1:
                scroller.setmDuration(0);

                setTextColor(1);

                break;

        }
        // Runs for any i; values other than 0 or 1 skip the restyling but still reach the pager.
        viewPager.setCurrentItem(i);
    }
    private void setViewPagerScrollSpeed() {
        try {
            // Created before the reflective lookup, so scroller is non-null even if that lookup
            // fails; selectView and onPageScrolled rely on this.
            scroller = new FixedSpeedScroller(viewPager.getContext());
            mScroller = null;
            // 利用反射获取ViewPager的mScroller字段（私有的），利用反射赋值自定义FixedSpeedScroller
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // Replaces the pager's own scroller. Any exception is swallowed, and the pager then
            // keeps its default scroller while this object still receives the duration calls.
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

}
