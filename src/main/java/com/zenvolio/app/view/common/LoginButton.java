/*
 * A button that registers itself as its own click listener. A tap builds a new SsoHandler from the
 * hosting Activity and the AuthInfo given to setWeiboAuthInfo, then starts authorization with the
 * stored listener. Until setWeiboAuthInfo has been called, a tap does nothing.
 */
package com.zenvolio.app.view.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Weibo sign-in button: a tap starts Weibo authorization with the given app info, and the listener
 * hears the outcome.
 */
public class LoginButton extends Button implements View.OnClickListener {

    private AuthInfo authInfo;
    private WeiboAuthListener authListener;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setWeiboAuthInfo(AuthInfo authInfo, WeiboAuthListener authListener) {
        this.authInfo = authInfo;
        this.authListener = authListener;
    }

    @Override
    public void onClick(View v) {
        // The SSO handler needs an Activity, so a button whose context is anything else ignores
        // taps.
        if (authInfo != null && getContext() instanceof Activity) {
            new SsoHandler((Activity) getContext(), authInfo).authorize(authListener);
        }
    }
}
