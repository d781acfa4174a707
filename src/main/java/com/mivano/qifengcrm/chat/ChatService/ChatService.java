/*
 * Background service that keeps a WebSocket chat connection alive and relays data between it and
 * the rest of the app. onCreate builds a static TMessageHelper whose IMessageClient callbacks
 * write bytes to the socket and turn incoming chat and result messages into broadcasts. It then
 * starts a handler loop that checks the socket every second, updates running_state and creates a
 * client whenever none exists. Binary frames go to the helper, and login is sent 200 ms after the
 * socket opens. Local broadcasts either request an image send on a worker thread or stop the
 * service. onDestroy stops the loop, closes the socket and releases the helper.
 */
package com.mivano.qifengcrm.chat.ChatService;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.mivano.qifengcrm.chat.bean.Wx_chat_log;
import com.mivano.qifengcrm.chat.grally.Bimp;
import com.mivano.qifengcrm.chat.protocol.TException;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_10;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;

public class ChatService extends Service {


    /**
     * The crm.chat_url system property overrides the default endpoint.
     */
    private final String CHAT_API_URL = System.getProperty("crm.chat_url", "ws://im.example:8090/");
    /**
     * 180 * 1000 milliseconds is three minutes.
     */
    private final int INTERVAL_TIME = 180 * 1000;

    /**
     * Set by initSocketClient and cleared by checkChatSocketEnable once closed, or by
     * closeConnect. A null value is what makes the check loop build a new client.
     */
    private WebSocketClient mWebSocketClient;

    private SharedPreferences sp;
    private SharedPreferences sp_last_time;


    private Gson gson = new Gson();


    /**
     * Static so the helper callbacks and the receiver can reach it. It is assigned in onCreate
     * before the helper and receiver are created.
     */
    private static LocalBroadcastManager localBroadcastManager;

    public static TMessageHelper messageHelper;


    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("ChatService onCreate");

        sp = getSharedPreferences("loading", MODE_PRIVATE);
        sp_last_time = getSharedPreferences("sp_last_time", MODE_PRIVATE);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        this.registerBroadcastReceiver();

        // The helper sends through this callback object and reports what it decodes back to it.
        messageHelper = new TMessageHelper(this, new IMessageClient() {
            @Override
            public boolean send(byte[] rawData) {
                wsSend(rawData);
                // Returns true whether or not a client exists; wsSend simply drops the bytes when
                // there is none.
                return true;
            }
            @Override
            public void onReviceWxMessage(Wx_chat_log message) {
                Intent intent = new Intent();
                intent.setAction("receive_message");

                Bundle bundle = new Bundle();
                bundle.putSerializable("wx_message", message);
                intent.putExtras(bundle);

                // The same intent goes first to local receivers, then, limited to this app's
                // package, as a normal broadcast.
                localBroadcastManager.sendBroadcast(intent);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }


            @Override
            public void onReviceResultMessage(Wx_chat_log message,String result) {
                Intent intent = new Intent();
                intent.setAction("receive_message_result");
                intent.putExtra("type",result);
                // The result travels as the type extra, and the message UUID lets receivers match
                // it to the message it answers.
                intent.putExtra("uuid",message.getUUID());
                localBroadcastManager.sendBroadcast(intent);
            }
        });

        // Runs after the helper exists and before the loop first fires, which is 100 ms later.
        messageHelper.initData();


