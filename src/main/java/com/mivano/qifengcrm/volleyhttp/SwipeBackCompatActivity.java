/*
 * Base activity that closes the screen when the user drags from the left edge, and keeps itself in
 * ActivityCollector from onCreate to onDestroy. Every touch goes first to a SwipeBackHelper made
 * in onCreate, and events it claims never reach the views.
 */
package com.mivano.qifengcrm.volleyhttp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.mivano.qifengcrm.util.ActivityCollector;

/**
 * 可右滑关闭的 Activity（从左边缘向右拖动关闭当前界面）
 */
public class SwipeBackCompatActivity extends AppCompatActivity {
    protected SwipeBackHelper mSwipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackHelper = new SwipeBackHelper(this);
        // Tracked so that a forced logout (ActivityCollector.finishAll) closes this screen too.
        ActivityCollector.addActivity(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSwipeBackHelper != null && mSwipeBackHelper.processTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the add in onCreate, so the collector drops the destroyed screen.
        ActivityCollector.removeActivity(this);
    }
}
