/*
 * Builds the request for /v1/silence/add, sending cid, modifyRid and waitTime as body parameters
 * with method code 1. After construction with an access token, the setters fill the fields.
 * getParams reads them when called, writes all three keys and returns the params map, and the
 * reply is parsed as ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

/**
 * 插入禁言记录
 */
public class SilenceAddParam extends AbstractParam {
	private Long apiCid;
	private Long apiModifyRid;
	/**
	 * No unit or range is checked here, and the Long is passed to valueToString as given.
	 */
	private Long apiWaitTime;

	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL + "/v1/silence/add";
	}

	@Override
	public int getMethod() {
		return 1;
	}

	public SilenceAddParam(String accessToken) {
		super(accessToken);
	}

	public void setApiCid(Long apiCid) {
		this.apiCid = apiCid;
	}

	public Long getApiCid() {
		return apiCid;
	}
	public void setApiModifyRid(Long apiModifyRid) {
		this.apiModifyRid = apiModifyRid;
	}

	public Long getApiModifyRid() {
		return apiModifyRid;
	}
	public void setApiWaitTime(Long apiWaitTime) {
		this.apiWaitTime = apiWaitTime;
	}

	public Long getApiWaitTime() {
		return apiWaitTime;
	}

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public Map<String, String> getParams() {
		// A missing value, such as waitTime left unset, is sent as an empty string instead of
		// being dropped.
		if (apiCid != null) {
			setParam("cid", valueToString(apiCid));
		} else {
			setParam("cid", "");
		}
		if (apiModifyRid != null) {
			setParam("modifyRid", valueToString(apiModifyRid));
		} else {
			setParam("modifyRid", "");
		}
		if (apiWaitTime != null) {
			setParam("waitTime", valueToString(apiWaitTime));
		} else {
			setParam("waitTime", "");
		}
        return this.params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return this.pathParams;
    }

	@Override
	public Class<ApiResponse> getResponseClazz() {
		return ApiResponse.class;
	}

}
