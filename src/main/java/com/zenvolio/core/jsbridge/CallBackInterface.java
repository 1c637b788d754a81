/*
 * Single-method callback that receives a string result or reply from the bridge.
 */
package com.zenvolio.core.jsbridge;

public interface CallBackInterface {
    void onCallBack(String data);
}
