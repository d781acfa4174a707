package com.mivano.qifengcrm.chat.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.mivano.qifengcrm.R;
import com.mivano.qifengcrm.base.BaseActivity;
import com.mivano.qifengcrm.chat.ChatService.ChatService;
import com.mivano.qifengcrm.chat.ChatService.TMessageHelper;
import com.mivano.qifengcrm.chat.bean.Wx_chat_log;
import com.mivano.qifengcrm.chat.grally.Bimp;
import com.mivano.qifengcrm.chat.grally.TestPicActivity;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.CustomUtil;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * WeChat chat with one customer (extras "customer_id" long, "nick_name"): the latest page of the
 * stored log, and sending text, pictures and voice through ChatService.messageHelper. Always
 * returns RESULT_OK with "customer_id", so the chat list marks the customer read.
 */
public class ChatActivity extends BaseActivity {
    private static final int PICK_IMAGE = 1;
    /** Shorter recordings are dropped. */
    private static final long MIN_VOICE_MS = 1000;
    private long customer_id;
    private List<Wx_chat_log> list;
    private ChatAdapter adapter;
    private ListView lv;
    private EditText ed_chat;
    private LocalBroadcastManager lbm;
    private MessageReceiver receiver;
    private MediaRecorder recorder;
    private String voice_path;
    private long voice_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        customer_id = getIntent().getLongExtra("customer_id", 0);
        String nick_name = getIntent().getStringExtra("nick_name");
        initActionBar(TextUtils.isEmpty(nick_name) ? "微信客户" : nick_name, R.drawable.btn_back, -1, listener);
        Intent data = new Intent();
        data.putExtra("customer_id", customer_id);
        setResult(RESULT_OK, data);

        lv = (ListView) findViewById(R.id.lv_chat);
        ed_chat = (EditText) findViewById(R.id.ed_chat);
        findViewById(R.id.bt_chat_send).setOnClickListener(listener);
        findViewById(R.id.bt_chat_pic).setOnClickListener(listener);
        ((Button) findViewById(R.id.bt_chat_voice)).setOnTouchListener(voiceListener);

        list = ChatService.messageHelper.getChatLogList(customer_id, 0);
        adapter = new ChatAdapter(this, list);
        lv.setAdapter(adapter);
        toBottom();

        lbm = LocalBroadcastManager.getInstance(this);
        receiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("receive_message");
        filter.addAction("receive_message_result");
        filter.addAction("voice_message_played");
        filter.addAction("send_again_message");
        lbm.registerReceiver(receiver, filter);
    }

    private void toBottom() {
        adapter.notifyDataSetChanged();
        if (list.size() > 0) {
            lv.setSelection(list.size() - 1);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.bt_chat_send:
                    String text = ed_chat.getText().toString();
                    if (TextUtils.isEmpty(text.trim())) {
                        break;
                    }
                    list.add(ChatService.messageHelper.sendText(text, customer_id, UUID.randomUUID()));
                    ed_chat.setText("");
                    toBottom();
                    break;
                case R.id.bt_chat_pic:
                    Intent intent = new Intent(ChatActivity.this, TestPicActivity.class);
                    startActivityForResult(intent, PICK_IMAGE);
                    break;
            }
        }
    };

    /**
     * Press and hold records AMR into /qicrm/audio; releasing sends it.
     */
    private View.OnTouchListener voiceListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startRecord();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopRecord();
                    break;
            }
            return false;
        }
    };

    private void startRecord() {
        CustomUtil.creadMkd();
        voice_path = Environment.getExternalStorageDirectory() + "/qicrm/audio/" + System.currentTimeMillis() + ".amr";
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voice_path);
            recorder.prepare();
            recorder.start();
            voice_start = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            CommomUtil.showToast(this, "录音失败，请检查录音权限");
        }
    }

    private void stopRecord() {
        if (recorder == null) {
            return;
        }
        boolean ok = System.currentTimeMillis() - voice_start >= MIN_VOICE_MS;
        try {
            recorder.stop();
        } catch (Exception e) {
            ok = false;
        }
        releaseRecorder();
        if (!ok) {
            new File(voice_path).delete();
            CommomUtil.showToast(this, "说话时间太短");
            return;
        }
        list.add(ChatService.messageHelper.sendAudioFile(voice_path, customer_id, UUID.randomUUID()));
        toBottom();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Picked pictures are logged at once and handed to ChatService, which compresses and sends
     * them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            for (String path : Bimp.drr) {
                UUID uuid = UUID.randomUUID();
                list.add(ChatService.messageHelper.saveImageFile(path, customer_id, uuid));
                Intent intent = new Intent("IMAGE_MESSAGE");
                intent.putExtra("image_path", path);
                intent.putExtra("customer_id", customer_id);
                intent.putExtra("uuid", uuid.toString());
                lbm.sendBroadcast(intent);
            }
            toBottom();
        }
    }

    private Wx_chat_log findItem(String uuid) {
        for (Wx_chat_log item : list) {
            if (uuid != null && uuid.equals(item.getUUID())) {
                return item;
            }
        }
        return null;
    }

    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("receive_message")) {
                Wx_chat_log message = (Wx_chat_log) intent.getSerializableExtra("wx_message");
                if (message != null && message.getCustomer_id() == customer_id) {
                    list.add(message);
                    toBottom();
                }
                return;
            }
            final Wx_chat_log item = findItem(intent.getStringExtra("uuid"));
            if (item == null) {
                return;
            }
            if (action.equals("receive_message_result")) {
                item.setSend("success".equals(intent.getStringExtra("type"))
                        ? TMessageHelper.SEND_SUCCESS : TMessageHelper.SEND_FAIL);
                adapter.notifyDataSetChanged();
            } else if (action.equals("voice_message_played")) {
                ChatService.messageHelper.saveChatLog(item);
            } else if (action.equals("send_again_message")) {
                // Back into the pending set, so the reply is matched and a reconnect sends it
                // again.
                item.setSend(TMessageHelper.SEND_WAIT);
                ChatService.messageHelper.saveChatLog(item);
                TMessageHelper.message_sending_map.put(item.getUUID(), item);
                if (!TMessageHelper.message_sending_list.contains(item)) {
                    TMessageHelper.message_sending_list.add(item);
                }
                adapter.notifyDataSetChanged();
                new Thread() {
                    @Override
                    public void run() {
                        ChatService.messageHelper.send(item);
                    }
                }.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        releaseRecorder();
        if (receiver != null) {
            lbm.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
