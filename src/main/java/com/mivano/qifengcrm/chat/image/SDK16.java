/*
 * Keeps the API 16 call View.postOnAnimation in one class marked @TargetApi(JELLY_BEAN), and
 * reports the running SDK level.
 */
package com.mivano.qifengcrm.chat.image;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	 public static void postOnAnimation(View v, Runnable r) {
	        v.postOnAnimation(r);
	    }
	 public static int getAndroidSDKVersion() {
	        int version = 0;
	        try {
	            // SDK_INT is already an int, so Integer.valueOf only boxes it and the result is
	            // that level.
	            version = Integer.valueOf(Build.VERSION.SDK_INT);
	        } catch (NumberFormatException e) {

	        }
	        return version;
	    }
}
