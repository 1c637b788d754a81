/*
 * Builds the add-friend request sent to /v1/friendships/create under Url.HEAD_SERVER_URL, with rid
 * as its only parameter. The reply is parsed as FriendshipsCreateResponse. A caller sets the rid,
 * then reads the URL, method, headers, params and response class through the AbstractParam
 * overrides.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;

import java.util.Map;

/**
 * 申请添加好友
 */
public class FriendshipsCreateParam extends AbstractParam {
    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/friendships/create";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    private Long apiRid;


    public FriendshipsCreateParam(String token) {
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
        // A null rid is still sent, as an empty string, so the rid key is present on every call;
        // the value is written into the inherited params map each time getParams runs.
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
    public Class<FriendshipsCreateResponse> getResponseClazz() {
        return FriendshipsCreateResponse.class;
    }
}
