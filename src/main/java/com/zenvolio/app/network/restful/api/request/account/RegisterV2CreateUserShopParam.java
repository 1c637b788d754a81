/*
 * Builds the registration request for a shop account, sent to /v1/registerV2/create_user/shop. It
 * takes the same nine fields and sends the same parameter keys as the plain user registration.
 * Only the path and the reply type, RegisterV2CreateUserShopResponse, differ. Callers set fields
 * through the setters before getParams is read; the constructor token is passed to AbstractParam.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 商家用户注册接口
 */
public class RegisterV2CreateUserShopParam extends AbstractParam {
    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/registerV2/create_user/shop";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * Each field is null until set, and a null field is still sent, with an empty value.
     */
    private String apiVerifyCode;
    private String apiLoginName;
    private String apiPassword;
    private String apiRegistImei;
    private String apiInviteCode;
    private String apiDeviceInfo;
    /**
     * Integers here allow unset to differ from 0; the conversion to text happens only in
     * getParams.
     */
    private Integer apiType;
    private String apiSellerCode;
    private Integer apiSource;


    /**
     * The token is passed to AbstractParam without any use or check in this class.
     */
    public RegisterV2CreateUserShopParam(String token) {
        super(token);
    }

    public void setApiVerifyCode(String verifyCode) {
        this.apiVerifyCode = verifyCode;
    }

    public String getApiVerifyCode() {
        return apiVerifyCode;
    }

    public void setApiLoginName(String loginName) {
        this.apiLoginName = loginName;
    }

    public String getApiLoginName() {
        return apiLoginName;
    }

    public void setApiPassword(String password) {
        this.apiPassword = password;
    }

    public String getApiPassword() {
        return apiPassword;
    }

    public void setApiRegistImei(String registImei) {
        this.apiRegistImei = registImei;
    }

    public String getApiRegistImei() {
        return apiRegistImei;
    }

    public void setApiInviteCode(String inviteCode) {
        this.apiInviteCode = inviteCode;
    }

    public String getApiInviteCode() {
        return apiInviteCode;
    }

    public void setApiDeviceInfo(String deviceInfo) {
        this.apiDeviceInfo = deviceInfo;
    }

    public String getApiDeviceInfo() {
        return apiDeviceInfo;
    }

    public void setApiType(Integer type) {
        this.apiType = type;
    }

    public Integer getApiType() {
        return apiType;
    }

    public void setApiSellerCode(String sellerCode) {
        this.apiSellerCode = sellerCode;
    }

    public String getApiSellerCode() {
        return apiSellerCode;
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
        // Every key from verifyCode to source is written on each call, so the map holds all nine
        // keys whatever was set. If only loginName and password are set, the remaining seven keys
        // each carry an empty string.
        if (apiVerifyCode != null) {
            setParam("verifyCode", valueToString(apiVerifyCode));
        } else {
            setParam("verifyCode", "");
        }
        if (apiLoginName != null) {
            setParam("loginName", valueToString(apiLoginName));
        } else {
            setParam("loginName", "");
        }
        if (apiPassword != null) {
            setParam("password", valueToString(apiPassword));
        } else {
            setParam("password", "");
        }
        if (apiRegistImei != null) {
            setParam("registImei", valueToString(apiRegistImei));
        } else {
            setParam("registImei", "");
        }
        if (apiInviteCode != null) {
            setParam("inviteCode", valueToString(apiInviteCode));
        } else {
            setParam("inviteCode", "");
        }
        if (apiDeviceInfo != null) {
            setParam("deviceInfo", valueToString(apiDeviceInfo));
        } else {
            setParam("deviceInfo", "");
        }
        // A type of 0 is a real value and is converted through valueToString; only null falls to
        // the empty string.
        if (apiType != null) {
            setParam("type", valueToString(apiType));
        } else {
            setParam("type", "");
        }
        if (apiSellerCode != null) {
            setParam("sellerCode", valueToString(apiSellerCode));
        } else {
            setParam("sellerCode", "");
        }
        if (apiSource != null) {
            setParam("source", valueToString(apiSource));
        } else {
            setParam("source", "");
        }

        // Returns the inherited params map filled above, so the values reflect the fields as they
        // stand at the moment getParams is called.
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<RegisterV2CreateUserShopResponse> getResponseClazz() {
        return RegisterV2CreateUserShopResponse.class;
    }
}
