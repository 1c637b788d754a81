/*
 * Holds the request for one feed's comment list. Callers set the feed id, page number and page
 * size, and getPathParams turns them into values for the braced placeholders in the URL template.
 * getParams adds nothing, and replies are parsed as FeedsCommentsListResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedsCommentsListParam extends AbstractParam {


    private Long apiFeedId;
    private Integer apiPageNo;
    /**
     * This field is a primitive, so unlike the boxed fields it cannot be unset, and 0 is treated
     * as "not given".
     */
    private int pageSize;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/feeds/comments/list?feedId={feedId}&pageNo={pageNo}&pageSize={pageSize}&";
    }

    @Override
    public int getMethod() {
        return 0;
    }

    public FeedsCommentsListParam(String token) {
        super(token);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setApiFeedId(Long feedId) {
        this.apiFeedId = feedId;
    }

    public Long getApiFeedId() {
        return apiFeedId;
    }

    public void setApiPageNo(Integer pageNo) {
        this.apiPageNo = pageNo;
    }

    public Integer getApiPageNo() {
        return apiPageNo;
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

        // Each key named in the template is written on every call, and an unset field gives an
        // empty string, so no placeholder is left unfilled.
        if(apiFeedId != null) {
            setPathParams("feedId", valueToString(apiFeedId));
        }else {
            setPathParams("feedId", "");
        }

        if(apiPageNo != null) {
            setPathParams("pageNo", valueToString(apiPageNo));
        }else {
            setPathParams("pageNo", "");
        }
        // Never calling setPageSize and calling setPageSize(0) both give the same empty pageSize
        // value.
        if(pageSize != 0) {
            setPathParams("pageSize", valueToString(pageSize));
        }else {
            setPathParams("pageSize", "");
        }
        return this.pathParams;
    }

    @Override
    public Class<FeedsCommentsListResponse> getResponseClazz() {
        return FeedsCommentsListResponse.class;
    }
}
