/*
 * Builds the request that sends a praise for the item named by rid, iid and keyPoint to the
 * /api/praise path on the head server. Callers set the three fields, then getParams copies them
 * into the inherited params map under the keys rid, iid and keyPoint. Headers and path parameters
 * are passed through untouched, and the reply is read as a plain ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class ComnPraiseParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/api/praise";
    }

    @Override
    public int getMethod() {
        // Method code 1, the same code the feed create requests use; the comment lookup request
        // uses 0.
        return 1;
    }

    private Long apiRid;
    private Long apiIid;
    private String apiKeyPoint;

    /**
     * The token is only handed to AbstractParam; this class keeps no copy of it.
     */
    public ComnPraiseParam(String token) {
        super(token);
    }

    public void setApiRid(Long rid) {
        this.apiRid = rid;
    }

    public Long getApiRid() {
        return this.apiRid;
    }

    public void setApiIid(Long iid) {
        this.apiIid = iid;
    }

    public Long getApiIid() {
        return this.apiIid;
    }

    public void setApiKeyPoint(String keyPoint) {
        this.apiKeyPoint = keyPoint;
    }

    public String getApiKeyPoint() {
        return this.apiKeyPoint;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // A null field still puts its key with an empty value, so all three keys are always
        // present; for example, rid set and iid left null give rid from valueToString and iid as
        // an empty string.
        if (this.apiRid != null) {
            setParam("rid", valueToString(this.apiRid));
        } else {
            setParam("rid", "");
        }
        if (this.apiIid != null) {
            setParam("iid", valueToString(this.apiIid));
        } else {
            setParam("iid", "");
        }
        if (this.apiKeyPoint != null) {
            setParam("keyPoint", valueToString(this.apiKeyPoint));
        } else {
            setParam("keyPoint", "");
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
