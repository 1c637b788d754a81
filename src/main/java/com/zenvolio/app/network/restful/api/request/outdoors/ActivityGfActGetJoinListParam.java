/*
 * Request for /v1/activity/gfAct/getJoinList carrying seven optional values: activityId, iid, uid,
 * rid, pageSize, pageNum and period. Setters store them, and getParams writes each one as a string
 * parameter at call time. getResponseClazz declares ActivityGfActGetJoinListResponse as the reply
 * class.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ActivityGfActGetJoinListParam extends AbstractParam {
    private Long apiActivityId; //	活动ID
    private Long apiIid;
    private Long apiUid; //	用户ID
    private Long apiRid; //	role ID
    private Integer apiPageSize; //	返回条数
    private Integer apiPageNum; //	页码
    /**
     * A boxed Long, so an unset value can be told from zero: getParams sends an empty string for
     * null and valueToString(0) for 0.
     */
    private Long apiPeriod;    //	期数

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/activity/gfAct/getJoinList";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    public ActivityGfActGetJoinListParam(String apiToken) {
        // The token goes to AbstractParam as is.
        super(apiToken);
    }

    public void setApiActivityId(Long activityId) {
        this.apiActivityId = activityId;
    }

    public Long getApiActivityId() {
        return apiActivityId;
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
    
    public void setApiPeriod(Long period) {
        this.apiPeriod = period;
    }

    public Long getApiPeriod() {
        return apiPeriod;
    }
    

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // All seven keys are written in this fixed order on each call, with an empty string for
        // null. For example, activityId 5, pageSize 20 and pageNum 1 with the rest unset sends
        // those three as valueToString of the numbers, and iid, uid, rid and period as empty
        // strings.
        if (apiActivityId != null) {
            setParam("activityId", valueToString(apiActivityId));
        } else {
            setParam("activityId", "");
        }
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
        if (apiPeriod != null) {
            setParam("period", valueToString(apiPeriod));
        } else {
            setParam("period", "");
        }
        // Returns the inherited params map itself after the writes above.
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        // No path parameters are added; the inherited map is returned unchanged.
        return pathParams;
    }

    @Override
    public Class<ActivityGfActGetJoinListResponse> getResponseClazz() {
        return ActivityGfActGetJoinListResponse.class;
    }
}
