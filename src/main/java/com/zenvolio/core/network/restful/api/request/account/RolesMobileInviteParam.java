/*
 * Describes an invite-by-mobile request under the roles path. Callers construct it with a token
 * and set the mobiles string and the invite-power number, and getParams turns both into body
 * entries keyed mobiles and invitePower. An unset field is sent as an empty string rather than
 * left out, so both keys are always present. The URL has no placeholders, so the path-parameter
 * map passes through unchanged, and the reply is read as the generic ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class RolesMobileInviteParam extends AbstractParam {

    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/roles/mobile_invite";
    }

    public int getMethod() {
        return 1;
    }

    public RolesMobileInviteParam(String token) {
        super(token);
    }

    private String apiMobiles;

    public void setApiMobiles(String paramValue) {
        apiMobiles = paramValue;
    }

    public String getApiMobiles() {
        return apiMobiles;
    }

    private Integer apiInvitePower;

    /**
     * invitePower is an Integer rather than an int, so an unset value can be told apart from zero:
     * null is sent as an empty string, while 0 goes through valueToString like any other number.
     */
    public void setApiInvitePower(Integer paramValue) {
        apiInvitePower = paramValue;
    }

    public Integer getApiInvitePower() {
        return apiInvitePower;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        if (apiMobiles != null) {
            setParam("mobiles", valueToString(apiMobiles));
        } else {
            setParam("mobiles", "");
        }
        if (apiInvitePower != null) {
            setParam("invitePower", valueToString(apiInvitePower));
        } else {
            setParam("invitePower", "");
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
