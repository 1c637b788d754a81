/*
 * Builds the login request for /v1/registerV2/login. Four fields are set through setters,
 * getParams turns them into four string parameters, and the reply is read as
 * RegisterV2LoginResponse. The token from the constructor goes to AbstractParam, and headers and
 * path params are passed through unchanged.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 登录
 */
public class RegisterV2LoginParam extends AbstractParam {
    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/registerV2/login";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * The parameter key for this field is passWord with a capital W, unlike the password key the
     * registration requests send, so the two must not be swapped.
     */
    private String apiPassWord;
    private String apiLoginName;
    private String apiDeviceInfo;
    /**
     * Kept as an Integer so that unset stays distinct from 0.
     */
    private Integer apiSource;


    public RegisterV2LoginParam(String token) {
        super(token);
    }

    public void setApiPassWord(String passWord) {
        this.apiPassWord = passWord;
    }

    public String getApiPassWord() {
        return apiPassWord;
    }

    public void setApiLoginName(String loginName) {
        this.apiLoginName = loginName;
    }

    public String getApiLoginName() {
        return apiLoginName;
    }

    public void setApiDeviceInfo(String deviceInfo) {
        this.apiDeviceInfo = deviceInfo;
    }

    public String getApiDeviceInfo() {
        return apiDeviceInfo;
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
        // Each of the four keys is written on every call; a null field becomes an empty string, so
        // logging in with only loginName set still sends passWord, deviceInfo and source as empty
        // values.
        if (apiPassWord != null) {
            setParam("passWord", valueToString(apiPassWord));
        } else {
            setParam("passWord", "");
        }
        if (apiLoginName != null) {
            setParam("loginName", valueToString(apiLoginName));
        } else {
            setParam("loginName", "");
        }
        if (apiDeviceInfo != null) {
            setParam("deviceInfo", valueToString(apiDeviceInfo));
        } else {
            setParam("deviceInfo", "");
        }
        if (apiSource != null) {
            setParam("source", valueToString(apiSource));
        } else {
            setParam("source", "");
        }

        // Returns the inherited params map, filled in place by setParam.
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<RegisterV2LoginResponse> getResponseClazz() {
        return RegisterV2LoginResponse.class;
    }
}
