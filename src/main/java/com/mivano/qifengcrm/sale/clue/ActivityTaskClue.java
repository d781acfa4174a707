/*
 * Shows the clue list screen. A task posted from onCreate adds a FragmentClue into R.id.ll_task
 * and obtains the LocalBroadcastManager. The right action-bar button opens ActivityClueMsg for a
 * result, and an OK result with the expected request code is relayed as the local
 * "com.mivano.refrensh_clue" broadcast so that receivers can reload.
 */
package com.mivano.qifengcrm.sale.clue;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseFragmentActivity;
import com.mivano.qifengcrm.sale.clue.my_clue.ActivityClueMsg;
import com.mivano.qifengcrm.sale.clue.my_clue.FragmentClue;

/**
 * 我的线索
 */

public class ActivityTaskClue extends BaseFragmentActivity{

    /**
     * Assigned only inside the posted task in onCreate, so it is null until that task has run;
     * onActivityResult relies on it.
     */
    private LocalBroadcastManager lbm;

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue_task);
        initActionBar("我的线索", R.drawable.btn_back, R.drawable.add, listener);
        // Posted to the main queue, so the fragment is added and lbm is assigned after onCreate
        // has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
                FragmentClue fragmentClue=new FragmentClue();
                fragmentTransaction.add(R.id.ll_task,fragmentClue);
                fragmentTransaction.commit();
                lbm=LocalBroadcastManager.getInstance(ActivityTaskClue.this);
            }
        });
    }

    /**
     * Created by a field initializer, so it exists when onCreate hands it to initActionBar.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.ll_right:
                    // Opens the clue-information screen and waits for its result.
                    Intent intent=new Intent(ActivityTaskClue.this,ActivityClueMsg.class);//线索信息
                    startActivityForResult(intent,22);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 268 (18 + 250) sends the in-process
        // "com.mivano.refrensh_clue" broadcast.
        if(resultCode== RESULT_OK&&requestCode==18+250){
            Intent intent=new Intent();
            intent.setAction("com.mivano.refrensh_clue");
            lbm.sendBroadcast(intent);
        }
    }
}
