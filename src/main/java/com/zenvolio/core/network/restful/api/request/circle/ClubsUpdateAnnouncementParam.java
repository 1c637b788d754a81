/*
 * Builds the request for the /v1/clubs/update_announcement endpoint under Url.HEAD_SERVER_URL.
 * Callers construct it with an access token and set any of six optional fields. The request layer
 * then reads the URL, method code, headers, body parameters and response class through the
 * AbstractParam overrides. getParams copies every field into the shared params map each time it is
 * called, so setters must run before it is read. The reply is parsed as plain ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

/**
 * 圈子更新公告
 */
public class ClubsUpdateAnnouncementParam extends AbstractParam {
	/**
	 * All six fields are boxed, so an unset field stays null, and getParams sends a null as an
	 * empty string rather than leaving the key out.
	 */
	private Long apiCid;
	private String apiAnnouncement;
	private Boolean apiIsCleanCement;
	private Long apiInterestId;
	private String apiNoticeImg;
	private Boolean apiIsCleanNoticeImg;

	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL + "/v1/clubs/update_announcement";
	}

	@Override
	public int getMethod() {
		// Returns 1, the same method code as every other body-parameter request in this package,
		// while the URL-template requests return 0.
		return 1;
	}

	public ClubsUpdateAnnouncementParam(String accessToken) {
		super(accessToken);
	}

	public void setApiCid(Long apiCid) {
		this.apiCid = apiCid;
	}

	public Long getApiCid() {
		return apiCid;
	}
	public void setApiAnnouncement(String apiAnnouncement) {
		this.apiAnnouncement = apiAnnouncement;
	}

	public String getApiAnnouncement() {
		return apiAnnouncement;
	}
	public void setApiIsCleanCement(Boolean apiIsCleanCement) {
		this.apiIsCleanCement = apiIsCleanCement;
	}

	public Boolean getApiIsCleanCement() {
		return apiIsCleanCement;
	}
	public void setApiInterestId(Long apiInterestId) {
		this.apiInterestId = apiInterestId;
	}

	public Long getApiInterestId() {
		return apiInterestId;
	}
	public void setApiNoticeImg(String apiNoticeImg) {
		this.apiNoticeImg = apiNoticeImg;
	}

	public String getApiNoticeImg() {
		return apiNoticeImg;
	}
	public void setApiIsCleanNoticeImg(Boolean apiIsCleanNoticeImg) {
		this.apiIsCleanNoticeImg = apiIsCleanNoticeImg;
	}

	public Boolean getApiIsCleanNoticeImg() {
		return apiIsCleanNoticeImg;
	}

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public Map<String, String> getParams() {
		// Each key is written whether or not its field is set. For example, with only apiCid = 7
		// set, cid gets valueToString(7) and the other five keys get empty strings.
		if (apiCid != null) {
			setParam("cid", valueToString(apiCid));
		} else {
			setParam("cid", "");
		}
		if (apiAnnouncement != null) {
			setParam("announcement", valueToString(apiAnnouncement));
		} else {
			setParam("announcement", "");
		}
		if (apiIsCleanCement != null) {
			setParam("isCleanCement", valueToString(apiIsCleanCement));
		} else {
			setParam("isCleanCement", "");
		}
		if (apiInterestId != null) {
			setParam("interestId", valueToString(apiInterestId));
		} else {
			setParam("interestId", "");
		}
		if (apiNoticeImg != null) {
			setParam("noticeImg", valueToString(apiNoticeImg));
		} else {
			setParam("noticeImg", "");
		}
		if (apiIsCleanNoticeImg != null) {
			setParam("isCleanNoticeImg", valueToString(apiIsCleanNoticeImg));
		} else {
			setParam("isCleanNoticeImg", "");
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
