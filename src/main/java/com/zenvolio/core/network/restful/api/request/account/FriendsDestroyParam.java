/*
 * Parameters for a POST to /v1/friends/destroy appended to Url.HEAD_SERVER_URL, sending only the
 * friends id and expecting a plain ApiResponse. getParams writes that id into the form map when it
 * is called.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.android.volley.Request;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

/**
 * 解除关系 API v1/friends/destroy
 */
public class FriendsDestroyParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/friends/destroy";
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

	private Long apiFriendsId;

    public FriendsDestroyParam(String accessToken) {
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

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // The friendsId key is always written, and a null id is sent as an empty string. The value
        // is copied in only when the request constructor calls this method.
        if (apiFriendsId != null) {
            setParam("friendsId", valueToString(apiFriendsId));
        } else {
            setParam("friendsId", "");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }

}
