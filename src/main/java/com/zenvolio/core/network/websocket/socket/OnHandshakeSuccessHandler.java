/*
 * Callback handed a JSONObject response through its onSuccess method.
 */
package com.zenvolio.core.network.websocket.socket;

import org.json.JSONObject;

public interface OnHandshakeSuccessHandler {

    void onSuccess(JSONObject resp);
}
