/*
 * Builds a paged nickname search. The four setters store the nickname, interest id, page number
 * and page size, and getPathParams copies them into the path-parameter map under keys named after
 * the {nickname}, {interestId}, {pageNo} and {pageSize} placeholders in the URL template. Nothing
 * is written to the body params, so the URL is the only carrier of the search values. Replies are
 * parsed as RolesNicknameSearchResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class RolesNicknameSearchParam extends AbstractParam {

    public String getRestUrl() {
        // Each placeholder name in this template is one of the four keys that getPathParams
        // writes.
        return Url.HEAD_SERVER_URL + "/v1/roles_nickname/search?nickname={nickname}&interestId={interestId}&pageNo={pageNo}&pageSize={pageSize}&";
    }

    public int getMethod() {
        return 0;
    }

    public RolesNicknameSearchParam(String token) {
        super(token);
    }

    private String apiNickname;

    public void setApiNickname(String paramValue) {
        apiNickname = paramValue;
    }

    public String getApiNickname() {
        return apiNickname;
    }

    private Long apiInterestId;

    public void setApiInterestId(Long paramValue) {
        apiInterestId = paramValue;
    }

    public Long getApiInterestId() {
        return apiInterestId;
    }

    private Integer apiPageNo;

    public void setApiPageNo(Integer paramValue) {
        apiPageNo = paramValue;
    }

    public Integer getApiPageNo() {
        return apiPageNo;
    }

    private Integer apiPageSize;

    public void setApiPageSize(Integer paramValue) {
        apiPageSize = paramValue;
    }

    public Integer getApiPageSize() {
        return apiPageSize;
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
        // A null field is written as an empty string rather than skipped, so every call sets all
        // four keys. For example, with only the nickname set, interestId, pageNo and pageSize are
        // each mapped to an empty string.
        if (apiNickname != null) {
            setPathParams("nickname", valueToString(apiNickname));
        } else {
            setPathParams("nickname", "");
        }
        if (apiInterestId != null) {
            setPathParams("interestId", valueToString(apiInterestId));
        } else {
            setPathParams("interestId", "");
        }
        if (apiPageNo != null) {
            setPathParams("pageNo", valueToString(apiPageNo));
        } else {
            setPathParams("pageNo", "");
        }
        if (apiPageSize != null) {
            setPathParams("pageSize", valueToString(apiPageSize));
        } else {
            setPathParams("pageSize", "");
        }
        return pathParams;
    }

    @Override
    public Class<RolesNicknameSearchResponse> getResponseClazz() {
        return RolesNicknameSearchResponse.class;
    }
}
