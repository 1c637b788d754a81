/*
 * Builds the request parameters for fetching the members who joined a simple activity, one page at
 * a time. The six values are nullable and are set through setters. getParams copies each one into
 * the inherited parameter map under a short key. A field that was never set is written as an empty
 * string, so every call writes all six keys. The URL comes from a Url constant, getMethod returns
 * the fixed code 1, and the reply is parsed as ActivityGfActGetJoinListResponse.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 获取成员列表请求参数
 */
public class SimpleActGfActGetJoinListParam extends AbstractParam{
    //活动id
    private java.lang.Long apiSimpleActId;
    //公众号ID
    private java.lang.Long apiIid;
    //用户ID
    private java.lang.Long apiUid;
    //角色ID
    private java.lang.Long apiRid;
    //每页数量
    private java.lang.Integer apiPageSize;
    //页号
    private java.lang.Integer apiPageNum;

	@Override
	public String getRestUrl() {
		return Url.JOINED_SIMPLE_ACT_MEMBERS_URL;
	}

    @Override
    public int getMethod() {
        // Returns the same fixed method code 1 that the activity create request also uses.
        return 1;
    }

	/**
	 * 构造活动成员列表 参数
	 */
	public SimpleActGfActGetJoinListParam(String token) {
		super(token);
	}

	public java.lang.Long getApiSimpleActId() {
		return apiSimpleActId;
	}

	public void setApiSimpleActId(java.lang.Long apiSimpleActId) {
		this.apiSimpleActId = apiSimpleActId;
	}

	public void setApiIid(java.lang.Long value) {
		this.apiIid = value;
	}

	public java.lang.Long getApiIid() {
		return this.apiIid;
	}

	public void setApiUid(java.lang.Long value) {
		this.apiUid = value;
	}

	public java.lang.Long getApiUid() {
		return this.apiUid;
	}

	public void setApiRid(java.lang.Long value) {
		this.apiRid = value;
	}

	public java.lang.Long getApiRid() {
		return this.apiRid;
	}

	public void setApiPageSize(java.lang.Integer value) {
		this.apiPageSize = value;
	}

	public java.lang.Integer getApiPageSize() {
		return this.apiPageSize;
	}

	public void setApiPageNum(java.lang.Integer value) {
		this.apiPageNum = value;
	}

	public java.lang.Integer getApiPageNum() {
		return this.apiPageNum;
	}

    @Override
	public Map<java.lang.String, java.lang.String> getHeaders() {
		return this.headers;
	}

	@Override
	public Map<java.lang.String, java.lang.String> getParams() {
		// A null field still writes its key, with "" as the value. For example, if apiPageNum is
		// unset, "pageNum" maps to "" instead of being left out.
		if (this.apiSimpleActId != null) {
			setParam("simpleActId", valueToString(this.apiSimpleActId));
		} else {
			setParam("simpleActId", "");
		}
		if (this.apiIid != null) {
			setParam("iid", valueToString(this.apiIid));
		} else {
			setParam("iid", "");
		}
		if (this.apiUid != null) {
			setParam("uid", valueToString(this.apiUid));
		} else {
			setParam("uid", "");
		}
		if (this.apiRid != null) {
			setParam("rid", valueToString(this.apiRid));
		} else {
			setParam("rid", "");
		}
		// pageSize and pageNum are passed through as given, so the code does no range checks; a
		// value of 0 or below is sent as its text.
		if (this.apiPageSize != null) {
			setParam("pageSize", valueToString(this.apiPageSize));
		} else {
			setParam("pageSize", "");
		}
		if (this.apiPageNum != null) {
			setParam("pageNum", valueToString(this.apiPageNum));
		} else {
			setParam("pageNum", "");
		}
		// The key set is the same on every call, because each branch above writes its key whether
		// the field is null or not.
		return this.params;
	}

	@Override
	public Map<java.lang.String, java.lang.String> getPathParams() {
		return this.pathParams;
	}
	@Override
    public Class<ActivityGfActGetJoinListResponse> getResponseClazz() {
        return ActivityGfActGetJoinListResponse.class;
    }
}
