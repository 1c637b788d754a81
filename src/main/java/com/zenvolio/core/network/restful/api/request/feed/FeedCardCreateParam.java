/*
 * Builds the request that creates a card-style feed entry at /v1/feed_card/create, with method
 * code 1. Callers fill the card fields (type, title, image, click, descr, url) and the post fields
 * (belongId, feedContent, lng, lat, loc, phoneType, source, isBelongClub, notifyRoleIds) through
 * setters. getParams then writes all fifteen into the inherited params map, and the reply is
 * parsed as FeedCreateResponse, which carries the new feed_id.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedCardCreateParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/feed_card/create";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * Fields are boxed, so an unset one is null, and getParams sends it as an empty value rather
     * than 0 or false.
     */
    private Integer apiType;
    private String apiTitle;
    private String apiImage;
    private String apiClick;
    private String apiDescr;
    private String apiUrl;
    private Long apiBelongId;
    private String apiFeedContent;
    /**
     * Longitude and latitude are Float, so they hold only float precision, about seven significant
     * digits, before being turned into text.
     */
    private Float apiLng;
    private Float apiLat;
    /**
     * Unlike the other fields, loc has no api prefix and its accessors are getLoc and setLoc, yet
     * it is sent the same way under the key loc.
     */
    private String loc;
    private String apiPhoneType;
    private String apiSource;
    private Boolean apiIsBelongClub;
    /**
     * Sent as a single string under notifyRoleIds; any list format inside it is up to the caller.
     */
    private String apiNotifyRoleIds;

    /**
     * The token is only handed to AbstractParam; this class keeps no copy of it.
     */
    public FeedCardCreateParam(String token) {
        super(token);
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setApiType(Integer type) {
        this.apiType = type;
    }

    public Integer getApiType() {
        return this.apiType;
    }

    public void setApiTitle(String title) {
        this.apiTitle = title;
    }

    public String getApiTitle() {
        return this.apiTitle;
    }

    public void setApiImage(String image) {
        this.apiImage = image;
    }

    public String getApiImage() {
        return this.apiImage;
    }

    public void setApiClick(String click) {
        this.apiClick = click;
    }

    public String getApiClick() {
        return this.apiClick;
    }

    public void setApiDescr(String descr) {
        this.apiDescr = descr;
    }

    public String getApiDescr() {
        return this.apiDescr;
    }

    public void setApiUrl(String url) {
        this.apiUrl = url;
    }

    public String getApiUrl() {
        return this.apiUrl;
    }

    public void setApiBelongId(Long belongId) {
        this.apiBelongId = belongId;
    }

    public Long getApiBelongId() {
        return this.apiBelongId;
    }

    public void setApiFeedContent(String feedContent) {
        this.apiFeedContent = feedContent;
    }

    public String getApiFeedContent() {
        return this.apiFeedContent;
    }

    public void setApiLng(Float lng) {
        this.apiLng = lng;
    }

    public Float getApiLng() {
        return this.apiLng;
    }

    public void setApiLat(Float lat) {
        this.apiLat = lat;
    }

    public Float getApiLat() {
        return this.apiLat;
    }

    public void setApiPhoneType(String phoneType) {
        this.apiPhoneType = phoneType;
    }

    public String getApiPhoneType() {
        return this.apiPhoneType;
    }

    public void setApiSource(String source) {
        this.apiSource = source;
    }

    public String getApiSource() {
        return this.apiSource;
    }

    public void setApiIsBelongClub(Boolean isBelongClub) {
        this.apiIsBelongClub = isBelongClub;
    }

    public Boolean getApiIsBelongClub() {
        return this.apiIsBelongClub;
    }

    public void setApiNotifyRoleIds(String notifyRoleIds) {
        this.apiNotifyRoleIds = notifyRoleIds;
    }

    public String getApiNotifyRoleIds() {
        return this.apiNotifyRoleIds;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Puts all fifteen keys on every call, in declaration order, from the field values at that
        // moment, and a null field puts an empty value so its key is never left out. For example,
        // with only title and feedContent set, the other thirteen keys still go out empty.
        if (this.apiType != null) {
            setParam("type", valueToString(this.apiType));
        } else {
            setParam("type", "");
        }
        if (this.apiTitle != null) {
            setParam("title", valueToString(this.apiTitle));
        } else {
            setParam("title", "");
        }
        if (this.apiImage != null) {
            setParam("image", valueToString(this.apiImage));
        } else {
            setParam("image", "");
        }
        if (this.apiClick != null) {
            setParam("click", valueToString(this.apiClick));
        } else {
            setParam("click", "");
        }
        if (this.apiDescr != null) {
            setParam("descr", valueToString(this.apiDescr));
        } else {
            setParam("descr", "");
        }
        if (this.apiUrl != null) {
            setParam("url", valueToString(this.apiUrl));
        } else {
            setParam("url", "");
        }
        if (this.apiBelongId != null) {
            setParam("belongId", valueToString(this.apiBelongId));
        } else {
            setParam("belongId", "");
        }
        if (this.apiFeedContent != null) {
            setParam("feedContent", valueToString(this.apiFeedContent));
        } else {
            setParam("feedContent", "");
        }
        if (this.apiLng != null) {
            setParam("lng", valueToString(this.apiLng));
        } else {
            setParam("lng", "");
        }
        if (this.apiLat != null) {
            setParam("lat", valueToString(this.apiLat));
        } else {
            setParam("lat", "");
        }
        // loc is read from the unprefixed field and put under the key loc, between lat and
        // phoneType.
        if (this.loc != null) {
            setParam("loc", valueToString(this.loc));
        } else {
            setParam("loc", "");
        }
        if (this.apiPhoneType != null) {
            setParam("phoneType", valueToString(this.apiPhoneType));
        } else {
            setParam("phoneType", "");
        }
        if (this.apiSource != null) {
            setParam("source", valueToString(this.apiSource));
        } else {
            setParam("source", "");
        }
        // The Boolean goes through valueToString, so its text form depends on that inherited
        // method; null still gives an empty value, not false.
        if (this.apiIsBelongClub != null) {
            setParam("isBelongClub", valueToString(this.apiIsBelongClub));
        } else {
            setParam("isBelongClub", "");
        }
        if (this.apiNotifyRoleIds != null) {
            setParam("notifyRoleIds", valueToString(this.apiNotifyRoleIds));
        } else {
            setParam("notifyRoleIds", "");
        }
        return params;
    }

    /**
     * The URL has no placeholders, so the inherited path map is returned untouched.
     */
    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    /**
     * Shares FeedCreateResponse with the image create request, so both hand back the new feed_id
     * the same way.
     */
    @Override
    public Class<FeedCreateResponse> getResponseClazz() {
        return FeedCreateResponse.class;
    }

}
