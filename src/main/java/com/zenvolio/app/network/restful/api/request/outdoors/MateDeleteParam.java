/*
 * Builds the request that removes a mate listing, identified by mateId along with uid, rid and
 * iid. getParams writes all four ids as parameters, with an empty string for any that is null. The
 * reply is read into the base ApiResponse, and no path parameters or headers are added.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class MateDeleteParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        // The path is fixed and has no placeholders, so the inherited pathParams map stays
        // unchanged.
        return Url.HEAD_SERVER_URL + "/v1/mate/delete";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * 删除搭子
     */


    public MateDeleteParam(String token) {
        super(token);
    }

    /**
     * All four ids are Long wrappers, so a missing one stays null instead of 0 and is sent as an
     * empty string.
     */
    private Long apiMateId;
    private Long apiUid;
    private Long apiRid;
    private Long apiIid;

    public void setApiMateId(Long mateId) {
        this.apiMateId = mateId;
    }

    public Long getApiMateId() {
        return this.apiMateId;
    }

    public void setApiUid(Long uid) {
        this.apiUid = uid;
    }

    public Long getApiUid() {
        return this.apiUid;
    }

    public void setApiRid(Long rid) {
        this.apiRid = rid;
    }

    public Long getApiRid() {
        return this.apiRid;
    }

    public void setApiIid(Long iid) {
        this.apiIid = iid;
    }

    public Long getApiIid() {
        return this.apiIid;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // mateId is written first. A null mateId still produces a request, with mateId set to an
        // empty string.
        if (apiMateId != null) {
            setParam("mateId", valueToString(apiMateId));
        }else {
            setParam("mateId", "");
        }
        if (apiUid != null) {
            setParam("uid", valueToString(apiUid));
        }else {
            setParam("uid", "");
        }
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        }else {
            setParam("rid", "");
        }
        if (apiIid != null) {
            setParam("iid", valueToString(apiIid));
        }else {
            setParam("iid", "");
        }

        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<ApiResponse> getResponseClazz() {
        // Only the base ApiResponse is read back, so the caller gets no data beyond what that
        // class holds.
        return ApiResponse.class;
    }

}
