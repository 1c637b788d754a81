/*
 * Runs a QQ sign-in against the app's own account server. LoginQQ stores the activity, shows
 * progress and starts the Tencent login. On success, QQUiListener calls createQQuser, which
 * registers the QQ open id with the server. When the server accepts it, the user id and login name
 * are stored and the response goes to LoginUtil; if the account has no roles, the QQ profile is
 * also fetched and the phone login/bind screen is opened. All callbacks use the activity field, so
 * LoginQQ must be called first. Most failure paths dismiss progress and show a toast, and
 * onDestroy releases the LoginUtil if one was created.
 */
package com.zenvolio.app.third.qq;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.account.activity.PhoneLoginOrBindPhoneActivity;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2CreateUserOfThreeResponse;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.app3045.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.weibo.User;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonAesUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.UuidUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.security.SecureRandom;

public class QQLoginUtils {

    /**
     * Set in LoginQQ and read again in the login callback to obtain the QQ token.
     */
    private Tencent tencent;

    private SuperActivity activity;

    /**
     * Created lazily on the first successful server reply and reused afterwards; guest activities
     * get mode 2, all others mode 0.
     */
    private LoginUtil loginUtils;

    public void LoginQQ(SuperActivity context) {
        this.activity = context;
        this.activity.showProgress();
        String appKey = activity.getString(R.string.qq_key);
        tencent = Tencent.createInstance(appKey, activity.getApplicationContext());
        // The comma-separated string is the permission scope requested from QQ; the listener
        // receives the outcome.
        tencent.login(activity, "get_info,get_simple_userinfo,get_user_info,add_t", new QQUiListener());
    }

