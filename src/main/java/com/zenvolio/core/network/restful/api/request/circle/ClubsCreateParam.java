/*
 * Builds the club-creation request from nine optional inputs: name, image path, longitude,
 * latitude, location text, description, announcement, interest id and notice image. getParams
 * copies each into a string parameter for /v1/clubs/create, and the reply is parsed as
 * ClubsCreateResponse. Nothing here checks that a name or coordinates were supplied, so getParams
 * passes an empty string for anything left unset.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 创建俱乐部
 */

public class ClubsCreateParam extends AbstractParam {

    private String apiClubName;
    private String apiImgPath;
    /**
     * Boxed Float lets an unset coordinate stay null, distinct from 0.0. getParams then sends it
     * as an empty string rather than a zero value, under the shorter keys lng and lat.
     */
    private Float apiLng;
    private Float apiLat;
    private String apiLoc;
    private String apiClubDesc;
    private String apiAnnouncement;
    private Long apiInterestId;
    private String apiNoticeImg;

    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/clubs/create";
    }

    /**
     * Returns method code 1, matching the other requests here that send form parameters.
     */
    public int getMethod() {
        return 1;
    }

    public ClubsCreateParam(String token) {
        super(token);
    }

    public void setApiClubName(String clubName) {
        apiClubName = clubName;

    }

    public String getApiClubName() {
        return apiClubName;

    }

    public void setApiImgPath(String imgPath) {
        apiImgPath = imgPath;

    }

    public String getApiImgPath() {
        return apiImgPath;

    }

    public void setApiLng(Float lng) {
        apiLng = lng;

    }

    public Float getApiLng() {
        return apiLng;

    }

    public void setApiLat(Float lat) {
        apiLat = lat;

    }

    public Float getApiLat() {
        return apiLat;

    }

    public void setApiLoc(String loc) {
        apiLoc = loc;

    }

    public String getApiLoc() {
        return apiLoc;

    }

    public void setApiClubDesc(String clubDesc) {
        apiClubDesc = clubDesc;

    }

    public String getApiClubDesc() {
        return apiClubDesc;

    }

    public void setApiAnnouncement(String announcement) {
        apiAnnouncement = announcement;

    }

    public String getApiAnnouncement() {
        return apiAnnouncement;

    }

    public void setApiInterestId(Long interestId) {
        apiInterestId = interestId;

    }

    public Long getApiInterestId() {
        return apiInterestId;

    }

    public void setApiNoticeImg(String noticeImg) {
        apiNoticeImg = noticeImg;

    }

    public String getApiNoticeImg() {
        return apiNoticeImg;

    }


    public Map<String, String> getHeaders() {
        return headers;
    }


    /**
     * Reads all nine fields at call time, so every setter must run before this. The keys here are
     * camelCase (clubName, imgPath, clubDesc, noticeImg), while the parsed Club uses snake_case
     * keys such as club_name, so the two naming schemes must not be mixed when adding a field.
     */
    public Map<String, String> getParams() {
        if (apiClubName != null) {
            setParam("clubName", valueToString(apiClubName));
        } else {
            setParam("clubName", "");
        }
        if (apiImgPath != null) {
            setParam("imgPath", valueToString(apiImgPath));
        } else {
            setParam("imgPath", "");
        }
        // lng and lat are handled independently, so setting only one sends a value for that key
        // and an empty string for the other.
        if (apiLng != null) {
            setParam("lng", valueToString(apiLng));
        } else {
            setParam("lng", "");
        }
        if (apiLat != null) {
            setParam("lat", valueToString(apiLat));
        } else {
            setParam("lat", "");
        }
        if (apiLoc != null) {
            setParam("loc", valueToString(apiLoc));
        } else {
            setParam("loc", "");
        }
        if (apiClubDesc != null) {
            setParam("clubDesc", valueToString(apiClubDesc));
        } else {
            setParam("clubDesc", "");
        }
        if (apiAnnouncement != null) {
            setParam("announcement", valueToString(apiAnnouncement));
        } else {
            setParam("announcement", "");
        }
        if (apiInterestId != null) {
            setParam("interestId", valueToString(apiInterestId));
        } else {
            setParam("interestId", "");
        }
        if (apiNoticeImg != null) {
            setParam("noticeImg", valueToString(apiNoticeImg));
        } else {
            setParam("noticeImg", "");
        }
        return params;
    }


    public Map<String, String> getPathParams() {
        return pathParams;
    }


    public Class<ClubsCreateResponse> getResponseClazz() {
        return ClubsCreateResponse.class;
    }
}
