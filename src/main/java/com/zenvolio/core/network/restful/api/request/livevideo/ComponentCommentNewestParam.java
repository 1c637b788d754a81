/*
 * Builds the request for /v1/component/comment/newest from four nullable values: iid, keyPoint,
 * subKeyPoint and ctime. It carries the same fields as the get request minus its paging fields.
 * getPathParams fills one entry per {name} placeholder in getRestUrl, and headers and params are
 * passed on from the inherited maps.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ComponentCommentNewestParam extends AbstractParam {

	@Override
    public String getRestUrl() {
        // Four placeholders, whose names must match the keys written in getPathParams.
        return Url.HEAD_SERVER_URL + "/v1/component/comment/newest?iid={iid}&keyPoint={keyPoint}&subKeyPoint={subKeyPoint}&ctime={ctime}&";
    }

	public int getMethod() {
        return 0;
    }
	
    /**
     * Boxed, so an unset field stays apart from zero and is sent as an empty string.
     */
    private Long apiIid;
    private String apiKeyPoint;
    private String apiSubKeyPoint;
    private Long apiCtime;

    public ComponentCommentNewestParam(String token) {
        super(token);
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

    	// Every key is written on each call, with a null field written as an empty string. For
    	// example, with only iid 5 set, keyPoint, subKeyPoint and ctime all map to empty strings.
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

        return pathParams;
    }

    @Override
    public Class<ComponentCommentNewestResponse> getResponseClazz() {
        return ComponentCommentNewestResponse.class;
    }

}
