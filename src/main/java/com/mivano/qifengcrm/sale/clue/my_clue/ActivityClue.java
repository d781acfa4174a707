/*
 * Shows one clue as two swipeable pages, clue details and follow-up records, under a pair of tabs
 * with a sliding underline. ViewPager scroll callbacks and tab clicks both end in selectView,
 * which sets the action bar title and tab colours and moves the pager. A FixedSpeedScroller is put
 * into the pager by reflection; its duration is set to 0 for tab jumps and 1000 during scrolls.
 * The action bar's add button opens ActivityClueFollowAdd with the clue id. On an OK result it
 * shows the follow tab and sends a local refresh broadcast.
 */
package com.mivano.qifengcrm.sale.clue.my_clue;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseFragmentActivity;
import com.mivano.qifengcrm.util.entity.Clue;
import com.mivano.qifengcrm.view.ColorTrackView;
import com.mivano.qifengcrm.view.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ActivityClue extends BaseFragmentActivity {

	private ViewPager vp;
	private List<Fragment> fragments;
	private FragmentPagerAdapter fAdapter;
	private LinearLayout ll_clue, ll_follow;
	private ColorTrackView tv_lift, tv_right;
	private List<ColorTrackView> mTabs = new ArrayList<ColorTrackView>();

	private ImageView imageView;
	/**
	 * Tab and pager widths stay 0 until the first onWindowFocusChanged, because views have no size
	 * before layout; tabMove uses both.
	 */
	private Integer imageViewW = 0;
	private Integer viewPagerW = 0;
	/**
	 * Makes the width measurement in onWindowFocusChanged run only on the first focus change.
	 */
	private boolean isFirst = true;
	private Integer moveI;
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Must be non-null before selectView or onPageScrolled runs, since both call setmDuration on
	 * it; initData creates it through setViewPagerScrollSpeed.
	 */
	private FixedSpeedScroller scroller;	
	private Field mScroller;
	private int clue_id;//新增跟进用的线索id
	
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clue);
		initView();
		initData();
		event();
		// The order matters: initView finds the views, initData creates the scroller and sets the
		// adapter, and only then can selectView(0) use the scroller and set the page.
		selectView(0);
	}

	private void initView() {
		vp = (ViewPager) findViewById(R.id.vp_clue);
		ll_clue = (LinearLayout) findViewById(R.id.ll_clue);
		ll_follow = (LinearLayout) findViewById(R.id.ll_follow);
		tv_lift = (ColorTrackView) findViewById(R.id.tv_clue);
		tv_right = (ColorTrackView) findViewById(R.id.tv_follow);
		mTabs.add(tv_lift);
		mTabs.add(tv_right);

	}

	private void initData() {
		imageView = (ImageView) findViewById(R.id.iv_clue_line);
		// This one LayoutParams object is mutated and re-applied by both onWindowFocusChanged
		// (width) and tabMove (left margin).
		layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		

		Fragment_clue_details mclue = new Fragment_clue_details();
		Fragment_clue_follow follow = new Fragment_clue_follow();

		fragments = new ArrayList<Fragment>();
		fragments.add(mclue);
		fragments.add(follow);

		setViewPagerScrollSpeed();
		// Always returns the same two fragment instances, so page 0 is the details fragment and
		// page 1 the follow fragment.
		fAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return fragments.get(arg0);
			}
		};
		vp.setAdapter(fAdapter);
		
		// Opened from a reminder, the intent carries only clue_id.
		Clue maclue = (Clue) getIntent().getSerializableExtra("miyi.clue");
		if(maclue!=null){
			clue_id = maclue.getId();
		}else {
			clue_id = getIntent().getIntExtra("clue_id", 0);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(isFirst){
			isFirst = false;
			Integer x = ll_clue.getWidth();
			// The page margin is added so that one full swipe in pixels matches one tab width in
			// tabMove.
			viewPagerW = vp.getWidth()+vp.getPageMargin();
			imageViewW = x;
			layoutParams.width = x;
			imageView.setLayoutParams(layoutParams);
		}
	}
	
	private void tabMove(int position,int positionOffsetPixels){
		// Maps the pager's pixel offset to the underline margin: with a tab width of 360 and a
		// pager width of 720, position 0 scrolled 360 px gives 0 + 360/720*360 = 180. The division
		// is done in double so the fraction is not truncated to 0.
		moveI = (int) (imageViewW*position+(positionOffsetPixels/(double)viewPagerW*imageViewW));
    	layoutParams.leftMargin=moveI;
	    imageView.setLayoutParams(layoutParams);
	}

	private void event() {
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				int currentIten = vp.getCurrentItem();
				selectView(currentIten);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				//修改线的位置
				tabMove(position, positionOffsetPixels);//修改位置
				// Restores a 1000 ms duration after selectView set it to 0, so finger-driven
				// settling animates while tab taps jump directly.
				scroller.setmDuration(1000);//修改滑动的时间
				
				// A positive offset means the pager sits between position and position + 1, so
				// both indices exist in the two-tab list; the left tab fades by 1 - offset while
				// the right gains offset.
				if (positionOffset > 0) {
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

		ll_clue.setOnClickListener(listener);
		ll_follow.setOnClickListener(listener);
	}

	/**
	 * Also passed to initActionBar, which is how the ll_left and ll_right ids reach this switch
	 * alongside the two tab layouts.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.ll_clue:
				selectView(0);
				break;
			case R.id.ll_follow:
				selectView(1);
				break;
			case R.id.ll_right:
				Intent intent = new Intent(ActivityClue.this,ActivityClueFollowAdd.class);
				intent.putExtra("clue_id", clue_id);
				// Request code 111 is the one checked in onActivityResult.
				ActivityClue.this.startActivityForResult(intent, 111);
				break;
			}
		}
	};

	private void selectView(int i) {
		switch (i) {
		case 0:
			initActionBar("线索信息", R.drawable.btn_back,
					R.drawable.add, listener);
			// A zero duration makes the setCurrentItem below switch pages without a long
			// animation.
			scroller.setmDuration(0);
			setTextColor(0);
			break;
		case 1:
			initActionBar("跟踪记录", R.drawable.btn_back,
					R.drawable.add, listener);
			scroller.setmDuration(0);
			setTextColor(1);
			break;
		default:
			break;
		}
		// Any index other than 0 or 1 skips the title and colour changes but is still passed to
		// the pager.
		vp.setCurrentItem(i);
	}

	private void setTextColor(int position) {
		for (int j = 0; j < mTabs.size(); j++) {
			if (j == position) {
				mTabs.get(j).setProgress(1);
				mTabs.get(j).setTextSize(0, 16);
			} else {
				mTabs.get(j).setProgress(0);
				mTabs.get(j).setTextSize(0, 15);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the follow-up screen started with code 111 gets here; the
		// follow tab is shown and the refresh broadcast is sent.
		if(resultCode == RESULT_OK && requestCode == 111){
			selectView(1);
			
			Intent mintent = new Intent();
			mintent.setAction("com.mivano.add_clue_refresh");
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(mintent);
		}
	}
	
	/**
	 * 反射来修改mScroller
	 */
	private void setViewPagerScrollSpeed() {
		try {
			// The scroller is created before the reflection steps, so it exists even when
			// replacing the pager's field fails; the catches then leave the pager's own scroller
			// in place.
			scroller = new FixedSpeedScroller(vp.getContext());
			mScroller = null;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			mScroller.set(vp, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}
}