        // checks the socket every second and reconnects when it is down
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        boolean enable = checkChatSocketEnable();
                        if(!enable){
                            ChatService.running_state.set(false);
                            try {
                                // A client that exists but is still connecting is left alone. Only
                                // a null client, either never made or dropped after closing,
                                // starts a new connect, so just one client is live at a time.
                                if(mWebSocketClient == null){
                                    initSocketClient();
                                }
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }else {
                            ChatService.running_state.set(true);
                        }

                        // Re-posts itself, so the loop keeps running until onDestroy removes
                        // message 1.
                        Message msg0 = handler.obtainMessage(1);
                        handler.sendMessageDelayed(msg0,1000);
                        break;
                }
                super.handleMessage(msg);
            }
        };
        Message msg0 = handler.obtainMessage(1);
        // The first check runs after 100 ms and creates the initial client.
        handler.sendMessageDelayed(msg0,100);
    }

    /**
     * Written by the check loop and the socket callbacks, which run on different threads, hence
     * the atomic type.
     */
    public static AtomicBoolean running_state = new AtomicBoolean(false);

    /**
     * Returns true only for an open client. A closed client is dropped here so the next pass
     * replaces it, while a client still connecting returns false and is kept.
     */
    private boolean checkChatSocketEnable(){
        boolean enable = false;
        if(mWebSocketClient != null){
            if(mWebSocketClient.isClosed()){
                mWebSocketClient = null;
                return false;
            }else if(!mWebSocketClient.isOpen()){
                return false;
            }else {
                return true;
            }
        }

        return enable;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // The service is started rather than bound, so binding is refused.
        return null;
    }


    private void wsSend(byte[] rawData){
        // Reads the field once, so it cannot become null between the check and the send.
        WebSocketClient client = mWebSocketClient;
        if(client != null){
            client.send(rawData);
        }
    }

    public void initSocketClient() throws URISyntaxException {
        // Draft_10 picks the handshake draft, null adds no extra headers and 6000 is the connect
        // timeout in milliseconds.
        mWebSocketClient = new WebSocketClient(new URI(CHAT_API_URL), new Draft_10(), null, 6000) {


            @Override
            public void onMessage(ByteBuffer bytes) {
                try {
                    // Binary frames carry the chat protocol; the helper decodes them and reports
                    // through the IMessageClient callbacks.
                    messageHelper.onMessage(bytes);
                } catch (TException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onMessage(String s) {
                System.out.println("receive-message:" + s);
            }

            @Override
            public void onClose(int i, String s, boolean b) {
                System.out.print("Connection closed by " + (b ? "remote peer" : "us") + ", info=" + s);
                // Only the flag is reset here; the field stays set until the loop sees isClosed
                // and clears it.
                ChatService.running_state.set(false);
            }

            @Override
            public void onError(Exception e) {
                ChatService.running_state.set(false);
                showInfo("error:" + e);
            }

            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                showInfo("onOpen connection");

                // Login is posted to the handler, which was created in onCreate on the main
                // thread, 200 ms after opening rather than being sent inside the socket callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            messageHelper.sendLogin();
                        }catch (TException te){
                            te.printStackTrace();
                        }
                    }
                },200);

            }
        };
        // connect returns at once; the outcome arrives through onOpen, onError or onClose.
        mWebSocketClient.connect();
    }


    private void showInfo(String s) {
        System.out.println(s);
    }


    private Handler handler;

    public String getJsonData(Map<String, Object> list) {
        return gson.toJson(list);
    }


    private void closeConnect() {
        try {
            if (mWebSocketClient != null) {
                // Any exception from close is logged and not rethrown, so onDestroy carries on to
                // release the helper and receiver.
                mWebSocketClient.close();
                mWebSocketClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    BC bc;

    /**
     * One receiver instance is registered for both actions; the single unregister call in
     * onDestroy removes both registrations.
     */
    private void registerBroadcastReceiver() {
        bc = new BC();
        IntentFilter image_filter = new IntentFilter();
        image_filter.addAction("IMAGE_MESSAGE");
        localBroadcastManager.registerReceiver(bc, image_filter);

        IntentFilter stop_filter = new IntentFilter();
        stop_filter.addAction("STOP_CHAT_SERVICE");
        localBroadcastManager.registerReceiver(bc, stop_filter);

    }

    private AtomicInteger waiting_counter = new AtomicInteger(0);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("ChatService onStartCommand");
        // START_STICKY asks the system to recreate the service if its process is killed.
        return Service.START_STICKY;
    }


    private void closeSafely() {
        System.out.println("ChatService closeSafely");
        // stopSelf leads to onDestroy, which does the cleanup.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("ChatService onDestroy");

        if(handler != null){
            // Removing message 1 ends the check loop, so no new client is created after the socket
            // is closed below.
            handler.removeMessages(1);
            handler = null;
        }

        closeConnect();
        messageHelper.onDestroy();

        if (bc != null) {
            localBroadcastManager.unregisterReceiver(bc);
        }
    }


    /**
     * 动态注册广播接收者
     */
    class BC extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("IMAGE_MESSAGE")) {
                //接收到图片广播

                final String path = intent.getStringExtra("image_path");
                System.out.println("IMAGE_MESSAGE ready : " + path);
                // customer_id falls back to 0 when the extra is missing.
                final Long customer_id = intent.getLongExtra("customer_id",0l);
                final String uuid = intent.getStringExtra("uuid");

                // Shrinking and sending the image run on a new thread, not the main thread that
                // delivers this broadcast.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            String min_path = Bimp.getMinPath(ChatService.this,path);
                            System.out.println("minpath :" + min_path);
                            // Nothing is sent when no reduced image path comes back.
                            if(min_path != null){
                                messageHelper.sendImageFile(min_path,customer_id, UUID.fromString(uuid));
                            }

                        } catch (TException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

            } else if (action.equals("STOP_CHAT_SERVICE")) {
                closeSafely();
            }
        }
    }

}
