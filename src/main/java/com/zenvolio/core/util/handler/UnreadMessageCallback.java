/*
 * Callback receiving an unread count as an int through refresh.
 */
package com.zenvolio.core.util.handler;

public interface UnreadMessageCallback {
    void refresh(int unReadNum);
}
