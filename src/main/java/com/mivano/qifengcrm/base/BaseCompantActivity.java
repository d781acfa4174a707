/*
 * Adds action bar setup and class-based launching on top of SwipeBackCompatActivity. Both
 * initActionBar overloads look up the ActionBarView with id actionBar and forward to the
 * ActionBarView overload with the same argument types. Any lookup or cast failure is caught and
 * only printed, so these calls must come after setContentView.
 */
package com.mivano.qifengcrm.base;

import android.content.Intent;
import android.view.View;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.view.ActionBarView;
import com.mivano.qifengcrm.volleyhttp.SwipeBackCompatActivity;

/**
 * 可右滑关闭的 Activity 基类（详情类界面）：导航栏（图片或文字右按钮）、按类启动界面。
 * ActivityCollector 的登记由 SwipeBackCompatActivity 完成。
 */
public class BaseCompantActivity extends SwipeBackCompatActivity {

    /**
     * 初始化ActionBar，右边为图片按钮或样式码（见 ActionBarView）
     */
    protected void initActionBar(String title, int leftResID, int rightResID, View.OnClickListener listener) {
        try {
            ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBar);
            actionBar.initActionBar(title, leftResID, rightResID, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化ActionBar，右边为文字按钮
     */
    protected void initActionBar(String title, int leftResID, String rightText, View.OnClickListener listener) {
        try {
            ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBar);
            // A null or missing actionBar view ends in the catch, and the screen keeps working
            // without a bar.
            actionBar.initActionBar(title, leftResID, rightText, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // Passes no extras or flags; a screen that needs data must be started with
        // startActivity(Intent) directly.
        startActivity(intent);
    }
}
