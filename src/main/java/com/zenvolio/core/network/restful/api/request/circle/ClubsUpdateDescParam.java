/*
 * Builds the request for /v1/clubs/update_desc, carrying cid, clubDesc and isCleanClubDesc as body
 * parameters. Fields are set through setters after construction with an access token. getParams
 * turns them into the params map only when it is called, so a setter called afterwards is picked
 * up only by a later getParams call. The reply is parsed as ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

/**
 * 圈子更新描述
 */
public class ClubsUpdateDescParam extends AbstractParam {
	private Long apiCid;
	private String apiClubDesc;
	private Boolean apiIsCleanClubDesc;

	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL + "/v1/clubs/update_desc";
	}

	@Override
	public int getMethod() {
		return 1;
	}

	public ClubsUpdateDescParam(String accessToken) {
		super(accessToken);
	}

	public void setApiCid(Long apiCid) {
		this.apiCid = apiCid;
	}

	public Long getApiCid() {
		return apiCid;
	}
	public void setApiClubDesc(String apiClubDesc) {
		this.apiClubDesc = apiClubDesc;
	}

	public String getApiClubDesc() {
		return apiClubDesc;
	}
	public void setApiIsCleanClubDesc(Boolean apiIsCleanClubDesc) {
		this.apiIsCleanClubDesc = apiIsCleanClubDesc;
	}

	public Boolean getApiIsCleanClubDesc() {
		return apiIsCleanClubDesc;
	}

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public Map<String, String> getParams() {
		// Null fields are sent as empty strings under their keys, so every request built here
		// carries all three keys, cid, clubDesc and isCleanClubDesc.
		if (apiCid != null) {
			setParam("cid", valueToString(apiCid));
		} else {
			setParam("cid", "");
		}
		if (apiClubDesc != null) {
			setParam("clubDesc", valueToString(apiClubDesc));
		} else {
			setParam("clubDesc", "");
		}
		if (apiIsCleanClubDesc != null) {
			setParam("isCleanClubDesc", valueToString(apiIsCleanClubDesc));
		} else {
			setParam("isCleanClubDesc", "");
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
