package com.mivano.qifengcrm.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动管理器：记录所有存活的 Activity，强制下线时一次关闭
 */
public class ActivityCollector {
    private static List<Activity> activities = new ArrayList<Activity>();

    /**
     * An activity already in the list is not added twice, so a screen whose base class and
     * own onCreate both register it is still removed by one removeActivity.
     */
    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every tracked activity and empties the list. A copy is walked because finishing
     * may call removeActivity on the list.
     */
    public static void finishAll() {
        List<Activity> list = new ArrayList<Activity>(activities);
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
