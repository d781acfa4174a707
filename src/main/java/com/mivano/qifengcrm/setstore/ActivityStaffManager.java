/*
 * Shows two staff pages in a ViewPager under two ColorTrackView tab labels, with a cursor image
 * that slides beneath the tabs. During onCreate, addData installs a FixedSpeedScroller into
 * ViewPager's private mScroller field by reflection. selectView depends on that scroller, so
 * addData must run before it. Tab taps set the scroller value to 0 before jumping to a page, while
 * swiping sets 1000. The widths the cursor needs are only known after layout, so they are measured
 * on the first window focus. From then on, onPageScrolled moves the cursor and blends the two
 * labels' progress.
 */
package com.mivano.qifengcrm.setstore;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.view.ActionBarView;
import com.mivano.qifengcrm.view.ColorTrackView;
import com.mivano.qifengcrm.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ActivityStaffManager extends FragmentActivity{
	private ViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * viewPager适配器
     */
    private FragmentPagerAdapter fAdapter;
    private LinearLayout ll_staff_1,ll_staff_2;
    private ColorTrackView tv_staff_1,tv_staff_2;
    /**
     * Tab labels in page order; the index into this list is the page index used by onPageScrolled
     * and setTextColor.
     */
    private List<ColorTrackView> mTabs = new ArrayList<ColorTrackView>();

    private FixedSpeedScroller scroller;
    private Field mScroller;

    private FragmentStaffValid fragmentStaffValid;
    private FragmentStaffLogout fragmentStaffLogout;

    private ImageView imageView; //游标
    /**
     * Both widths stay 0 until onWindowFocusChanged measures them.
     */
    private Integer imageViewW=0;  //游标宽度
    private Integer viewPagerW=0;  //viewPager总宽度
    private Integer moveI;
    private RelativeLayout.LayoutParams layoutParams;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_manager);
        initActionBar("人员管理", R.drawable.btn_back, R.drawable.add, listener);
        initView();
        addData();
        event();
        selectView(0);
    }

    private void initView() {
    	viewPager = (ViewPager)findViewById(R.id.vp_staff_manager);

    	ll_staff_1 = (LinearLayout) findViewById(R.id.ll_staff_1);
    	ll_staff_2 = (LinearLayout) findViewById(R.id.ll_staff_2);
    	tv_staff_1 = (ColorTrackView) findViewById(R.id.tv_staff_1);
    	tv_staff_2 = (ColorTrackView) findViewById(R.id.tv_staff_2);
    	mTabs.add(tv_staff_1);
    	mTabs.add(tv_staff_2);
        imageView = (ImageView) findViewById(R.id.iv_staff_manager);
        layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
    }
    
    /**
     * Ensures the measurement runs only on the first focus gain; later focus changes keep the
     * stored widths.
     */
    private boolean isFirst =true;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	if(isFirst){
    		isFirst = false;
    		int wh = ll_staff_1.getWidth();
            // Page width plus page margin is the pixel distance the pager scrolls from one page to
            // the next, so dividing a scroll offset by it gives the fraction of a page.
            viewPagerW = viewPager.getWidth()+viewPager.getPageMargin();
            // The cursor is sized to the width of the first tab container, and each page moves it
            // by one such width.
            imageViewW = wh;
            layoutParams.width = wh;
            imageView.setLayoutParams(layoutParams);
    	}
    }

    private void addData() {
    	fragmentStaffValid = new FragmentStaffValid();
    	fragmentStaffLogout = new FragmentStaffLogout();
    	fragments = new ArrayList<Fragment>();
    	fragments.add(fragmentStaffValid);
    	fragments.add(fragmentStaffLogout);
    	setViewPagerScrollSpeed();

        fAdapter =new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        viewPager.setOffscreenPageLimit(4);
    }
    private void tabMove(int position,int positionOffsetPixels){
    	// The left margin is whole tabs passed plus the fraction of the current swipe scaled to a
    	// tab width. For example, with imageViewW 200, viewPagerW 1080, position 0 and 540 offset
    	// pixels, the result is 0 + (540/1080)*200 = 100.
    	moveI = (int) ((imageViewW * position)+(((double)positionOffsetPixels/viewPagerW)*imageViewW));
    	layoutParams.leftMargin=moveI;
        imageView.setLayoutParams(layoutParams);
    }
    private void event() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int currentIten = viewPager.getCurrentItem();
				selectView(currentIten);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				tabMove(position, positionOffsetPixels);
				scroller.setmDuration(1000);
                // Only a positive offset has a right-hand neighbour at position+1, so the guard
                // keeps the mTabs lookup in range when a page rests exactly in place.
                if (positionOffset > 0) {
                    ColorTrackView left = mTabs.get(position);
                    ColorTrackView right = mTabs.get(position + 1);
                    left.setDirection(1);
                    right.setDirection(0);

                    // The two progress values always sum to 1. At an offset of 0.3, the left label
                    // gets 0.7 and the right gets 0.3.
                    left.setProgress(1 - positionOffset);
                    right.setProgress(positionOffset);
                }
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
        ll_staff_1.setOnClickListener(listener);
        ll_staff_2.setOnClickListener(listener);
    }

    /**
     * The action bar buttons and both tab containers share this listener. ll_left closes the
     * screen and ll_right opens ActivityStaffAdd.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.ll_right:
				Intent intent = new Intent(ActivityStaffManager.this,ActivityStaffAdd.class);
				startActivity(intent);
				break;
			case R.id.ll_staff_1:
		        selectView(0);
				break;
			case R.id.ll_staff_2:
		        selectView(1);
				break;
			default:
				break;
			}
		}
	};

    /**
     * Sets the scroller to 0 and fixes the label state before calling setCurrentItem, so a tab tap
     * moves straight to the page rather than animating like a swipe.
     */
    private void selectView(int index){
        switch (index) {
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
		default:
			break;
		}
        viewPager.setCurrentItem(index);
    }

    /**
     * The selected label gets full progress and size 16; every other label gets progress 0 and
     * size 15, both passed with unit 0.
     */
    private void setTextColor(int position){
        for(int i=0;i<mTabs.size();i++){
            if(i==position){
                mTabs.get(i).setProgress(1);
                mTabs.get(i).setTextSize(0, 16);
            }else{
                mTabs.get(i).setProgress(0);
                mTabs.get(i).setTextSize(0, 15);
            }
        }
    }

    private void setViewPagerScrollSpeed(){
        try {
            // The scroller is created before the reflective lookup, so it is never null even if
            // installing it fails. The setmDuration calls elsewhere therefore still run.
            scroller = new FixedSpeedScroller(viewPager.getContext());
            mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }
    
    /**
     * Looks up the shared action bar view and hands it the title, both icons and the click
     * listener. A failure is printed instead of thrown.
     */
    protected void initActionBar(String title, int leftResID, int rightResID, View.OnClickListener listener) {
		try {
			ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBar);
			actionBar.initActionBar(title, leftResID, rightResID, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
