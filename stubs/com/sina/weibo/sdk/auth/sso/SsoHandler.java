// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler: there is no Weibo here, so
// authorize answers "not signed in" through onWeiboException.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * Fails at once with a WeiboException; the SDK opens Weibo sign-in instead.
     */
    public void authorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("not signed in"));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
