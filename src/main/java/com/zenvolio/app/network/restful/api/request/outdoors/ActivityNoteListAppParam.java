/*
 * Builds the request for the travel-note list endpoint from a token and seven optional filter and
 * paging fields. The overridden getters supply the URL, method code, parameters and response class
 * to AbstractParam's callers. getParams copies every field into the inherited params map, with an
 * empty string for each field left null, so all seven keys are set on each call.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ActivityNoteListAppParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        // The path has no placeholders, which is why getPathParams returns the inherited map
        // without adding anything.
        return Url.HEAD_SERVER_URL + "/v1/activity/note/list/app";
    }

    @Override
    public int getMethod() {
        // Method code 1 is also used by every request in this package that fills body parameters;
        // the query-template request in ComponentCommentCountBykeyParam returns 0 instead.
        return 1;
    }

    /**
     * 刷游记列表
     */


    public ActivityNoteListAppParam(String token) {
        // The token is only handed to the AbstractParam constructor; this class keeps no field of
        // its own for it.
        super(token);
    }

    /**
     * Each field stays null until its setter runs, and no setter checks its value.
     */
    private Long apiIid;
    private Long apiRid;
    private String apiQueryKey;
    private String apiTag;
    private Integer apiPageSize;
    private Integer apiPageNum;
    private Long apiModuleId;

    public void setApiIid(Long iid) {
        this.apiIid = iid;
    }

    public Long getApiIid() {
        return this.apiIid;
    }

    public void setApiRid(Long rid) {
        this.apiRid = rid;
    }

    public Long getApiRid() {
        return this.apiRid;
    }

    public void setApiQueryKey(String queryKey) {
        this.apiQueryKey = queryKey;
    }

    public String getApiQueryKey() {
        return this.apiQueryKey;
    }

    public void setApiTag(String tag) {
        this.apiTag = tag;
    }

    public String getApiTag() {
        return this.apiTag;
    }

    public void setApiPageSize(Integer pageSize) {
        this.apiPageSize = pageSize;
    }

    public Integer getApiPageSize() {
        return this.apiPageSize;
    }

    public void setApiPageNum(Integer pageNum) {
        this.apiPageNum = pageNum;
    }

    public Integer getApiPageNum() {
        return this.apiPageNum;
    }

    public void setApiModuleId(Long moduleId) {
        this.apiModuleId = moduleId;
    }

    public Long getApiModuleId() {
        return this.apiModuleId;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // For example, with only apiPageNum set to 2, pageNum gets valueToString(2), and iid, rid,
        // queryKey, tag, pageSize and moduleId each get an empty string.
        if (apiIid != null) {
            setParam("iid", valueToString(apiIid));
        }else {
            setParam("iid", "");
        }
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        }else {
            setParam("rid", "");
        }
        if (apiQueryKey != null) {
            setParam("queryKey", valueToString(apiQueryKey));
        }else {
            setParam("queryKey", "");
        }
        if (apiTag != null) {
            setParam("tag", valueToString(apiTag));
        }else {
            setParam("tag", "");
        }
        if (apiPageSize != null) {
            setParam("pageSize", valueToString(apiPageSize));
        }else {
            setParam("pageSize", "");
        }
        if (apiPageNum != null) {
            setParam("pageNum", valueToString(apiPageNum));
        }else {
            setParam("pageNum", "");
        }
        if (apiModuleId != null) {
            setParam("moduleId", valueToString(apiModuleId));
        }else {
            setParam("moduleId", "");
        }

        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<ActivityNoteListAppResponse> getResponseClazz() {
        return ActivityNoteListAppResponse.class;
    }

}
