/*
 * Shows a splash screen that fades the logo in, then opens the login screen after one second and
 * closes itself. A one-shot daemon Timer posts message 1 to a Handler created with the activity,
 * so the navigation runs on the thread that built the Handler and not on the timer thread.
 * Pressing back cancels both the timer and any queued message, so login does not open after the
 * user has left.
 */
package com.mivano.qifengcrm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.mivano.qifengcrm.util.CustomUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityLogo extends Activity {
	private LinearLayout rl_logo;
	private Timer timer;
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Only what == 1 is handled, and the timer task below is the sole sender of it.
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(ActivityLogo.this, ActivityLogin.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				finish();
				break;
			}
		};
	};
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_logo);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		CustomUtil.MIUISetStatusBarLightMode(getWindow(),true);
		CustomUtil.FlymeSetStatusBarLightMode(getWindow(),true);
		rl_logo = (LinearLayout) findViewById(R.id.rl_logo);
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(333);
		rl_logo.startAnimation(aa);
		TimerTask tt = new TimerTask() {

			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = 1;
				mhandler.sendMessage(message);
			}
		};

		// Passing true makes the timer thread a daemon that does not keep the process alive. The
		// task runs once, 1000 ms after scheduling.
		timer = new Timer(true);
		timer.schedule(tt, 1000);

	}

	@Override
	public void onBackPressed() {
		if (timer != null) {
			timer.cancel();
		}
		// Also removing the message covers the case where the timer has already fired but the
		// handler has not yet processed it.
		mhandler.removeMessages(1);
		super.onBackPressed();
	}
}
