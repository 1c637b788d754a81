/*
 * Builds the query for /v1/lbs/nearby_clubs/list, whose values travel in the URL rather than the
 * body. getRestUrl returns a template with {lng}, {lat}, {interestId}, {pageNo} and {pageSize}
 * placeholders. getPathParams fills the pathParams map under the same names when called, while
 * getParams returns the params map untouched. The reply is parsed into LbsNearbyClubsListResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 获取附近的圈子
 */
public class LbsNearbyClubsListParam extends AbstractParam {

	private Double apiLng;
	private Double apiLat;
	private Long apiInterestId;
	private Integer apiPageNo;
	private Integer apiPageSize;

	@Override
	public String getRestUrl() {
		// The names in braces must match the keys used in getPathParams exactly, or a placeholder
		// is left without a matching entry.
		return Url.HEAD_SERVER_URL
				+ "/v1/lbs/nearby_clubs/list?lng={lng}&lat={lat}&interestId={interestId}&pageNo={pageNo}&pageSize={pageSize}&";
	}

	@Override
	public int getMethod() {
		// Returns 0, the code shared with RolesClubListParam, the other URL-template request here.
		return 0;
	}

	public LbsNearbyClubsListParam(String accessToken) {
		super(accessToken);
	}

	public void setApiLng(Double apiLng) {
		this.apiLng = apiLng;
	}

	public Double getApiLng() {
		return apiLng;
	}

	public void setApiLat(Double apiLat) {
		this.apiLat = apiLat;
	}

	public Double getApiLat() {
		return apiLat;
	}

	public void setApiInterestId(Long apiInterestId) {
		this.apiInterestId = apiInterestId;
	}

	public Long getApiInterestId() {
		return apiInterestId;
	}

	public void setApiPageNo(Integer apiPageNo) {
		this.apiPageNo = apiPageNo;
	}

	public Integer getApiPageNo() {
		return apiPageNo;
	}

	public void setApiPageSize(Integer apiPageSize) {
		this.apiPageSize = apiPageSize;
	}

	public Integer getApiPageSize() {
		return apiPageSize;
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
        // Every placeholder gets an entry, with a null field turned into an empty string. For
        // example, apiPageNo = 2 with apiPageSize unset gives pageNo the valueToString of 2 and
        // pageSize an empty string.
        if (apiLng != null) {
            setPathParams("lng", valueToString(apiLng));
        } else {
			setPathParams("lng", "");
        }
		if (apiLat != null) {
            setPathParams("lat", valueToString(apiLat));
        } else {
			setPathParams("lat", "");
        }
		if (apiInterestId != null) {
            setPathParams("interestId", valueToString(apiInterestId));
        } else {
			setPathParams("interestId", "");
        }
		if (apiPageNo != null) {
            setPathParams("pageNo", valueToString(apiPageNo));
        } else {
			setPathParams("pageNo", "");
        }
		if (apiPageSize != null) {
            setPathParams("pageSize", valueToString(apiPageSize));
        } else {
			setPathParams("pageSize", "");
        }
        return this.pathParams;
    }

	@Override
	public Class<LbsNearbyClubsListResponse> getResponseClazz() {
		return LbsNearbyClubsListResponse.class;
	}

}
