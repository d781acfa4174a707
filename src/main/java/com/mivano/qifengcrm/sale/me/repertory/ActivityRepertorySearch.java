/*
 * Menu screen that opens the stock list by category. Each of four rows starts
 * ActivityRepertoryType with a "type" extra of "nor", "lock", "destory" or "land", and the action
 * bar back control closes the screen.
 */
package com.mivano.qifengcrm.sale.me.repertory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;

/**
 * 仓库查询
 */
public class ActivityRepertorySearch extends BaseActivity {
    /**
     * Category rows bound in initView; event must run after it, since it attaches listeners to
     * these views.
     */
    private LinearLayout ll_nor;
    private LinearLayout ll_lock;
    private LinearLayout ll_destory;
    private LinearLayout ll_land;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repertory_search);
        // One listener serves both the action bar back control and the four rows, switching on the
        // view id.
        initActionBar("库存管理", R.drawable.btn_back, -1, listener);
        initView();
        event();
    }


    private void initView() {
        ll_nor = (LinearLayout) findViewById(R.id.ll_nor);
        ll_lock = (LinearLayout) findViewById(R.id.ll_lock);
        ll_destory = (LinearLayout) findViewById(R.id.ll_destory);
        ll_land = (LinearLayout) findViewById(R.id.ll_land);
    }

    private void event() {
        ll_nor.setOnClickListener(listener);
        ll_lock.setOnClickListener(listener);
        ll_destory.setOnClickListener(listener);
        ll_land.setOnClickListener(listener);
    }

    /**
     * Uses plain startActivity, not for result, so nothing comes back here after the type screen
     * closes.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
     @Override
     public void onClick(View v) {
            Intent intent ;
      switch (v.getId()) {
       case R.id.ll_left:
        finish();
        break;
       // The "type" string is the only extra that differs between the four rows; the target
       // activity is the same.
       case R.id.ll_nor://正常
           intent = new Intent(ActivityRepertorySearch.this,ActivityRepertoryType.class);
           intent.putExtra("type","nor");
           startActivity(intent);
        break;
       case R.id.ll_lock://锁定
           intent = new Intent(ActivityRepertorySearch.this,ActivityRepertoryType.class);
           intent.putExtra("type","lock");
           startActivity(intent);
           break;
                  case R.id.ll_destory://灭失
           intent = new Intent(ActivityRepertorySearch.this,ActivityRepertoryType.class);
           intent.putExtra("type","destory");
                      startActivity(intent);
           break;
       case R.id.ll_land:
           intent = new Intent(ActivityRepertorySearch.this,ActivityRepertoryType.class);
           intent.putExtra("type","land");
           startActivity(intent);
           break;
                  // Clicks from any other view id do nothing.
                  default:
        break;
       }
      }
    };

}
