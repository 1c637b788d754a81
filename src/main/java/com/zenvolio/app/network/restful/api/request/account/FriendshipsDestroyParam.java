/*
 * Builds the remove-friend request for /v1/friendships/destroy under Url.HEAD_SERVER_URL. Like the
 * create request it carries a single rid, but its reply is read as the plain ApiResponse because
 * no extra fields are expected.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

/**
 * 删除好友操作
 */
public class FriendshipsDestroyParam extends AbstractParam {
    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/friendships/destroy";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    private Long apiRid;


    public FriendshipsDestroyParam(String token) {
        super(token);
    }

    public void setApiRid(Long rid) {
        this.apiRid = rid;
    }

    public Long getApiRid() {
        return apiRid ;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // With rid left null, rid goes out as an empty string rather than being dropped, so the
        // key is always in the map that getParams returns.
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        } else {
            setParam("rid", "");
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
