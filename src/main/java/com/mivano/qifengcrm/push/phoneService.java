/*
 * Watches the phone's call state and, after a call ends, reads the newest call-log entry to decide
 * whether to open PushDialog. onCreate loads two preference files and registers PhoneListener, and
 * onDestroy unregisters it with LISTEN_NONE. The listener sets is_ok on off-hook, clears the
 * "is_app_call" preference on ringing, and on idle schedules getCallTime 1.5 seconds later.
 * getCallTime passes calls of two seconds or more to showCustomDialog. That method opens the
 * dialog only when is_ok, "is_app_call" and a non-zero "sa_call" id all hold, then resets the
 * first two.
 */
package com.mivano.qifengcrm.push;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.mivano.qifengcrm.view.dialog.PushDialog;
import com.mivano.qifengcrm.volleyhttp.App;

public class phoneService extends Service {
	private SharedPreferences sa_call;
	private SharedPreferences sp;
	/**
	 * Set whenever a call goes off-hook and cleared only when the dialog is actually shown. An
	 * off-hook from an earlier call can therefore still count at a later idle.
	 */
	private boolean is_ok = false;
	private PhoneListener phoneListener;

	/**
	 * Returning null means the service can be started but not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sp = getApplication().getSharedPreferences("loading",
				Context.MODE_PRIVATE);
		sa_call = getApplication().getSharedPreferences("sa_call",
				Context.MODE_PRIVATE);
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Service.TELEPHONY_SERVICE);
		phoneListener = new PhoneListener();
		telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Service.TELEPHONY_SERVICE);
		if (phoneListener != null) {
			telephonyManager.listen(phoneListener,
					PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}

	/**
	 * 监听电话的状态
	 */
	private final class PhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			try {
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:// 无状态
					// The call log is read 1500 ms after the phone goes idle, not at once.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// 得到通话时长
							getCallTime(getApplicationContext());

						}
					}, 1500);
					break;

				case TelephonyManager.CALL_STATE_RINGING:// 响铃状态
					// An incoming call clears the flag, so showCustomDialog will not open the
					// dialog for that call.
					sp.edit().putBoolean("is_app_call", false).commit();
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:// 摘机状态
					is_ok = true;
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 得到最近一次通话的时长
	 * 
	 * @param context
	 */
	@SuppressLint("SimpleDateFormat")
	private void getCallTime(Context context) {
		ContentResolver cr = context.getContentResolver();
		// Without READ_CALL_LOG nothing is queried and no dialog appears.
		if (ActivityCompat.checkSelfPermission(this,
				android.Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
			// DEFAULT_SORT_ORDER sorts by date descending, and the appended limit keeps one row,
			// the latest call. Column 1 is DURATION, in seconds, because of the projection order.
			Cursor cur = cr.query(CallLog.Calls.CONTENT_URI, new String[] {
					CallLog.Calls.NUMBER, CallLog.Calls.DURATION }, null, null,
					CallLog.Calls.DEFAULT_SORT_ORDER + " limit 1");
			if (cur != null && cur.getCount() != 0) {
				for (int i = 0; i < cur.getCount(); i++) {
					cur.moveToPosition(i);
					String record_time = cur.getString(1);
					// Short calls are ignored: a duration of "45" opens the check with 45, while
					// "1" does nothing.
					if (Integer.parseInt(record_time) >= 2) {
						showCustomDialog(Integer.parseInt(record_time));
					}
				}
			}
			if (cur != null) {
				cur.close();
			}
		}

	}

	/**
	 * 显示自定义Dialog
	 */
	private void showCustomDialog(int record_time) {
		boolean is_app_call = sp.getBoolean("is_app_call", false);
		int sa_call_id = sa_call.getInt("sa_call", 0);
		if (is_ok) {
			if (is_app_call) {
				if (sa_call_id != 0) {
					// Both flags are reset before launching, so the next idle state cannot show
					// the dialog again for the same call.
					is_ok = false;
					sp.edit().putBoolean("is_app_call", false).commit();
					Intent intents = new Intent(App.getContext(),
							PushDialog.class);
					intents.putExtra("push_title", "提示");
					intents.putExtra("push_content", "亲，是否新建商谈记录?");
					intents.putExtra("record_time", record_time);
					intents.putExtra("time_out", 2);
					// NEW_TASK is needed because the activity is started from the application
					// context, not from an activity.
					intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					App.getContext().startActivity(intents);
				}
			}
		}
	}
}
