/*
 * Lists the customers returned by ChatService.messageHelper.getCustomerChatList(false); tapping an
 * entry only shows a toast saying the customer's session is over 24 hours old and asking for a
 * phone call. onCreateView returns the inflated view at once and posts the setup to the main
 * thread: initView, then initData, then receiver registration. If initData throws, it is retried
 * once after 1500 ms. Each local "receive_message" broadcast rebuilds the list and its adapter
 * through initData, then notifies that adapter 500 ms later. The receiver is unregistered in
 * onDestroy.
 */
package com.mivano.qifengcrm.chat.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.adapter.ChatCustomerAdapter;
import com.mivano.qifengcrm.chat.ChatService.ChatService;
import com.mivano.qifengcrm.chat.bean.Wx_chat_customer;
import com.mivano.qifengcrm.util.CommomUtil;

import java.util.List;

public class FragmentNoTalk extends Fragment {

    private View view;
    private LinearLayout ll_chat_null;
    private TextView tv_no_content;
    /**
     * Replaced with a fresh query result on each initData call.
     */
    private List<Wx_chat_customer> canTalk_list;
    private ListView lv;
    private ChatCustomerAdapter adapter;
    private LocalBroadcastManager lbm;
    private SharedPreferences sp;
    BC bc;
    /**
     * Created inside the posted setup before the receiver is registered, so BC always finds it
     * non-null.
     */
    private Handler handler;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat, container, false);
        sp = getActivity().getSharedPreferences("loading",Context.MODE_PRIVATE);
        lbm = LocalBroadcastManager.getInstance(getActivity());
        // Deferred so that setup runs after onCreateView has returned the view.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initView();
                handler = new Handler();
                try {
                    initData();

                }catch (Exception e){
                    e.printStackTrace();
                    // The retry runs once and outside the try, so a second failure is not caught
                    // here.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initData();

                        }
                    },1500);

                }
                registerBroadcastReceiver();

            }
        });
        return view;
    }

    private void initView() {
        tv_no_content = (TextView) view.findViewById(R.id.tv_no_content);
        ll_chat_null = (LinearLayout) view.findViewById(R.id.ll_chat_null);
            lv = (ListView) view.findViewById(R.id.lv_chat);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CommomUtil.showToast(getActivity(),"客户发起会话已超24小时，请电联");
                }
            });
    }


    private void initData() {
        // ps：<wx_bind>：0：未绑定wx号   1：已绑定wx号
        if(sp.getInt("wx_bind",0) == 0){
            lv.setVisibility(View.GONE);
            ll_chat_null.setVisibility(View.VISIBLE);
            tv_no_content.setGravity(Gravity.LEFT);
        }
        else {
            ll_chat_null.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
        }

        // Queried again on every refresh rather than updated in place.
        canTalk_list = ChatService.messageHelper.getCustomerChatList(false);

        System.out.println("canTalk_list.size():"+canTalk_list.size());

            // An empty result shows the placeholder with its own centred text.
            if (canTalk_list.size() == 0) {
                lv.setVisibility(View.GONE);
                ll_chat_null.setVisibility(View.VISIBLE);
                tv_no_content.setText("暂时没有聊天记录");
                tv_no_content.setGravity(Gravity.CENTER);
            } else {
                ll_chat_null.setVisibility(View.GONE);
                lv.setVisibility(View.VISIBLE);
            }
        // A new adapter replaces the old one on every call.
        adapter = new ChatCustomerAdapter(canTalk_list, getActivity());
        lv.setAdapter(adapter);

    }

    private void registerBroadcastReceiver() {
        // Drops any earlier receiver, so at most one receiver from this fragment is registered.
        if (bc != null) {
            lbm.unregisterReceiver(bc);
        }
        bc = new BC();
        IntentFilter filter = new IntentFilter();
        filter.addAction("receive_message");
        lbm.registerReceiver(bc, filter);
    }
    class BC extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // initData has already installed a new adapter, so the delayed notify targets that new
            // adapter, and any errors are only printed.
            if (intent.getAction().equals("receive_message")) {
                initData();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bc is still null if the posted setup never ran.
        if (bc != null) {
            lbm.unregisterReceiver(bc);
        }

    }


}
