/*
 * Describes one request that creates a feed entry wrapping a news link, with an optional title,
 * image, digest, topic, location, device, source and notify list. A caller builds it with a token,
 * calls the setters it needs, and only then reads getParams. getParams copies each field into the
 * inherited params map under a fixed key. The other overrides give the fixed endpoint, method code
 * 1, the inherited headers, empty path params and FeedCreateResponse as the reply type.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedNewsCreateParam extends AbstractParam {

    /**
     * 新闻图片（可选）
     */
    private String apiNewsImage;

    /**
     * 新闻链接
     */
    private String apiNewsUrl;

    /**
     * 新闻标题
     */
    private String apiNewsTitle;

    /**
     * 新闻摘要（可选）
     */
    private String apiNewsDigest;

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
        // The URL has no brace placeholders, so every value for this call travels in the params
        // map and none in pathParams.
        return Url.HEAD_SERVER_URL + "/v1/feed_news/create";
    }

    @Override
    public int getMethod() {
        // Returns 1, the code shared by every body-param request in this package; the timeline and
        // cheers-list requests return 0 and put their values in URL placeholders instead.
        return 1;
    }

    /**
     * The token goes only to the AbstractParam constructor; no field here keeps its own copy.
     */
    public FeedNewsCreateParam(String token) {
        super(token);
    }

    public void setApiNewsImage(String value) {
        this.apiNewsImage = value;
    }

    public String getApiNewsImage() {
        return apiNewsImage;
    }

    public void setApiNewsUrl(String value) {
        this.apiNewsUrl = value;
    }

    public String getApiNewsUrl() {
        return apiNewsUrl;
    }

    public void setApiNewsTitle(String value) {
        this.apiNewsTitle = value;
    }

    public String getApiNewsTitle() {
        return apiNewsTitle;
    }

    public void setApiNewsDigest(String value) {
        this.apiNewsDigest = value;
    }

    public String getApiNewsDigest() {
        return apiNewsDigest;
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
        // No header is added here, so the request carries exactly what the inherited map already
        // holds.
        return headers;
    }

    @Override
    public Map<String,String> getParams() {
        // Every field follows this shape: a set value goes through valueToString, and a null value
        // is still sent as an empty string, so all twelve keys are always written. For example,
        // with only url and title set, newsImage, newsDigest and the other ten keys go out as "".
        if(this.apiNewsImage!=null) {
            setParam("newsImage", valueToString(this.apiNewsImage));
        }else{
            setParam("newsImage", "");
        }

        if(this.apiNewsUrl!=null) {
            setParam("newsUrl", valueToString(this.apiNewsUrl));
        }else{
            setParam("newsUrl", "");
        }

        if(this.apiNewsTitle!=null) {
            setParam("newsTitle", valueToString(this.apiNewsTitle));
        }else{
            setParam("newsTitle", "");
        }

        if(this.apiNewsDigest!=null) {
            setParam("newsDigest", valueToString(this.apiNewsDigest));
        }else{
            setParam("newsDigest", "");
        }

        // The Long topic id, the Float coordinates and the Boolean club flag below are all turned
        // into text by the same inherited valueToString, not formatted here.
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

        // The notify list goes through as one string; nothing here splits or checks its
        // comma-separated parts.
        if(this.apiNotifyRoleIds!=null) {
            setParam("notifyRoleIds", valueToString(this.apiNotifyRoleIds));
        }else{
            setParam("notifyRoleIds", "");
        }

        // Returns the inherited map object itself, not a copy, so a second call writes the same
        // keys into the same map again.
        return params;
    }

    @Override
    public Map<String,String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<FeedCreateResponse> getResponseClazz() {
        // The text and video create requests name this same response class.
        return FeedCreateResponse.class;
    }

}
