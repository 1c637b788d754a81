/*
 * Builds the request that agrees to a club invite. Callers set the cid, rid and toRid ids and a
 * verify code, and getParams turns them into string parameters for /v1/clubMemberAgreeInvite, sent
 * under the token given to the constructor. The reply is parsed as ClubMemberAgreeInviteResponse,
 * which carries a Club under clubBO.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 自己同意加入俱乐部
 */

public class ClubMemberAgreeInviteParam extends AbstractParam {

    private Long apiCid;
    private Long apiRid;
    private Long apiToRid;
    private String apiVerifyCode;

    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/clubMemberAgreeInvite";
    }

    /**
     * Returns method code 1, the value each form-parameter request in this package returns;
     * ClubNameSearchParam fills URL placeholders instead and returns 0.
     */
    public int getMethod() {
        return 1;
    }

    public ClubMemberAgreeInviteParam(String token) {
        super(token);
    }

    public void setApiCid(Long cid) {
        apiCid = cid;

    }

    public Long getApiCid() {
        return apiCid;

    }

    public void setApiRid(Long rid) {
        apiRid = rid;

    }

    public Long getApiRid() {
        return apiRid;

    }

    public void setApiToRid(Long toRid) {
        apiToRid = toRid;

    }

    public Long getApiToRid() {
        return apiToRid;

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
     * Reads the four fields at call time, so every setter must run before this. A null field is
     * handed to setParam as an empty string, so cid, rid, toRid and verifyCode are always passed,
     * whichever were set.
     */
    public Map<String, String> getParams() {
        if (apiCid != null) {
            setParam("cid", valueToString(apiCid));
        } else {
            setParam("cid", "");
        }
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        } else {
            setParam("rid", "");
        }
        if (apiToRid != null) {
            setParam("toRid", valueToString(apiToRid));
        } else {
            setParam("toRid", "");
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


    public Class<ClubMemberAgreeInviteResponse> getResponseClazz() {
        return ClubMemberAgreeInviteResponse.class;
    }
}
