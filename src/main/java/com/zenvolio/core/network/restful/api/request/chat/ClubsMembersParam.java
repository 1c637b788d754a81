/*
 * Queries the members of a club. The five setters store the club id, the club role, a
 * role-nickname filter, a count and a query timestamp. getPathParams copies each one into the map
 * under the name of its placeholder in the URL template. No body params are written, and results
 * are parsed as ClubsMembersResponse.
 */
package com.zenvolio.core.network.restful.api.request.chat;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ClubsMembersParam extends AbstractParam {

    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/clubs/members?cid={cid}&clubRole={clubRole}&roleNickname={roleNickname}&number={number}&queryTimestamp={queryTimestamp}&";
    }

    public int getMethod() {
        return 0;
    }

    public ClubsMembersParam(String token) {
        super(token);
    }

    /**
     * Here cid is a Long, while the role-group requests in the chat package hold cid as a String.
     * Either way it reaches the request maps as a string via valueToString, or as an empty string
     * when unset.
     */
    private Long apiCid;

    public void setApiCid(Long paramValue) {
        apiCid = paramValue;
    }

    public Long getApiCid() {
        return apiCid;
    }

    private Integer apiClubRole;

    public void setApiClubRole(Integer paramValue) {
        apiClubRole = paramValue;
    }

    public Integer getApiClubRole() {
        return apiClubRole;
    }

    private String apiRoleNickname;

    public void setApiRoleNickname(String paramValue) {
        apiRoleNickname = paramValue;
    }

    public String getApiRoleNickname() {
        return apiRoleNickname;
    }

    private Integer apiNumber;

    public void setApiNumber(Integer paramValue) {
        apiNumber = paramValue;
    }

    public Integer getApiNumber() {
        return apiNumber;
    }

    private Long apiQueryTimestamp;

    public void setApiQueryTimestamp(Long paramValue) {
        apiQueryTimestamp = paramValue;
    }

    public Long getApiQueryTimestamp() {
        return apiQueryTimestamp;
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
        // Each of the five fields is checked on its own, so any mix of set and unset fields is
        // accepted and none is required here. For example, with only apiCid set, cid maps to its
        // valueToString form and clubRole, roleNickname, number and queryTimestamp each map to an
        // empty string.
        if (apiCid != null) {
            setPathParams("cid", valueToString(apiCid));
        } else {
            setPathParams("cid", "");
        }
        if (apiClubRole != null) {
            setPathParams("clubRole", valueToString(apiClubRole));
        } else {
            setPathParams("clubRole", "");
        }
        if (apiRoleNickname != null) {
            setPathParams("roleNickname", valueToString(apiRoleNickname));
        } else {
            setPathParams("roleNickname", "");
        }
        if (apiNumber != null) {
            setPathParams("number", valueToString(apiNumber));
        } else {
            setPathParams("number", "");
        }
        if (apiQueryTimestamp != null) {
            setPathParams("queryTimestamp", valueToString(apiQueryTimestamp));
        } else {
            setPathParams("queryTimestamp", "");
        }
        return pathParams;
    }

    @Override
    public Class<ClubsMembersResponse> getResponseClazz() {
        return ClubsMembersResponse.class;
    }
}
