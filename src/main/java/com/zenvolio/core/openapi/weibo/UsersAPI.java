package com.zenvolio.core.openapi.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Weibo's users API. Weibo cannot be reached here (its sign-in is a stand-in that never signs in),
 * so a profile request answers "not signed in".
 */
public class UsersAPI {
    private final String appKey;
    private final Oauth2AccessToken accessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    /**
     * Always fails at once, on the calling thread, through onWeiboException; a null listener
     * throws NullPointerException.
     */
    public void show(long uid, RequestListener listener) {
        listener.onWeiboException(new WeiboException("not signed in"));
    }
}
