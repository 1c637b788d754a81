/*
 * Builds the request for /v1/activity/getGfActList from six optional values that callers store
 * through the setters. The overrides supply what AbstractParam asks for. getParams reads the
 * fields at the moment it is called, so every setter must run before it, and getResponseClazz
 * types the reply as ActivityGetGfActListResponse.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ActivityGetGfActListParam extends AbstractParam {
    private Long apiIid;
    private String apiQueryKey; //	获取关键字
    private Integer apiPageSize; //	返回条数
    private Integer apiPageNum; //	页码
    private String apiMultiTag;    //	标签
    private Long apiModuleId;


    @Override
    public String getRestUrl() {
        // The path, with its leading slash, is appended directly to the Url.HEAD_SERVER_URL
        // prefix.
        return Url.HEAD_SERVER_URL + "/v1/activity/getGfActList";
    }

    @Override
    public int getMethod() {
        // Every request class in this package returns this same value.
        return 1;
    }

    public ActivityGetGfActListParam(String apiToken) {
        // The token goes straight to AbstractParam; this class keeps no field of its own for it.
        super(apiToken);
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
        // Every key is written on each call, and a null field becomes an empty string instead of
        // being left out, so iid, queryKey, pageSize, pageNum, multiTag and moduleId are always
        // present. For example, with only pageNum set to 2, pageNum carries valueToString(2) and
        // the other five keys go as empty strings.
        if (apiIid != null) {
            setParam("iid", valueToString(apiIid));
        } else {
            setParam("iid", "");
        }
        if (apiQueryKey != null) {
            setParam("queryKey", valueToString(apiQueryKey));
        } else {
            setParam("queryKey", "");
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
        if (apiMultiTag != null) {
            setParam("multiTag", valueToString(apiMultiTag));
        } else {
            setParam("multiTag", "");
        }
        if (apiModuleId != null) {
            setParam("moduleId", valueToString(apiModuleId));
        } else {
            setParam("moduleId", "");
        }
        // Returns the inherited params map after the setParam calls above.
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<ActivityGetGfActListResponse> getResponseClazz() {
        // Names the class the reply to this endpoint is read into.
        return ActivityGetGfActListResponse.class;
    }
}
