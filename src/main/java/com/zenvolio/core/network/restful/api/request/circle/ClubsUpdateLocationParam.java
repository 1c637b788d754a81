/*
 * Builds the request for /v1/clubs/update_location, sending cid, lng, lat and loc as body
 * parameters with the same method code 1 as the other update requests. The fields are filled
 * through setters and read only when getParams runs. getParams registers all four keys and then
 * returns the params map, and the reply is parsed as ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

/**
 * 圈子更新位置
 */
public class ClubsUpdateLocationParam extends AbstractParam {
	private Long apiCid;
	/**
	 * Coordinates are Float here, while LbsNearbyClubsListParam uses Double, so the text sent for
	 * lng and lat comes from a Float value.
	 */
	private Float apiLng;
	private Float apiLat;
	private String apiLoc;

	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL + "/v1/clubs/update_location";
	}

	@Override
	public int getMethod() {
		return 1;
	}

	public ClubsUpdateLocationParam(String accessToken) {
		super(accessToken);
	}

	public void setApiCid(Long apiCid) {
		this.apiCid = apiCid;
	}

	public Long getApiCid() {
		return apiCid;
	}
	public void setApiLng(Float apiLng) {
		this.apiLng = apiLng;
	}

	public Float getApiLng() {
		return apiLng;
	}
	public void setApiLat(Float apiLat) {
		this.apiLat = apiLat;
	}

	public Float getApiLat() {
		return apiLat;
	}
	public void setApiLoc(String apiLoc) {
		this.apiLoc = apiLoc;
	}

	public String getApiLoc() {
		return apiLoc;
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
		// An unset coordinate is sent as an empty string under its key, not as 0.
		if (apiLng != null) {
			setParam("lng", valueToString(apiLng));
		} else {
			setParam("lng", "");
		}
		if (apiLat != null) {
			setParam("lat", valueToString(apiLat));
		} else {
			setParam("lat", "");
		}
		if (apiLoc != null) {
			setParam("loc", valueToString(apiLoc));
		} else {
			setParam("loc", "");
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
