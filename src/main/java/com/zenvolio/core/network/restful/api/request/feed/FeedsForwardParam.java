/*
 * Holds the request that forwards an existing feed. Callers set the forwarded feed id, owner id,
 * text, location and flags, and getParams copies each one into the body parameter map under its
 * server key. getMethod returns 1, the same as the destroy request; these two fill getParams,
 * while the other requests here return 0 and fill path params. The URL has no placeholders, so
 * getPathParams adds nothing, and the reply is read as FeedCreateResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedsForwardParam extends AbstractParam {

	private Long apiForwardFeedId;

	private Long apiBelongId;

	private String apiFeedContent;

	/**
	 * Unlike the other fields it has no api prefix, but getParams still sends it, under the key
	 * loc.
	 */
	private String loc;

	private Float apiLng;

	private Float apiLat;

	private String apiPhoneType;

	private String apiSource;

	private Boolean apiIsBelongClub;

	/**
	 * The ids are held as a single string, not a list, and no splitting or joining happens here.
	 */
	private String apiNotifyRoleIds;

	@Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/feeds/forward";
    }

	@Override
	public int getMethod() {
		return 1;
	}

	public FeedsForwardParam(String token) {
		super(token);
	}

	public String getLoc() {
    	return loc;
    }

	public void setLoc(String loc) {
    	this.loc = loc;
    }

	public void setApiForwardFeedId(Long forwardFeedId) {
		this.apiForwardFeedId = forwardFeedId;
	}

	public Long getApiForwardFeedId() {
		return apiForwardFeedId;
	}

	public void setApiBelongId(Long belongId) {
		this.apiBelongId = belongId;
	}

	public Long getApiBelongId() {
		return apiBelongId;
	}

	public void setApiFeedContent(String feedContent) {
		this.apiFeedContent = feedContent;
	}

	public String getApiFeedContent() {
		return apiFeedContent;
	}

	public void setApiLng(Float lng) {
		this.apiLng = lng;
	}

	public Float getApiLng() {
		return apiLng;
	}

	public void setApiLat(Float lat) {
		apiLat = lat;
	}

	public Float getApiLat() {
		return apiLat;
	}

	public void setApiPhoneType(String phoneType) {
		this.apiPhoneType = phoneType;
	}

	public String getApiPhoneType() {
		return apiPhoneType;
	}

	public void setApiSource(String source) {
		this.apiSource = source;
	}

	public String getApiSource() {
		return apiSource;
	}

	public void setApiIsBelongClub(Boolean isBelongClub) {
		this.apiIsBelongClub = isBelongClub;
	}

	public Boolean getApiIsBelongClub() {
		return apiIsBelongClub;
	}

	public void setApiNotifyRoleIds(String notifyRoleIds) {
		this.apiNotifyRoleIds = notifyRoleIds;
	}

	public String getApiNotifyRoleIds() {
		return apiNotifyRoleIds;
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public Map<String, String> getParams() {
		// All ten keys are written on each call, and a null field becomes an empty string rather
		// than being left out, so the body always has the same key set. For example, a forward
		// with no location sends lng, lat and loc as empty values.
		if (apiForwardFeedId != null) {
			setParam("forwardFeedId", valueToString(apiForwardFeedId));
		} else {
			setParam("forwardFeedId", "");
		}

		if (apiBelongId != null) {
			setParam("belongId", valueToString(apiBelongId));
		} else {
			setParam("belongId", "");
		}

		if (apiFeedContent != null) {
			setParam("feedContent", valueToString(apiFeedContent));
		} else {
			setParam("feedContent", "");
		}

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

		if(loc != null) {
			setParam("loc", valueToString(loc));
		}else{
			setParam("loc", "");
		}

		if (apiPhoneType != null) {
			setParam("phoneType", valueToString(apiPhoneType));
		} else {
			setParam("phoneType", "");
		}

		if (apiSource != null) {
			setParam("source", valueToString(apiSource));
		} else {
			setParam("source", "");
		}

		// A null Boolean sends an empty string, which is distinct from an explicit false, so null,
		// true and false give three different values.
		if (apiIsBelongClub != null) {
			setParam("isBelongClub", valueToString(apiIsBelongClub));
		} else {
			setParam("isBelongClub", "");
		}

		if (apiNotifyRoleIds != null) {
			setParam("notifyRoleIds", valueToString(apiNotifyRoleIds));
		} else {
			setParam("notifyRoleIds", "");
		}

		return this.params;
	}

	/**
	 * The URL has no placeholders, so nothing is added here.
	 */
	@Override
	public Map<String, String> getPathParams() {
		return this.pathParams;
	}

	@Override
	public Class<FeedCreateResponse> getResponseClazz() {
		return FeedCreateResponse.class;
	}
}
