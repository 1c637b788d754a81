/*
 * Callback handed the Exception a caller reports through onError.
 */
package com.zenvolio.core.network.websocket.socket;

public interface OnErrorHandler {

    void onError(Exception e);
}
