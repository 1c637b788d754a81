/*
 * Builds a distributor application request for the head server on top of AbstractParam, whose
 * constructor takes a token. rid and code are held in fields and copied into the params map only
 * when getParams is called, so the setters may run in any order before that. getHeaders and
 * getPathParams return the inherited maps unchanged, and the reply is parsed as ApiResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

/**
 * 推广员申请
 */
public class DistributorApplyParam extends AbstractParam {
    private Long apiRid;

    private String apiCode;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/distributor/apply";
    }

    @Override
    public int getMethod() {
        // The method code 1 is handed to AbstractParam as it stands.
        return 1;
    }

    public DistributorApplyParam(String token) {
        super(token);
    }

    public void setApiRid(Long rid) {
        this.apiRid = rid;
    }

    public Long getApiRid() {
        return this.apiRid;
    }

    public void setApiCode(String code) {
        this.apiCode = code;
    }

    public String getApiCode() {
        return this.apiCode;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Each call rewrites rid and code from the current field values. A null field is sent as
        // an empty string; any other value passes through valueToString first.
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        } else
            setParam("rid","");

        if (apiCode != null) {
            setParam("code", valueToString(apiCode));
        } else
            setParam("code","");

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
