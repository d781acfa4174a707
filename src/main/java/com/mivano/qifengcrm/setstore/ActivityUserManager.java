/*
 * Shows two user-list pages behind a two-tab strip with a sliding image indicator, plus an
 * action-bar button that opens the add-user screen. onCreate sets up views, then the fragments,
 * adapter and custom scroller, then listeners, and finally selects page 0, which needs the
 * scroller to exist. Clicking a tab routes through selectView, which passes 0 to the scroller's
 * setmDuration before changing page; swiping routes through onPageScrolled, which passes 1000,
 * moves the indicator and cross-fades the two tabs. Indicator sizes are measured on the first
 * window-focus callback.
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

// 用户管理
public class ActivityUserManager extends FragmentActivity {

	private FragmentUserValid fragmentUserValid;
	private FragmentUserLogout fragmentUserLogout;
	private List<Fragment> fragments;
	private FragmentPagerAdapter fAdapter;
	private ViewPager viewPager;
	private List<ColorTrackView> mTabs = new ArrayList<>();
	private LinearLayout ll_staff_1, ll_staff_2;
	private ColorTrackView tv_staff_1, tv_staff_2;
	private ImageView imageView;
	private RelativeLayout.LayoutParams layoutParams;
	private Integer imageViewW = 0, viewPagerW = 0, moveI;
	private boolean isFirst = true;
	private Field mScroller;
	private FixedSpeedScroller scroller;
	
	@TargetApi(Build.VERSION_CODES.KITKAT) @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_manager);
		// The right icon is R.drawable.add; the same listener handles its ll_right click by
		// opening ActivityAddUser.
		initActionBar("用户管理", R.drawable.btn_back, R.drawable.add, listener);
		initView();
		addData();
		event();
		selectView(0);
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp_user_manager);
		ll_staff_1 = (LinearLayout) findViewById(R.id.ll_staff_1);
		ll_staff_2 = (LinearLayout) findViewById(R.id.ll_staff_2);
		tv_staff_1 = (ColorTrackView) findViewById(R.id.tv_staff_1);
		tv_staff_2 = (ColorTrackView) findViewById(R.id.tv_staff_2);
		mTabs.add(tv_staff_1);
		mTabs.add(tv_staff_2);
		imageView = (ImageView) findViewById(R.id.iv_user_manager);
		layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (isFirst) {
			isFirst = false;
			// The indicator is sized to the first tab layout, and tabMove uses that width as its
			// step per page.
			int wh = ll_staff_1.getWidth();
			// Adding the page margin makes this the pixel distance of one page step, the divisor
			// tabMove needs.
			viewPagerW = viewPager.getWidth()+viewPager.getPageMargin();
			imageViewW = wh;
			layoutParams.width = wh;
			imageView.setLayoutParams(layoutParams);
		}
	}

	private void addData() {
		fragmentUserLogout = new FragmentUserLogout();
		fragmentUserValid = new FragmentUserValid();
		fragments = new ArrayList<>();
		fragments.add(fragmentUserValid);
		fragments.add(fragmentUserLogout);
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
		// The limit of 4 is above the two pages, so both fragments stay alive.
		viewPager.setOffscreenPageLimit(4);
	}

	private void tabMove(int position, int positionOffsetPixels) {
		// With tab width 540, step 1080, position 0 and 270 px scrolled, the margin is 0 + 0.25 ×
		// 540 = 135.
		moveI = (int)(imageViewW.intValue()*position+((double)positionOffsetPixels/viewPagerW.intValue())*imageViewW.intValue());
		layoutParams.leftMargin = moveI;
		imageView.setLayoutParams(layoutParams);
	}
	
	private void event() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				int currentIten = viewPager.getCurrentItem();
				// When a swipe settles, this refreshes the tab highlight for the page that is now
				// current.
				selectView(currentIten);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				tabMove(position, positionOffsetPixels);
				scroller.setmDuration(1000);
				if (positionOffset > 0) {
					ColorTrackView left = mTabs.get(position);
					ColorTrackView right = mTabs.get(position + 1);
					left.setDirection(1);
					right.setDirection(0);
					// Offset 0.6 gives the left tab 0.4 and the right 0.6, so the highlight moves
					// across as the page does.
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

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.ll_staff_1:
				selectView(0);
				break;
			case R.id.ll_staff_2:
				selectView(1);
				break;
			case R.id.ll_right:
				Intent intent = new Intent(ActivityUserManager.this, ActivityAddUser.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only indices 0 to 2 pass 0 to the scroller and reset highlights; setCurrentItem runs for any
	 * index.
	 */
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

	private void setTextColor(int position) {
		// Walks every tab so that only the chosen one keeps progress 1 and the 16 size.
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
	            // Assigned before the field lookup, so the scroller exists even when replacing
	            // mScroller throws.
	            scroller= new FixedSpeedScroller(viewPager.getContext());
	            mScroller=null;  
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
			// Errors finding or initializing the action bar are printed and swallowed.
			try {
				ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBar);
				actionBar.initActionBar(title, leftResID, rightResID, listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
}
