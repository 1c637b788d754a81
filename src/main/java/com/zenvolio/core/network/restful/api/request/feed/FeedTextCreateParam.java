/*
 * Describes one request that creates a plain text feed entry, with optional topic, content,
 * coordinates, a location string, device, source, club flag and notify list. The caller sets
 * fields after construction, and getParams then copies all nine into the inherited params map,
 * sending null ones as empty strings. It has the same endpoint shape, method code and reply type,
 * FeedCreateResponse, as the news and video create requests, with no URL placeholders.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedTextCreateParam extends AbstractParam {

    /**
     * 话题ID（可选）
     */
    private Long apiBelongId;

    /**
     * feed内容（可选）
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
     * 发布来源,IOS或者Android（可选）
     */
    private String apiSource;

    /**
     * 是否绑定社团（可选）
     */
    private Boolean apiIsBelongClub;

    /**
     * 要发通知的角色id和它对应的类型，如：223_user,4_role,5_role（可选）
     */
    private String apiNotifyRoleIds;

    @Override
    public String getRestUrl() {
        // A fixed path with no placeholders, so getPathParams leaves the inherited map as it is.
        return Url.HEAD_SERVER_URL + "/v1/feed_text/create";
    }

    @Override
    public int getMethod() {
        // Same code 1 as the other requests in this package that put their values in the params
        // map.
        return 1;
    }

    public FeedTextCreateParam(String token) {
        super(token);
    }

    /**
     * The loc accessors have no api prefix, but getParams still sends loc under the key "loc" like
     * the other fields.
     */
    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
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
        // A null field is not left out: its key is sent with an empty string. With only
        // feedContent "hello" set, the other eight keys go out as "".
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

        // This request and the video request both send loc; the news request has no such field.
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

        // Returns the inherited map object, so values written here stay in it after the call.
        return params;
    }

    @Override
    public Map<String,String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<FeedCreateResponse> getResponseClazz() {
        // Shared with the news and video create requests, so a caller handles all three replies
        // the same way.
        return FeedCreateResponse.class;
    }

}
