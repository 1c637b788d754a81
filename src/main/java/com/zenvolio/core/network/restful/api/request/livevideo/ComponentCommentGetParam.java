/*
 * Builds the paged query for comments via /v1/component/comment/get. Four nullable fields (iid,
 * keyPoint, subKeyPoint, ctime) and two primitive paging fields (pageSize, isLt) are set first.
 * getPathParams then maps each one onto the same-named {name} placeholder in getRestUrl. Headers
 * and params are passed on from the inherited maps.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ComponentCommentGetParam extends AbstractParam {

	@Override
    public String getRestUrl() {
        // Six placeholders; the last two come from primitive fields, so they always carry a value.
        return Url.HEAD_SERVER_URL + "/v1/component/comment/get?iid={iid}&keyPoint={keyPoint}&subKeyPoint={subKeyPoint}&ctime={ctime}&isLt={isLt}&pageSize={pageSize}";
    }

	public int getMethod() {
        return 0;
    }
	
    private Long apiIid;
    private String apiKeyPoint;
    private String apiSubKeyPoint;
    private Long apiCtime;
    /**
     * These two are primitives, unlike the api* fields. If never set, pageSize is 0 and isLt is
     * false, and those defaults are still sent.
     */
    private int pageSize;
	private boolean isLt;

    public ComponentCommentGetParam(String token) {
        super(token);
    }

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * The accessors drop the is prefix of the field name, giving isLt() and setLt().
	 */
	public boolean isLt() {
		return isLt;
	}

	public void setLt(boolean isLt) {
		this.isLt = isLt;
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

    public void setApiSubKeyPoint(String subKeyPoint) {
        this.apiSubKeyPoint = subKeyPoint;
    }

    public String getApiSubKeyPoint() {
        return apiSubKeyPoint;
    }

    public void setApiCtime(Long ctime) {
        this.apiCtime = ctime;
    }

    public Long getApiCtime() {
        return apiCtime;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
    
    @Override
    public Map<String, String> getParams() {
		return params;
	}
    
    @Override
    public Map<String, String> getPathParams() {

        // Nullable fields fall back to empty strings, so their keys are always present.
        if (this.apiIid != null) {
            this.setPathParams("iid", valueToString(this.apiIid));
        } else {
            this.setPathParams("iid", "");
        }

        if (this.apiKeyPoint != null) {
            this.setPathParams("keyPoint", valueToString(this.apiKeyPoint));
        } else {
            this.setPathParams("keyPoint", "");
        }

        if (this.apiSubKeyPoint != null) {
            this.setPathParams("subKeyPoint", valueToString(this.apiSubKeyPoint));
        } else {
            this.setPathParams("subKeyPoint", "");
        }

        if (this.apiCtime != null) {
            this.setPathParams("ctime", valueToString(this.apiCtime));
        } else {
            this.setPathParams("ctime", "");
        }
        
        // Both are written on every call with no null branch. A caller that never calls
        // setPageSize therefore sends valueToString(0) as the page size.
        this.setPathParams("pageSize", valueToString(this.pageSize));
        this.setPathParams("isLt", valueToString(this.isLt));
        
        return pathParams;
    }

    @Override
    public Class<ComponentCommentGetResponse> getResponseClazz() {
        return ComponentCommentGetResponse.class;
    }

}
