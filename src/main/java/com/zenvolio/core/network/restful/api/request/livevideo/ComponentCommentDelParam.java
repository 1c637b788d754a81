/*
 * Builds the request for deleting a comment via /v1/component/comment/del, identified by five
 * nullable values that are set before getPathParams is read. getPathParams turns each value into
 * the entry for its {name} placeholder in getRestUrl. Headers and params are passed on from the
 * inherited maps untouched.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class ComponentCommentDelParam extends AbstractParam {

	@Override
    public String getRestUrl() {
        // Five placeholders (id, iid, keyPoint, roleId and ctime), which must stay in step with
        // the keys written in getPathParams.
        return Url.HEAD_SERVER_URL + "/v1/component/comment/del?id={id}&iid={iid}&keyPoint={keyPoint}&roleId={roleId}&ctime={ctime}&";
    }

	public int getMethod() {
        return 0;
    }
	
    /**
     * Boxed, so unset values stay null and are sent as empty strings.
     */
    private Long apiId;
    private Long apiIid;
    private String apiKeyPoint;
    private Long apiRoleId;
    private Long apiCtime;

    public ComponentCommentDelParam(String token) {
        super(token);
    }

    public void setApiId(Long id) {
        this.apiId = id;
    }

    public Long getApiId() {
        return apiId;
    }

    public void setApiIid(Long iid) {
        this.apiIid = iid;
    }

    public Long getApiIid() {
        return apiIid;
    }

    public void setApiKeyPoint(String keyPoint) {
        this.apiKeyPoint = keyPoint;
    }

    public String getApiKeyPoint() {
        return apiKeyPoint;
    }

    public void setApiRoleId(Long roleId) {
        this.apiRoleId = roleId;
    }

    public Long getApiRoleId() {
        return apiRoleId;
    }

    public void setApiCtime(Long ctime) {
        this.apiCtime = ctime;
    }

    public Long getApiCtime() {
        return apiCtime;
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
        // Null fields become empty strings, so all five keys are set on each call. For example,
        // setting only id 7 gives id from valueToString(7) and empty values for iid, keyPoint,
        // roleId and ctime.
        if (this.apiId != null) {
            this.setPathParams("id", valueToString(this.apiId));
        } else {
            this.setPathParams("id", "");
        }

        if (this.apiIid != null) {
            this.setPathParams("iid", valueToString(this.apiIid));
        } else {
            this.setPathParams("iid", "");
        }

        if (this.apiKeyPoint != null) {
            this.setPathParams("keyPoint", valueToString(this.apiKeyPoint));
        } else {
            this.setPathParams("keyPoint", "");
        }

        if (this.apiRoleId != null) {
            this.setPathParams("roleId", valueToString(this.apiRoleId));
        } else {
            this.setPathParams("roleId", "");
        }

        if (this.apiCtime != null) {
            this.setPathParams("ctime", valueToString(this.apiCtime));
        } else {
            this.setPathParams("ctime", "");
        }
        return pathParams;
    }

    @Override
    public Class<ApiResponse> getResponseClazz() {
        // Unlike the add, get and newest requests, this one reports the shared ApiResponse class
        // as its response type.
        return ApiResponse.class;
    }

}
