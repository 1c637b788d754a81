/*
 * Builds the query for /v1/roles/club/list, passing isHomePage, rid, number and queryTimestamp
 * through placeholders in the URL template rather than the body. Callers set the fields after
 * construction with an access token. getPathParams reads them at call time, registers one
 * pathParams entry per placeholder and returns that map, while getParams returns params unchanged.
 * The reply is parsed into RolesClubListResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 获取用户圈子角色列表
 */
public class RolesClubListParam extends AbstractParam {

	private Boolean apiIsHomePage;
	private Long apiRid;
	private Integer apiNumber;
	private Long apiQueryTimestamp;

	@Override
	public String getRestUrl() {
		// Each {name} in this template is filled from the pathParams entry of the same name
		// written in getPathParams, so the two must be renamed together.
		return Url.HEAD_SERVER_URL
				+ "/v1/roles/club/list?isHomePage={isHomePage}&rid={rid}&number={number}&queryTimestamp={queryTimestamp}&";
	}

	@Override
	public int getMethod() {
		return 0;
	}

	public RolesClubListParam(String accessToken) {
		super(accessToken);
	}

	public void setApiIsHomePage(Boolean apiIsHomePage) {
		this.apiIsHomePage = apiIsHomePage;
	}

	public Boolean getApiIsHomePage() {
		return apiIsHomePage;
	}

	/**
	 * 角色id
	 *
	 * @param apiRid
	 */
	public void setApiRid(Long apiRid) {
		this.apiRid = apiRid;
	}

	public Long getApiRid() {
		return apiRid;
	}

	/**
	 * 读取条数
	 *
	 * @param apiNumber
	 */
	public void setApiNumber(Integer apiNumber) {
		this.apiNumber = apiNumber;
	}

	public Integer getApiNumber() {
		return apiNumber;
	}

	public void setApiQueryTimestamp(Long apiQueryTimestamp) {
		this.apiQueryTimestamp = apiQueryTimestamp;
	}

	public Long getApiQueryTimestamp() {
		return apiQueryTimestamp;
	}

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public Map<String, String> getParams() {
        return this.params;
    }

    @Override
    public Map<String, String> getPathParams() {
        // All four keys are always registered, with null as an empty string, so no placeholder is
        // left without an entry. For example, setting only apiNumber = 20 gives number the
        // valueToString of 20 and three empty values.
        if (apiIsHomePage != null) {
            setPathParams("isHomePage", valueToString(apiIsHomePage));
        } else {
			setPathParams("isHomePage", "");
        }
		if (apiRid != null) {
            setPathParams("rid", valueToString(apiRid));
        } else {
			setPathParams("rid", "");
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
        return this.pathParams;
    }

	@Override
	public Class<RolesClubListResponse> getResponseClazz() {
		return RolesClubListResponse.class;
	}

}
