/*
 * Builds the request for a club's announcement, sending the club id and a notice time as cid and
 * noticeTime to /v1/clubs/notice/get. The reply, ClubsNoticeGetResponse, carries the announcement
 * text, its image and its time.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 获取俱乐部公告
 */

public class ClubsNoticeGetParam extends AbstractParam {

    private Long apiCid;
    private Long apiNoticeTime;

    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/clubs/notice/get";
    }

    public int getMethod() {
        return 1;
    }

    public ClubsNoticeGetParam(String token) {
        super(token);
    }

    public void setApiCid(Long cid) {
        apiCid = cid;

    }

    public Long getApiCid() {
        return apiCid;

    }

    public void setApiNoticeTime(Long noticeTime) {
        apiNoticeTime = noticeTime;

    }

    public Long getApiNoticeTime() {
        return apiNoticeTime;

    }


    public Map<String, String> getHeaders() {
        return headers;
    }


    /**
     * apiNoticeTime is a boxed Long, so leaving it null sends an empty noticeTime value rather
     * than a zero; cid follows the same rule.
     */
    public Map<String, String> getParams() {
        if (apiCid != null) {
            setParam("cid", valueToString(apiCid));
        } else {
            setParam("cid", "");
        }
        if (apiNoticeTime != null) {
            setParam("noticeTime", valueToString(apiNoticeTime));
        } else {
            setParam("noticeTime", "");
        }
        return params;
    }


    public Map<String, String> getPathParams() {
        return pathParams;
    }


    public Class<ClubsNoticeGetResponse> getResponseClazz() {
        return ClubsNoticeGetResponse.class;
    }
}
