/*
 * Builds the payment-success request for an activity, holding the activity, iid, uid and rid ids
 * and a joinIds string. getParams writes all five as parameters, with an empty string standing in
 * for any null field. The reply is read into the base ApiResponse, and no path parameters or
 * headers are added.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class ActivityPaySuccessParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        // This path has no trailing app segment and no placeholders, so getPathParams adds
        // nothing.
        return Url.HEAD_SERVER_URL + "/v1/activity/paySuccess";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * 支付成功
     */


    public ActivityPaySuccessParam(String token) {
        // The token is handed to AbstractParam; this class stores nothing from it.
        super(token);
    }

    private Long apiActivityId;
    private Long apiIid;
    private Long apiUid;
    private Long apiRid;
    /**
     * joinIds is a single String that is passed through valueToString as given; it is never split,
     * parsed or checked here.
     */
    private String apiJoinIds;

    public void setApiActivityId(Long activityId) {
        this.apiActivityId = activityId;
    }

    public Long getApiActivityId() {
        return this.apiActivityId;
    }

    public void setApiIid(Long iid) {
        this.apiIid = iid;
    }

    public Long getApiIid() {
        return this.apiIid;
    }

    public void setApiUid(Long uid) {
        this.apiUid = uid;
    }

    public Long getApiUid() {
        return this.apiUid;
    }

    public void setApiRid(Long rid) {
        this.apiRid = rid;
    }

    public Long getApiRid() {
        return this.apiRid;
    }

    public void setApiJoinIds(String joinIds) {
        this.apiJoinIds = joinIds;
    }

    public String getApiJoinIds() {
        return this.apiJoinIds;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // activityId is written first and joinIds last, following field order. A null id does not
        // stop the request: it becomes an empty string.
        if (apiActivityId != null) {
            setParam("activityId", valueToString(apiActivityId));
        }else {
            setParam("activityId", "");
        }
        if (apiIid != null) {
            setParam("iid", valueToString(apiIid));
        }else {
            setParam("iid", "");
        }
        if (apiUid != null) {
            setParam("uid", valueToString(apiUid));
        }else {
            setParam("uid", "");
        }
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        }else {
            setParam("rid", "");
        }
        if (apiJoinIds != null) {
            setParam("joinIds", valueToString(apiJoinIds));
        }else {
            setParam("joinIds", "");
        }

        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    /**
     * The base ApiResponse is returned as the reply type, so only its fields are read back.
     */
    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }

}
