/*
 * Drives a Weibo sign-in: init builds the SDK AuthInfo from the app's Weibo key, a fixed redirect
 * and the email scope, and hands it with an AuthListener to the login button. When the SDK reports
 * a valid token, the token is stored and checkUserExist posts the Weibo uid, device data and an
 * encrypted generated password to the server. A good response goes to LoginUtil. If it carries no
 * roles, the Weibo profile is also fetched through UsersAPI, and the listener field opens the
 * phone login or bind screen once a user parses. appUid carries the server uid from the response
 * to that later callback.
 */
package com.zenvolio.app.third.weibo;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.account.activity.PhoneLoginOrBindPhoneActivity;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2CreateUserOfThreeResponse;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.app.view.common.LoginButton;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.weibo.AccessTokenKeeper;
import com.zenvolio.core.openapi.weibo.ErrorInfo;
import com.zenvolio.core.openapi.weibo.User;
import com.zenvolio.core.openapi.weibo.UsersAPI;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonAesUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.UuidUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.security.SecureRandom;

/**
 * weibo登录的工具类
 */
public class WeiBoLoginUtils {
    /**
     * Server uid saved in onResponse when the account has no roles, then read by the profile
     * listener when it starts the bind screen.
     */
    private long appUid;
    private LoginButton loginBtnDefault;
    
    private SuperActivity activity;
    private UsersAPI usersAPI;
    /**
     * Created on the first good response and reused after that; onDestroy forwards to it only if
     * it was ever created.
     */
    private LoginUtil loginUtils;

    public WeiBoLoginUtils(SuperActivity activity, LoginButton mLoginBtnDefault) {
        this.activity = activity;
        this.loginBtnDefault = mLoginBtnDefault;

        // init reads both activity and loginBtnDefault, so it must run after both are assigned.
        init();
    }

    private void init() {
        String REDIRECT_URL = "http://api.weibo.com/oauth2/default.html";
        String SCOPE = "email";
        AuthInfo mAuthInfo = new AuthInfo(activity, AppApplication.getContext().getString(R.string.weibo_key), REDIRECT_URL, SCOPE);
        // With no button, nothing receives the auth listener, so this object never starts a
        // sign-in.
        if (loginBtnDefault != null) {
            loginBtnDefault.setWeiboAuthInfo(mAuthInfo, new AuthListener());
        }
    }
    
    /**
     * Callback given to the login button; only onComplete moves the flow forward, the other two
     * just show a toast.
     */
    private class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // A token that is null or not session-valid ends the flow silently, with no toast and
            // no server call.
            if (accessToken != null && accessToken.isSessionValid()) {
                // The token is persisted before the server call, so it stays stored whatever the
                // server answers.
                AccessTokenKeeper.writeAccessToken(activity.getApplicationContext(), accessToken);
                checkUserExist(accessToken);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(activity, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the registration request from the token, sending the Weibo uid as loginName and also
     * using it inside the password. The request runs through the activity, and the two listeners
     * below handle the answer.
     */
    public void checkUserExist(Oauth2AccessToken token){
        ApiParam apiParam = new ApiParam("");
        apiParam.setResponseClazz(RegisterV2CreateUserOfThreeResponse.class);
        apiParam.setUrl(Url.REGISTER_V2_CREATE_WB_USER_URL);
        apiParam.putParam("deviceInfo", BaseUtils.getDeviceInfo(2));
        apiParam.putParam("loginName", token.getUid());
        // If building or encrypting the password throws, the password parameter is left out and
        // the request still goes out without it.
        try {
            String userLoginName = token.getUid();
            // 六位随机数 100000..999999
            int i = 100000 + new SecureRandom().nextInt(900000);
            // The password is the uid, a fixed marker and the random number; uid 123 with i 100042
            // gives "123&FINGER&100042" before encryption.
            String userLoginPassword = userLoginName + "&FINGER&" + i;
            String encryptPwd = CommonAesUtils.encrypt(userLoginPassword, "REPLACE_WITH_KEY");
            apiParam.putParam("password", encryptPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UuidUtils idUtil = new UuidUtils(activity);
        apiParam.putParam("registImei", idUtil.getDeviceUuid().toString());

        ApiRequest apiRequest = new ApiRequest(apiParam, new MyResponseListener<RegisterV2CreateUserOfThreeResponse>(activity, false) {
            @Override
            public void onResponse(RegisterV2CreateUserOfThreeResponse response) {
                super.onResponse(response);

                // A response with neither a last used role nor a uid is treated as malformed:
                // progress closes, the app token is cleared and an error toast shows.
                if (response.getLastUsedRole() == null && response.getUid() == 0) {
                    activity.dismissProgress();
                    AppApplication.setAccessToken(null);
                    BaseUtils.showToast(activity, "服务器返回数据失败");
                    return;
                }
                // A well-formed but unsuccessful response clears the token and stops without a
                // toast of its own.
                if (!response.isSuccess()) {
                    activity.dismissProgress();
                    AppApplication.setAccessToken(null);
                    return;
                }

                // Clears the saved login name and stores the response's login name under the
                // bind-phone key.
                SharedPreferencesUtils.put("login_username", "");
                AppApplication.setUserId(response.getUid());
                SharedPreferencesUtils.put("account_bind_phone", response.getLoginName());
                // No roles means the account still needs binding, so the Weibo profile is
                // requested for the listener below; parserResponse still runs right after either
                // way.
                if (response.getRoles() == null || response.getRoles().size() == 0) {
                    appUid = response.getUid();
                    usersAPI = new UsersAPI(activity, AppApplication.getContext().getString(R.string.weibo_key), token);
                    usersAPI.show(Long.parseLong(token.getUid()), listener);
                }
                // Guest activities give LoginUtil mode 2, all others mode 0.
                if (loginUtils == null)
                    loginUtils = new LoginUtil(activity, activity.isGuest ? 2 : 0);
                loginUtils.parserResponse(response, -1);
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Any network error clears the app token, but the failure toast shows only while
                // the network is connected.
                AppApplication.setAccessToken(null);
                if (NetworkReceiver.isNetConnected()) {
                    BaseUtils.showToast(AppApplication.getContext(), "登录失败");
                }
            }
        });

        activity.executeRequest(apiRequest);
    }

    public void onDestroy(){
        if (loginUtils != null)
            loginUtils.onDestroy();
    }

    /**
     * Handles the Weibo profile reply requested in onResponse; an empty reply does nothing, and
     * one that fails to parse is shown raw in a long toast.
     */
    private RequestListener listener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                User user = User.parse(response);
                if (user != null) {
                    // For a guest sign-in, every other activity is cleared from the stack first.
                    if (activity.isGuest) { activity.removeAllActivitiesExceptTopOne();
                    }
                    // Company builds pass their interest id to the bind screen and other builds
                    // pass 0, together with appUid and the Weibo user id.
                    if (BaseUtils.isCompanyVersion(activity)) { PhoneLoginOrBindPhoneActivity.start(activity, BaseUtils.getCompanyInterestId(activity), appUid, user.id, user);
                    } else {    PhoneLoginOrBindPhoneActivity.start(activity, 0, appUid, user.id, user);
                    }
                    activity.finish();
                } else {
                    Toast.makeText(activity, "weibo:"  + response, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // The SDK error message is parsed into ErrorInfo, and that object's text is what the
            // toast shows.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            Toast.makeText(activity, info.toString(), Toast.LENGTH_LONG).show();
        }
    };
}
