/*
 * Describes a request that adds a comment to a feed, and can also reply to a user and forward the
 * feed at the same time. After the setters, getParams writes all four keys into the inherited
 * params map, sending any null value as an empty string. The endpoint is fixed, the method code is
 * 1, and the reply is parsed as FeedsCommentResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedsCommentParam extends AbstractParam {

    /**
     * Feed ID
     */
    private Long apiFeedId;

    /**
     * 评论
     */
    private String apiComment;

    /**
     * 回复评论　　可选
     */
    private Long apiReplayUserId;

    /**
     * 同时转发动态 1：是 0：否    可选   默认否
     */
    private Integer apiIsForward;

    @Override
    public String getRestUrl() {
        // There are no placeholders, so every value goes in the params map.
        return Url.HEAD_SERVER_URL + "/v1/feeds/comment";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    public FeedsCommentParam(String token) {
        super(token);
    }

    public void setApiFeedId(Long value) {
        this.apiFeedId = value;
    }

    public Long getApiFeedId() {
        return apiFeedId;
    }

    public void setApiComment(String value) {
        this.apiComment = value;
    }

    public String getApiComment() {
        return apiComment;
    }

    public void setApiReplayUserId(Long value) {
        this.apiReplayUserId = value;
    }

    public Long getApiReplayUserId() {
        return apiReplayUserId;
    }

    public void setApiIsForward(Integer value) {
        this.apiIsForward = value;
    }

    public Integer getApiIsForward() {
        return apiIsForward;
    }

    @Override
    public Map<String,String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String,String> getParams() {
        // The feed id is always written, as "" when unset; nothing here checks that it is present
        // before sending.
        if(this.apiFeedId!=null) {
            setParam("feedId", valueToString(this.apiFeedId));
        }else{
            setParam("feedId", "");
        }

        if(this.apiComment!=null) {
            setParam("comment", valueToString(this.apiComment));
        }else{
            setParam("comment", "");
        }

        // With no reply target, replayUserId goes out as "", not absent, so a top-level comment
        // still carries this key.
        if(this.apiReplayUserId!=null) {
            setParam("replayUserId", valueToString(this.apiReplayUserId));
        }else{
            setParam("replayUserId", "");
        }

        // isForward is an Integer flag. When it is left null it is sent as "", not as 0, so any
        // default for an empty value is left to the server.
        if(this.apiIsForward!=null) {
            setParam("isForward", valueToString(this.apiIsForward));
        }else{
            setParam("isForward", "");
        }

        return params;
    }

    @Override
    public Map<String,String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<FeedsCommentResponse> getResponseClazz() {
        // FeedsCommentResponse is the reply type for this request alone among those here.
        return FeedsCommentResponse.class;
    }

}
