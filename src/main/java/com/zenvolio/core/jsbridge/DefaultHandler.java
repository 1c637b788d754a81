/*
 * Fallback for page messages that name no handler; when given a callback, it replies with a fixed
 * placeholder string.
 */
package com.zenvolio.core.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackInterface function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
