/*
 * Builds a paged list request for /v1/mate/getList under Url.HEAD_SERVER_URL, filtered by ids, a
 * query key, two tag values and a module id. The token goes to AbstractParam and the setters fill
 * the nullable fields. getParams maps all eight fields to string parameters, and the reply is
 * parsed as MateGetListResponse.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class MateGetListParam extends AbstractParam {

    /**
     * Sent under the key tag, apart from apiMultiTag, which goes out as multiTag; getParams sets
     * both keys on every call.
     */
    private String apiTag;

    private Long apiIid;

    private Long apiRid;

    /**
     * Free-text query; null is sent as the empty string, so an unset query and an empty one reach
     * the request in the same form.
     */
    private String apiQueryKey;

    private Integer apiPageSize;

    private Integer apiPageNum;

    private String apiMultiTag;

    private Long apiModuleId;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/mate/getList";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    public MateGetListParam(String token) {
        super(token);
    }

    public String getApiTag() {
        return apiTag;
    }

    public void setApiTag(String apiTag) {
        this.apiTag = apiTag;
    }

    public void setApiIid(Long iid) {
        this.apiIid = iid;
    }

    public Long getApiIid() {
        return apiIid;
    }

    public void setApiRid(Long rid) {
        this.apiRid = rid;
    }

    public Long getApiRid() {
        return apiRid;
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
        // All eight keys are set on every call, null fields as the empty string, in the order iid,
        // rid, queryKey, pageSize, pageNum, multiTag, moduleId, tag. For example, with apiQueryKey
        // "hike" and apiPageNum 1 and the rest unset, queryKey gets valueToString("hike") and
        // pageNum gets valueToString(1). The six other keys get the empty string.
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
            setParam("multiTag", valueToString(apiMultiTag));
        }else{
            setParam("multiTag", "");
        }
        if (apiModuleId != null) {
            setParam("moduleId", valueToString(apiModuleId));
        }else{
            setParam("moduleId", "");
        }
        // tag is written last, even though its field is declared first.
        if (apiTag != null) {
            setParam("tag", valueToString(apiTag));
        }else{
            setParam("tag", "");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<MateGetListResponse> getResponseClazz() {
        return MateGetListResponse.class;
    }

}
