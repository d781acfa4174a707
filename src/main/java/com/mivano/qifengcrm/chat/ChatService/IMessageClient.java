/*
 * Link between a message helper and its transport: byte sending plus callbacks for received
 * messages and results.
 */
package com.mivano.qifengcrm.chat.ChatService;

import com.mivano.qifengcrm.chat.bean.Wx_chat_log;

public interface IMessageClient {
    boolean send(byte[] rawData);

    void onReviceWxMessage(Wx_chat_log message);

    void onReviceResultMessage(Wx_chat_log message,String result);
}
