/*
 * Hosts a ViewPager of four fragment pages (wait, confirm, in-store, dismiss) under a row of
 * ColorTrackView tab labels, with an ImageView underline that slides beneath them. Tapping a tab
 * and settling a swipe both end in selecTab, which highlights one label and moves the pager. While
 * a swipe is in progress, onPageScrolled slides the underline and cross-fades the two neighbouring
 * labels. The underline size is measured once in onWindowFocusChanged. The pager's scroller is
 * swapped by reflection so its duration can be changed for each gesture.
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
import com.mivano.qifengcrm.base.BaseFragmentActivity;
import com.mivano.qifengcrm.sale.clue.try_drive.Fragment_td_confirm;
import com.mivano.qifengcrm.sale.clue.try_drive.Fragment_td_dismiss;
import com.mivano.qifengcrm.sale.clue.try_drive.Fragment_td_instore;
import com.mivano.qifengcrm.sale.clue.try_drive.Fragment_td_wait;
import com.mivano.qifengcrm.view.ColorTrackView;
import com.mivano.qifengcrm.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/***
 * 
 * 试驾预约
 *
 */
public class ActivityTestDrive extends BaseFragmentActivity {

	private LinearLayout ll_td_wait; //等待确认
	private LinearLayout ll_td_done; //已确认预约
	private LinearLayout ll_td_dismiss; //已取消预约
	private LinearLayout ll_td_instore; //进店试驾

	private ColorTrackView tv_td_wait;	
	private ColorTrackView tv_td_done;
	private ColorTrackView tv_td_dismiss;
	private ColorTrackView tv_td_instore;
	private ViewPager vp;

	private Fragment_td_wait fragment_td_wait;
	private Fragment_td_confirm fragment_td_done;
	private Fragment_td_dismiss fragment_td_dismiss;
	private Fragment_td_instore fragment_td_instore;
	private FragmentPagerAdapter fAdapter;

	private List<Fragment> fragments;

	private ImageView imageView;
	private RelativeLayout.LayoutParams layoutParams;

	/**
	 * Tab labels in page order. Index i here must match index i in fragments, because the scroll
	 * callbacks and setTextColor address labels by page position.
	 */
	private List<ColorTrackView> mTabs = new ArrayList<>();

	/**
	 * Last computed left margin of the underline, in pixels.
	 */
	private Integer moveI;
	/**
	 * Width of one tab, used both as the underline width and as the underline's step per page; it
	 * stays 0 until the first window focus.
	 */
	private Integer imageViewW = 0;
	/**
	 * Pixels the pager scrolls between adjacent pages: page width plus page margin.
	 */
	private Integer viewPagerW = 0;

	/**
	 * Lets the measuring in onWindowFocusChanged run only on the first focus change, once layout
	 * has given the views their widths.
	 */
	private boolean isFirst = true;

