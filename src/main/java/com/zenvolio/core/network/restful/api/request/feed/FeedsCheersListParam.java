/*
 * Describes a paged lookup of the cheers on one feed. Unlike the body-param requests, it puts the
 * feed id and page number into placeholders in the URL template through getPathParams, and it
 * leaves the params map untouched. The reply is parsed as FeedsCheersListResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedsCheersListParam extends AbstractParam {

    /**
     * Feed ID
     */
    private Long apiFeedId;

    /**
     * 页码
     */
    private Integer apiPageNo;

    @Override
    public String getRestUrl() {
        // The names in braces, feedId and pageNo, must match the keys that getPathParams writes,
        // or those placeholders are not filled.
        return Url.HEAD_SERVER_URL + "/v1/feeds/cheers/list?feedId={feedId}&pageNo={pageNo}&";
    }

    @Override
    public int getMethod() {
        // Returns 0, the code shared by the two requests here that use URL placeholders instead of
        // body params.
        return 0;
    }

    public FeedsCheersListParam(String token) {
        super(token);
    }

    public void setApiFeedId(Long value) {
        this.apiFeedId = value;
    }

    public Long getApiFeedId() {
        return apiFeedId;
    }

    public void setApiPageNo(Integer value) {
        this.apiPageNo = value;
    }

    public Integer getApiPageNo() {
        return apiPageNo;
    }

    @Override
    public Map<String,String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String,String> getParams() {
        // Nothing is added to the params map; both values go into the URL.
        return params;
    }

    @Override
    public Map<String,String> getPathParams() {
        // A null id or page is written as "", so its placeholder gets an empty value. With feedId
        // 7 and no page, only feedId has content.
        if(this.apiFeedId!=null) {
            setPathParams("feedId", valueToString(this.apiFeedId));
        }else{
            setPathParams("feedId", "");
        }

        if(this.apiPageNo!=null) {
            setPathParams("pageNo", valueToString(this.apiPageNo));
        }else{
            setPathParams("pageNo", "");
        }

        return pathParams;
    }

    @Override
    public Class<FeedsCheersListResponse> getResponseClazz() {
        return FeedsCheersListResponse.class;
    }

}
