/*
 * Builds the request that asks for a verification code at /v1/registerV2/send_code, carrying
 * loginName and source. The reply is read as RegisterV2SendCodeResponse, and the token goes to
 * AbstractParam.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 发送验证码
 */
public class RegisterV2SendCodeParam extends AbstractParam {
    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/registerV2/send_code";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    private String apiLoginName;
    /**
     * An Integer, so that a source of 0 can be told apart from no source at all.
     */
    private Integer apiSource;


    public RegisterV2SendCodeParam(String token) {
        super(token);
    }

    public void setApiLoginName(String loginName) {
        this.apiLoginName = loginName;
    }

    public String getApiLoginName() {
        return apiLoginName;
    }

    public void setApiSource(Integer source) {
        this.apiSource = source;
    }

    public Integer getApiSource() {
        return apiSource;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Both keys are always written; a null field is sent as an empty string rather than left
        // out, so the map holds loginName and source on every call.
        if (apiLoginName != null) {
            setParam("loginName", valueToString(apiLoginName));
        } else {
            setParam("loginName", "");
        }
        if (apiSource != null) {
            setParam("source", valueToString(apiSource));
        } else {
            setParam("source", "");
        }

        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<RegisterV2SendCodeResponse> getResponseClazz() {
        return RegisterV2SendCodeResponse.class;
    }
}
