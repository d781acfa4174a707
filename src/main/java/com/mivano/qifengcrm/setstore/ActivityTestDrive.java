/*
 * Runs a three-page screen whose pager is driven by three tab layouts and an image indicator under
 * them. onCreate must look up views, then build the fragments and adapter (which also installs the
 * custom scroller), then attach listeners, and only then select page 0. Tab clicks go through
 * selectView, which passes 0 to the scroller's setmDuration before jumping; swipes go through
 * onPageScrolled, which passes 1000 back, slides the indicator and blends the two neighbouring
 * tabs. Indicator sizes are measured once, on the first window-focus callback.
 */
package com.mivano.qifengcrm.setstore;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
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

// 试乘试驾
public class ActivityTestDrive extends FragmentActivity {

	private FragmentCompanyMsg fragmentCompanyMsg;
	private FragmentTestDriverAgreement fragmentTestDriverAgreement;
	private FragmentTestDriverFrom fragmentTestDriverFrom;
	private List<Fragment> fragments;
	private FragmentPagerAdapter fAdapter;
	private ViewPager viewPager;
	private List<ColorTrackView> mTabs = new ArrayList<>();
	private LinearLayout ll_test_driver_3;
	private LinearLayout ll_test_driver_1;
	private LinearLayout ll_test_driver_2;
	private ColorTrackView tv_test_driver_3;
	private ColorTrackView tv_test_driver_1;
	private ColorTrackView tv_test_driver_2;
	private ImageView imageView;
	private RelativeLayout.LayoutParams layoutParams;
	private Integer imageViewW = 0, viewPagerW = 0, moveI;
	private boolean isFirst = true;
	private Field mScroller;
	private FixedSpeedScroller scroller;
	
	@SuppressLint("InlinedApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_driver);
		// The listener field is set by its initializer when the activity is built, so it is
		// already non-null when passed here.
		initActionBar("试乘试驾", R.drawable.btn_back, 4, listener);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		CustomUtil.MIUISetStatusBarLightMode(getWindow(), true);
		CustomUtil.FlymeSetStatusBarLightMode(getWindow(), true);
		// This order matters: addData reads viewPager set by initView, and selectView(0) calls the
		// scroller that addData creates.
		initView();
		addData();
		event();
		selectView(0);
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp_fail_reason);
		ll_test_driver_1 = (LinearLayout) findViewById(R.id.ll_test_driver_1);
		ll_test_driver_2 = (LinearLayout) findViewById(R.id.ll_test_driver_2);
		ll_test_driver_3 = (LinearLayout) findViewById(R.id.ll_test_driver_3);
		tv_test_driver_1 = (ColorTrackView) findViewById(R.id.tv_test_driver_1);
		tv_test_driver_2 = (ColorTrackView) findViewById(R.id.tv_test_driver_2);
		tv_test_driver_3 = (ColorTrackView) findViewById(R.id.tv_test_driver_3);
		// Tab order matches fragment order in addData, so a page index is also an index into
		// mTabs.
		mTabs.add(tv_test_driver_1);
		mTabs.add(tv_test_driver_2);
		mTabs.add(tv_test_driver_3);
		imageView = (ImageView) findViewById(R.id.iv_fail_reason);
		layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Widths read during onCreate would still be 0, so they are taken on the first focus
		// change; isFirst stops later focus changes from measuring again.
		if (isFirst) {
			isFirst = false;
			int wh = ll_test_driver_3.getWidth();
			// The page margin is added because one page step scrolls width plus margin, making
			// positionOffsetPixels divided by this value the fraction of a page scrolled.
			viewPagerW = viewPager.getWidth()+viewPager.getPageMargin();
			imageViewW = wh;
			layoutParams.width = wh;
			imageView.setLayoutParams(layoutParams);
		}
	}

	private void tabMove(int position, int positionOffsetPixels) {
		// Margin is tab width × page index plus scrolled fraction × tab width; with tab width 360,
		// step 1080, position 1 and 540 px it is 360 + 0.5 × 360 = 540.
		moveI = (int)(imageViewW.intValue()*position+((double)positionOffsetPixels/viewPagerW.intValue())*imageViewW.intValue());
		layoutParams.leftMargin = moveI;
		imageView.setLayoutParams(layoutParams);
	}
	
	private void addData() {
		fragmentCompanyMsg = new FragmentCompanyMsg();
		fragmentTestDriverAgreement = new FragmentTestDriverAgreement();
		fragmentTestDriverFrom = new FragmentTestDriverFrom();
		fragments = new ArrayList<>();
		fragments.add(fragmentCompanyMsg);
		fragments.add(fragmentTestDriverAgreement);
		fragments.add(fragmentTestDriverFrom);
		setViewPagerScrollSpeed();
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
		viewPager.setAdapter(fAdapter);
		// A limit of 4 exceeds the three pages, so no fragment is torn down while the user moves
		// between them.
		viewPager.setOffscreenPageLimit(4);
	}

	private void event() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				int currentIten = viewPager.getCurrentItem();
				selectView(currentIten);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				tabMove(position, positionOffsetPixels);
				scroller.setmDuration(1000);
				// At offset 0 the pager rests on one page and there is no neighbour to blend, so
				// highlighting is left to setTextColor.
				if (positionOffset > 0) {
					ColorTrackView left = mTabs.get(position);
					ColorTrackView right = mTabs.get(position + 1);
					left.setDirection(1);
					right.setDirection(0);
					// The two progresses always sum to 1: offset 0.25 gives the left tab 0.75 and
					// the right 0.25.
					left.setProgress(1 - positionOffset);
					right.setProgress(positionOffset);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		ll_test_driver_1.setOnClickListener(listener);
		ll_test_driver_2.setOnClickListener(listener);
		ll_test_driver_3.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.ll_test_driver_1:
				selectView(0);
				break;
			case R.id.ll_test_driver_2:
				selectView(1);
				break;
			case R.id.ll_test_driver_3:
				selectView(2);
				break;
			default:
				break;
			}
		}
	};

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
		default:
			break;
		}
		viewPager.setCurrentItem(i);
	}

	/**
	 * The chosen tab gets progress 1 and the 16 size, all others 0 and 15.
	 */
	private void setTextColor(int position) {
		for (int i = 0; i < mTabs.size(); i++) {
			if (i == position) {
				mTabs.get(i).setProgress(1);
				mTabs.get(i).setTextSize(0, 16);
			}
			else {
				mTabs.get(i).setProgress(0);
				mTabs.get(i).setTextSize(0, 15);
			}
		}
	}
	
	// 设置 ViewPager 的滚动时间
	private void setViewPagerScrollSpeed() {
		try {     
            // The scroller is created before the reflective lookup, so it is non-null even if the
            // swap fails, and selectView can still call it.
            scroller= new FixedSpeedScroller(viewPager.getContext());
            mScroller=null;  
            // Swaps ViewPager's private mScroller for the FixedSpeedScroller; if any caught
            // exception occurs the default scroller stays.
            mScroller = ViewPager.class.getDeclaredField("mScroller");  
            mScroller.setAccessible(true);  
            mScroller.set(viewPager, scroller);  
        } catch (NoSuchFieldException e) {  
             
        }   
        catch (IllegalArgumentException e) {  
             
        }   
        catch (IllegalAccessException e) {  
             
        }  
	}
	
	// 初始化ActionBar
	protected void initActionBar(String title, int leftResID, int rightResID, View.OnClickListener listener) {
		// A missing or differently typed actionBar view only gets logged here, and the screen
		// still opens.
		try {
			ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBar);
			actionBar.initActionBar(title, leftResID, rightResID, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
