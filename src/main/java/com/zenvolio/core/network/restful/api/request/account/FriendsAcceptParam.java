/*
 * Parameters for a POST to /v1/friends/accept appended to Url.HEAD_SERVER_URL, sending the friends
 * id and verify code and expecting a FriendsAcceptResponse. The setters only store values;
 * getParams copies them into the form map.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.android.volley.Request;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 接受请求 API v1/friends/accept
 */
public class FriendsAcceptParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/friends/accept";
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

	private Long apiFriendsId;
    private String apiVerifyCode;

    public FriendsAcceptParam(String accessToken) {
        super(accessToken);
    }

    /**
     * @param friendsId
     *            好友ID
     */
    public void setApiFriendsId(Long friendsId) {
        apiFriendsId = friendsId;
    }

    public Long getApiFriendsId() {
        return apiFriendsId;
    }

    /**
     * @param verifyCode
     *            确认号
     */
    public void setApiVerifyCode(String verifyCode) {
        apiVerifyCode = verifyCode;
    }

    public String getApiVerifyCode() {
        return apiVerifyCode;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Both keys are written on each call, with null turned into an empty string; e.g. a
        // missing verify code is sent as verifyCode with no value.
        if (apiFriendsId != null) {
            setParam("friendsId", valueToString(apiFriendsId));
        } else {
            setParam("friendsId", "");
        }
        if (apiVerifyCode != null) {
            setParam("verifyCode", valueToString(apiVerifyCode));
        } else {
            setParam("verifyCode", "");
        }
        // Call the setters before the request is constructed, because its constructor is what
        // reads this map.
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<FriendsAcceptResponse> getResponseClazz() {
        return FriendsAcceptResponse.class;
    }

}
