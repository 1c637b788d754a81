/*
 * Builds the request that creates an image feed entry at /v1/feed_image/create, with method code
 * 1. It takes the same post fields as the card create request, but in place of the six card fields
 * it has a single images string. getParams writes all ten keys into the inherited params map, and
 * the reply is parsed as FeedCreateResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class FeedImageCreateParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/feed_image/create";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * images is one string sent unchanged under the key images; how several images are joined into
     * it is left to the caller.
     */
    private String apiImages;
    private Long apiBelongId;
    private String apiFeedContent;
    /**
     * Float coordinates hold about seven significant digits before valueToString turns them into
     * text.
     */
    private Float apiLng;
    private Float apiLat;
    /**
     * loc breaks the api prefix pattern, with accessors getLoc and setLoc, but is sent like the
     * rest under the key loc.
     */
    private String loc;
    private String apiPhoneType;
    private String apiSource;
    private Boolean apiIsBelongClub;
    private String apiNotifyRoleIds;

    /**
     * The token is only handed to AbstractParam; this class keeps no copy of it.
     */
    public FeedImageCreateParam(String token) {
        super(token);
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setApiImages(String images) {
        this.apiImages = images;
    }

    public String getApiImages() {
        return this.apiImages;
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
        // Each call puts all ten keys from the current field values, and a null field becomes an
        // empty value. For example, a post with only images and feedContent set still sends
        // belongId, lng, lat and the rest as empty strings.
        if (this.apiImages != null) {
            setParam("images", valueToString(this.apiImages));
        } else {
            setParam("images", "");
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
        // A null club flag is sent empty rather than as false.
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
     * The URL has no placeholders, so the inherited path map goes back unchanged.
     */
    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    /**
     * Same response type as the card create request, so both return the new feed_id through
     * getFeedId.
     */
    @Override
    public Class<FeedCreateResponse> getResponseClazz() {
        return FeedCreateResponse.class;
    }

}
