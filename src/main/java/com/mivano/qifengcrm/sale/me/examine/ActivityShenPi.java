/*
 * Builds a four-tab screen where each tab pairs a ColorTrackView label with one fragment in a
 * ChildViewPager, plus an ImageView line under the tabs. onCreate posts the setup 10 ms later,
 * running initView, addData, event and then selectView(0) in that order, because selectView and
 * the page listener use the scroller that addData creates. The first onWindowFocusChanged measures
 * the tab and pager widths that tabMove uses to slide the line along with page scrolling. Taps go
 * through selectView, swipes through onPageScrolled, and both recolor the tabs and set the
 * scroller duration.
 */
package com.mivano.qifengcrm.sale.me.examine;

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
import com.mivano.qifengcrm.view.ChildViewPager;
import com.mivano.qifengcrm.view.ColorTrackView;
import com.mivano.qifengcrm.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ActivityShenPi extends BaseCompantActivity {
	private List<Fragment> fragments;
	/**
	 * Tab labels in page order; index i here, in fragments and in selectView(i) all refer to the
	 * same page.
	 */
	private List<ColorTrackView> mTabs = new ArrayList<ColorTrackView>();
	private ChildViewPager viewPager;
	private FragmentPagerAdapter fAdapter;
	private LinearLayout ll_waite,ll_pass,ll_trun_down,ll_backout;
	private ImageView imageView;
	private RelativeLayout.LayoutParams layoutParams;
	private Integer moveI;
	/**
	 * Width of one tab, which is also the line width and the distance the line moves per page;
	 * stays 0 until the first window focus change measures it.
	 */
	private Integer imageViewW=0;
	/**
	 * Page width plus page margin, the pixel distance of one full page scroll; 0 until measured.
	 */
	private Integer viewPagerW=0;
	/**
	 * Makes onWindowFocusChanged measure only on its first call.
	 */
	private boolean isFirst=true;
	private ColorTrackView tv_e_1;
	private ColorTrackView tv_e_2;
	private ColorTrackView tv_e_3;
	private ColorTrackView tv_e_4;

	private Fragmet_pass fragmet_pass;
	private Fragment_trun_down fragment_trun_down;
	private Fragment_backout fragment_backout;
	private Fragment_waite fragment_waite;

	// Scroller injected into the ViewPager to control the page switch speed
	private Field mScroller;
	/**
	 * Created in setViewPagerScrollSpeed before the reflective lookup, so it is non-null even when
	 * that lookup fails; selectView and onPageScrolled call setmDuration on it.
	 */
	private FixedSpeedScroller scroller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_examine);
		// listener is a field initializer, so it already exists when passed here; its ll_left case
		// finishes the activity.
		initActionBar("\u4e0a\u7ea7\u5ba1\u6279", R.drawable.btn_back, -1, listener);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initView();
				addData();
				event();
				selectView(0);
			}
		}, 10);

	}
	
	private void initView() {
		ll_waite=(LinearLayout) findViewById(R.id.ll_waite);
		ll_pass=(LinearLayout) findViewById(R.id.ll_pass);
		ll_trun_down=(LinearLayout) findViewById(R.id.ll_trun_dowm);
		ll_backout=(LinearLayout)findViewById(R.id.ll_backout);
		viewPager=(ChildViewPager)findViewById(R.id.vp_shenpi);


		tv_e_1=(ColorTrackView) findViewById(R.id.tv_e_1);
		tv_e_2=(ColorTrackView) findViewById(R.id.tv_e_2);
		tv_e_3=(ColorTrackView) findViewById(R.id.tv_e_3);
		tv_e_4=(ColorTrackView) findViewById(R.id.tv_e_4);
		mTabs.add(tv_e_1);
		mTabs.add(tv_e_2);
		mTabs.add(tv_e_3);
		mTabs.add(tv_e_4);

		imageView=(ImageView) findViewById(R.id.iv_examine_line);
		// This one LayoutParams object is edited in place for width and leftMargin and then
		// reapplied with setLayoutParams.
		layoutParams= (RelativeLayout.LayoutParams) imageView.getLayoutParams();
	}



	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(isFirst){
			isFirst=false;
			// The first tab's width is taken as the step for every tab.
			int wh=ll_waite.getWidth();
			int pwh=viewPager.getWidth();
			int pw=viewPager.getPageMargin();
			viewPagerW=pwh+pw;
			imageViewW=wh;
			layoutParams.width= imageViewW;
			imageView.setLayoutParams(layoutParams);
		}
	}

	// Moves the tab indicator line along with the page scroll
	private void tabMove(int position,int positionOffsetPixels) {

		// position counts whole tabs and positionOffsetPixels / viewPagerW gives the fraction
		// toward the next tab; with viewPagerW 1080 and imageViewW 270, position 1 and 540 px give
		// 270 * 1 + 0.5 * 270 = 405 as the left margin.
		double f=(double) positionOffsetPixels;
		int w=viewPagerW;
		double i1=f/w;
		int w1=imageViewW;
		moveI=(int) (w1*position+i1*w1);
		layoutParams.leftMargin=moveI;
		imageView.setLayoutParams(layoutParams);

	}

	private void addData() {
		

		fragment_waite = new Fragment_waite();
		fragmet_pass = new Fragmet_pass();
		fragment_trun_down = new Fragment_trun_down();
		fragment_backout = new Fragment_backout();

		fragments = new ArrayList<Fragment>();
		fragments.add(fragment_waite);
		fragments.add(fragmet_pass);
		fragments.add(fragment_trun_down);
		fragments.add(fragment_backout);



		setViewPagerScrollSpeed();

		// Pages are served by index from fragments, and getCount follows its size, so the four
		// tabs and four fragments must stay in the same order.
		fAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return fragments.get(arg0);
			}

			// Pages are kept alive, never destroyed
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
			}
		};

		viewPager.setAdapter(fAdapter);
		// Keeps one page on each side of the current one attached.
		viewPager.setOffscreenPageLimit(1);

	}

	
	
	
	private void event() {
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Reads the pager's current item rather than the callback argument; selectView
				// then recolors the tabs and calls setCurrentItem on the page already shown.
				int currentIten = viewPager.getCurrentItem();
				selectView(currentIten);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				tabMove(position, positionOffsetPixels);
				// Every scroll callback sets the duration back to 1000 after selectView has set it
				// to 0.
				scroller.setmDuration(1000);
				// A positive offset means the pager sits between position and position + 1, so
				// position + 1 is a valid tab index; offset 0.25 gives the left tab progress 0.75
				// and the right tab 0.25.
				if (positionOffset > 0) {
					ColorTrackView left = mTabs.get(position);
					ColorTrackView right = mTabs.get(position + 1);

					// Set the coloring direction of both tabs
					left.setDirection(1);
					right.setDirection(0);

					// Color progress follows the scroll offset
					left.setProgress(1 - positionOffset);
					right.setProgress(positionOffset);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		ll_waite.setOnClickListener(listener);
		ll_pass.setOnClickListener(listener);
		ll_trun_down.setOnClickListener(listener);
		ll_backout.setOnClickListener(listener);
		
		
	}
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Tab ids map to page indexes 0 to 3; ll_left comes from the action bar set up in
			// onCreate.
			switch (v.getId()) {
			
			case R.id.ll_waite:
				selectView(0);
				break;
			case R.id.ll_pass:
				selectView(1);
				break;
			case R.id.ll_trun_dowm:
				selectView(2);
				break;
			case R.id.ll_backout:
				selectView(3);
				break;
			case R.id.ll_left:
				finish();
				break;
				
			default:
				break;
			}
			
		}
	};
	
	private void selectView(int i){
		// Each index from 0 to 3 sets the duration to 0 before setCurrentItem; any other index
		// skips the recolor but still reaches setCurrentItem.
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
	
		viewPager.setCurrentItem(i);
		
	}
	
	private void setTextColor(int position){
		// The chosen tab gets full progress and 16 px text, the others zero progress and 15 px, so
		// position 2 leaves tabs 0, 1 and 3 at 15 px.
		for (int i = 0; i < mTabs.size(); i++) {
			if (i == position) {
				mTabs.get(i).setProgress(1);
				mTabs.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX,16);
			} else {
				mTabs.get(i).setProgress(0);
				mTabs.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX,15);
			}
		}
	}
	

	/**
	 * Replaces the ViewPager's private scroller by a FixedSpeedScroller via reflection,
	 * so the page switch duration can be controlled.
	 */
	private void setViewPagerScrollSpeed() {
		// getDeclaredField reads the private mScroller of ViewPager itself, which ChildViewPager
		// inherits; if any of the caught exceptions is thrown, it is ignored and the pager keeps
		// its own scroller.
		try {
			scroller = new FixedSpeedScroller(viewPager.getContext());
			mScroller = null;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			mScroller.set(viewPager, scroller);

		} catch (NoSuchFieldException | IllegalArgumentException
				| IllegalAccessException e) {
		}
	}




}
