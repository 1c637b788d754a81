/*
 * Describes a request that deletes one comment, identified by both its feed id and its comment id.
 * getParams writes both keys into the inherited params map, as "" when unset. The endpoint is
 * fixed, the method code is 1, and the reply is parsed as FeedsCommentsDestroyResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedsCommentsDestroyParam extends AbstractParam {

    /**
     * Feed ID
     */
    private Long apiFeedId;

    /**
     * 评论id
     */
    private Long apiCommentId;

    @Override
    public String getRestUrl() {
        // Both ids travel in the params map; the path has no placeholders.
        return Url.HEAD_SERVER_URL + "/v1/feeds/comments/destroy";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    public FeedsCommentsDestroyParam(String token) {
        super(token);
    }

    public void setApiFeedId(Long value) {
        this.apiFeedId = value;
    }

    public Long getApiFeedId() {
        return apiFeedId;
    }

    public void setApiCommentId(Long value) {
        this.apiCommentId = value;
    }

    public Long getApiCommentId() {
        return apiCommentId;
    }

    @Override
    public Map<String,String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String,String> getParams() {
        // Both keys are always sent. If only commentId is set, for example 88, feedId still goes
        // out with an empty value.
        if(this.apiFeedId!=null) {
            setParam("feedId", valueToString(this.apiFeedId));
        }else{
            setParam("feedId", "");
        }

        if(this.apiCommentId!=null) {
            setParam("commentId", valueToString(this.apiCommentId));
        }else{
            setParam("commentId", "");
        }

        return params;
    }

    @Override
    public Map<String,String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<FeedsCommentsDestroyResponse> getResponseClazz() {
        // This request has its own reply class, separate from the one for comment creation.
        return FeedsCommentsDestroyResponse.class;
    }

}
