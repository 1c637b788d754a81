/*
 * Request for /v1/activity/getJoinInfo carrying two optional values, activityId and rid. Callers
 * set them, then getParams copies them into the inherited params map, and getResponseClazz names
 * ActivityGetJoinInfoResponse as the reply type.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ActivityGetJoinInfoParam extends AbstractParam {
    private Long apiActivityId; //	活动ID
    private Long apiRid; //	role ID

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/activity/getJoinInfo";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    public ActivityGetJoinInfoParam(String apiToken) {
        // The token is handed to AbstractParam unchanged.
        super(apiToken);
    }

    public void setApiActivityId(Long activityId) {
        this.apiActivityId = activityId;
    }

    public Long getApiActivityId() {
        return apiActivityId;
    }

    public void setApiRid(Long rid) {
        this.apiRid = rid;
    }

    public Long getApiRid() {
        return apiRid;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Headers come unchanged from AbstractParam; nothing is added here.
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Both keys are always sent, and a field left null goes out as an empty string, so a
        // caller that sets only apiActivityId still sends rid as "".
        if (apiActivityId != null) {
            setParam("activityId", valueToString(apiActivityId));
        } else {
            setParam("activityId", "");
        }
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        } else {
            setParam("rid", "");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<ActivityGetJoinInfoResponse> getResponseClazz() {
        return ActivityGetJoinInfoResponse.class;
    }
}
