/*
 * Uploads contact data for a device. The caller sets imei, mobiles and contactsNames as one string
 * each, and getParams writes them as three body entries, using an empty string for any field left
 * null. How several contacts are packed into the mobiles and contactsNames strings is up to the
 * caller, because the values pass through unchanged. The reply is UsersContactsUploadResponse,
 * which carries a have_new flag.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class UsersContactsUploadParam extends AbstractParam {

    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/users/contacts/upload";
    }

    public int getMethod() {
        return 1;
    }

    public UsersContactsUploadParam(String token) {
        super(token);
    }

    private String apiImei;

    public void setApiImei(String paramValue) {
        apiImei = paramValue;
    }

    public String getApiImei() {
        return apiImei;
    }

    private String apiMobiles;

    public void setApiMobiles(String paramValue) {
        apiMobiles = paramValue;
    }

    public String getApiMobiles() {
        return apiMobiles;
    }

    private String apiContactsNames;

    public void setApiContactsNames(String paramValue) {
        apiContactsNames = paramValue;
    }

    public String getApiContactsNames() {
        return apiContactsNames;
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
        // mobiles and contactsNames are sent as independent strings; nothing here pairs them up or
        // counts their entries.
        if (apiMobiles != null) {
            setParam("mobiles", valueToString(apiMobiles));
        } else {
            setParam("mobiles", "");
        }
        if (apiContactsNames != null) {
            setParam("contactsNames", valueToString(apiContactsNames));
        } else {
            setParam("contactsNames", "");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<UsersContactsUploadResponse> getResponseClazz() {
        return UsersContactsUploadResponse.class;
    }
}
