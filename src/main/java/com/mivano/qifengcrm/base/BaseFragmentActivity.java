/*
 * Registers with ActivityCollector in onCreate and onDestroy the same way BaseActivity does, and
 * has the same guarded action bar setup. It has no startActivity(Class) helper.
 */
package com.mivano.qifengcrm.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.util.ActivityCollector;
import com.mivano.qifengcrm.view.ActionBarView;

/**
 * 带 Fragment 页面的 Activity 基类：导航栏，并登记到 ActivityCollector，强制下线时一并关闭。
 */
public class BaseFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal happens after super.onDestroy; a subclass that skips super.onDestroy leaves the
        // activity in the collector.
        ActivityCollector.removeActivity(this);
    }

    /**
     * 初始化ActionBar。Call after setContentView; a layout without the action bar only logs.
     */
    protected void initActionBar(String title, int leftResID, int rightResID, View.OnClickListener listener) {
        try {
            ActionBarView actionBar = (ActionBarView) findViewById(R.id.actionBar);
            // Throws inside the try if setContentView has not run yet or the layout lacks
            // actionBar. The exception is printed and then ignored.
            actionBar.initActionBar(title, leftResID, rightResID, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
