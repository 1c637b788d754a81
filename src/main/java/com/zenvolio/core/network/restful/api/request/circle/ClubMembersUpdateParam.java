/*
 * Builds the request that edits a club member, sending a club id, a modifyRid and a clubRole as
 * string parameters to /v1/club/members/update. The reply is only the generic ApiResponse, so the
 * outcome must be read from that shared type.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

/**
 * 修改会员信息
 */

public class ClubMembersUpdateParam extends AbstractParam {

    private Long apiCid;
    private Long apiModifyRid;
    private Integer apiClubRole;

    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/club/members/update";
    }

    /**
     * Returns method code 1, like the other form-parameter requests here.
     */
    public int getMethod() {
        return 1;
    }

    public ClubMembersUpdateParam(String token) {
        super(token);
    }

    public void setApiCid(Long cid) {
        apiCid = cid;

    }

    public Long getApiCid() {
        return apiCid;

    }

    public void setApiModifyRid(Long modifyRid) {
        apiModifyRid = modifyRid;

    }

    public Long getApiModifyRid() {
        return apiModifyRid;

    }

    public void setApiClubRole(Integer clubRole) {
        apiClubRole = clubRole;

    }

    public Integer getApiClubRole() {
        return apiClubRole;

    }


    public Map<String, String> getHeaders() {
        return headers;
    }


    /**
     * Fields are read when this runs, so the setters must be called first. Each null field becomes
     * an empty string, so with only apiCid set, modifyRid and clubRole are still handed to
     * setParam with empty values.
     */
    public Map<String, String> getParams() {
        if (apiCid != null) {
            setParam("cid", valueToString(apiCid));
        } else {
            setParam("cid", "");
        }
        if (apiModifyRid != null) {
            setParam("modifyRid", valueToString(apiModifyRid));
        } else {
            setParam("modifyRid", "");
        }
        if (apiClubRole != null) {
            setParam("clubRole", valueToString(apiClubRole));
        } else {
            setParam("clubRole", "");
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
