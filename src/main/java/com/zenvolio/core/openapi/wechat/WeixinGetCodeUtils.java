/*
 * Turns a WeChat login code into the user's openid and unionid and hands them to the app through a
 * local broadcast. Creating an instance stores it in a static field that getListener exposes, so
 * whichever code receives the authorization code can call loginCallBack on it. loginCallBack
 * builds the OAuth token URL, and getWXToken fetches it through the shared Volley queue, closing
 * the activity's progress indicator on every outcome. onDestroy clears the static field, so it
 * belongs in the owning activity's teardown.
 */
package com.zenvolio.core.openapi.wechat;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.util.BaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinGetCodeUtils implements WXLoginCallBackListener {

    private static WXLoginCallBackListener listener;
    private SuperActivity activity;

    public static WXLoginCallBackListener getListener() {
        return listener;
    }

    public WeixinGetCodeUtils(SuperActivity activity) {
        this.activity = activity;
        // Each new instance replaces the previous one as the static listener, so only the most
        // recently constructed one is reachable through getListener.
        listener=this;
    }

    @Override
    public void loginCallBack(String wxLoginCode) {
        // An empty code only closes the progress indicator; no request or message follows.
        if (!TextUtils.isEmpty(wxLoginCode)) {
            getWXToken(String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", activity.getString(R.string.weixin_key), activity.getString(R.string.weixin_secret), wxLoginCode));
        }else{
            activity.dismissProgress();
        }
    }

    public void getWXToken(String url) {
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jo = new JSONObject(response);
                    jo.optString("access_token");
                    String openId = jo.optString("openid");
                    String unionId = jo.optString("unionid");
                    // Both ids must be present. A response lacking either one, such as an error
                    // object, shows the failure toast instead of broadcasting.
                    if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(unionId)) {
                        activity.dismissProgress();
                        Intent it=new Intent();
                        it.setAction("com.zenvolio.app_action_wx_info");
                        it.putExtra("arg_wx_openId",openId);
                        it.putExtra("arg_wx_unionId",unionId);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(it);
                    } else {
                        activity.dismissProgress();
                        BaseUtils.showToast(BaseApplication.getContext(), "授权失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.dismissProgress();
                    BaseUtils.showToast(BaseApplication.getContext(), "授权失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.dismissProgress();
                BaseUtils.showToast(BaseApplication.getContext(), "授权失败");
            }
        });
        RequestManager.getRequestQueue().add(request);
    }

    public void onDestroy(){
        listener=null;
    }



}
