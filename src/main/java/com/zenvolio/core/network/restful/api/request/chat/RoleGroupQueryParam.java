/*
 * Looks up role groups by role name. setApiRoleName stores the name, and getPathParams maps it to
 * the {roleName} placeholder in the URL, using an empty string when it is unset, so a query
 * without a name still fills the placeholder. No body params are written, and results are parsed
 * as RoleGroupQueryResponse.
 */
package com.zenvolio.core.network.restful.api.request.chat;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class RoleGroupQueryParam extends AbstractParam {

    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/role/group/query?&roleName={roleName}";
    }

    public int getMethod() {
        return 0;
    }

    public RoleGroupQueryParam(String token) {
        super(token);
    }

    private String apiRoleName;

    public void setApiRoleName(String paramValue) {
        apiRoleName = paramValue;
    }

    public String getApiRoleName() {
        return apiRoleName;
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
        if (apiRoleName != null) {
            setPathParams("roleName", valueToString(apiRoleName));
        } else {
            setPathParams("roleName", "");
        }
        return pathParams;
    }

    @Override
    public Class<RoleGroupQueryResponse> getResponseClazz() {
        return RoleGroupQueryResponse.class;
    }
}