	private FixedSpeedScroller scroller;
	private Field mScroller;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_drive);

		initActionBar("试驾预约", R.drawable.btn_back, -1, listener);
		initView();
		// Posted to the main thread's queue, so the first tab selection and the listener wiring
		// run after onCreate returns rather than inside it.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				selecTab(0);
				event();
			}
		});
	}

	private void initView() {
		vp = (ViewPager) findViewById(R.id.vp_test_driver);

		fragment_td_wait = new Fragment_td_wait();
		fragment_td_done = new Fragment_td_confirm();
		fragment_td_instore = new Fragment_td_instore();
		fragment_td_dismiss = new Fragment_td_dismiss();

		// Page order is wait, confirm, in-store, dismiss; mTabs and the click listener use the
		// same indices.
		fragments = new ArrayList<Fragment>();
		fragments.add(fragment_td_wait);
		fragments.add(fragment_td_done);
		fragments.add(fragment_td_instore);
		fragments.add(fragment_td_dismiss);
		// Must come after vp is assigned, since it reflects into that pager instance.
		setViewPagerScrollSpeed();
		tv_td_wait = (ColorTrackView) findViewById(R.id.tv_td_wait);	
		tv_td_done = (ColorTrackView) findViewById(R.id.tv_td_done);
		tv_td_dismiss = (ColorTrackView) findViewById(R.id.tv_td_dismiss);
		tv_td_instore = (ColorTrackView) findViewById(R.id.tv_td_instore);

		ll_td_wait = (LinearLayout) findViewById(R.id.ll_td_wait);
		ll_td_done = (LinearLayout) findViewById(R.id.ll_td_done);
		ll_td_dismiss = (LinearLayout) findViewById(R.id.ll_td_dismiss);
		ll_td_instore = (LinearLayout) findViewById(R.id.ll_td_instore);
		ll_td_instore.setVisibility(View.VISIBLE);
		
		imageView = (ImageView) findViewById(R.id.iv_td);

		layoutParams = (android.widget.RelativeLayout.LayoutParams) imageView
				.getLayoutParams();

		mTabs.add(tv_td_wait);
		mTabs.add(tv_td_done);
		mTabs.add(tv_td_instore);
		mTabs.add(tv_td_dismiss);

		fAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			// Both destroyItem overloads are empty, so fragments scrolled beyond the offscreen
			// limit are not removed from the pager.
			@Override
			public void destroyItem(View arg0, int arg1, Object arg2) {

			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
			}

		};
		vp.setOffscreenPageLimit(1);

	}
	private void event() {
		ll_td_wait.setOnClickListener(listener);
		ll_td_done.setOnClickListener(listener);
		ll_td_dismiss.setOnClickListener(listener);
		ll_td_instore.setOnClickListener(listener);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int currentIten = vp.getCurrentItem();
				// Re-runs selecTab for the settled page so label colours and sizes snap to their
				// final state after a swipe.
				selecTab(currentIten);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				tabMove(position, positionOffsetPixels);
				// Sets the scroller duration to 1000 whenever a scroll is reported; selecTab sets
				// it to 0 before each programmatic page change.
				scroller.setmDuration(1000);
				// An offset of 0 means the page is settled, so the labels keep what setTextColor
				// gave them. Example: position 1 with offset 0.25 gives the confirm label progress
				// 0.75 with direction 1, and the in-store label progress 0.25 with direction 0.
				if(positionOffset>0){
					ColorTrackView left = mTabs.get(position);
					ColorTrackView right = mTabs.get(position + 1);
					left.setDirection(1);
					right.setDirection(0);
					left.setProgress(1-positionOffset);
					right.setProgress(positionOffset);
				} 
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		vp.setAdapter(fAdapter);
	}

	private void selecTab(int i) {
		// An index outside 0–3 skips the duration and label updates but still reaches
		// setCurrentItem.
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
		vp.setCurrentItem(i);
	}

	private void setTextColor(int position) {
		// Only the selected label gets progress 1 and size 16; every other label gets progress 0
		// and size 15.
		for(int i=0; i<mTabs.size(); i++){
			if(i==position){
				mTabs.get(i).setProgress(1);
				mTabs.get(i).setTextSize(0, 16);
			}else{
				mTabs.get(i).setProgress(0);
				mTabs.get(i).setTextSize(0, 15);
			}
		}
	}

	private android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {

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
			case R.id.ll_td_instore:
				selecTab(2);
				break;
			case R.id.ll_td_dismiss:
				selecTab(3);
				break;
			}
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(isFirst){
			isFirst = false;
			// The underline takes the first tab's width, and tabMove steps it by that same width
			// per page.
			int width = ll_td_wait.getWidth();
			viewPagerW = vp.getWidth()+vp.getPageMargin();
			imageViewW = width;
			layoutParams.width = width;
			imageView.setLayoutParams(layoutParams);
		}
	}

	private void tabMove(int position, int positionOffsetPixels) {
		// The underline offset is whole pages times tab width plus the swiped fraction of a page
		// times tab width. Example: tab 180 px, page step 720 px, position 1 and 360 px offset
		// give 180 + 0.5 × 180 = 270.
		moveI = (int) (imageViewW * position + ((double)positionOffsetPixels/(double)viewPagerW) * imageViewW);
		layoutParams.leftMargin = moveI;
		imageView.setLayoutParams(layoutParams);
	}
	/***
	 * 通过反射更改ViewPager切换速度
	 */
	private void setViewPagerScrollSpeed() {

		try {
			// The scroller is built before the field lookup, so it stays non-null and later
			// setmDuration calls do not throw even if the reflection below fails.
			scroller = new FixedSpeedScroller(vp.getContext());
			mScroller = null;
			// Replaces ViewPager's private mScroller, so page animations run through
			// FixedSpeedScroller and its settable duration.
			mScroller = ViewPager.class.getDeclaredField("mScroller"); 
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
}
