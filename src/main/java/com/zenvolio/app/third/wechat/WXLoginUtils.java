/*
 * Runs a WeChat OAuth login for one activity. loginCallBack receives the authorization code and
 * builds the access-token URL from app string resources. getWXToken fetches the token, openid and
 * unionid, then hands them to checkUserExist, which posts the openid to the WeChat-user
 * registration endpoint. On success the uid and bound phone are stored and the response goes to
 * LoginUtil. A new account with no roles also triggers getWxUserInfo, which opens the
 * phone-binding screen and finishes the activity. The constructor publishes this instance in a
 * static listener slot that onDestroy clears.
 */
package com.zenvolio.app.third.wechat;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.account.activity.PhoneLoginOrBindPhoneActivity;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2CreateUserOfThreeResponse;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.app3045.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.wechat.WXLoginCallBackListener;
import com.zenvolio.core.openapi.weibo.User;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonAesUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.UuidUtils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class WXLoginUtils implements WXLoginCallBackListener {
	private LoginUtil loginUtils;
	private SuperActivity activity;
	/**
	 * One slot shared by all instances; it holds the most recently constructed one so code without
	 * a reference can forward the authorization code.
	 */
	private static WXLoginCallBackListener linstener;

	/**
	 * Returns null before any instance is built or after onDestroy.
	 */
	public static WXLoginCallBackListener getLinstener() {
		return linstener;
	}

	/**
	 * Building an instance replaces the previous listener, so only the newest instance receives
	 * callbacks.
	 */
	public WXLoginUtils(SuperActivity activity) {
		this.activity= activity;
		linstener = this;
	}

	/**
	 * Takes the full token URL built by loginCallBack.
	 */
	public void getWXToken(String url){
		StringRequest stringRequest=new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object=new JSONObject(response);
							final String token=object.optString("access_token");
							final String openId=object.optString("openid");
							final String unionId=object.optString("unionid");
							// optString returns "" for absent keys, so token and unionid may be
							// empty here; only a non-empty openid lets the login continue.
							if (!TextUtils.isEmpty(openId)){
								checkUserExist(openId,unionId,token);
							}else{
								activity.dismissProgress();
								BaseUtils.showToast(BaseApplication.getContext(), "授权失败");
							}

						} catch (JSONException e) {
							e.printStackTrace();
							activity.dismissProgress();
							BaseUtils.showToast(BaseApplication.getContext(), "授权失败");
						}

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						activity.dismissProgress();
						BaseUtils.showToast(BaseApplication.getContext(), "授权失败");
					}
				}
		);
		RequestManager.getRequestQueue().add(stringRequest);

	}
	/**
	 * Uses CustomRequest so a non-ASCII nickname decodes as UTF-8; appUid is passed unchanged to
	 * the phone-binding screen.
	 */
	public void getWxUserInfo(final String openId,String token, final long appUid){
		String requestUrl=String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",token,openId);
		CustomRequest stringRequest=new CustomRequest(requestUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							User u = new User();
							u.name =json.optString("nickname");
							u.id = openId;
							u.avatar_large = json.optString("headimgurl");
							u.avatar_hd = json.optString("headimgurl");
							// optInt gives 0 for a missing key, so any value other than 1,
							// including 0 or absent, becomes "f".
							int sex=json.optInt("sex");
							if (sex==1){
								u.gender="m";
							}else{
								u.gender="f";
							}
							// A company build passes its interest id; any other build passes 0.
							if (BaseUtils.isCompanyVersion(activity)) {
								PhoneLoginOrBindPhoneActivity.start(activity, BaseUtils.getCompanyInterestId(activity),
										appUid, u.id, u);
							} else {
								PhoneLoginOrBindPhoneActivity.start(activity, 0L,
										appUid, u.id, u);
							}
							// For a guest, every activity except the top one is removed before the
							// current one finishes.
							if (activity.isGuest) {
								activity.removeAllActivitiesExceptTopOne();
							}
							activity.finish();


						} catch (JSONException e) {
							e.printStackTrace();
							activity.dismissProgress();
							Toast.makeText(activity.getApplicationContext(),"获取用户信息失败", Toast.LENGTH_LONG).show();
						}

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(activity.getApplicationContext(),"获取用户信息失败", Toast.LENGTH_LONG).show();
						activity.dismissProgress();
					}
				}
		);
		RequestManager.getRequestQueue().add(stringRequest);


	}

	public void checkUserExist(final String openId, final String unionId, final String token){
		ApiParam apiParam=new ApiParam("");
		apiParam.setUrl(Url.REGISTER_V2_CREATE_WX_USER_URL);
		apiParam.setResponseClazz(RegisterV2CreateUserOfThreeResponse.class);
		try {
			// The password is openid, "&FINGER&" and a random integer, AES-encrypted. nextDouble
			// in [0,1) times 9 plus 1 gives [1,10), times 100000 after the int cast gives
			// 100000–999999; for example 0.5 gives 5.5 and then 550000. If encryption throws, the
			// request goes out without a password.
			String pwd=CommonAesUtils.encrypt(openId+"&FINGER&"+(int)((new SecureRandom().nextDouble()*9+1)*100000),"AES_KEY_PLACEHOLDER");
			apiParam.putParam("password", pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		apiParam.putParam("deviceInfo", BaseUtils.getDeviceInfo(3));
		apiParam.putParam("loginName", openId);
		apiParam.putParam("unionId",unionId);
		apiParam.putParam("registImei", new UuidUtils(activity).getDeviceUuid().toString());

		ApiRequest apiRequest=new ApiRequest(apiParam, new MyResponseListener<RegisterV2CreateUserOfThreeResponse>(activity,false){
			@Override
			public void onResponse(final RegisterV2CreateUserOfThreeResponse v2CreateWxuserResponse) {
				super.onResponse(v2CreateWxuserResponse);
				// A null last role together with uid 0 is treated as an empty reply: progress
				// closes and the stored access token is cleared.
				if (v2CreateWxuserResponse.getLastUsedRole()==null&&v2CreateWxuserResponse.getUid()==0l){
					activity.dismissProgress();
					BaseApplication.setAccessToken(null);
					BaseUtils.showToast(activity,"服务器返回数据失败");
				}else{
					if (v2CreateWxuserResponse.isSuccess()){
						// Clears the stored username, then records the new uid and the server's
						// login name as the bound phone.
						SharedPreferencesUtils.put("login_username", "");
						AppApplication.setUserId(v2CreateWxuserResponse.getUid());
						SharedPreferencesUtils.put("account_bind_phone", v2CreateWxuserResponse.getLoginName());
						// A new account without roles still needs the WeChat profile to bind a phone
						if (v2CreateWxuserResponse.getRoles()==null||v2CreateWxuserResponse.getRoles().size()==0){
							long appUid=v2CreateWxuserResponse.getUid();
							// This does not return early, so parserResponse below still runs on
							// the same response while the profile request is pending.
							getWxUserInfo(openId,token,appUid);
						}
						// Created once and reused on later logins; mode 2 is used for guests and 0
						// otherwise.
						if (loginUtils == null) {
							loginUtils = new LoginUtil(activity,activity.isGuest ? 2
									: 0);
						}
						loginUtils.parserResponse(v2CreateWxuserResponse,
								-1);

					}else{
						activity.dismissProgress();
						BaseApplication.setAccessToken(null);
						BaseUtils.showToast(BaseApplication.getContext(), "登录失败");
					}
				}

			}
		}, new MyResponseErrorListener(activity){
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
				BaseApplication.setAccessToken(null);
				if (NetworkReceiver.isNetConnected()) {
					BaseUtils.showToast(BaseApplication.getContext(), "登录失败");
				}
			}
		});

		// Sent through the activity, unlike the two WeChat requests, which go straight to the
		// shared Volley queue.
		activity.executeRequest(apiRequest);
	}


	@Override
	public void loginCallBack(String code) {
		if (!TextUtils.isEmpty(code)) {
			String requestUrl = String.format(
					"https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
					activity.getString(R.string.weixin_key), activity.getString(R.string.weixin_secret), code);
			getWXToken(requestUrl);
		} else {
			activity.dismissProgress();
		}
	}
	/**
	 * Clears the static slot so no further codes reach this instance, and releases LoginUtil if
	 * one was created.
	 */
	public void onDestroy() {
		linstener = null;
		if (loginUtils != null) {
			loginUtils.onDestroy();
		}
	}



	// Decodes the response body as UTF-8 regardless of the response charset header
	class CustomRequest extends StringRequest{

		/**
		 * Always issues a GET.
		 */
		public CustomRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(Method.GET, url, listener, errorListener);
		}
		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse networkResponse) {

			String str = null;
			try {
				// Every Java platform must support UTF-8, so this catch is not reached in
				// practice.
				str = new String(networkResponse.data,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Cache headers are parsed the same way StringRequest does.
			return Response.success(str,HttpHeaderParser.parseCacheHeaders(networkResponse));
		}
	}
}
