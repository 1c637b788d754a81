/*
 * Builds the request for the /v1/mate/getJoinList endpoint under Url.HEAD_SERVER_URL. The caller
 * passes a token to the AbstractParam constructor and fills the nullable id and paging fields
 * through the setters. getParams turns those six fields into string parameters. The other
 * overrides supply the URL, method code 1, the inherited headers and path params, and
 * MateGetJoinListResponse as the reply type.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class MateGetJoinListParam extends AbstractParam {

    /**
     * Every field here is null until its setter is called, and getParams sends a null field as the
     * empty string instead of leaving it out.
     */
    private Long apiMateId;

    private Long apiIid;

    private Long apiUid;

    private Long apiRid;

    /**
     * Page size and number are boxed Integers, so an unset value differs from 0: null is sent as
     * the empty string, while 0 goes through valueToString like any other number.
     */
    private Integer apiPageSize;

    private Integer apiPageNum;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/mate/getJoinList";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * The token goes straight to the AbstractParam constructor; this class does nothing else with
     * it.
     */
    public MateGetJoinListParam(String token) {
        super(token);
    }

    public void setApiMateId(Long mateId) {
        this.apiMateId = mateId;
    }

    public Long getApiMateId() {
        return apiMateId;
    }

    public void setApiIid(Long iid) {
        this.apiIid = iid;
    }

    public Long getApiIid() {
        return apiIid;
    }

    public void setApiUid(Long uid) {
        this.apiUid = uid;
    }

    public Long getApiUid() {
        return apiUid;
    }

    public void setApiRid(Long rid) {
        this.apiRid = rid;
    }

    public Long getApiRid() {
        return apiRid;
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

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Each field is checked in turn and passed to setParam, so all six keys are set on every
        // call. For example, with only apiPageNum set to 2, pageNum gets valueToString(2), and
        // mateId, iid, uid, rid and pageSize each get the empty string.
        if (apiMateId != null) {
            setParam("mateId", valueToString(apiMateId));
        }else{
            setParam("mateId", "");
        }
        if (apiIid != null) {
            setParam("iid", valueToString(apiIid));
        }else{
            setParam("iid", "");
        }
        if (apiUid != null) {
            setParam("uid", valueToString(apiUid));
        }else{
            setParam("uid", "");
        }
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        }else{
            setParam("rid", "");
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
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        // No path parameters are added here; the inherited map is returned as it is.
        return pathParams;
    }

    @Override
    public Class<MateGetJoinListResponse> getResponseClazz() {
        return MateGetJoinListResponse.class;
    }

}
