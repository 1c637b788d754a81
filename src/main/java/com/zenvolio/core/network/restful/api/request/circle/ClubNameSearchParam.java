/*
 * Builds the club-name search request, which carries its inputs in the URL rather than in form
 * parameters. getRestUrl returns a template with {clubName}, {interestId}, {pageNo} and {pageSize}
 * placeholders, and getPathParams supplies a value for each one. getParams is left untouched, and
 * the reply is parsed as ClubNameSearchResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 搜索俱乐部名字
 */

public class ClubNameSearchParam extends AbstractParam {

    private String apiClubName;
    private Long apiInterestId;
    private Integer apiPageNo;
    private Integer apiPageSize;

    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/club_name/search?clubName={clubName}&interestId={interestId}&pageNo={pageNo}&pageSize={pageSize}&";
    }

    /**
     * Returns 0, unlike the form-parameter requests in this package, which return 1.
     */
    public int getMethod() {
        return 0;
    }

    public ClubNameSearchParam(String token) {
        super(token);
    }

    public void setApiClubName(String clubName) {
        apiClubName = clubName;

    }

    public String getApiClubName() {
        return apiClubName;

    }

    public void setApiInterestId(Long interestId) {
        apiInterestId = interestId;

    }

    public Long getApiInterestId() {
        return apiInterestId;

    }

    public void setApiPageNo(Integer pageNo) {
        apiPageNo = pageNo;

    }

    public Integer getApiPageNo() {
        return apiPageNo;

    }

    public void setApiPageSize(Integer pageSize) {
        apiPageSize = pageSize;

    }

    public Integer getApiPageSize() {
        return apiPageSize;

    }


    public Map<String, String> getHeaders() {
        return headers;
    }


    public Map<String, String> getParams() {
        return params;
    }


    /**
     * Each key here matches a placeholder name in getRestUrl, so renaming one side needs the same
     * change on the other. Null fields become empty strings: for example, setting the name but
     * leaving interestId null yields an empty interestId value rather than dropping it. The fields
     * are read only here, so the setters must run first.
     */
    public Map<String, String> getPathParams() {
        if (apiClubName != null) {
            setPathParams("clubName", valueToString(apiClubName));
        } else {
            setPathParams("clubName", "");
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


    public Class<ClubNameSearchResponse> getResponseClazz() {
        return ClubNameSearchResponse.class;
    }
}
