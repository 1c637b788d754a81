/*
 * Builds a paged request to the notes endpoint, filtered by iid, rid and a numeric type. getParams
 * sends all five fields as parameters, with empty strings for any that are null. The reply is read
 * into ActivityNotesGetAppResponse, and no path parameters or headers are added.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ActivityNotesGetAppParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        // The path contains no placeholders, so the inherited pathParams map is returned
        // unchanged.
        return Url.HEAD_SERVER_URL + "/v1/activity/notes/get/app";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * 查看行程列表
     */


    public ActivityNotesGetAppParam(String token) {
        // Only the token is taken here; every filter and paging value is set through the setters
        // afterwards.
        super(token);
    }

    private Long apiIid;
    private Long apiRid;
    /**
     * apiType is an Integer code whose values are not checked here; it is converted through
     * valueToString like the others.
     */
    private Integer apiType;
    private Integer apiPageSize;
    private Integer apiPageNum;

    public void setApiIid(Long iid) {
        this.apiIid = iid;
    }

    public Long getApiIid() {
        return this.apiIid;
    }

    public void setApiRid(Long rid) {
        this.apiRid = rid;
    }

    public Long getApiRid() {
        return this.apiRid;
    }

    public void setApiType(Integer type) {
        this.apiType = type;
    }

    public Integer getApiType() {
        return this.apiType;
    }

    public void setApiPageSize(Integer pageSize) {
        this.apiPageSize = pageSize;
    }

    public Integer getApiPageSize() {
        return this.apiPageSize;
    }

    public void setApiPageNum(Integer pageNum) {
        this.apiPageNum = pageNum;
    }

    public Integer getApiPageNum() {
        return this.apiPageNum;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // For example, with apiType null and apiPageSize 10, type is sent as an empty string and
        // pageSize as valueToString(10).
        if (apiIid != null) {
            setParam("iid", valueToString(apiIid));
        }else {
            setParam("iid", "");
        }
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        }else {
            setParam("rid", "");
        }
        if (apiType != null) {
            setParam("type", valueToString(apiType));
        }else {
            setParam("type", "");
        }
        if (apiPageSize != null) {
            setParam("pageSize", valueToString(apiPageSize));
        }else {
            setParam("pageSize", "");
        }
        if (apiPageNum != null) {
            setParam("pageNum", valueToString(apiPageNum));
        }else {
            setParam("pageNum", "");
        }

        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    /**
     * The response class is generic-typed, so callers receive a Class for
     * ActivityNotesGetAppResponse.
     */
    @Override
    public Class<ActivityNotesGetAppResponse> getResponseClazz() {
        return ActivityNotesGetAppResponse.class;
    }

}
