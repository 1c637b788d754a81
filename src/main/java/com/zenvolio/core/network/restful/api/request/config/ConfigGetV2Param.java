/*
 * Describes a GET for the v2 config endpoint, whose URL template carries {timestamp} and
 * {interestId} placeholders. The two optional Long fields are written into pathParams only when
 * getPathParams runs, so that call must come after the setters for their values to reach the URL.
 * The reply is decoded as ConfigGetV2Response.
 */
package com.zenvolio.core.network.restful.api.request.config;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ConfigGetV2Param extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/config/getV2?&timestamp={timestamp}&interestId={interestId}";
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    public ConfigGetV2Param(String token) {
        super(token);
    }

    private Long apiTimestamp;
    private Long apiInterestId;

    public void setApiTimestamp(Long timestamp) {
        this.apiTimestamp = timestamp;
    }

    public Long getApiTimestamp() {
        return apiTimestamp;
    }

    public void setApiInterestId(Long interestId) {
        this.apiInterestId = interestId;
    }

    public Long getApiInterestId() {
        return apiInterestId;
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
        // Each placeholder gets an entry on every call, with an empty string when its field is
        // null. For example, a timestamp of 1000 and no interest id fill timestamp from
        // valueToString(1000) and leave interestId empty.
        if (apiTimestamp!=null) {
            setPathParams("timestamp", valueToString(apiTimestamp));
        } else {
            setPathParams("timestamp", "");
        }
        if (apiInterestId!=null) {
            setPathParams("interestId", valueToString(apiInterestId));
        } else {
            setPathParams("interestId", "");
        }
        return pathParams;
    }

    @Override
    public Class<ConfigGetV2Response> getResponseClazz() {
        return ConfigGetV2Response.class;
    }

}
