/*
 * Parameters for a POST to /v1/clubMemberInvite appended to Url.HEAD_SERVER_URL, carrying the
 * invitee id string, club id and role id and expecting a plain ApiResponse. The setters only store
 * fields; getParams is where they are written into the form map.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.android.volley.Request;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

/**
 * 公会招人API  v1/clubMemberInvite
 */
public class ClubMemberInviteParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/clubMemberInvite";
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

	private Long apiRid;
    private String apiToRidString;
    private Long apiCid;

    public ClubMemberInviteParam(String accessToken) {
        super(accessToken);
    }

    /**
     * @param toRidString
     *            被邀请人的成员ID
     */
    public void setApiToRidString(String toRidString) {
        apiToRidString = toRidString;
    }

    public String getApiToRidString() {
        return apiToRidString;
    }

    /**
     * @param cid
     *            公会id
     */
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

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Every key is always written, and a null field becomes an empty string, so with only cid
        // set the body still carries toRidString and rid as empty values.
        if (apiToRidString != null) {
            setParam("toRidString", valueToString(apiToRidString));
        } else {
            setParam("toRidString", "");
        }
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
        // Values are copied into the map only when this runs, so set the fields before building
        // the request, whose constructor is what calls getParams.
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
