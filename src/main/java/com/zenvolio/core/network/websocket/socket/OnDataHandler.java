/*
 * Callback handed one MetallicaMessage Message through its onData method.
 */
package com.zenvolio.core.network.websocket.socket;

import com.zenvolio.core.network.websocket.protocol.MetallicaMessage.Message;

public interface OnDataHandler {

    void onData(Message message);
}
