/*
 * Selects one role group by role name and cid. Both are held as strings, and getPathParams maps
 * them to the {roleName} and {cid} placeholders, each falling back to an empty string when unset.
 * The body param map is left untouched. The reply, RoleGroupSelectResponse, exposes the chosen
 * group as a single RoleGroup.
 */
package com.zenvolio.core.network.restful.api.request.chat;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class RoleGroupSelectParam extends AbstractParam {

    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/role/group/select?&roleName={roleName}&cid={cid}";
    }

    public int getMethod() {
        return 0;
    }

    public RoleGroupSelectParam(String token) {
        super(token);
    }

    private String apiRoleName;

    public void setApiRoleName(String paramValue) {
        apiRoleName = paramValue;
    }

    public String getApiRoleName() {
        return apiRoleName;
    }

    private String apiCid;

    public void setApiCid(String paramValue) {
        apiCid = paramValue;
    }

    public String getApiCid() {
        return apiCid;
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
        // roleName is written before cid, but the two keys are independent: with only cid set, the
        // map holds an empty roleName and cid as given.
        if (apiRoleName != null) {
            setPathParams("roleName", valueToString(apiRoleName));
        } else {
            setPathParams("roleName", "");
        }
        if (apiCid != null) {
            setPathParams("cid", valueToString(apiCid));
        } else {
            setPathParams("cid", "");
        }
        return pathParams;
    }

    @Override
    public Class<RoleGroupSelectResponse> getResponseClazz() {
        return RoleGroupSelectResponse.class;
    }
}
