// Stand-in written for this project, not the real Tencent XG push SDK: the report manager that
// src/main/java/com/tencent/.../ReportTask calls. There is no push service to report to, so a
// report is written to the Android log only.
package com.tencent.android.tpush.service.message;

import android.content.Context;
import android.util.Log;

class ReportManager {
	private static final String TAG = "ReportManager";

	void runReport(Context context, Object payload) {
		Log.d(TAG, "report " + payload);
	}

	void runTimedReport(Context context, long time) {
		Log.d(TAG, "timed report " + time);
	}
}
