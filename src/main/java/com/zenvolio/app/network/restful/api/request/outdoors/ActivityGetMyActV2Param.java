/*
 * Request for /v1/activity/getMyActV2 with five optional values: iid, uid, rid, and paging by
 * pageSize and pageNum. The setters only store values. getParams turns them into string parameters
 * when it is called, and getResponseClazz ties the reply to ActivityGetMyActV2Response.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ActivityGetMyActV2Param extends AbstractParam {
    private Long apiIid;
    private Long apiUid; //	用户ID
    private Long apiRid; //	role ID
    private Integer apiPageSize;    //	返回条数
    private Integer apiPageNum; //	第几页

    @Override
    public String getRestUrl() {
        // The path is concatenated onto the Url.HEAD_SERVER_URL prefix.
        return Url.HEAD_SERVER_URL + "/v1/activity/getMyActV2";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    public ActivityGetMyActV2Param(String apiToken) {
        super(apiToken);
    }

    public void setApiIid(Long iid) {
        this.apiIid = iid;
    }

    public Long getApiIid() {
        return apiIid;
    }

    public void setApiUid(Long uid) {
        this.apiUid = uid;
    }

    public Long getApiUid() {
        return apiUid;
    }

    public void setApiRid(Long rid) {
        this.apiRid = rid;
    }

    public Long getApiRid() {
        return apiRid;
    }

    public void setApiPageSize(Integer pageSize) {
        this.apiPageSize = pageSize;
    }

    public Integer getApiPageSize() {
        return apiPageSize;
    }

    public void setApiPageNum(Integer pageNum) {
        this.apiPageNum = pageNum;
    }

    public Integer getApiPageNum() {
        return apiPageNum;
    }


    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Each of the five keys is sent every time, with null becoming an empty string. With
        // apiPageSize 10, apiPageNum 1 and the ids unset, pageSize and pageNum carry valueToString
        // of those numbers, while iid, uid and rid are empty.
        if (apiIid != null) {
            setParam("iid", valueToString(apiIid));
        } else {
            setParam("iid", "");
        }
        if (apiUid != null) {
            setParam("uid", valueToString(apiUid));
        } else {
            setParam("uid", "");
        }
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        } else {
            setParam("rid", "");
        }
        if (apiPageSize != null) {
            setParam("pageSize", valueToString(apiPageSize));
        } else {
            setParam("pageSize", "");
        }
        if (apiPageNum != null) {
            setParam("pageNum", valueToString(apiPageNum));
        } else {
            setParam("pageNum", "");
        }
        // Fields are read only in this method, so changes made after the call reach the map only
        // when getParams runs again.
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<ActivityGetMyActV2Response> getResponseClazz() {
        return ActivityGetMyActV2Response.class;
    }
}
