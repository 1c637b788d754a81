/*
 * Describes a request for a club's timeline: a club id, how many entries to return, and a
 * millisecond timestamp the query is based on. All three go into brace placeholders in the URL
 * template through getPathParams, and the params map stays empty. It uses method code 0, like the
 * cheers-list request, and parses its reply as FeedsTimelineResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedsClubTimelineParam extends AbstractParam {

    /**
     * 社团ID
     */
    private Long apiCid;

    /**
     * 请求多少条
     */
    private Integer apiNumber;

    /**
     * 时间戳，毫秒
     */
    private Long apiQueryTimestamp;

    @Override
    public String getRestUrl() {
        // Each brace name must match a key that getPathParams writes; renaming one side alone
        // leaves that placeholder unfilled.
        return Url.HEAD_SERVER_URL + "/v1/feeds/club_timeline?cid={cid}&number={number}&queryTimestamp={queryTimestamp}&";
    }

    @Override
    public int getMethod() {
        return 0;
    }

    public FeedsClubTimelineParam(String token) {
        super(token);
    }

    public void setApiCid(Long value) {
        this.apiCid = value;
    }

    public Long getApiCid() {
        return apiCid;
    }

    public void setApiNumber(Integer value) {
        this.apiNumber = value;
    }

    public Integer getApiNumber() {
        return apiNumber;
    }

    public void setApiQueryTimestamp(Long value) {
        this.apiQueryTimestamp = value;
    }

    public Long getApiQueryTimestamp() {
        return apiQueryTimestamp;
    }

    @Override
    public Map<String,String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String,String> getParams() {
        return params;
    }

    @Override
    public Map<String,String> getPathParams() {
        // A missing club id is not an error here: cid is set to "" and the request is still built.
        if(this.apiCid!=null) {
            setPathParams("cid", valueToString(this.apiCid));
        }else{
            setPathParams("cid", "");
        }

        if(this.apiNumber!=null) {
            setPathParams("number", valueToString(this.apiNumber));
        }else{
            setPathParams("number", "");
        }

        // The timestamp is a Long of milliseconds; for example, 1.5 seconds after the epoch is
        // 1500. It is passed as text through valueToString, with no unit change.
        if(this.apiQueryTimestamp!=null) {
            setPathParams("queryTimestamp", valueToString(this.apiQueryTimestamp));
        }else{
            setPathParams("queryTimestamp", "");
        }

        return pathParams;
    }

    @Override
    public Class<FeedsTimelineResponse> getResponseClazz() {
        // The reply type is FeedsTimelineResponse, so this club request shares its response model
        // with the timeline lookup that uses that class.
        return FeedsTimelineResponse.class;
    }

}
