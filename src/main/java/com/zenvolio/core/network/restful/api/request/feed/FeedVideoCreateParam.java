/*
 * Describes one request that creates a video feed entry: cover image, video address and duration
 * in seconds, plus the same optional topic, content, location, device, source, club flag and
 * notify fields as the text request. Setters only store values. getParams, which must run after
 * them, copies all twelve fields into the inherited params map and turns each null into an empty
 * string. The endpoint is fixed, the method code is 1, and the reply is parsed as
 * FeedCreateResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedVideoCreateParam extends AbstractParam {

    /**
     * 视频封面
     */
    private String apiVideoImage;

    /**
     * 视频地址
     */
    private String apiVideoUrl;

    /**
     * 视频时常(秒)，精确到秒
     */
    private Integer apiDuration;

    /**
     * 话题id（可选）
     */
    private Long apiBelongId;

    /**
     * feed文案（可选）
     */
    private String apiFeedContent;

    /**
     * 经度（可选）
     */
    private Float apiLng;

    /**
     * 纬度（可选）
     */
    private Float apiLat;

    /**
     * 位置（可选）
     */
    private String loc;

    /**
     * 手机型号（可选）
     */
    private String apiPhoneType;

    /**
     * 发布来源，android/IOS/PC（可选）
     */
    private String apiSource;

    /**
     * 是否属于社团（可选）
     */
    private Boolean apiIsBelongClub;

    /**
     * 要发通知的角色id和它对应的类型，如：223_user,4_role,5_role（可选）
     */
    private String apiNotifyRoleIds;

    @Override
    public String getRestUrl() {
        // There are no placeholders in this path, so getPathParams needs to fill nothing.
        return Url.HEAD_SERVER_URL + "/v1/feed_video/create";
    }

    @Override
    public int getMethod() {
        // Code 1, as for every request here whose values go in the params map rather than the URL.
        return 1;
    }

    public FeedVideoCreateParam(String token) {
        super(token);
    }

    /**
     * loc has no api prefix like the other fields, yet getParams sends it under the key "loc" all
     * the same.
     */
    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setApiVideoImage(String value) {
        this.apiVideoImage = value;
    }

    public String getApiVideoImage() {
        return apiVideoImage;
    }

    public void setApiVideoUrl(String value) {
        this.apiVideoUrl = value;
    }

    public String getApiVideoUrl() {
        return apiVideoUrl;
    }

    public void setApiDuration(Integer value) {
        this.apiDuration = value;
    }

    public Integer getApiDuration() {
        return apiDuration;
    }

    public void setApiBelongId(Long value) {
        this.apiBelongId = value;
    }

    public Long getApiBelongId() {
        return apiBelongId;
    }

    public void setApiFeedContent(String value) {
        this.apiFeedContent = value;
    }

    public String getApiFeedContent() {
        return apiFeedContent;
    }

    public void setApiLng(Float value) {
        this.apiLng = value;
    }

    public Float getApiLng() {
        return apiLng;
    }

    public void setApiLat(Float value) {
        this.apiLat = value;
    }

    public Float getApiLat() {
        return apiLat;
    }

    public void setApiPhoneType(String value) {
        this.apiPhoneType = value;
    }

    public String getApiPhoneType() {
        return apiPhoneType;
    }

    public void setApiSource(String value) {
        this.apiSource = value;
    }

    public String getApiSource() {
        return apiSource;
    }

    public void setApiIsBelongClub(Boolean value) {
        this.apiIsBelongClub = value;
    }

    public Boolean getApiIsBelongClub() {
        return apiIsBelongClub;
    }

    public void setApiNotifyRoleIds(String value) {
        this.apiNotifyRoleIds = value;
    }

    public String getApiNotifyRoleIds() {
        return apiNotifyRoleIds;
    }

    @Override
    public Map<String,String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String,String> getParams() {
        // Each of the twelve keys is always written. A set field goes through valueToString, while
        // a null one becomes "", so the server gets an empty value, never a missing key.
        if(this.apiVideoImage!=null) {
            setParam("videoImage", valueToString(this.apiVideoImage));
        }else{
            setParam("videoImage", "");
        }

        if(this.apiVideoUrl!=null) {
            setParam("videoUrl", valueToString(this.apiVideoUrl));
        }else{
            setParam("videoUrl", "");
        }

        // The duration is a whole Integer of seconds; a clip of one minute thirty-five is set as
        // 95, and this class does no conversion or rounding.
        if(this.apiDuration!=null) {
            setParam("duration", valueToString(this.apiDuration));
        }else{
            setParam("duration", "");
        }

        if(this.apiBelongId!=null) {
            setParam("belongId", valueToString(this.apiBelongId));
        }else{
            setParam("belongId", "");
        }

        if(this.apiFeedContent!=null) {
            setParam("feedContent", valueToString(this.apiFeedContent));
        }else{
            setParam("feedContent", "");
        }

        if(this.apiLng!=null) {
            setParam("lng", valueToString(this.apiLng));
        }else{
            setParam("lng", "");
        }

        if(this.apiLat!=null) {
            setParam("lat", valueToString(this.apiLat));
        }else{
            setParam("lat", "");
        }

        // With no location set, loc goes out as "" next to empty lng and lat values.
        if(this.loc!=null) {
            setParam("loc", valueToString(this.loc));
        }else{
            setParam("loc", "");
        }

        if(this.apiPhoneType!=null) {
            setParam("phoneType", valueToString(this.apiPhoneType));
        }else{
            setParam("phoneType", "");
        }

        if(this.apiSource!=null) {
            setParam("source", valueToString(this.apiSource));
        }else{
            setParam("source", "");
        }

        if(this.apiIsBelongClub!=null) {
            setParam("isBelongClub", valueToString(this.apiIsBelongClub));
        }else{
            setParam("isBelongClub", "");
        }

        if(this.apiNotifyRoleIds!=null) {
            setParam("notifyRoleIds", valueToString(this.apiNotifyRoleIds));
        }else{
            setParam("notifyRoleIds", "");
        }

        // The inherited map is returned by reference, not copied.
        return params;
    }

    @Override
    public Map<String,String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<FeedCreateResponse> getResponseClazz() {
        // The same reply class as the news and text create requests.
        return FeedCreateResponse.class;
    }

}
