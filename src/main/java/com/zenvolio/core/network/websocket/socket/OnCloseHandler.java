/*
 * Callback taking a close code, a message text and a remote flag.
 */
package com.zenvolio.core.network.websocket.socket;

public interface OnCloseHandler {

    void onClose(int code, String msg, boolean remote);
}
