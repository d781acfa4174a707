/*
 * Hosts four pages in a ViewPager above a bottom bar of four tabs, each tab an icon plus a label.
 * Both routes to a page, tapping a tab or swiping, end in selectImg. selectImg first resets every
 * tab to its unselected icon and grey text, then highlights the chosen tab and moves the pager
 * there. onCreate must build the views and adapter before event() attaches the listeners, and both
 * must happen before the first selectImg(0). The back key only finishes the activity when it is
 * pressed twice within two seconds.
 */
package com.mivano.qifengcrm.setstore;

import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.bigstore.FragmentStoreMe;
import com.mivano.qifengcrm.util.CustomUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivitySetStore extends FragmentActivity {
	private ViewPager vp;

	/**
	 * Tab containers, icons and labels share a suffix by position: base_set is page 0, wechat page
	 * 1, people_m page 2 and me page 3.
	 */
	private LinearLayout ll_base_set, ll_wechat, ll_people_m, ll_me;

	private ImageView iv_base_set, iv_wechat, iv_people_m, iv_me;

	private TextView tv_base_set, tv_wechat, tv_people_m, tv_me;

	private ColorStateList colors, colors_nom;

	private FragmentPagerAdapter fAdapter;

	private List<Fragment> fragments;

	private FragmentBaseSet fragmentBaseSet;

	private FragmentWechat fragmentWechat;

	private FragmentPeopleManager fragmentPeopleManager;

	private FragmentStoreMe fragmentStoreMe;

	/**
	 * Time of the last back press that showed the toast. It starts at 0, so the first press is
	 * always more than 2000 ms after it and only shows the toast.
	 */
	private long mExitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_store);
		// The translucent status and navigation flags let the layout draw behind the system bars.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		CustomUtil.MIUISetStatusBarLightMode(getWindow(), true);
		CustomUtil.FlymeSetStatusBarLightMode(getWindow(), true);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initViewOrData();
		event();
		// Highlights the first tab and shows page 0 once the listeners are in place.
		selectImg(0);
	}

	private void initViewOrData() {
		vp = (ViewPager) findViewById(R.id.vp_set_store);
		fragmentBaseSet = new FragmentBaseSet();
		fragmentWechat = new FragmentWechat();
		fragmentPeopleManager = new FragmentPeopleManager();
		fragmentStoreMe = new FragmentStoreMe();
		// The list order is the page index used by the adapter, the tab switch in selectImg and
		// the click listener.
		fragments = new ArrayList<Fragment>();
		fragments.add(fragmentBaseSet);
		fragments.add(fragmentWechat);
		fragments.add(fragmentPeopleManager);
		fragments.add(fragmentStoreMe);

		ll_base_set = (LinearLayout) findViewById(R.id.ll_base_set);
		ll_wechat = (LinearLayout) findViewById(R.id.ll_wx_business);
		ll_people_m = (LinearLayout) findViewById(R.id.ll_people_manger);
		ll_me = (LinearLayout) findViewById(R.id.ll_setstorte_me);
		iv_base_set = (ImageView) findViewById(R.id.iv_base_set);
		iv_wechat = (ImageView) findViewById(R.id.iv_wx_business);
		iv_people_m = (ImageView) findViewById(R.id.iv_people_manger);
		iv_me = (ImageView) findViewById(R.id.iv_setstorte_me);
		tv_base_set = (TextView) findViewById(R.id.tv_set_store);
		tv_wechat = (TextView) findViewById(R.id.tv_wx_business);
		tv_people_m = (TextView) findViewById(R.id.tv_people_manger);
		tv_me = (TextView) findViewById(R.id.tv_setstorte_me);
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

		vp.setAdapter(fAdapter);
		// With four pages, a limit of 4 keeps every fragment alive instead of destroying pages
		// that are out of view.
		vp.setOffscreenPageLimit(4);
	}

	private void event() {
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Reads the pager's current item, not the callback argument. The repeated
				// setCurrentItem inside selectImg targets the page already shown.
				int currentIten = vp.getCurrentItem();
				selectImg(currentIten);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		ll_base_set.setOnClickListener(listener);
		ll_wechat.setOnClickListener(listener);
		ll_people_m.setOnClickListener(listener);
		ll_me.setOnClickListener(listener);

	}

	/**
	 * Maps each tab container's id to its page index; clicks from any other view are ignored.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_base_set:
				selectImg(0);
				break;
			case R.id.ll_wx_business:
				selectImg(1);
				break;
			case R.id.ll_people_manger:
				selectImg(2);
				break;
			case R.id.ll_setstorte_me:
				selectImg(3);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Highlighting one tab depends on resetImg clearing all four first; without the reset, earlier
	 * selections would stay red. An index outside 0 to 3 leaves every tab unselected and is still
	 * passed to setCurrentItem. Any exception is printed and swallowed, so a failed update does
	 * not crash the screen.
	 */
	private void selectImg(int index) {
		try {
			resetImg();
			colors = getResources().getColorStateList(R.color.red_text);
			switch (index) {
			case 0:
				iv_base_set.setImageResource(R.drawable.base_set_p);
				tv_base_set.setTextColor(colors);
				break;
			case 1:
				iv_wechat.setImageResource(R.drawable.wechat);
				tv_wechat.setTextColor(colors);
				break;
			case 2:
				iv_people_m.setImageResource(R.drawable.people_manager_p);
				tv_people_m.setTextColor(colors);
				break;
			case 3:
				iv_me.setImageResource(R.drawable.wo_r);
				tv_me.setTextColor(colors);
				break;

			default:
				break;
			}
			vp.setCurrentItem(index);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every tab is returned to its unselected icon and grey label, whichever tab was selected
	 * before.
	 */
	private void resetImg() {
		colors_nom = getResources().getColorStateList(R.color.gray_text);
		iv_base_set.setImageResource(R.drawable.base_set);
		iv_wechat.setImageResource(R.drawable.weichat_p);
		iv_people_m.setImageResource(R.drawable.people_manager);
		iv_me.setImageResource(R.drawable.wo);
		tv_base_set.setTextColor(colors_nom);
		tv_wechat.setTextColor(colors_nom);
		tv_me.setTextColor(colors_nom);
		tv_people_m.setTextColor(colors_nom);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, a first press at t shows the toast and stores t. A second press at
			// t+1500 is within 2000 ms, so the activity finishes. A press at t+2500 shows the
			// toast again and restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes the back key, so the default back handling never runs here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
