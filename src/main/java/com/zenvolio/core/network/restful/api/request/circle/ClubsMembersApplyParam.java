/*
 * Builds the request to apply to join a club. Its only input is the club id, sent as the cid
 * parameter to /v1/clubs/members/apply, and the reply is the generic ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

/**
 * 申请加入俱乐部
 */

public class ClubsMembersApplyParam extends AbstractParam {

    private Long apiCid;

    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/clubs/members/apply";
    }

    public int getMethod() {
        return 1;
    }

    public ClubsMembersApplyParam(String token) {
        super(token);
    }

    public void setApiCid(Long cid) {
        apiCid = cid;

    }

    public Long getApiCid() {
        return apiCid;

    }


    public Map<String, String> getHeaders() {
        return headers;
    }


    /**
     * A null apiCid is passed as an empty cid value rather than left out, so callers must set the
     * id before the request is built.
     */
    public Map<String, String> getParams() {
        if (apiCid != null) {
            setParam("cid", valueToString(apiCid));
        } else {
            setParam("cid", "");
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
