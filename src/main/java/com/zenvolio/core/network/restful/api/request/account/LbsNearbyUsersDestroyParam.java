/*
 * Describes a request to the nearby-users destroy endpoint. It carries only the access token
 * passed to the parent, so every map it returns is the inherited one, and a reply is parsed as a
 * plain ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class LbsNearbyUsersDestroyParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/lbs/nearby_users/destroy";
    }

    @Override
    public int getMethod() {
        // Returns 1, the same code RolesInfoUpdateParam uses; the list queries return 0.
        return 1;
    }

    /* Constructor */
    public LbsNearbyUsersDestroyParam(String accessToken) {
        super(accessToken);
    }

    /* Override */
    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public Map<String, String> getParams() {
        return this.params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return this.pathParams;
    }

    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }
}
