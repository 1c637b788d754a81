/*
 * Describes one follow-list query: the URL template with five named placeholders, the response
 * type to parse into, and five optional query values. A caller builds it with an access token,
 * sets any of the values, and the request layer then reads the URL, method code, headers, params,
 * path params and response class. The set fields become strings only inside getPathParams, keyed
 * by the placeholder names. Headers and params are the inherited maps, returned unchanged.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FriendshipsFollowListParam extends AbstractParam {

	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL
				+"/v1/friendships/follow/list?rid={rid}&nickname={nickname}&isBefore={isBefore}&number={number}&queryTimestamp={queryTimestamp}&";
	}

	@Override
	public int getMethod() {
		// Returns 0, the same code as the other list queries in this package; the update and
		// destroy requests return 1.
		return 0;
	}

	/* 请求参数，对应java类型 */
	private Long apiRid;
	private String apiNickname;
	private Boolean apiIsBefore;
	private Integer apiNumber;
	private Long apiQueryTimestamp;

	/* Constructor */
	public FriendshipsFollowListParam(String accessToken) {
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
	 * 用户昵称
	 */
	public void setApiNickname(String nickname) {
		this.apiNickname = nickname;
	}

	public String getApiNickname() {
		return this.apiNickname;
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
		// Every placeholder key is written on each call, with an empty string when its field is
		// null, so no {name} in the template is left without an entry. For example, with rid 42
		// and nothing else set, rid gets valueToString(42), and nickname, isBefore, number and
		// queryTimestamp each get an empty string.
		if (this.apiRid != null) {
			setPathParams("rid", this.valueToString(apiRid));
		} else {
			setPathParams("rid", "");
		}
		if (this.apiNickname != null) {
			setPathParams("nickname", this.valueToString(apiNickname));
		} else {
			setPathParams("nickname", "");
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
	public Class<FriendshipsFollowListResponse> getResponseClazz() {
		return FriendshipsFollowListResponse.class;
	}

}
