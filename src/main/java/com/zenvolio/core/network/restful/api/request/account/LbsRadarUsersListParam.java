/*
 * Describes a radar-users query that sends only a longitude and latitude. Both values are optional
 * Doubles set after construction. getPathParams maps them onto the lng and lat placeholders of the
 * URL, and the reply is parsed as LbsRadarUsersListResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class LbsRadarUsersListParam extends AbstractParam {

	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL + "/v1/lbs/radar_users/list?lng={lng}&lat={lat}&";
	}

	@Override
	public int getMethod() {
		return 0;
	}

	/* 请求参数，对应java类型 */
	private Double apiLng;
	private Double apiLat;

	/* Constructor */
	public LbsRadarUsersListParam(String accessToken) {
		super(accessToken);
	}

	/* paramName */

	/**
	 * 位置经度
	 */
	public void setApiLng(Double lng) {
		this.apiLng = lng;
	}

	public Double getApiLng() {
		return this.apiLng;
	}

	/**
	 * 位置纬度
	 */
	public void setApiLat(Double lat) {
		this.apiLat = lat;
	}

	public Double getApiLat() {
		return this.apiLat;
	}

	/* Override */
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
		// Both keys are always written, so a missing coordinate becomes an empty string. For
		// example, with lng set and lat null, lat gets an empty string.
		if (this.apiLng != null) {
			setPathParams("lng", this.valueToString(apiLng));
		} else {
			setPathParams("lng", "");
		}
		if (this.apiLat != null) {
			setPathParams("lat", this.valueToString(apiLat));
		} else {
			setPathParams("lat", "");
		}
		return this.pathParams;
	}

	@Override
	public Class<LbsRadarUsersListResponse> getResponseClazz() {
		return LbsRadarUsersListResponse.class;
	}

}
