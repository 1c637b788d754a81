/*
 * Describes a cheer request on one feed: a single feed id goes into the params map, sent as ""
 * when unset. Its reply, FeedsCheerResponse, carries the new cheer's id and the updated count.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedsCheerParam extends AbstractParam {

    /**
     * Feed ID
     */
    private Long apiFeedId;

    @Override
    public String getRestUrl() {
        // A fixed path; the feed id is sent in the params map, not in the URL.
        return Url.HEAD_SERVER_URL + "/v1/feeds/cheer";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    public FeedsCheerParam(String token) {
        super(token);
    }

    public void setApiFeedId(Long value) {
        this.apiFeedId = value;
    }

    public Long getApiFeedId() {
        return apiFeedId;
    }

    @Override
    public Map<String,String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String,String> getParams() {
        // A null feed id is not skipped: feedId is sent with an empty value.
        if(this.apiFeedId!=null) {
            setParam("feedId", valueToString(this.apiFeedId));
        }else{
            setParam("feedId", "");
        }

        return params;
    }

    @Override
    public Map<String,String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<FeedsCheerResponse> getResponseClazz() {
        return FeedsCheerResponse.class;
    }

}
