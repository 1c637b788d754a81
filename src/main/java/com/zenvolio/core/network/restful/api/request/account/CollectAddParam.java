/*
 * Parameters for a POST to /v1/collect/add appended to Url.HEAD_SERVER_URL, carrying the
 * collection type, unique key, creator id and content. The reply is a CollectAddResponse carrying
 * the new collect id. The fields are plain holders until getParams copies them into the inherited
 * form map.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.android.volley.Request;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 创建收藏 API v1/collect/add
 */
public class CollectAddParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/collect/add";
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

	/**
	 * Boxed types let getParams see null for an unset field, so an unset type is sent as an empty
	 * string, not 0.
	 */
	private Integer apiType;
    private String apiUniqKey;
    private Long apiCollectCreatorId;
    private String apiCollectContent;

    public CollectAddParam(String accessToken) {
        super(accessToken);
    }

    /**
     * @param type
     *            类型
     */
    public void setApiType(Integer type) {
        apiType = type;
    }

    public Integer getApiType() {
        return apiType;
    }

    /**
     * @param uniqKey
     *            唯一key
     */
    public void setApiUniqKey(String uniqKey) {
        apiUniqKey = uniqKey;
    }

    public String getApiUniqKey() {
        return apiUniqKey;
    }

    /**
     * @param collectCreatorId
     *            收藏创建人ID
     */
    public void setApiCollectCreatorId(Long collectCreatorId) {
        apiCollectCreatorId = collectCreatorId;
    }

    public Long getApiCollectCreatorId() {
        return apiCollectCreatorId;
    }

    /**
     * @param collectContent
     *            收藏内容
     */
    public void setApiCollectContent(String collectContent) {
        apiCollectContent = collectContent;
    }

    public String getApiCollectContent() {
        return apiCollectContent;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Each of the four keys is written on every call, and a missing value becomes an empty
        // string; e.g. an unset uniqKey gives uniqKey="" while the other keys keep their values.
        if (apiType != null) {
            setParam("type", valueToString(apiType));
        } else {
            setParam("type", "");
        }
        if (apiUniqKey != null) {
            setParam("uniqKey", valueToString(apiUniqKey));
        } else {
            setParam("uniqKey", "");
        }
        if (apiCollectCreatorId != null) {
            setParam("collectCreatorId", valueToString(apiCollectCreatorId));
        } else {
            setParam("collectCreatorId", "");
        }
        if (apiCollectContent != null) {
            setParam("collectContent", valueToString(apiCollectContent));
        } else {
            setParam("collectContent", "");
        }
        // Set the fields before constructing the request, since the request's constructor is what
        // calls this method to fill the map.
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    /**
     * Passed as the response class when the request is constructed, so the reply is parsed as
     * CollectAddResponse.
     */
    @Override
    public Class<CollectAddResponse> getResponseClazz() {
        return CollectAddResponse.class;
    }

}
