/*
 * Contract for a named bridge handler that receives page data and a callback for the reply.
 */
package com.zenvolio.core.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackInterface function);
}
