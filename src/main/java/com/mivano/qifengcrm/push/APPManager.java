/*
 * Static helpers with no shared state. They read version strings for this app's own package from
 * the package manager, hand the network check on to CommomUtil, and build the entry animation for
 * list rows. getAppVersion is built on getVersionName, so a missing version shows as a bare "V".
 */
package com.mivano.qifengcrm.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.mivano.qifengcrm.util.CommomUtil;

/**
 * 应用信息：版本、网络状态、列表行动画
 */
public class APPManager {

    /**
     * 当前版本名，例如 "1.0.3"；取不到时为空串
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 asks for only the basic PackageInfo. A null versionName falls through to the
            // empty string, and so does NameNotFoundException after its stack trace is printed.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi.versionName != null) {
                return pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 显示用的版本，例如 "V1.0.3"
     */
    public static String getAppVersion(Context context) {
        return "V" + getVersionName(context);
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        return CommomUtil.isNetworkAvailable(context);
    }

    /**
     * 列表行出现动画：淡入并从下方滑入
     */
    public static AnimationSet getSet() {
        // Passing true makes the alpha and translate parts share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(300);
        set.addAnimation(alpha);
        // X stays at 0; Y starts half the view's own height below its place and slides up to 0.
        // Both parts run 300 ms, so the fade and the slide end together.
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        translate.setDuration(300);
        set.addAnimation(translate);
        return set;
    }
}
