/*
 * Builds the request that creates a mate listing, carrying sixteen optional fields: ids, leader
 * contact, title, place, start time, poster, several Integer codes, tags and an introduction.
 * Callers set fields through the setters, then getParams writes all sixteen into the inherited
 * params map in field order, sending an empty string for each one left null. The reply is read
 * into MateCreateResponse. No path parameters or headers are added.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class MateCreateParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        // The path is fixed, with no placeholders, so getPathParams returns the inherited map
        // unchanged.
        return Url.HEAD_SERVER_URL + "/v1/mate/create";
    }

    @Override
    public int getMethod() {
        // Method code 1 matches the other requests here that send their values through params.
        return 1;
    }

    /**
     * 创建搭子
     */


    public MateCreateParam(String token) {
        // The token only goes to AbstractParam; everything else is set afterwards through the
        // setters.
        super(token);
    }

    /**
     * All sixteen fields are nullable wrappers or Strings, so an unset field is told apart from a
     * zero value, and getParams sends it as an empty string.
     */
    private Long apiIid;
    private Long apiRid;
    private String apiLeaderName;
    private String apiLeaderPhone;
    private String apiTitle;
    private String apiAddress;
    /**
     * Longitude and latitude are kept as Strings and sent exactly as given. No numeric parsing or
     * range check happens here, so their format is up to the caller.
     */
    private String apiLng;
    private String apiLat;
    /**
     * startTime is a Long that is converted only by valueToString; this class applies no unit or
     * time-zone handling.
     */
    private Long apiStartTime;
    private String apiPoster;
    /**
     * The costType, mateNum, mateType and dataType codes are Integers whose allowed values are not
     * checked anywhere in this class.
     */
    private Integer apiCostType;
    private Integer apiMateNum;
    private Integer apiMateType;
    private String apiTags;
    private String apiIntroduce;
    private Integer apiDataType;

    /**
     * Like every setter here, this stores the argument as given. Passing null clears the field, so
     * its key is sent as an empty string on the next getParams call.
     */
    public void setApiIid(Long iid) {
        this.apiIid = iid;
    }

    public Long getApiIid() {
        return this.apiIid;
    }

    public void setApiRid(Long rid) {
        this.apiRid = rid;
    }

    public Long getApiRid() {
        return this.apiRid;
    }

    public void setApiLeaderName(String leaderName) {
        this.apiLeaderName = leaderName;
    }

    public String getApiLeaderName() {
        return this.apiLeaderName;
    }

    public void setApiLeaderPhone(String leaderPhone) {
        this.apiLeaderPhone = leaderPhone;
    }

    public String getApiLeaderPhone() {
        return this.apiLeaderPhone;
    }

    public void setApiTitle(String title) {
        this.apiTitle = title;
    }

    public String getApiTitle() {
        return this.apiTitle;
    }

    public void setApiAddress(String address) {
        this.apiAddress = address;
    }

    public String getApiAddress() {
        return this.apiAddress;
    }

    public void setApiLng(String lng) {
        this.apiLng = lng;
    }

    public String getApiLng() {
        return this.apiLng;
    }

    public void setApiLat(String lat) {
        this.apiLat = lat;
    }

    public String getApiLat() {
        return this.apiLat;
    }

    public void setApiStartTime(Long startTime) {
        this.apiStartTime = startTime;
    }

    public Long getApiStartTime() {
        return this.apiStartTime;
    }

    public void setApiPoster(String poster) {
        this.apiPoster = poster;
    }

    public String getApiPoster() {
        return this.apiPoster;
    }

    public void setApiCostType(Integer costType) {
        this.apiCostType = costType;
    }

    public Integer getApiCostType() {
        return this.apiCostType;
    }

    public void setApiMateNum(Integer mateNum) {
        this.apiMateNum = mateNum;
    }

    public Integer getApiMateNum() {
        return this.apiMateNum;
    }

    public void setApiMateType(Integer mateType) {
        this.apiMateType = mateType;
    }

    public Integer getApiMateType() {
        return this.apiMateType;
    }

    public void setApiTags(String tags) {
        this.apiTags = tags;
    }

    public String getApiTags() {
        return this.apiTags;
    }

    public void setApiIntroduce(String introduce) {
        this.apiIntroduce = introduce;
    }

    public String getApiIntroduce() {
        return this.apiIntroduce;
    }

    public void setApiDataType(Integer dataType) {
        this.apiDataType = dataType;
    }

    public Integer getApiDataType() {
        return this.apiDataType;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Each block writes its key whether or not the field is set, so the request always carries
        // all sixteen keys. A new field needs its own block here, or it is silently left out.
        if (apiIid != null) {
            setParam("iid", valueToString(apiIid));
        }else {
            setParam("iid", "");
        }
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        }else {
            setParam("rid", "");
        }
        if (apiLeaderName != null) {
            setParam("leaderName", valueToString(apiLeaderName));
        }else {
            setParam("leaderName", "");
        }
        if (apiLeaderPhone != null) {
            setParam("leaderPhone", valueToString(apiLeaderPhone));
        }else {
            setParam("leaderPhone", "");
        }
        if (apiTitle != null) {
            setParam("title", valueToString(apiTitle));
        }else {
            setParam("title", "");
        }
        if (apiAddress != null) {
            setParam("address", valueToString(apiAddress));
        }else {
            setParam("address", "");
        }
        // For example, with apiLng "120.1" and apiLat null, lng is sent as valueToString("120.1")
        // and lat as an empty string.
        if (apiLng != null) {
            setParam("lng", valueToString(apiLng));
        }else {
            setParam("lng", "");
        }
        if (apiLat != null) {
            setParam("lat", valueToString(apiLat));
        }else {
            setParam("lat", "");
        }
        // startTime is converted from its Long form here; a null start time gives an empty string,
        // not 0.
        if (apiStartTime != null) {
            setParam("startTime", valueToString(apiStartTime));
        }else {
            setParam("startTime", "");
        }
        if (apiPoster != null) {
            setParam("poster", valueToString(apiPoster));
        }else {
            setParam("poster", "");
        }
        if (apiCostType != null) {
            setParam("costType", valueToString(apiCostType));
        }else {
            setParam("costType", "");
        }
        if (apiMateNum != null) {
            setParam("mateNum", valueToString(apiMateNum));
        }else {
            setParam("mateNum", "");
        }
        if (apiMateType != null) {
            setParam("mateType", valueToString(apiMateType));
        }else {
            setParam("mateType", "");
        }
        if (apiTags != null) {
            setParam("tags", valueToString(apiTags));
        }else {
            setParam("tags", "");
        }
        if (apiIntroduce != null) {
            setParam("introduce", valueToString(apiIntroduce));
        }else {
            setParam("introduce", "");
        }
        // dataType is the last key written. Any field added later should get its own block,
        // following the same null check.
        if (apiDataType != null) {
            setParam("dataType", valueToString(apiDataType));
        }else {
            setParam("dataType", "");
        }

        // The same inherited map is returned on each call, and every call writes all of the above
        // keys into it again.
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<MateCreateResponse> getResponseClazz() {
        // MateCreateResponse is the reply type, unlike the deletion request, which uses the plain
        // ApiResponse.
        return MateCreateResponse.class;
    }

}
