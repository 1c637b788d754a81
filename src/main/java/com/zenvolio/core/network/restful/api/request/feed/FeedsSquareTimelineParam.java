/*
 * Holds the square timeline request. The iid and afterTime values fill the placeholders of the URL
 * template through getPathParams, body params stay as inherited, and replies are parsed as
 * FeedsTimelineResponse, the same as for the home and user timelines.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 动态广场-拉取动态
 */
public class FeedsSquareTimelineParam extends AbstractParam {

    private Long apiIid;
    private Long apiAfterTime; // 查询范围时刻

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/feeds/square_timeline?iid={iid}&afterTime={afterTime}&";
    }

    @Override
    public int getMethod() {
        return 0;
    }

    public FeedsSquareTimelineParam(String token) {
        super(token);
    }

    public void setApiIid(Long iid) {
        this.apiIid = iid;
    }

    public Long getApiIid() {
        return apiIid;
    }

    public void setApiAfterTime(Long afterTime) {
        this.apiAfterTime = afterTime;
    }

    public Long getApiAfterTime() {
        return apiAfterTime;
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

        // Both keys are written on every call, and a null field becomes an empty string. For
        // example, if afterTime is left unset, its placeholder is still filled, with nothing.
        if (apiIid != null) {
            setPathParams("iid", valueToString(apiIid));
        } else {
            setPathParams("iid", "");
        }

        if (apiAfterTime != null) {
            setPathParams("afterTime", valueToString(apiAfterTime));
        } else {
            setPathParams("afterTime", "");
        }

        return this.pathParams;
    }

    @Override
    public Class<FeedsTimelineResponse> getResponseClazz() {
        return FeedsTimelineResponse.class;
    }
}
