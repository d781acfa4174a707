package com.mivano.qifengcrm.util;

import android.util.Log;

/**
 * 日志工具类：debug 开关关闭时不输出日志
 */
public class LogUtil {
    /**
     * Debug switch. Set to false for a release build to silence every LogUtil.d call.
     */
    public static boolean DEBUG = true;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
