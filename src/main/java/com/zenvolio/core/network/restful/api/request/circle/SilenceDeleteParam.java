/*
 * Builds the request for /v1/silence/delete, carrying the same cid and modifyRid keys as
 * SilenceAddParam but no waitTime. Fields are set through setters and read by getParams when it
 * runs, which registers both keys in the params map. The reply is parsed as ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

/**
 * 删除禁言记录
 */
public class SilenceDeleteParam extends AbstractParam {
	private Long apiCid;
	private Long apiModifyRid;

	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL + "/v1/silence/delete";
	}

	@Override
	public int getMethod() {
		return 1;
	}

	public SilenceDeleteParam(String accessToken) {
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

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public Map<String, String> getParams() {
		// Both keys are always sent, with an unset field as an empty string, so a request built
		// without calling any setter still carries cid and modifyRid.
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
