/*
 * Describes a POST to the create-club verify endpoint under HEAD_SERVER_URL, carrying only the
 * token handed to the superclass. It returns the inherited headers, params and path maps unchanged
 * and has the reply decoded as UsersCreateClubVerifyResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class UsersCreateClubVerifyParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/users/create/club/verify";
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    public UsersCreateClubVerifyParam(String token) {
        super(token);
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
        return pathParams;
    }

    @Override
    public Class<UsersCreateClubVerifyResponse> getResponseClazz() {
        return UsersCreateClubVerifyResponse.class;
    }
}
