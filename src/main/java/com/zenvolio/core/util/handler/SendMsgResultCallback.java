/*
 * Callback receiving a JSON object together with a protocol Message object.
 */
package com.zenvolio.core.util.handler;

import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;

import org.json.JSONObject;

public interface SendMsgResultCallback {
    void onResult(JSONObject jsonObject, MetallicaMessage.Message qMessage);
}
