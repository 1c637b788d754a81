/*
 * Builds the request for /api/praise/getList under Url.HEAD_SERVER_URL, an /api path unlike the
 * /v1 paths of the mate and simpleAct requests. The caller passes a token and sets the ids, a key
 * point and a page number. getParams turns these four fields into string parameters. The reply is
 * parsed as PraiseGetListResponse from the core account package.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.request.account.PraiseGetListResponse;

import java.util.Map;

public class PraiseGetListParam extends AbstractParam {

    private Long apiRid;

    private Long apiIid;

    /**
     * Sent as keyPoint; like the other fields, null goes out as the empty string.
     */
    private String apiKeyPoint;

    /**
     * Only a page number is held; this class sets no pageSize key.
     */
    private Integer apiPageNum;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/api/praise/getList";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    public PraiseGetListParam(String token) {
        super(token);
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

    public void setApiKeyPoint(String keyPoint) {
        this.apiKeyPoint = keyPoint;
    }

    public String getApiKeyPoint() {
        return apiKeyPoint;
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
        // All four keys are passed to setParam on every call, null ones as the empty string. For
        // example, with only apiPageNum 3 set, pageNum gets valueToString(3), while rid, iid and
        // keyPoint get the empty string.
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
        if (apiKeyPoint != null) {
            setParam("keyPoint", valueToString(apiKeyPoint));
        }else{
            setParam("keyPoint", "");
        }
        if (apiPageNum != null) {
            setParam("pageNum", valueToString(apiPageNum));
        }else{
            setParam("pageNum", "");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<PraiseGetListResponse> getResponseClazz() {
        return PraiseGetListResponse.class;
    }

}
