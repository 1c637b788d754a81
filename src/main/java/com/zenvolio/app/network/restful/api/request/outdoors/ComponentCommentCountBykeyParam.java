/*
 * Builds a query-string request for the comment count under a key. It fills URL placeholders
 * through getPathParams instead of body parameters.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ComponentCommentCountBykeyParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        // Each of the {iid}, {key} and {subKey} placeholders matches, by name, a key that
        // getPathParams writes.
        return Url.HEAD_SERVER_URL + "/v1/component/comment/count/bykey?iid={iid}&key={key}&subKey={subKey}";
    }

    @Override
    public int getMethod() {
        // Method code 0 differs from the 1 returned by the other requests here, and it goes with
        // values sent in the URL rather than in params.
        return 0;
    }

    /**
     * 根据key获得评论数量
     */


    public ComponentCommentCountBykeyParam(String token) {
        super(token);
    }

    private Long apiIid;
    private String apiKey;
    private String apiSubKey;

    public void setApiIid(Long iid) {
        this.apiIid = iid;
    }

    public Long getApiIid() {
        return this.apiIid;
    }

    public void setApiKey(String key) {
        this.apiKey = key;
    }

    public String getApiKey() {
        return this.apiKey;
    }

    public void setApiSubKey(String subKey) {
        this.apiSubKey = subKey;
    }

    public String getApiSubKey() {
        return this.apiSubKey;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {

        // No parameters are added here; every value travels through the URL placeholders.
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        // For example, with apiSubKey null, subKey is set to an empty string, so the URL still
        // carries subKey= with no value.
        if (apiIid != null) {
            setPathParams("iid", valueToString(apiIid));
        }else {
            setPathParams("iid", "");
        }
        if (apiKey != null) {
            setPathParams("key", valueToString(apiKey));
        }else {
            setPathParams("key", "");
        }
        if (apiSubKey != null) {
            setPathParams("subKey", valueToString(apiSubKey));
        }else {
            setPathParams("subKey", "");
        }
        return pathParams;
    }

    @Override
    public Class<ComponentCommentCountBykeyResponse> getResponseClazz() {
        return ComponentCommentCountBykeyResponse.class;
    }

}
