/*
 * Builds the request that sends an edited mate listing to /v1/mate/update/app under
 * Url.HEAD_SERVER_URL. The caller passes a token to AbstractParam and sets the mate id plus
 * whichever of the other fields it holds. getParams flattens all sixteen fields into string
 * parameters. The reply is parsed as MateCreateResponse.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class MateUpdateAppParam extends AbstractParam {

    /**
     * Identifies the mate entry being updated; like every other field, it is sent as the empty
     * string when null.
     */
    private Long apiMateId;

    private Long apiIid;

    private Long apiRid;

    private String apiLeaderName;

    private String apiLeaderPhone;

    private String apiTitle;

    private String apiAddress;

    /**
     * Longitude and latitude are kept as Strings and handed to valueToString as they are. No
     * number formatting happens in this class, so the caller decides the exact text that is sent.
     */
    private String apiLng;

    private String apiLat;

    /**
     * Boxed Long, so an unset start time is sent as the empty string rather than as 0; nothing
     * here converts its unit.
     */
    private Long apiStartTime;

    private String apiPoster;

    /**
     * costType, mateNum and mateType are boxed Integers: null becomes the empty string, while 0 is
     * sent through valueToString like any other value.
     */
    private Integer apiCostType;

    private Integer apiMateNum;

    private Integer apiMateType;

    /**
     * Tags travel as a single String, not a list, so any joining of several tags has to happen
     * before setApiTags.
     */
    private String apiTags;

    private String apiIntroduce;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/mate/update/app";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    public MateUpdateAppParam(String token) {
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

    public void setApiRid(Long rid) {
        this.apiRid = rid;
    }

    public Long getApiRid() {
        return apiRid;
    }

    public void setApiLeaderName(String leaderName) {
        this.apiLeaderName = leaderName;
    }

    public String getApiLeaderName() {
        return apiLeaderName;
    }

    public void setApiLeaderPhone(String leaderPhone) {
        this.apiLeaderPhone = leaderPhone;
    }

    public String getApiLeaderPhone() {
        return apiLeaderPhone;
    }

    public void setApiTitle(String title) {
        this.apiTitle = title;
    }

    public String getApiTitle() {
        return apiTitle;
    }

    public void setApiAddress(String address) {
        this.apiAddress = address;
    }

    public String getApiAddress() {
        return apiAddress;
    }

    public void setApiLng(String lng) {
        this.apiLng = lng;
    }

    public String getApiLng() {
        return apiLng;
    }

    public void setApiLat(String lat) {
        this.apiLat = lat;
    }

    public String getApiLat() {
        return apiLat;
    }

    public void setApiStartTime(Long startTime) {
        this.apiStartTime = startTime;
    }

    public Long getApiStartTime() {
        return apiStartTime;
    }

    public void setApiPoster(String poster) {
        this.apiPoster = poster;
    }

    public String getApiPoster() {
        return apiPoster;
    }

    public void setApiCostType(Integer costType) {
        this.apiCostType = costType;
    }

    public Integer getApiCostType() {
        return apiCostType;
    }

    public void setApiMateNum(Integer mateNum) {
        this.apiMateNum = mateNum;
    }

    public Integer getApiMateNum() {
        return apiMateNum;
    }

    public void setApiMateType(Integer mateType) {
        this.apiMateType = mateType;
    }

    public Integer getApiMateType() {
        return apiMateType;
    }

    public void setApiTags(String tags) {
        this.apiTags = tags;
    }

    public String getApiTags() {
        return apiTags;
    }

    public void setApiIntroduce(String introduce) {
        this.apiIntroduce = introduce;
    }

    public String getApiIntroduce() {
        return apiIntroduce;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // All sixteen fields are written in declaration order, each null one as the empty string,
        // so a partly filled update still sets every key. For example, with only apiMateId 42 and
        // apiTitle "Ridge walk" set, mateId and title get valueToString of those values. The other
        // fourteen keys get the empty string.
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
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        }else{
            setParam("rid", "");
        }
        if (apiLeaderName != null) {
            setParam("leaderName", valueToString(apiLeaderName));
        }else{
            setParam("leaderName", "");
        }
        if (apiLeaderPhone != null) {
            setParam("leaderPhone", valueToString(apiLeaderPhone));
        }else{
            setParam("leaderPhone", "");
        }
        if (apiTitle != null) {
            setParam("title", valueToString(apiTitle));
        }else{
            setParam("title", "");
        }
        if (apiAddress != null) {
            setParam("address", valueToString(apiAddress));
        }else{
            setParam("address", "");
        }
        if (apiLng != null) {
            setParam("lng", valueToString(apiLng));
        }else{
            setParam("lng", "");
        }
        if (apiLat != null) {
            setParam("lat", valueToString(apiLat));
        }else{
            setParam("lat", "");
        }
        if (apiStartTime != null) {
            setParam("startTime", valueToString(apiStartTime));
        }else{
            setParam("startTime", "");
        }
        if (apiPoster != null) {
            setParam("poster", valueToString(apiPoster));
        }else{
            setParam("poster", "");
        }
        if (apiCostType != null) {
            setParam("costType", valueToString(apiCostType));
        }else{
            setParam("costType", "");
        }
        if (apiMateNum != null) {
            setParam("mateNum", valueToString(apiMateNum));
        }else{
            setParam("mateNum", "");
        }
        if (apiMateType != null) {
            setParam("mateType", valueToString(apiMateType));
        }else{
            setParam("mateType", "");
        }
        if (apiTags != null) {
            setParam("tags", valueToString(apiTags));
        }else{
            setParam("tags", "");
        }
        if (apiIntroduce != null) {
            setParam("introduce", valueToString(apiIntroduce));
        }else{
            setParam("introduce", "");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<MateCreateResponse> getResponseClazz() {
        // Replies from this update endpoint are parsed with MateCreateResponse.
        return MateCreateResponse.class;
    }


}
