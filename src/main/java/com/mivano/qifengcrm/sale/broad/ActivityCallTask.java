/*
 * Shows two pages in a ViewPager (the today fragment at index 0 and the other task fragment at
 * index 1), with two ColorTrackView tab labels and an ImageView underline above them. While a page
 * is being dragged, onPageScrolled moves the underline by its left margin and blends the two tabs'
 * colour progress. Tab taps, page selection and the "isToday" intent extra all go through
 * selectView, which restyles the tabs, sets the scroller duration to 0 and then changes the
 * current item. The pager's own scroller is swapped by reflection for a FixedSpeedScroller, and
 * the underline sizes are measured on the first window-focus callback, because views have no size
 * yet in onCreate.
 */
package com.mivano.qifengcrm.sale.broad;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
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
import com.mivano.qifengcrm.view.ColorTrackView;
import com.mivano.qifengcrm.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ActivityCallTask extends BaseFragmentActivity{
	
	private ViewPager viewPager;
	private RelativeLayout rl_im;
	private LinearLayout rl_iv;
	private FragmentPagerAdapter fAdapter;
	private Fragment_befroe_task fragment_befroe_task;
	private Fragment_totay_task fragment_totay_task;
	private List<Fragment> fragments;
	private LinearLayout ll_waite;
	private LinearLayout ll_finish;
	private List<ColorTrackView> mTabs = new ArrayList<ColorTrackView>();
	private ColorTrackView tv_today_task;
	private ColorTrackView tv_futrue_task;
	private Field mScroller;
	private FixedSpeedScroller scroller;
	private ImageView imageView;
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Stays 0 until onWindowFocusChanged runs, so tabMove keeps the underline at margin 0 before
	 * that.
	 */
	private Integer imageViewW = 0; // 标志位图的宽度
	private int width;
	private Integer viewPagerW = 0;
	private Integer moveI;
	/**
	 * Makes the size measurement in onWindowFocusChanged run once only.
	 */
	private boolean isFirst = true;
	/**
	 * False until the first onPageScrolled call, so that first call keeps the rl_im/rl_iv
	 * visibility set in onCreate and later calls show rl_im and hide rl_iv.
	 */
	private boolean is_change = false;
	
	@Override
	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_task);
		
		initActionBar("电话任务", R.drawable.btn_back, -1, listener);
		initView();
		event();
		// The extra defaults to true, so page 0 is chosen when it is absent; false selects page 1
		// and swaps the two header views.
		boolean is_today_or_before = getIntent().getBooleanExtra("isToday", true);
		if(is_today_or_before){
			selectView(0);
		}else{
			selectView(1);
			rl_im.setVisibility(View.GONE);
			rl_iv.setVisibility(View.VISIBLE);
		}
	}

	private void initView(){
		viewPager = (ViewPager) findViewById(R.id.vp_shenpi);
		rl_im = (RelativeLayout) findViewById(R.id.rl_im);
		rl_iv = (LinearLayout) findViewById(R.id.rl_iv);
		fragment_befroe_task = new Fragment_befroe_task();
		fragment_totay_task = new Fragment_totay_task();
		fragments = new ArrayList<Fragment>();
		// The order of adds fixes the page indices (0 today, 1 the other), and mTabs below must be
		// filled in the same order.
		fragments.add(fragment_totay_task);
		fragments.add(fragment_befroe_task);
		// Must run after viewPager is found, because it uses the pager's context, and before any
		// selectView call, which uses scroller.
		setViewPagerScrollSpeed();
		ll_waite = (LinearLayout) findViewById(R.id.ll_waite);
		ll_finish = (LinearLayout) findViewById(R.id.ll_finish);
		//顶部刷新tab
		tv_today_task = (ColorTrackView) findViewById(R.id.tv_today_task);
		tv_futrue_task = (ColorTrackView) findViewById(R.id.tv_futrue_task);
		mTabs.add(tv_today_task);
		mTabs.add(tv_futrue_task);
		imageView = (ImageView) findViewById(R.id.iv_red_line_call);
		// The cast assumes the underline's parent is a RelativeLayout; tabMove and
		// onWindowFocusChanged both change these same params.
		layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		
		//顶部刷新fragment
		fAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int index) {
				return fragments.get(index);
			}
		};
		viewPager.setAdapter(fAdapter);
	}
	
	private void event(){
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				//当前的状态，有三种状态（0,1,2）
			}

			@Override  
			public void onPageScrolled(int currentItem,float postionOffset, int positionOffsetPixels ) {
				
				tabMove(currentItem,positionOffsetPixels);
				// Puts back a 1000 duration for swipes after selectView has set it to 0.
				scroller.setmDuration(1000);
				if(is_change){
					rl_im.setVisibility(View.VISIBLE);
					rl_iv.setVisibility(View.GONE);
				}
				is_change = true;
				// A positive offset means the view is between currentItem and currentItem + 1, so
				// with two tabs currentItem + 1 is at most 1.
				if (postionOffset > 0) {
					ColorTrackView left = mTabs.get(currentItem); //当前的
					ColorTrackView right = mTabs.get(currentItem + 1);
					left.setDirection(1);
					right.setDirection(0);
					// Example: an offset of 0.3 gives the left tab progress 0.7 and the right tab
					// 0.3.
					left.setProgress(1 - postionOffset); //当前的变化率
					right.setProgress(postionOffset); //下一个的变化率
				}
			}

			@Override
			public void onPageSelected(int page) {
				// Uses getCurrentItem instead of the page argument; selectView then sets the same
				// index again.
				int currentIten = viewPager.getCurrentItem();
				selectView(currentIten);
			}
		});
		ll_waite.setOnClickListener(listener);
		ll_finish.setOnClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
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
	public void onWindowFocusChanged(boolean hasFocus) {
		if (isFirst) {
			isFirst = false;
			int wh = ll_waite.getWidth();// 获取标题栏的宽度
			// The page margin is added so that positionOffsetPixels in tabMove can be scaled as a
			// fraction of one full page step.
			viewPagerW = viewPager.getWidth() + viewPager.getPageMargin(); // 每页滑动的距离
			imageViewW = wh; // 注意，这里是内容的宽度，而不是Iamgeview的宽度
			layoutParams.width = wh;
			imageView.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * 设置滑动条的移动位置
	 * @param position
	 * @param mOffset
	 */
	private void tabMove(int position,int mOffset) {
		
		// Example: imageViewW 200, viewPagerW 1080, position 0 and offset 540 give 0 + 0.5 * 200 =
		// 100 px of left margin.
		moveI = (int) ((position * imageViewW) + ((double)mOffset/viewPagerW) * imageViewW);
		layoutParams.leftMargin = moveI;
		imageView.setLayoutParams(layoutParams);
	}
	
	/**
	 * 设置字体颜色和大小
	 * @param i
	 */
	private void setTextColor(int i) {
		// The selected tab gets progress 1 and 16 px text; every other tab gets progress 0 and 15
		// px.
		for (int j = 0; j < mTabs.size(); j++) {
			if (j == i) {
				mTabs.get(j).setProgress(1.0f);
				mTabs.get(j).setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
			} else {
				mTabs.get(j).setProgress(0.0f);
				mTabs.get(j).setTextSize(TypedValue.COMPLEX_UNIT_PX, 15);
			}
		}
	}
	
	/**
	 * 设置被选中的项
	 * @param i
	 */
	private void selectView(int i) {
		// For 0 or 1 the tabs are restyled and the duration is set to 0 before the page change;
		// any other value skips both but still reaches setCurrentItem.
		switch (i) {
		case 0: 
			scroller.setmDuration(0);
			setTextColor(0);
			break;
		case 1: 
			scroller.setmDuration(0);
			setTextColor(1);
			break;
		default:
			break;
		}
		viewPager.setCurrentItem(i);
	}
	
	/**
	 * 通过反射替换ViewPager的滚动器，以控制滑动速度
	 */
	private void setViewPagerScrollSpeed() {
		// The private ViewPager field mScroller is swapped for a FixedSpeedScroller. On failure
		// the exception is only printed and the pager keeps its own scroller.
		try {
			// scroller is assigned before the reflective lookup, so it is not null even if the
			// swap fails, and the setmDuration calls elsewhere still have an object.
			scroller = new FixedSpeedScroller(viewPager.getContext());
			mScroller = null;
			mScroller = ViewPager.class.getDeclaredField("mScroller"); // mScroller是ViewPager里的属性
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
