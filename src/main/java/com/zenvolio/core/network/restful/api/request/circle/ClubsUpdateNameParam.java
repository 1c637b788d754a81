/*
 * Builds the request for /v1/clubs/update_name, sending cid and clubName as body parameters after
 * construction with an access token. getParams reads the two fields at call time, registers both
 * keys and returns the params map. getResponseClazz directs the reply to plain ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

/**
 * 圈子更新名称
 */
public class ClubsUpdateNameParam extends AbstractParam {
	private Long apiCid;
	private String apiClubName;

	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL + "/v1/clubs/update_name";
	}

	@Override
	public int getMethod() {
		return 1;
	}

	public ClubsUpdateNameParam(String accessToken) {
		super(accessToken);
	}

	public void setApiCid(Long apiCid) {
		this.apiCid = apiCid;
	}

	public Long getApiCid() {
		return apiCid;
	}
	public void setApiClubName(String apiClubName) {
		this.apiClubName = apiClubName;
	}

	public String getApiClubName() {
		return apiClubName;
	}

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public Map<String, String> getParams() {
		// A null cid or clubName is still sent, as an empty string, so both keys are present in
		// every request built here.
		if (apiCid != null) {
			setParam("cid", valueToString(apiCid));
		} else {
			setParam("cid", "");
		}
		if (apiClubName != null) {
			setParam("clubName", valueToString(apiClubName));
		} else {
			setParam("clubName", "");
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
