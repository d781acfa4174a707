/*
 * Switches the status-bar text and icons of one activity between dark and light by trying each
 * route in turn. It first calls the MIUI and Flyme hooks in CustomUtil, whose failures are
 * ignored, and then sets the platform flag on Android 6.0 and up.
 */
package com.mivano.qifengcrm.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 状态栏文字颜色工具
 */
public class BarTextColorUtils {

    /**
     * 设置状态栏文字为深色（dark=true）或浅色（dark=false）。MIUI 与 Flyme 用各自的接口，
     * Android 6.0 及以上用系统标志。
     */
    public static void StatusBarLightMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        CustomUtil.MIUISetStatusBarLightMode(window, dark);
        CustomUtil.FlymeSetStatusBarLightMode(window, dark);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // Only the light-status-bar bit is changed; any other visibility flags already set on
            // the decor view are kept.
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