    private class QQUiListener implements IUiListener {
        @Override
        public void onCancel() {
            activity.dismissProgress();
            Toast.makeText(activity.getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete(Object response) {
            // optInt returns 0 when "ret" is missing, so a reply without that key counts as
            // success and proceeds to server registration.
            int result = ((JSONObject) response).optInt("ret");
            if (result != 0) {
                activity.dismissProgress();
                Toast.makeText(activity.getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
            } else {
                createQQuser(tencent.getQQToken());
            }
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(activity.getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
            activity.dismissProgress();
        }
    }

    /**
     * Fetches the QQ profile for the token, copies nickname, open id, avatar and gender into a
     * User, then opens the phone login/bind screen with the server uid and closes this activity.
     */
    private void getQQAccountInfo(final QQToken accessToken, final long appUid) {
        UserInfo userInfo = new UserInfo(activity.getApplicationContext(), accessToken);
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // Progress is dismissed before the result is checked, so it closes whether the
                // profile succeeds or fails.
                activity.dismissProgress();
                int reaCode = ((JSONObject) o).optInt("ret");
                if (reaCode != 0) {
                    Toast.makeText(activity.getApplicationContext(), "用户信息获取失败", Toast.LENGTH_LONG).show();
                } else {
                    User u = new User();
                    u.name = ((JSONObject) o).optString("nickname");
                    u.id = accessToken.getOpenId();
                    // The same figureurl_qq_2 value fills both the large and the HD avatar fields.
                    u.avatar_large = ((JSONObject) o).optString("figureurl_qq_2");
                    u.avatar_hd = ((JSONObject) o).optString("figureurl_qq_2");

                    // optString gives an empty string when gender is absent, so there is no null
                    // check; any value other than that exact string, including empty, becomes "f".
                    if (((JSONObject) o).optString("gender").equals("男")) {
                        u.gender = "m";
                    } else {
                        u.gender = "f";
                    }

                    // Company builds pass their company interest id; all other builds pass 0.
                    if (BaseUtils.isCompanyVersion(activity)) {
                        PhoneLoginOrBindPhoneActivity.start(activity, BaseUtils.getCompanyInterestId(activity), appUid,
                                u.id, u);
                    } else {
                        PhoneLoginOrBindPhoneActivity.start(activity, 0, appUid, u.id, u);
                    }
                    // For a guest, every other activity is cleared first, so finishing this one
                    // leaves the newly started screen.
                    if (activity.isGuest) {
                        activity.removeAllActivitiesExceptTopOne();
                    }
                    activity.finish();
                }
            }

            @Override
            public void onError(UiError uiError) {
                activity.dismissProgress();
                Toast.makeText(activity.getApplicationContext(), "用户信息获取失败", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onCancel() {
                activity.dismissProgress();
                Toast.makeText(activity.getApplicationContext(), "用户信息获取失败", Toast.LENGTH_LONG).show();

            }
        });
    }


    private void createQQuser(final QQToken token) {
        ApiParam apiParam = new ApiParam("");
        apiParam.setUrl(Url.REGISTER_V2_CREATE_QQ_USER_URL);
        apiParam.setResponseClazz(RegisterV2CreateUserOfThreeResponse.class);
        apiParam.putParam("deviceInfo", BaseUtils.getDeviceInfo(3));
        apiParam.putParam("loginName", token.getOpenId());
        try {
            // The password is the AES encryption of the open id, "&FINGER&" and a random six-digit
            // number: nextDouble() lies in [0,1), so (r*9+1)*100000 lies in [100000,1000000); for
            // example, r=0.5 gives 5.5*100000 = 550000.
            String pwd = CommonAesUtils.encrypt(token.getOpenId() + "&FINGER&" +
                    (int) ((new SecureRandom().nextDouble() * 9 + 1) * 100000), "YOUR_AES_KEY");
            apiParam.putParam("password", pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The device UUID is sent under the registImei key.
        apiParam.putParam("registImei", new UuidUtils(activity).getDeviceUuid().toString());
        ApiRequest<RegisterV2CreateUserOfThreeResponse> request = new ApiRequest<>(apiParam,
                new MyResponseListener<RegisterV2CreateUserOfThreeResponse>(activity, false) {
                    @Override
                    public void onResponse(RegisterV2CreateUserOfThreeResponse qqResponse) {
                        super.onResponse(qqResponse);
                        // A reply with no last used role and uid 0 is treated as empty data,
                        // checked before isSuccess; the access token is cleared in both failure
                        // branches.
                        if (qqResponse.getLastUsedRole() == null && qqResponse.getUid() == 0) {
                            activity.dismissProgress();
                            AppApplication.setAccessToken(null);
                            BaseUtils.showToast(activity, "服务器返回数据失败");
                        } else if (!qqResponse.isSuccess()) {
                            activity.dismissProgress();
                            AppApplication.setAccessToken(null);
                            BaseUtils.showToast(AppApplication.getContext(), "登录失败");
                        } else {
                            // A successful login clears any stored username and keeps the server's
                            // login name under the account_bind_phone key.
                            SharedPreferencesUtils.put("login_username", "");
                            AppApplication.setUserId(qqResponse.getUid());
                            SharedPreferencesUtils.put("account_bind_phone", qqResponse.getLoginName());
                            // A null or empty role list starts the profile fetch, yet
                            // parserResponse below still runs, so both paths act on the same
                            // reply.
                            if (qqResponse.getRoles() == null || qqResponse.getRoles().size() == 0) {
                                long app_Uid = qqResponse.getUid();
                                getQQAccountInfo(token, app_Uid);
                            }
                            if (loginUtils == null) {
                                loginUtils = new LoginUtil(activity, activity.isGuest ? 2 : 0);
                            }
                            loginUtils.parserResponse(qqResponse, -1);
                        }
                    }
                },
                new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        // Any network error clears the access token; the toast from here appears
                        // only while the network reports a connection.
                        AppApplication.setAccessToken(null);
                        if (NetworkReceiver.isNetConnected()) {
                            BaseUtils.showToast(AppApplication.getContext(), "登录失败");
                        }
                    }
                });
        // The activity executes the request, and the listeners above run later when the reply or
        // error arrives.
        activity.executeRequest(request);
    }

    /**
     * Forwards destruction to the LoginUtil if one was ever created; otherwise it does nothing.
     */
    public void onDestroy() {
        if(loginUtils!=null){
            loginUtils.onDestroy();
        }
    }
}
