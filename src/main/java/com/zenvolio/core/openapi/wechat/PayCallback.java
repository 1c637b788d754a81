/*
 * Receives an integer payment result; WeixinShareUtils passes -1 when WeChat is missing.
 */
package com.zenvolio.core.openapi.wechat;

public interface PayCallback {
    void call(int payCallback);
}
