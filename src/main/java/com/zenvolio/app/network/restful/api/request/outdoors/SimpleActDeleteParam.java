/*
 * Builds the request that deletes one simple activity through /v1/simpleAct/delete under
 * Url.HEAD_SERVER_URL. The caller passes a token and sets the activity id and the rid and iid
 * values. getParams turns these into three string parameters. The reply is parsed as the generic
 * ApiResponse rather than a class specific to this endpoint.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class SimpleActDeleteParam extends AbstractParam {

    /**
     * Id of the simple activity to delete; if it is left null, it is sent as the empty string
     * rather than rejected here.
     */
    private Long apiSimpleActId;

    private Long apiRid;

    private Long apiIid;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/simpleAct/delete";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    public SimpleActDeleteParam(String token) {
        super(token);
    }

    public Long getApiSimpleActId() {
        return apiSimpleActId;
    }

    public void setApiSimpleActId(Long apiSimpleActId) {
        this.apiSimpleActId = apiSimpleActId;
    }

    public void setApiRid(Long rid) {
        this.apiRid = rid;
    }

    public Long getApiRid() {
        return apiRid;
    }

    public void setApiIid(Long iid) {
        this.apiIid = iid;
    }

    public Long getApiIid() {
        return apiIid;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // simpleActId, rid and iid are each set on every call, null ones as the empty string. For
        // example, with only apiSimpleActId 7 set, simpleActId gets valueToString(7), while rid
        // and iid get the empty string.
        if (apiSimpleActId != null) {
            setParam("simpleActId", valueToString(apiSimpleActId));
        }else{
            setParam("simpleActId", "");
        }
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        }else{
            setParam("rid", "");
        }
        if (apiIid != null) {
            setParam("iid", valueToString(apiIid));
        }else{
            setParam("iid", "");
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
