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
import com.mivano.qifengcrm.view.dialog.ChoiceDialog;
import com.mivano.qifengcrm.view.dialog.CustomDialog;

import java.util.List;

/**
 * Lists the customers that have chats stored in ChatService.messageHelper. The list reloads on the
 * local "receive_message" broadcast, and a long press opens a menu to toggle read state or delete
 * the chat.
 */
public class FragmentCanTalk extends Fragment {
    private View view;
    private List<Wx_chat_customer> canTalk_list;
    private LocalBroadcastManager lbm;
    MessageReceiver messageReceiver;
    private Handler handler;
    private LinearLayout ll_chat_null;
    private TextView tv_no_content;
    private ListView lv;
    private final int TO_CHAT_LIST = 1;
    private ChatCustomerAdapter adapter;
    private SharedPreferences sp;
    private boolean is_frist = false;
    private SharedPreferences sp_last_time;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat, container, false);
        sp = getActivity().getSharedPreferences("loading", Context.MODE_PRIVATE);
        sp_last_time = getActivity().getSharedPreferences("sp_last_time", Context.MODE_APPEND);
        handler = new Handler();
        is_frist = true;
        lbm = LocalBroadcastManager.getInstance(getActivity());
        // Setup runs on a later main-loop pass, after onCreateView has returned the view. If
        // initData throws, it is tried once more after 1600 ms.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initView();
                try {
                    initData();
                } catch (Exception e) {
                    e.printStackTrace();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    }, 1600);
                }
                // The receiver is registered only after the first load, so broadcasts sent before
                // this point are not received.
                registerBroadcastReceiver();
            }
        });
        return view;
    }

    private void initView() {
        tv_no_content = (TextView) view.findViewById(R.id.tv_no_content);
        ll_chat_null = (LinearLayout) view.findViewById(R.id.ll_chat_null);
        lv = (ListView) view.findViewById(R.id.lv_chat);
        lv.setOnItemClickListener(itemClickListener);
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null && adapter.getCount() != 0) {
                    // Row clicks stay off while the menu is open. dismissDialog restores them.
                    lv.setOnItemClickListener(null);
                    // The long-pressed row is kept in item, and every menu action works on it.
                    item = (Wx_chat_customer) adapter.getItem(position);
                    showChoiceDialog();
                }
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // RESULT_OK is the static Activity constant, reached here through the instance.
        if (getActivity().RESULT_OK == resultCode) {
            switch (requestCode) {
                case TO_CHAT_LIST:
                    // A missing extra gives 0L. The chat for that id is marked read and the list
                    // is reloaded from the store.
                    Long customer_id = intent.getLongExtra("customer_id", 0);
                    ChatService.messageHelper.customerChatRead(customer_id);
                    canTalk_list = ChatService.messageHelper.getCustomerChatList(true);
                    //当已读后，更新数据
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    }, 10);
                    break;
            }
        }
    }

    //获取列表信息
    private void initData() {
        try {
            canTalk_list = ChatService.messageHelper.getCustomerChatList(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the store returns null, the views and adapter stay as they were.
        if (canTalk_list == null) {
            System.out.println("canTalk_list==null");
        } else {
            if (canTalk_list.size() == 0) {
                lv.setVisibility(View.GONE);
                ll_chat_null.setVisibility(View.VISIBLE);
                tv_no_content.setText("暂时没有聊天记录");
                tv_no_content.setGravity(Gravity.CENTER);
            } else {
                ll_chat_null.setVisibility(View.GONE);
                lv.setVisibility(View.VISIBLE);
            }
            // A new adapter is built on every call, including each broadcast, so rows reflect the
            // latest stored list.
            adapter = new ChatCustomerAdapter(canTalk_list, getActivity());
            lv.setAdapter(adapter);
            is_frist = false;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (adapter != null && adapter.getCount() > 0) {
                Wx_chat_customer item = (Wx_chat_customer) adapter.getItem(position);
                // An unread row is marked read both in memory and in the store before the chat
                // opens. The 10 ms post lets the click finish before the list redraws.
                if (item.isHas_new()) {
                    item.setHas_new(false);
                    ChatService.messageHelper.customerChatRead(item.getCustomer_id());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    }, 10);
                }
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("customer_id", item.getCustomer_id());
                intent.putExtra("nick_name", item.getNick_name());
                // TO_CHAT_LIST routes the result to onActivityResult, which marks the chat read
                // again on return.
                startActivityForResult(intent, TO_CHAT_LIST);
            }
        }
    };

    //注册广播接收类
    private void registerBroadcastReceiver() {
        if (messageReceiver != null) {
            lbm.unregisterReceiver(messageReceiver);
        }
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("receive_message");
        lbm.registerReceiver(messageReceiver, filter);
    }

    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("receive_message")) {
                initData();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 200 ms delay runs after initData has installed the new adapter.
                        adapter.notifyDataSetChanged();
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // messageReceiver is still null when the fragment is destroyed before the posted setup
        // ran, so there is nothing to unregister.
        if (messageReceiver != null) {
            lbm.unregisterReceiver(messageReceiver);
        }
        CustomDialog.release(dialogQr);
    }

    private ChoiceDialog choiceDialog = null;
    private Wx_chat_customer item;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_dailog_add_cus:
                    // Flips has_new, persists it and redraws. The menu label, set in
                    // showChoiceDialog, names the state the row will switch to.
                    if (item.isHas_new() == false) {
                        item.setHas_new(true);
                    } else {
                        item.setHas_new(false);
                    }
                    ChatService.messageHelper.saveCustomerChat(item);
                    adapter.notifyDataSetChanged();
                    dismissDialog();
                    break;
                case R.id.ll_dialog_del:
                    // The confirmation dialog opens first. Deletion itself only happens when its
                    // confirm button is pressed.
                    showCustomerDialog();
                    dismissDialog();
                    break;
                case R.id.ll_dialog_dismiss:
                    dismissDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * dismissDialog sets choiceDialog to null, so in practice each long press builds a fresh
     * dialog.
     */
    private void showChoiceDialog() {
        if (choiceDialog == null) {
            choiceDialog = new ChoiceDialog(getActivity(), R.style.dialog_style, listener);
        }
        choiceDialog.show();

        // The labels are written through ChoiceDialog's static fields after show().
        ChoiceDialog.ll_add.setVisibility(View.VISIBLE);
        if (item.isHas_new() == false) {
            ChoiceDialog.tv_frist.setText("标位未读");
        } else {
            ChoiceDialog.tv_frist.setText("标位已读");
        }
        ChoiceDialog.tv_content1.setText("删除聊天");
        ChoiceDialog.tv_content2.setText("取消");
        choiceDialog.setCanceledOnTouchOutside(false);
    }

    private void dismissDialog() {
        if (choiceDialog != null) {
            lv.setOnItemClickListener(itemClickListener);
            choiceDialog.dismiss();
            choiceDialog = null;
        }
    }

    private void deleteItem() {
        long customer_id = item.getCustomer_id();
        ChatService.messageHelper.removeCustomerChat(item);
        canTalk_list.remove(item);
        adapter.notifyDataSetChanged();
        if (canTalk_list.size() == 0) {
            lv.setVisibility(View.GONE);
            ll_chat_null.setVisibility(View.VISIBLE);
        }
        // Resets the stored last time for this customer, keyed by the id as a string; for example,
        // id 42 gives key "42" set to 0.
        sp_last_time.edit().putLong(String.valueOf(customer_id), 0).commit();
    }

    private CustomDialog customDialog = null;
    private View dialogQr;

    private void showCustomerDialog() {
        if (customDialog == null) {
            customDialog = new CustomDialog(getActivity(), R.style.dialog_style);
        }
        customDialog.setTitle("提示");
        customDialog.setMsg("亲，如果删除该聊天，聊天记录也将一并删除！");
        customDialog.show();
        dialogQr = CustomDialog.bt_qr;
        // bt_qr is a static field. Its listener is replaced on every call so the confirm button
        // acts on the current item.
        CustomDialog.bt_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteItem();
                customDialog.dismiss();
                customDialog = null;
            }
        });
    }
}
