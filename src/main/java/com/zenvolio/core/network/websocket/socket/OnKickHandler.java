/*
 * Callback with no arguments, invoked through its onKick method.
 */
package com.zenvolio.core.network.websocket.socket;

public interface OnKickHandler {

    void onKick();
}
