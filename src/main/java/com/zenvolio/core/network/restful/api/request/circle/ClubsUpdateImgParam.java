/*
 * Builds the request for /v1/clubs/update_img with two body parameters, cid and imgPath. The
 * access token goes to AbstractParam through the constructor, and the setters fill the fields.
 * getParams copies the fields into the params map at the moment it is called, and the reply is
 * parsed as ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

/**
 * 圈子更新头像
 */
public class ClubsUpdateImgParam extends AbstractParam {
	private Long apiCid;
	private String apiImgPath;

	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL + "/v1/clubs/update_img";
	}

	@Override
	public int getMethod() {
		return 1;
	}

	public ClubsUpdateImgParam(String accessToken) {
		super(accessToken);
	}

	public void setApiCid(Long apiCid) {
		this.apiCid = apiCid;
	}

	public Long getApiCid() {
		return apiCid;
	}
	public void setApiImgPath(String apiImgPath) {
		this.apiImgPath = apiImgPath;
	}

	public String getApiImgPath() {
		return apiImgPath;
	}

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public Map<String, String> getParams() {
		// Both keys are always written, with a null field turned into an empty string, so leaving
		// imgPath unset still sends imgPath with no value.
		if (apiCid != null) {
			setParam("cid", valueToString(apiCid));
		} else {
			setParam("cid", "");
		}
		if (apiImgPath != null) {
			setParam("imgPath", valueToString(apiImgPath));
		} else {
			setParam("imgPath", "");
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
