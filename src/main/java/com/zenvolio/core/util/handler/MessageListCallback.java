/*
 * Single-method callback that receives only a conversation id as a long.
 */
package com.zenvolio.core.util.handler;

public interface MessageListCallback {
    void call(long conversationId);
}
