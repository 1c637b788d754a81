// Stand-in for the QQ open SDK's com.tencent.connect.auth.QQToken: a token that never signed in, so it has no openid.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getOpenId() {
        return openId;
    }
}
