/*
 * Mirrors the create request against the destroy path. One cid string set by the caller goes into
 * the body under cid, and an unset cid is sent as an empty string rather than dropped. The result
 * is read as the generic ApiResponse, and the headers and path parameters pass through unchanged.
 */
package com.zenvolio.core.network.restful.api.request.chat;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class RoleGroupDestroyParam extends AbstractParam {

    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/role/group/destroy";
    }

    public int getMethod() {
        return 1;
    }

    public RoleGroupDestroyParam(String token) {
        super(token);
    }

    private String apiCid;

    public void setApiCid(String paramValue) {
        apiCid = paramValue;
    }

    public String getApiCid() {
        return apiCid;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        if (apiCid != null) {
            setParam("cid", valueToString(apiCid));
        } else {
            setParam("cid", "");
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
