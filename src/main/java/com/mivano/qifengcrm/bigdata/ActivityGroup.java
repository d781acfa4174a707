/*
 * Hosts a four-page ViewPager under an AlphaTabsIndicator, locked to portrait with a translucent
 * status bar. onCreate sets the layout and window flags, then initViewAndData binds MainAdapter
 * and the indicator to the pager and opens the last page, and finally copies the saved company
 * name into App. Back presses are intercepted, so leaving takes two presses within three seconds.
 */
package com.mivano.qifengcrm.bigdata;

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
import com.mivano.qifengcrm.bigstore.FragmentStoreMe;
import com.mivano.qifengcrm.util.BarTextColorUtils;
import com.mivano.qifengcrm.view.alphatab.AlphaTabsIndicator;
import com.mivano.qifengcrm.volleyhttp.App;

import java.util.ArrayList;
import java.util.List;

public class ActivityGroup extends FragmentActivity{
	  
	private  FragmentBigData fragmentBigData;
	private  FragmentCondition fragmentCondition;//线索管理
	private  FragmentGroupMe fragmentGroupMe;//我的
	private  FragmentVictoryReslut fragmentVictoryReslut;
	private AlphaTabsIndicator alphaTabsIndicator;
	private ViewPager vp;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		BarTextColorUtils.StatusBarLightMode(this, false);
		initViewAndData();
		new App();
		// Copies company_name from the private "loading" preferences into App through its static
		// setter, falling back to the empty default when nothing is saved.
		App.setCompany_name(getSharedPreferences("loading", MODE_PRIVATE).getString("company_name", ""));
	}
	
	
	
	
	
	/**初始化数据**/
	private void initViewAndData() {
		vp = (ViewPager)findViewById(R.id.vp_group);
		alphaTabsIndicator = (AlphaTabsIndicator) findViewById(R.id.alphaIndicator);
		MainAdapter mainAdapter = new MainAdapter(getSupportFragmentManager());
		vp.setAdapter(mainAdapter);
		alphaTabsIndicator.setViewPager(vp);
		// Index 3 is the fourth fragment added in MainAdapter, so the screen opens on that page.
		vp.setCurrentItem(3);
	}

	private class  MainAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener{
		/**
		 * Fragments are created once in the constructor, and getItem returns them by index, so
		 * page order is the order they are added.
		 */
		private List<Fragment> fragments = new ArrayList<Fragment>();
		public MainAdapter(FragmentManager fm) {
			super(fm);
			fragments.add(new FragmentStoreMe());
			fragments.add(new com.mivano.qifengcrm.bigstore.FragmentBigData());
			fragments.add(new com.mivano.qifengcrm.bigstore.FragmentCondition());
			fragments.add(new com.mivano.qifengcrm.bigstore.FragmentVictoryReslut());
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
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
		public void onPageSelected(int position) {
			// Page 0 lowers its own tab badge by one, page 2 clears the mark on the current tab,
			// page 3 clears every badge, and page 1 changes nothing.
			if(position==0){
				alphaTabsIndicator.getTabView(0).showNumber(alphaTabsIndicator.getTabView(0).getBadgeNumber()-1);
			}else if(2 == position){
				alphaTabsIndicator.getCurrentItemView().removeShow();
			}else if(3 == position){
				alphaTabsIndicator.removeAllBadge();
			}
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// E.g. a press that shows the toast at 10000 ms records 10000; a press at 12000 comes
			// within 3000 ms and finishes, while one at 14000 shows the toast again and restarts
			// the window.
			if ((System.currentTimeMillis() - mExitTime) > 3000) {
				Toast.makeText(ActivityGroup.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Consuming the key keeps the default back handling from closing the activity on the
			// first press.
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	
}
