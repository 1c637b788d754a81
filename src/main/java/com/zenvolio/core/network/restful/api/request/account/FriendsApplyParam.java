/*
 * Parameters for a GET of /v1/friends/apply that place the target id, world role id and message in
 * the query template as {applyId}, {worldRid} and {message}. getPathParams fills those three path
 * entries and getParams adds nothing. The reply is parsed as FriendsApplyResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.android.volley.Request;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 申请好友 API v1/friends/apply
 */
public class FriendsApplyParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        // Each {name} token has a key of the same name written by getPathParams, so the two must
        // be renamed together.
        return Url.HEAD_SERVER_URL + "/v1/friends/apply?applyId={applyId}&worldRid={worldRid}&message={message}&";
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

	private Long apiApplyId;
    private Long apiWorldRid;
    private String apiMessage;

    public FriendsApplyParam(String accessToken) {
        super(accessToken);
    }

    /**
     * @param applyId
     *            被申请人ID
     */
    public void setApiApplyId(Long applyId) {
        apiApplyId = applyId;
    }

    public Long getApiApplyId() {
        return apiApplyId;
    }

    public void setApiWorldRid(Long worldRid) {
        apiWorldRid = worldRid;
    }

    public Long getApiWorldRid() {
        return apiWorldRid;
    }

    /**
     * @param message
     *            消息
     */
    public void setApiMessage(String message) {
        apiMessage = message;
    }

    public String getApiMessage() {
        return apiMessage;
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
        // All three keys are written on every call, and a null field becomes an empty string; e.g.
        // with no message set, the message entry is empty while applyId and worldRid carry their
        // ids.
        if (apiApplyId != null) {
            setPathParams("applyId", valueToString(apiApplyId));
        } else {
            setPathParams("applyId", "");
        }
        if (apiWorldRid != null) {
            setPathParams("worldRid", valueToString(apiWorldRid));
        } else {
            setPathParams("worldRid", "");
        }
        if (apiMessage != null) {
            setPathParams("message", valueToString(apiMessage));
        } else {
            setPathParams("message", "");
        }
        return pathParams;
    }

    @Override
    public Class<FriendsApplyResponse> getResponseClazz() {
        return FriendsApplyResponse.class;
    }

}
