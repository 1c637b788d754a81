/*
 * Describes a profile lookup whose URL carries rid, nickname and interestId as brace placeholders
 * in its query string. The values are copied from the three api fields only when getPathParams
 * runs, and replies decode into RolesProfileResponse.
 */
package com.zenvolio.app.network.restful.api.request.profile;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

import java.util.Map;

public class RolesProfileParam extends BaseApiParam {

    /**
     * The setters only store values here, so a change made after getPathParams has built the map
     * shows up only on the next getPathParams call.
     */
    private Long apiRid;

    private String apiNickname;

    private Long apiInterestId;


    @Override
    protected String getRestUrl() {
        // The names in braces match the keys written by getPathParams, so renaming one side alone
        // breaks the pairing.
        return Url.HEAD_SERVER_URL+"/v1/roles/profile?rid={rid}&nickname={nickname}&interestId={interestId}&";
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public Class getResponseClazz() {
        return RolesProfileResponse.class;
    }

    public void setApiRid(Long apiRid) {
        this.apiRid = apiRid;
    }

    public Long getApiRid() {
        return apiRid;
    }

    public void setApiNickname(String apiNickname) {
        this.apiNickname = apiNickname;
    }

    public String getApiNickname() {
        return apiNickname;
    }

    public void setApiInterestId(Long apiInterestId) {
        this.apiInterestId = apiInterestId;
    }

    public Long getApiInterestId() {
        return apiInterestId;
    }

    @Override
    public Map<String, String> getPathParams() {
        // A null field still gets an entry with an empty value rather than being left out, so the
        // returned map always holds all three keys; for example, a null apiRid gives rid mapped to
        // "".
        if (apiRid != null) {
            setPathParams("rid", valueToString(apiRid));
        } else {
            setPathParams("rid", "");
        }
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
        return pathParams;
    }
}
