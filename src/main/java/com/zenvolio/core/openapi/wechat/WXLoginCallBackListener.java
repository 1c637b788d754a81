/*
 * Single-method callback through which a WeChat login authorization code is delivered.
 */
package com.zenvolio.core.openapi.wechat;

public interface WXLoginCallBackListener {
   /**
    *  获取微信登录回调code
    */
    void loginCallBack(String wxLoginCode);
}
