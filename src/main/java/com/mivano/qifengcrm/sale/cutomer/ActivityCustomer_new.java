/*
 * Hosts `Fragment_add_msg` in the `R.id.frag` container and acts as a local-broadcast relay around
 * it. The title in `tv_kh_top` changes when one of three title actions is broadcast. Results
 * returned with request codes 22 or 24 are re-sent as local broadcasts carrying the chosen car
 * fields. Leaving by `quit` or by back broadcasts "driver_add_ok".
 */
package com.mivano.qifengcrm.sale.cutomer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseFragmentActivity;
import com.mivano.qifengcrm.sale.cutomer.fragment.Fragment_add_msg;

public class ActivityCustomer_new extends BaseFragmentActivity {
    private Fragment_add_msg add_msg;
    private Button bt_save;
    private ChangeTetleReceiver receiver;
    private EditText ed_note;
    private LocalBroadcastManager lbm;
    private TextView tv_title;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_customer_new);
        lbm=LocalBroadcastManager.getInstance(this);
        initView();
        regesterCTR();

    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_kh_top);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        add_msg = new Fragment_add_msg();
        transaction.add(R.id.frag, add_msg);
        transaction.commit();
    }

    /**
     * The broadcast is sent before `finish`, so listeners hear it while this screen is still
     * closing.
     */
    public void quit(View v) {
    	Intent intent = new Intent();
        intent.setAction("driver_add_ok");
        lbm.sendBroadcast(intent);
        finish();

    }

    /**
     * Each title action maps to its own fixed title text.
     */
    class ChangeTetleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.mivano.change_title")) {
                tv_title.setText("修改客户");
            } else if(action.equals("com.mivano.change_to_clue")){
            	tv_title.setText("新建线索");
			}else if(action.equals("com.mivano.new_title_to_kh")){
				tv_title.setText("客户信息");
			} else{
                tv_title.setText("新建客户");
            }

            return;

        }

    }

    private void regesterCTR() {

        // One receiver instance is registered under three filters, and the single
        // `unregisterReceiver` call in `onDestroy` removes all three registrations.
        receiver = new ChangeTetleReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mivano.change_title");
        this.lbm.registerReceiver(receiver, filter);
        
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.mivano.change_to_clue");
        this.lbm.registerReceiver(receiver, filter1);
        
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.mivano.new_title_to_kh");
        this.lbm.registerReceiver(receiver, filter2);
        

    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // Re-sends the chosen car's name and id plus its style id and name as
                // "com.mivano.carName". A missing int extra arrives as 0, and a missing name as
                // "".
                case 22:
                    // 意向车型
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    String carsName = bundle.getString("carsName", "");
                    int car_id = bundle.getInt("carsid");
                    Intent intent = new Intent();
                    intent.setAction("com.mivano.carName");
                    intent.putExtra("carsName", carsName);
                    intent.putExtra("carsid", car_id);
                    intent.putExtra("style_id", bundle.getInt("style_id"));
                    intent.putExtra("style_name", bundle.getString("style_name"));
                    lbm.sendBroadcast(intent);
                    break;
                // Code 24 forwards only the name and id, under "com.mivano.reserved_car_model".
                case 24:
                    Bundle bundle1 = data.getExtras();
                    if (bundle1 == null)
                        return;
                    String names = bundle1.getString("carsName", "");
                    int ids = bundle1.getInt("carsid");
                    Intent intent2 = new Intent();
                    intent2.setAction("com.mivano.reserved_car_model");
                    intent2.putExtra("carsName", names);
                    intent2.putExtra("carsid", ids);
                    lbm.sendBroadcast(intent2);
                    break;

                default:
                    break;
            }
            // The base class is called only inside the RESULT_OK branch, so cancelled results
            // never reach it.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            lbm.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onBackPressed() {
        // `super` starts closing the activity first; the "driver_add_ok" broadcast is still sent
        // afterwards.
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction("driver_add_ok");
        lbm.sendBroadcast(intent);
    }

}
