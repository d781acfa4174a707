/*
 * Tracks whether any of this app's activities is visible and publishes it in App.NOT_BACKGROUND.
 * Each start raises startedCount and sets the flag. Each stop lowers the count and clears the flag
 * only at zero, so moving between two screens keeps the flag true throughout, because the next
 * screen starts before the previous one stops.
 */
package com.mivano.qifengcrm.volleyhttp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 监听本应用的 Activity：有界面在前台时 App.NOT_BACKGROUND 为 true，全部退到后台时为 false
 */
public class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {
    /**
     * Number of this app's activities between onStart and onStop.
     */
    private int startedCount = 0;

    public static Application.ActivityLifecycleCallbacks build() {
        return new ActivityLifecycleHelper();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        App.NOT_BACKGROUND = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps an unmatched stop from driving the count below zero.
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0) {
            App.NOT_BACKGROUND = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
