/*
 * Holds the home timeline request. Callers set the direction flag, item count and query timestamp,
 * and getPathParams fills the matching placeholders of the URL template with them. Body params
 * stay as inherited, and the reply is parsed as FeedsTimelineResponse, the same type as the square
 * and user timelines.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedsHomeTimelineParam extends AbstractParam{


    /**
     * This field is boxed, so null means not set and is different from false.
     */
    private Boolean apiIsBefore;
    private Integer apiNumber;
    private Long apiQueryTimestamp;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/feeds/home_timeline?isBefore={isBefore}&number={number}&queryTimestamp={queryTimestamp}&";
    }

    @Override
    public int getMethod() {
        return 0;
    }

    public FeedsHomeTimelineParam(String token) {
        super(token);
    }

    public void setApiIsBefore(Boolean isBefore) {
        this.apiIsBefore = isBefore;
    }

    public Boolean getApiIsBefore() {
        return apiIsBefore;
    }

    public void setApiNumber(Integer number) {
        this.apiNumber = number;
    }

    public Integer getApiNumber() {
        return apiNumber;
    }

    public void setApiQueryTimestamp(Long queryTimestamp) {
        this.apiQueryTimestamp = queryTimestamp;
    }

    public Long getApiQueryTimestamp() {
        return apiQueryTimestamp;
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

        // Each call writes all three keys, and a null field gives an empty string. For example, if
        // queryTimestamp is left unset, its placeholder is still filled, with nothing.
        if(apiIsBefore != null) {
            setPathParams("isBefore", valueToString(apiIsBefore));
        }else {
            setPathParams("isBefore", "");
        }

        if(apiNumber != null) {
            setPathParams("number", valueToString(apiNumber));
        }else {
            setPathParams("number", "");
        }

        // The timestamp is handed to valueToString as a Long, with no unit conversion done here.
        if(apiQueryTimestamp != null) {
            setPathParams("queryTimestamp", valueToString(apiQueryTimestamp));
        }else {
            setPathParams("queryTimestamp", "");
        }
        return this.pathParams;
    }

    @Override
    public Class<FeedsTimelineResponse> getResponseClazz() {
        return FeedsTimelineResponse.class;
    }
}
