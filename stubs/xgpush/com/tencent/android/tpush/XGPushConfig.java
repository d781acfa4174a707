// Stand-in written for this project, not the real Tencent XG push SDK. There is no push service
// here: the device token is the one XGPushManager.registerPush made on this machine.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
	static final String PREFS = "xg_push_standin";
	static final String KEY_TOKEN = "token";

	/** The token made by registerPush, or "" before the first registration. */
	public static String getToken(Context context) {
		return prefs(context).getString(KEY_TOKEN, "");
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
