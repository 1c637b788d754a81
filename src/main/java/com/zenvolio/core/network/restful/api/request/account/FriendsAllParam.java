/*
 * Parameters for a GET of /v1/friends/all, whose URL holds a {rid} placeholder. getPathParams
 * fills the matching rid path entry. No form parameters are added, so getParams returns the
 * inherited map as it is.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.android.volley.Request;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 好友列表 API v1/friends/all
 */
public class FriendsAllParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/friends/all?rid={rid}&";
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

	private Long apiRid;

    public FriendsAllParam(String accessToken) {
        super(accessToken);
    }

    /**
     * @param rid
     *            role id
     */
    public void setApiRid(Long rid) {
        apiRid = rid;
    }

    public Long getApiRid() {
        return apiRid;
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
        // The rid key matches the {rid} token in the URL; with no role id set, the entry is an
        // empty string rather than missing.
        if (apiRid != null) {
            setPathParams("rid", valueToString(apiRid));
        } else {
            setPathParams("rid", "");
        }
        return pathParams;
    }

    @Override
    public Class<FriendsAllResponse> getResponseClazz() {
        return FriendsAllResponse.class;
    }

}
