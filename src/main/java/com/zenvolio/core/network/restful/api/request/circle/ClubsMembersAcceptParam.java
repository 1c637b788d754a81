/*
 * Builds the membership-accept request, sending rid, cid and a verifyCode as string parameters to
 * /v1/clubs/members/accept. It has no toRid, unlike ClubMemberAgreeInviteParam. The reply is
 * parsed as ClubsMembersAcceptResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 同意加入俱乐部
 */

public class ClubsMembersAcceptParam extends AbstractParam {

    private Long apiRid;
    private Long apiCid;
    private String apiVerifyCode;

    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/clubs/members/accept";
    }

    /**
     * Returns method code 1, like the other form-parameter requests here.
     */
    public int getMethod() {
        return 1;
    }

    public ClubsMembersAcceptParam(String token) {
        super(token);
    }

    public void setApiRid(Long rid) {
        apiRid = rid;

    }

    public Long getApiRid() {
        return apiRid;

    }

    public void setApiCid(Long cid) {
        apiCid = cid;

    }

    public Long getApiCid() {
        return apiCid;

    }

    public void setApiVerifyCode(String verifyCode) {
        apiVerifyCode = verifyCode;

    }

    public String getApiVerifyCode() {
        return apiVerifyCode;

    }


    public Map<String, String> getHeaders() {
        return headers;
    }


    /**
     * Parameters are passed in the order rid, cid, verifyCode. A null field becomes an empty
     * string, so an unset verify code still produces a verifyCode key. The fields are read only
     * here, so the setters must run first.
     */
    public Map<String, String> getParams() {
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        } else {
            setParam("rid", "");
        }
        if (apiCid != null) {
            setParam("cid", valueToString(apiCid));
        } else {
            setParam("cid", "");
        }
        if (apiVerifyCode != null) {
            setParam("verifyCode", valueToString(apiVerifyCode));
        } else {
            setParam("verifyCode", "");
        }
        return params;
    }


    public Map<String, String> getPathParams() {
        return pathParams;
    }


    public Class<ClubsMembersAcceptResponse> getResponseClazz() {
        return ClubsMembersAcceptResponse.class;
    }
}
