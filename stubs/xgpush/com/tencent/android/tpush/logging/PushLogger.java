// Stand-in written for this project, not the real Tencent XG push SDK: its logger, writing to
// the Android log.
package com.tencent.android.tpush.logging;

import android.util.Log;

public class PushLogger {

	public static void logError(String tag, String msg) {
		Log.e(tag, msg);
	}
}
