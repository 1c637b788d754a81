/*
 * Requests the contact list for one device identifier. setApiImei stores the value, and getParams
 * writes it under the imei key, or an empty string when it is unset, so the key is always sent.
 * The URL has no placeholders, so getPathParams returns its map untouched, and the reply is parsed
 * as UsersContactsListResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class UsersContactsListParam extends AbstractParam {

    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/users/contacts/list";
    }

    public int getMethod() {
        return 1;
    }

    public UsersContactsListParam(String token) {
        super(token);
    }

    private String apiImei;

    public void setApiImei(String paramValue) {
        apiImei = paramValue;
    }

    public String getApiImei() {
        return apiImei;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        if (apiImei != null) {
            setParam("imei", valueToString(apiImei));
        } else {
            setParam("imei", "");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<UsersContactsListResponse> getResponseClazz() {
        return UsersContactsListResponse.class;
    }
}
