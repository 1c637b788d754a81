/*
 * Callback handed a chat message object together with a conversation id.
 */
package com.zenvolio.core.util.handler;

import com.zenvolio.core.chat.bean.MessageObj;

public interface MessageCallback {
    void handMessage(MessageObj messageObj,long conversationId);
}
