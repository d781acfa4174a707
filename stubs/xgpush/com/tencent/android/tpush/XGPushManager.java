// Stand-in written for this project, not the real Tencent XG push SDK. No push service is
// reachable: registering makes a device token on this machine (kept, so it stays the same across
// registrations), answers the callback with it and tells the app's XGPushBaseReceiver the result.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

	public static void registerPush(final Context context, String account,
			final XGIOperateCallback callback) {
		String token = XGPushConfig.getToken(context);
		if (token.length() == 0) {
			token = UUID.randomUUID().toString().replace("-", "");
			XGPushConfig.prefs(context).edit().putString(XGPushConfig.KEY_TOKEN, token).commit();
		}
		final String result = token;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(XGPushBaseReceiver.ACTION_MESSAGE);
				intent.setPackage(context.getPackageName());
				intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_REGISTER);
				intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
				intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, result);
				context.sendBroadcast(intent);
				if (callback != null) {
					callback.onSuccess(result, 0);
				}
			}
		});
	}
}
