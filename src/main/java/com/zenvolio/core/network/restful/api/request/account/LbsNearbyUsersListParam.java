/*
 * Describes one paged query for nearby users: a URL template with lng, lat, sex, pageNo and
 * pageSize placeholders, five optional values set after construction with an access token, and
 * LbsNearbyUsersListResponse as the type to parse into. getPathParams turns the fields into
 * strings under those names just before the request is sent. Headers and params are the inherited
 * maps, returned unchanged.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class LbsNearbyUsersListParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL +
                "/v1/lbs/nearby_users/list?lng={lng}&lat={lat}&sex={sex}&pageNo={pageNo}&pageSize={pageSize}&";
    }

    @Override
    public int getMethod() {
        // Returns 0, like the other list queries here.
        return 0;
    }

    /* 请求参数，对应java类型 */
    private Double apiLng;
    private Double apiLat;
    private Integer apiSex;
    private Integer apiPageNo;
    private Integer apiPageSize;

    /* Constructor */
    public LbsNearbyUsersListParam(String accessToken) {
        super(accessToken);
    }

    /* paramName */

    /**
     * 位置经度
     */
    public void setApiLng(Double lng) {
        this.apiLng = lng;
    }

    public Double getApiLng() {
        return this.apiLng;
    }

    /**
     * 位置纬度
     */
    public void setApiLat(Double lat) {
        this.apiLat = lat;
    }

    public Double getApiLat() {
        return this.apiLat;
    }

    /**
     * 性别
     */
    public void setApiSex(Integer sex) {
        this.apiSex = sex;
    }

    public Integer getApiSex() {
        return this.apiSex;
    }

    /**
     * 页码
     */
    public void setApiPageNo(Integer pageNo) {
        this.apiPageNo = pageNo;
    }

    public Integer getApiPageNo() {
        return this.apiPageNo;
    }

    /**
     * 每页条数
     */
    public void setApiPageSize(Integer pageSize) {
        this.apiPageSize = pageSize;
    }

    public Integer getApiPageSize() {
        return this.apiPageSize;
    }

    /* Override */
    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public Map<String, String> getParams() {
        return this.params;
    }

    @Override
    public Map<String, String> getPathParams() {
        // All five keys are written on every call, so each placeholder always has an entry; a null
        // field becomes an empty string. For example, with lng 121.5, lat 31.2, pageNo 1 and
        // pageSize 20 set but sex null, the map gets valueToString of the four values and an empty
        // string for sex.
        if (this.apiLng != null) {
            setPathParams("lng", this.valueToString(apiLng));
        } else {
            setPathParams("lng", "");
        }
        if (this.apiLat != null) {
            setPathParams("lat", this.valueToString(apiLat));
        } else {
            setPathParams("lat", "");
        }
        if (this.apiSex != null) {
            setPathParams("sex", this.valueToString(apiSex));
        } else {
            setPathParams("sex", "");
        }
        if (this.apiPageNo != null) {
            setPathParams("pageNo", this.valueToString(apiPageNo));
        } else {
            setPathParams("pageNo", "");
        }
        if (this.apiPageSize != null) {
            setPathParams("pageSize", this.valueToString(apiPageSize));
        } else {
            setPathParams("pageSize", "");
        }
        return this.pathParams;
    }

    @Override
    public Class<LbsNearbyUsersListResponse> getResponseClazz() {
        return LbsNearbyUsersListResponse.class;
    }
}
