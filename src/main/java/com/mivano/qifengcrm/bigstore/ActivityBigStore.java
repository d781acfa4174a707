/*
 * Main screen holding four fragments in a ViewPager tied to a bottom tab indicator. onCreate sets
 * the layout, builds the pager, stores the saved store name in App and registers with
 * ActivityCollector, which onDestroy undoes. The back key must be pressed twice within 3000 ms to
 * finish. The nested MainAdapter fixes page order and lowers or clears tab badges when a page is
 * selected.
 */
package com.mivano.qifengcrm.bigstore;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.ActivityCollector;
import com.mivano.qifengcrm.util.BarTextColorUtils;
import com.mivano.qifengcrm.view.alphatab.AlphaTabsIndicator;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页activity
 */
public class ActivityBigStore extends FragmentActivity {
	private ViewPager vp;
	private AlphaTabsIndicator alphaTabsIndicator;
	/** 记录再按一次退出的时间 */
	private long mExitTime;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_store);
		// 设置状态栏为透明
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// 设置屏幕方向
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		BarTextColorUtils.StatusBarLightMode(this, false);

		initViewAndData();
		new App();
		// The store name is read from the "loading" preferences; an empty string is stored when
		// none was saved.
		App.setStore_name(getSharedPreferences("loading", MODE_PRIVATE)
				.getString("store_name", ""));
		ActivityCollector.addActivity(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}

	private void initViewAndData() {
		 vp = (ViewPager)findViewById(R.id.vp_group);
		 alphaTabsIndicator=(AlphaTabsIndicator)findViewById(R.id.alphaIndicator);
		 MainAdapter mainAdapter=new MainAdapter(getSupportFragmentManager());
		 vp.setAdapter(mainAdapter);
		 alphaTabsIndicator.setViewPager(vp);
		 // Index 3 is FragmentStoreMe, the last page added in MainAdapter, so the screen opens on
		 // it.
		 vp.setCurrentItem(3);
	}
	
	/**
	 * 两次按退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 10000 ms shows the toast and records 10000; a press at 12000 ms
			// is only 2000 ms later, so the activity finishes.
			if ((System.currentTimeMillis() - mExitTime) > 3000) {
				Toast.makeText(ActivityBigStore.this, "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}
	
	
private class MainAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{

	/**
	 * List order sets page positions 0 to 3, and all four fragments are created up front in the
	 * constructor.
	 */
	private List<Fragment> fragments=new ArrayList<Fragment>();
	
	public MainAdapter(FragmentManager fm) {
		super(fm);
		fragments.add(new FragmentVictoryReslut());
		fragments.add(new FragmentCondition());
		fragments.add(new FragmentBigData());
		fragments.add(new FragmentStoreMe());
	}
	
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Page 0 lowers its own tab badge by one, page 2 clears the current tab's mark, page 3
		// removes every badge; page 1 changes nothing.
		if(position==0){
			alphaTabsIndicator.getTabView(0).
			showNumber(alphaTabsIndicator.getTabView(0).getBadgeNumber()-1);
		}else if(2==position){
			alphaTabsIndicator.getCurrentItemView().removeShow();
		}else if(3 == position){
			alphaTabsIndicator.removeAllBadge();
		}
	}
	
}
	
	
}
