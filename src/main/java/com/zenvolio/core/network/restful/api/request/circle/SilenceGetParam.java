/*
 * Builds the request for /v1/silence/get, sending cid and modifyRid as body parameters and reading
 * the reply into SilenceGetResponse. getParams writes both keys at call time, with null as an
 * empty string, and returns the params map. The URL has no placeholders, so getPathParams returns
 * pathParams as is.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 获取禁言列表
 */
public class SilenceGetParam extends AbstractParam {
	private Long apiCid;
	private Long apiModifyRid;

	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL + "/v1/silence/get";
	}

	@Override
	public int getMethod() {
		// Although this request reads data, it uses method code 1 and body parameters like the
		// update requests, not the 0 and URL template of the list requests.
		return 1;
	}

	public SilenceGetParam(String accessToken) {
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
	public Class<SilenceGetResponse> getResponseClazz() {
		return SilenceGetResponse.class;
	}

}
