/*
 * Describes one follower-list query: the URL template with rid, isBefore, number and
 * queryTimestamp placeholders, the response class, and four optional values set after construction
 * with an access token. It works like the follow-list request, but it has no nickname, so only
 * four keys are produced. getPathParams turns the fields into strings under the placeholder names,
 * and headers and params pass through from the parent unchanged.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FriendshipsFollowersListParam extends AbstractParam {

	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL
				+"/v1/friendships/followers/list?rid={rid}&isBefore={isBefore}&number={number}&queryTimestamp={queryTimestamp}&";
	}

	@Override
	public int getMethod() {
		return 0;
	}

	/* 请求参数，对应java类型 */
	private Long apiRid;
	private Boolean apiIsBefore;
	private Integer apiNumber;
	private Long apiQueryTimestamp;

	/* Constructor */
	public FriendshipsFollowersListParam(String accessToken) {
		super(accessToken);
	}

	/* paramName */

	/**
	 * 用户编号
	 */
	public void setApiRid(Long rid) {
		this.apiRid = rid;
	}

	public Long getApiRid() {
		return this.apiRid;
	}

	/**
	 * 是否向前查询
	 */
	public void setApiIsBefore(Boolean isBefore) {
		this.apiIsBefore = isBefore;
	}

	public Boolean getApiIsBefore() {
		return this.apiIsBefore;
	}

	/**
	 * 查询条数
	 */
	public void setApiNumber(Integer number) {
		this.apiNumber = number;
	}

	public Integer getApiNumber() {
		return this.apiNumber;
	}

	/**
	 * 查询的时间戳
	 */
	public void setApiQueryTimestamp(Long queryTimestamp) {
		this.apiQueryTimestamp = queryTimestamp;
	}

	public Long getApiQueryTimestamp() {
		return this.apiQueryTimestamp;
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
		// Each of the four keys is rewritten from the current fields on every call, and a null
		// field gives an empty string. With isBefore true and number 20 set, for example, rid and
		// queryTimestamp get empty strings while the other two get valueToString of their values.
		if (this.apiRid != null) {
			setPathParams("rid", this.valueToString(apiRid));
		} else {
			setPathParams("rid", "");
		}
		if (this.apiIsBefore != null) {
			setPathParams("isBefore", this.valueToString(apiIsBefore));
		} else {
			setPathParams("isBefore", "");
		}
		if (this.apiNumber != null) {
			setPathParams("number", this.valueToString(apiNumber));
		} else {
			setPathParams("number", "");
		}
		if (this.apiQueryTimestamp != null) {
			setPathParams("queryTimestamp",
					this.valueToString(apiQueryTimestamp));
		} else {
			setPathParams("queryTimestamp", "");
		}
		return this.pathParams;
	}

	@Override
	public Class<FriendshipsFollowersListResponse> getResponseClazz() {
		return FriendshipsFollowersListResponse.class;
	}

}
