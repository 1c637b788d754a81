/*
 * Holds the request to delete a feed. The feed id goes into the body parameter map under feedId,
 * the URL has no placeholders, and getMethod returns 1, the same as the forward request. The reply
 * is read as the plain ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class FeedsUserDestroyParam extends AbstractParam {


    private Long apiFeedId;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/feeds/user_destroy";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    public FeedsUserDestroyParam(String token) {
        super(token);
    }

    public void setApiFeedId(Long feedId) {
        this.apiFeedId = feedId;
    }

    public Long getApiFeedId() {
        return apiFeedId;
    }


    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {

        // A null id still sends feedId, as an empty string, rather than leaving the key out.
        if(apiFeedId != null) {
            setParam("feedId", valueToString(apiFeedId));
        }else {
            setParam("feedId", "");
        }
        return this.params;
    }

    @Override
    public Map<String, String> getPathParams() {
        // The URL has no placeholders, so there is nothing to add here.
        return this.pathParams;
    }

    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }
}
