/*
 * A parameter base that defaults the token to the application's access token and copies it into a
 * token parameter when non-empty. It defaults the method to POST and returns the inherited header,
 * param and path maps themselves.
 */
package com.zenvolio.core.network.restful.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.zenvolio.core.BaseApplication;

import java.util.Map;

public abstract class BaseApiParam extends AbstractParam {

	public BaseApiParam() {
		this(BaseApplication.getAccessToken());
	}
	
	public BaseApiParam(String token) {
		super(token);
		if (!TextUtils.isEmpty(token))
			setParam("token", token);
	}
	
	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}
	
	@Override
	public Map<String, String> getParams() {
		return params;
	}
	
	@Override
	public Map<String, String> getPathParams() {
		return pathParams;
	}

	@Override
	public int getMethod() {
		return Request.Method.POST;
	}
}
