/*
 * Parameters for the call that adds personal tags to a user's role. The three setters only store
 * values, and getParams copies them into the inherited parameter map each time it is called, so
 * values set after an earlier getParams call still reach the request.
 */
package com.zenvolio.core.network.restful.api.request.tags;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

/**
 * 接口 /v1/users/role/addtag </br>
 * 添加个性标签
 */
public class UsersRoleAddtagParam extends AbstractParam{
    /** 兴趣ID */
    private Long apiIid;
    /** 角色id */
    private Long apiRid;
    /** 标签列表 */
    private String apiTags;

    /** 请求路径 */
    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/users/role/addtag";
    }
    /** 请求方式（POST） */
    @Override
    public int getMethod() {
        return 1;
    }
    /**
     * 构造方法
     * @param sessionKey session 认证
     */
    public UsersRoleAddtagParam(String sessionKey) {
        super(sessionKey);
    }
    /** 兴趣ID */
    public void setApiIid(Long apiIid) {
        this.apiIid = apiIid;
    }
    /** 兴趣ID */
    public Long getApiIid() {
        return apiIid;
    }
    /** 角色id */
    public void setApiRid(Long apiRid) {
        this.apiRid = apiRid;
    }
    /** 角色id */
    public Long getApiRid() {
        return apiRid;
    }
    /** 标签列表 */
    public void setApiTags(String apiTags) {
        this.apiTags = apiTags;
    }
    /** 标签列表 */
    public String getApiTags() {
        return apiTags;
    }

    /** 头文件设置 */
    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /** 请求参数设置 */
    @Override
    public Map<String, String> getParams() {

        // Every key is always written, and a field left null is sent as an empty string rather
        // than left out. For example, with only apiIid set to 7, the map gets iid="7", rid="" and
        // tags="".
        if(apiIid != null){
            setParam("iid", valueToString(apiIid));
        }else {
            setParam("iid","");
        }

        if(apiRid != null){
            setParam("rid", valueToString(apiRid));
        }else {
            setParam("rid","");
        }

        if(apiTags != null){
            setParam("tags", valueToString(apiTags));
        }else{
            setParam("tags","");
        }
        return params;
    }
    /** 请求地址中的path参数 */

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }
    /**
     * Replies are parsed as the shared ApiResponse type rather than a call-specific class.
     */
    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }

}
