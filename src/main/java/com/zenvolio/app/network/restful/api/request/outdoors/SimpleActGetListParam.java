/*
 * Builds a paged list request for /v1/simpleAct/getList under Url.HEAD_SERVER_URL, filtered by
 * ids, a query key, a tag and a module id. It holds the token and the same seven filter and paging
 * fields as MateGetListParam, minus apiTag. getParams turns these into string parameters. The
 * reply is parsed as ActivityGetGfActListResponse.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class SimpleActGetListParam extends AbstractParam {

    private Long apiRid;

    private Long apiIid;

    private String apiQueryKey;

    private Integer apiPageSize;

    private Integer apiPageNum;

    /**
     * Stored as multiTag but sent under the key tag, not multiTag as in MateGetListParam, so only
     * the tag key carries this value.
     */
    private String apiMultiTag;

    private Long apiModuleId;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/simpleAct/getList";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    public SimpleActGetListParam(String token) {
        super(token);
    }

    public Long getApiRid() {
        return apiRid;
    }

    public void setApiRid(Long apiRid) {
        this.apiRid = apiRid;
    }

    public void setApiIid(Long iid) {
        this.apiIid = iid;
    }

    public Long getApiIid() {
        return apiIid;
    }

    public void setApiQueryKey(String queryKey) {
        this.apiQueryKey = queryKey;
    }

    public String getApiQueryKey() {
        return apiQueryKey;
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

    public void setApiMultiTag(String multiTag) {
        this.apiMultiTag = multiTag;
    }

    public String getApiMultiTag() {
        return apiMultiTag;
    }

    public void setApiModuleId(Long moduleId) {
        this.apiModuleId = moduleId;
    }

    public Long getApiModuleId() {
        return apiModuleId;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Seven keys are set on every call, null fields as the empty string. For example, with
        // apiModuleId 5 and apiPageNum 1 set, moduleId and pageNum get valueToString of those
        // values. iid, rid, queryKey, pageSize and tag get the empty string.
        if (apiIid != null) {
            setParam("iid", valueToString(apiIid));
        }else{
            setParam("iid", "");
        }
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        }else{
            setParam("rid", "");
        }
        if (apiQueryKey != null) {
            setParam("queryKey", valueToString(apiQueryKey));
        }else{
            setParam("queryKey", "");
        }
        if (apiPageSize != null) {
            setParam("pageSize", valueToString(apiPageSize));
        }else{
            setParam("pageSize", "");
        }
        if (apiPageNum != null) {
            setParam("pageNum", valueToString(apiPageNum));
        }else{
            setParam("pageNum", "");
        }
        if (apiMultiTag != null) {
            setParam("tag", valueToString(apiMultiTag));
        }else{
            setParam("tag", "");
        }
        if (apiModuleId != null) {
            setParam("moduleId", valueToString(apiModuleId));
        }else{
            setParam("moduleId", "");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<ActivityGetGfActListResponse> getResponseClazz() {
        return ActivityGetGfActListResponse.class;
    }

}
