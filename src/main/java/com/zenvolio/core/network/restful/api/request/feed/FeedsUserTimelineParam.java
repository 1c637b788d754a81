/*
 * Holds the user timeline request. The rid, item count and query timestamp fill the placeholders
 * of the URL template through getPathParams, body params stay as inherited, and the reply is
 * parsed as FeedsTimelineResponse. It matches the home timeline request except that rid takes the
 * place of the isBefore flag.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedsUserTimelineParam extends AbstractParam{


    private Long apiRid;
    private Integer apiNumber;
    private Long apiQueryTimestamp;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/feeds/user_timeline?rid={rid}&number={number}&queryTimestamp={queryTimestamp}&";
    }

    @Override
    public int getMethod() {
        return 0;
    }

    public FeedsUserTimelineParam(String token) {
        super(token);
    }

    public void setApiRid(Long rid) {
        this.apiRid = rid;
    }

    public Long getApiRid() {
        return apiRid;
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

        // All three keys are written on each call, and an unset field gives an empty string, so
        // every placeholder is always filled.
        if(apiRid != null) {
            setPathParams("rid", valueToString(apiRid));
        }else {
            setPathParams("rid", "");
        }

        // Because number is boxed, null and 0 are treated differently here: only null gives the
        // empty value. This is unlike pageSize in the comment-list request, where 0 counts as
        // unset.
        if(apiNumber != null) {
            setPathParams("number", valueToString(apiNumber));
        }else {
            setPathParams("number", "");
        }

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
