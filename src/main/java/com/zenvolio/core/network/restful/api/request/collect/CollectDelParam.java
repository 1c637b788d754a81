/*
 * Builds a POST to the collect delete endpoint. It holds a collect id and a uniq key set by the
 * caller and turns them into form params only when getParams is called, so the setters must run
 * before that call. The reply is decoded as the generic ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.collect;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class CollectDelParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/collect/del";
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    public CollectDelParam(String token) {
        super(token);
    }

    private Long apiCollectId;

    private String apiUniqKey;

    public void setApiCollectId(Long collectId) {
        this.apiCollectId = collectId;
    }

    public Long getApiCollectId() {
        return apiCollectId;
    }

    public String getApiUniqKey() {
        return apiUniqKey;
    }

    public void setApiUniqKey(String apiUniqKey) {
        this.apiUniqKey = apiUniqKey;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Both keys are set on every call, with an empty string sent for a null field. For
        // example, a request with only collectId 42 passes 42 through valueToString and still
        // carries uniqKey with an empty value.
        if (apiCollectId!=null) {
            setParam("collectId", valueToString(apiCollectId));
        } else {
            setParam("collectId", "");
        }
        if (apiUniqKey!=null) {
            setParam("uniqKey", valueToString(apiUniqKey));
        } else {
            setParam("uniqKey", "");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }
}
