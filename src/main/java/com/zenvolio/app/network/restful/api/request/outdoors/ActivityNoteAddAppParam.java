/*
 * Request for /v1/activity/note/add/app that sends a note's fields. These are the ids noteId, iid,
 * uid and rid, plus title, image, desc, tags, tripDur and content. Callers fill in what they have
 * through the setters, and getParams then emits all ten as string parameters. The reply is typed
 * only as the base ApiResponse.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class ActivityNoteAddAppParam extends AbstractParam {
    /**
     * A String, unlike the numeric Long ids beside it, so getParams passes it to valueToString as
     * text.
     */
    private String apiNoteId; //	游记ID
    private Long apiIid;
    private Long apiUid; //	用户ID
    private Long apiRid; //	role ID
    private String apiTitle;
    private String apiImage;
    private String apiDesc;
    private String apiTags;
    /**
     * The only Integer field; when set, it is sent through valueToString like the numeric ids.
     */
    private Integer apiTripDur;
    private String apiContent;

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/activity/note/add/app";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    public ActivityNoteAddAppParam(String apiToken) {
        // The token is handed to AbstractParam as is.
        super(apiToken);
    }

    public void setApiNoteId(String noteId) {
        this.apiNoteId = noteId;
    }

    public String getApiNoteId() {
        return apiNoteId;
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

    public void setApiTitle(String title) {
        this.apiTitle = title;
    }

    public String getApiTitle() {
        return apiTitle;
    }
    
    public void setApiImage(String image) {
        this.apiImage = image;
    }

    public String getApiImage() {
        return apiImage;
    }

    public void setApiDesc(String desc) {
        this.apiDesc = desc;
    }

    public String getApiDesc() {
        return apiDesc;
    }

    public void setApiTags(String tags) {
        this.apiTags = tags;
    }

    public String getApiTags() {
        return apiTags;
    }

    public void setApiTripDur(Integer tripDur) {
        this.apiTripDur = tripDur;
    }

    public Integer getApiTripDur() {
        return apiTripDur;
    }
    
    public void setApiContent(String content) {
        this.apiContent = content;
    }

    public String getApiContent() {
        return apiContent;
    }
    

    @Override
    public Map<String, String> getHeaders() {
        // Headers pass through from AbstractParam untouched.
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Every key is written on each call in declaration order, and a null field becomes an
        // empty string. For a note with only title "Hike" and content set, title and content carry
        // valueToString of those strings, and the other eight keys go as empty strings.
        if (apiNoteId != null) {
            setParam("noteId", valueToString(apiNoteId));
        } else {
            setParam("noteId", "");
        }
        if (apiIid != null) {
            setParam("iid", valueToString(apiIid));
        } else {
            setParam("iid", "");
        }
        if (apiUid != null) {
            setParam("uid", valueToString(apiUid));
        } else {
            setParam("uid", "");
        }
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        } else {
            setParam("rid", "");
        }
        if (apiTitle != null) {
            setParam("title", valueToString(apiTitle));
        } else {
            setParam("title", "");
        }
        if (apiImage != null) {
            setParam("image", valueToString(apiImage));
        } else {
            setParam("image", "");
        }
        if (apiDesc != null) {
            setParam("desc", valueToString(apiDesc));
        } else {
            setParam("desc", "");
        }
        if (apiTags != null) {
            setParam("tags", valueToString(apiTags));
        } else {
            setParam("tags", "");
        }
        if (apiTripDur != null) {
            setParam("tripDur", valueToString(apiTripDur));
        } else {
            setParam("tripDur", "");
        }
        if (apiContent != null) {
            setParam("content", valueToString(apiContent));
        } else {
            setParam("content", "");
        }
        // Returns the inherited params map after the ten writes above.
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<ApiResponse> getResponseClazz() {
        // Typed as the generic ApiResponse, whereas the other requests in this package name an
        // AbstractResponse subclass.
        return ApiResponse.class;
    }
}
