/*
 * Builds the request that adds or changes a travel note, carrying nine optional fields that
 * getParams copies into the inherited params map. A field left null is still sent, as an empty
 * string, so every key appears on each call. The reply is read as the base ApiResponse class, so
 * no note data beyond what that class holds comes back to the caller. No headers or path
 * parameters are added beyond what AbstractParam already holds.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class ActivityNoteUpdateAppParam extends AbstractParam {

    @Override
    public String getRestUrl() {
        // The path is fixed, with no placeholders to fill, so getPathParams adds nothing.
        return Url.HEAD_SERVER_URL + "/v1/activity/note/update/app";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * 添加或修改游记
     */


    public ActivityNoteUpdateAppParam(String token) {
        // The token is passed straight to AbstractParam; the note fields below must be set
        // afterwards through the setters.
        super(token);
    }

    /**
     * The ids here are Long values, while apiNoteId is a String, so valueToString receives
     * different types for them.
     */
    private Long apiIid;
    private Long apiRid;
    /**
     * When this is null, noteId is sent as an empty string; the server receives no other marker
     * telling an addition apart from a change.
     */
    private String apiNoteId;
    private String apiTitle;
    private String apiImage;
    private String apiDesc;
    private String apiTags;
    /**
     * The trip duration is an Integer, and it is sent through valueToString in the same way as the
     * text fields.
     */
    private Integer apiTripDur;
    private String apiContent;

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

    public void setApiNoteId(String noteId) {
        this.apiNoteId = noteId;
    }

    public String getApiNoteId() {
        return this.apiNoteId;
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

    public void setApiDesc(String desc) {
        this.apiDesc = desc;
    }

    public String getApiDesc() {
        return this.apiDesc;
    }

    public void setApiTags(String tags) {
        this.apiTags = tags;
    }

    public String getApiTags() {
        return this.apiTags;
    }

    public void setApiTripDur(Integer tripDur) {
        this.apiTripDur = tripDur;
    }

    public Integer getApiTripDur() {
        return this.apiTripDur;
    }

    public void setApiContent(String content) {
        this.apiContent = content;
    }

    public String getApiContent() {
        return this.apiContent;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Each block has the same shape: a value that is set goes through valueToString, and null
        // becomes an empty string. A new field needs its own block here, or it is never sent.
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
        if (apiNoteId != null) {
            setParam("noteId", valueToString(apiNoteId));
        }else {
            setParam("noteId", "");
        }
        if (apiTitle != null) {
            setParam("title", valueToString(apiTitle));
        }else {
            setParam("title", "");
        }
        if (apiImage != null) {
            setParam("image", valueToString(apiImage));
        }else {
            setParam("image", "");
        }
        if (apiDesc != null) {
            setParam("desc", valueToString(apiDesc));
        }else {
            setParam("desc", "");
        }
        if (apiTags != null) {
            setParam("tags", valueToString(apiTags));
        }else {
            setParam("tags", "");
        }
        if (apiTripDur != null) {
            setParam("tripDur", valueToString(apiTripDur));
        }else {
            setParam("tripDur", "");
        }
        if (apiContent != null) {
            setParam("content", valueToString(apiContent));
        }else {
            setParam("content", "");
        }

        // The same inherited map is returned on each call, and the setParam calls above fill it
        // again on every call.
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<ApiResponse> getResponseClazz() {
        // The plain ApiResponse type is used because this endpoint has no dedicated response class
        // here.
        return ApiResponse.class;
    }

}
