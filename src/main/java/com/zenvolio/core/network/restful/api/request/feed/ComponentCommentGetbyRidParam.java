/*
 * Builds the lookup of comments for a rid, sent with method code 0 to a URL template whose ctime
 * and rid placeholders are filled from getPathParams. Callers set ctime and rid, and the request
 * reads the path map. The body params map is left as inherited, and the reply is parsed into
 * ComponentCommentGetbyRidResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ComponentCommentGetbyRidParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        // The braces name the keys that getPathParams puts, so renaming either placeholder needs
        // the matching key changed below.
        return Url.HEAD_SERVER_URL + "/v1/component/comment/getbyRid?ctime={ctime}&rid={rid}&";
    }

    @Override
    public int getMethod() {
        return 0;
    }

    private Long apiCtime;
    private Long apiRid;

    public ComponentCommentGetbyRidParam(String token) {
        super(token);
    }

    public void setApiCtime(Long ctime) {
        this.apiCtime = ctime;
    }

    public Long getApiCtime() {
        return this.apiCtime;
    }

    public void setApiRid(Long rid) {
        this.apiRid = rid;
    }

    public Long getApiRid() {
        return this.apiRid;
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
        // A null field still puts its key with an empty value, so both placeholders always get an
        // entry.
        if (this.apiCtime != null) {
            setPathParams("ctime", valueToString(this.apiCtime));
        } else {
            setPathParams("ctime", "");
        }
        if (this.apiRid != null) {
            setPathParams("rid", valueToString(this.apiRid));
        } else {
            setPathParams("rid", "");
        }
        return pathParams;
    }

    @Override
    public Class<ComponentCommentGetbyRidResponse> getResponseClazz() {
        return ComponentCommentGetbyRidResponse.class;
    }

}
