package com.mivano.qifengcrm.sale.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.mivano.qifengcrm.R;

/**
 * Web page host. The page address is the intent data and the extra "pageActivity" names the page;
 * both are read by the hosted PageFragment, which also draws the title bar.
 */
public class PageActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        FragmentManager fm = getSupportFragmentManager();
        // PageFragment retains itself, so after a re-creation the manager already holds it.
        if (fm.findFragmentById(R.id.fl_page) == null) {
            fm.beginTransaction().add(R.id.fl_page, new PageFragment()).commit();
        }
    }

    /**
     * Back goes to PageFragment as the local "back" broadcast: the page steps back in its history,
     * or the screen closes when there is none.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("back"));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
