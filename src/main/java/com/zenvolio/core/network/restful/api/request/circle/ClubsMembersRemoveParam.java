/*
 * Builds the request that removes a club member, sending the club id as cid and the target
 * member's id as removeRid to /v1/clubs/members/remove. Only the generic ApiResponse comes back.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

/**
 * 删除会员
 */

public class ClubsMembersRemoveParam extends AbstractParam {

    private Long apiCid;
    private Long apiRemoveRid;

    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/clubs/members/remove";
    }

    public int getMethod() {
        return 1;
    }

    public ClubsMembersRemoveParam(String token) {
        super(token);
    }

    public void setApiCid(Long cid) {
        apiCid = cid;

    }

    public Long getApiCid() {
        return apiCid;

    }

    public void setApiRemoveRid(Long removeRid) {
        apiRemoveRid = removeRid;

    }

    public Long getApiRemoveRid() {
        return apiRemoveRid;

    }


    public Map<String, String> getHeaders() {
        return headers;
    }


    /**
     * Both fields are read here at call time, and a null one becomes an empty string. For example,
     * setting cid but not removeRid still passes removeRid with an empty value.
     */
    public Map<String, String> getParams() {
        if (apiCid != null) {
            setParam("cid", valueToString(apiCid));
        } else {
            setParam("cid", "");
        }
        if (apiRemoveRid != null) {
            setParam("removeRid", valueToString(apiRemoveRid));
        } else {
            setParam("removeRid", "");
        }
        return params;
    }


    public Map<String, String> getPathParams() {
        return pathParams;
    }


    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }
}
