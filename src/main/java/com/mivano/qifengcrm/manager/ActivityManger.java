/*
 * Hosts the manager's four-page pager with a tab bar whose badges react to page changes, and at
 * start refreshes the locally stored sales-colleague list from the server. A local broadcast
 * receiver, registered in onCreate and removed in onDestroy, opens a push dialog while the app is
 * in the foreground. The activity is registered with ActivityCollector for its lifetime. It needs
 * two back presses within two seconds to close, and it turns one specific activity result into a
 * local refresh broadcast.
 */
package com.mivano.qifengcrm.manager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.litesuits.orm.db.DataBase;
import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.parse.ParserManager;
import com.mivano.qifengcrm.util.ActivityCollector;
import com.mivano.qifengcrm.util.BarTextColorUtils;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.LogUtil;
import com.mivano.qifengcrm.util.entity.BaseEntity;
import com.mivano.qifengcrm.util.entity.Sales_list;
import com.mivano.qifengcrm.view.alphatab.AlphaTabsIndicator;
import com.mivano.qifengcrm.view.dialog.PushDialog;
import com.mivano.qifengcrm.volleyhttp.App;
import com.mivano.qifengcrm.volleyhttp.VolleyInterface;
import com.mivano.qifengcrm.volleyhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityManger extends FragmentActivity {
	private ViewPager vp;
	private DataBase db = null;
	private AlphaTabsIndicator alphaTabsIndicator;
	private LocalBroadcastManager lbm;
	/**
	 * Kept so onDestroy unregisters the same instance that regesterReceiver added.
	 */
	goToCluePoorOrCustomerPoor cluePoorOrCustomerPoor;
	private SharedPreferences sp;
	private View v;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager);

		db = App.dbInstance(this);
		sp = getSharedPreferences("loading", MODE_PRIVATE);

		lbm = LocalBroadcastManager.getInstance(this);
		// 状态栏透明
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 状态栏颜色
		BarTextColorUtils.StatusBarLightMode(this, false);
		v = this.getWindow().getDecorView();

		// Copies the stored account id into an App object, using "0" when none is saved.
		App application = new App();
		application.setAccount_id(sp.getString("account_id", "0"));

		initData();
		// Index 2 is the third page, the FragmentExamine instance added in MainAdapter.
		selectImg(2);
		getSales();
		regesterReceiver();
		// 注册activity管理器
		ActivityCollector.addActivity(this);
	}

	private void initData() {
		vp = (ViewPager) findViewById(R.id.vp_manager);
		alphaTabsIndicator = (AlphaTabsIndicator) findViewById(R.id.alphaIndicator);
		MainAdapter mainAdapter = new MainAdapter(getSupportFragmentManager());
		vp.setAdapter(mainAdapter);
		alphaTabsIndicator.setViewPager(vp);

	}

	private void selectImg(int i) {
		try {
			// Any exception from the pager is printed and the current page stays as it was.
			vp.setCurrentItem(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void regesterReceiver() {
		cluePoorOrCustomerPoor = new goToCluePoorOrCustomerPoor();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.mivano.qfcrm.UPDATE_LISTVIEW");
		lbm.registerReceiver(cluePoorOrCustomerPoor, filter2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cluePoorOrCustomerPoor != null) {
			lbm.unregisterReceiver(cluePoorOrCustomerPoor);
		}
		ActivityCollector.removeActivity(this);
	}

	// 收到推送时在前台弹出推送对话框
	class goToCluePoorOrCustomerPoor extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mivano.qfcrm.UPDATE_LISTVIEW")) {
				// The dialog opens only when App.NOT_BACKGROUND is true; otherwise the broadcast
				// is ignored.
				if (App.NOT_BACKGROUND) {
					String push_title = intent.getStringExtra("push_title");
					String push_content = intent.getStringExtra("push_content");
					Intent intents = new Intent(context, PushDialog.class);
					intents.putExtra("push_title", push_title);
					intents.putExtra("push_content", push_content);
					// The receiver's context need not be an Activity, and starting an activity
					// from such a context requires a new task.
					intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intents);
				}
			}
		}
	}

	private long mExitTime;

	private class MainAdapter extends FragmentPagerAdapter implements
			ViewPager.OnPageChangeListener {

		/**
		 * The four fragments are created once, together with the adapter, in this order:
		 * FragmentReport, FragmentEmployee, FragmentExamine, FragmentManagerMe.
		 */
		private List<Fragment> fragments = new ArrayList<Fragment>();

		public MainAdapter(FragmentManager fm) {
			super(fm);
			fragments.add(new FragmentReport());
			fragments.add(new FragmentEmployee());
			fragments.add(new FragmentExamine());
			fragments.add(new FragmentManagerMe());
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * Both destroyItem overloads are empty, so the adapter does not detach pages that leave
		 * the offscreen range.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		};

		@Override
		public void destroyItem(View container, int position, Object object) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Each selection of page 0 lowers its tab badge by one, for example from 3 to 2; page
			// 2 clears the current tab's badge and page 3 clears every badge.
			if (position == 0) {
				alphaTabsIndicator.getTabView(0).showNumber(
						alphaTabsIndicator.getTabView(0).getBadgeNumber() - 1);
			}
			else if (2 == position) {
				// 审批显示的角标
				alphaTabsIndicator.getCurrentItemView().removeShow();
			} else if (3 == position) {
				alphaTabsIndicator.removeAllBadge();
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	private void getSales() {
		SharedPreferences sp = getSharedPreferences("loading", MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		// Uses the same "loading" credentials as the rest of the app, defaulting to "0".
		map.put("account_id", sp.getString("account_id", "0"));
		map.put("session_id", sp.getString("session_id", "0"));
		VolleyInterface vif = new VolleyInterface(
				VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				LogUtil.d("Sales_list", "Sales_list  result->" + result);

				BaseEntity<List<Sales_list>> entity = null;
				try {
					// A parse failure leaves entity null, so only the toast appears and the stored
					// list is untouched.
					entity = ParserManager.parserKhSales(result);
				} catch (Exception e) {
					e.printStackTrace();
					CommomUtil.showToast(ActivityManger.this,
							"获取同事信息出错", 888L);
				}
				if (entity != null) {
					int code = entity.getCode();
					String msg = entity.getMessage();
					if (code == 200) {
						List<Sales_list> data = entity.getData();
						// The table is cleared first so the saved rows match the reply exactly.
						db.deleteAll(Sales_list.class);
						db.save(data);
					} else {
						// Any code other than 200 shows the server's message instead.
						CommomUtil.showToast(ActivityManger.this, msg,
								888L);
					}
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				// Failures are only logged; the stored list stays as it was.
				LogUtil.d("Sales_list", "Sales_list  error->" + error);

			}
		};

		VolleyRequest.stringRequestPost(this,
				App.UrlSales_list, "Sales_list", vif,
				map);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mExitTime starts at 0, so the first press always shows the toast. Example: a press
            // at 10,000 ms stores that time, and a second press at 11,500 ms is 1,500 ms later,
            // not above 2000, so finish runs.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();

            } else {
                finish();
            }
            // Back is consumed in both branches, so the default back handling never runs for this
            // key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result for request 262 is passed on as a local broadcast, so receivers of
		// "com.mivano.manager_refresh_me" can refresh.
		if ((resultCode == RESULT_OK) && (requestCode == 262)) {
			Intent intent = new Intent();
			intent.setAction("com.mivano.manager_refresh_me");
			lbm.sendBroadcast(intent);
		}

	}

}
