/*
 * Request for /v1/activity/note/del/app that names the note to remove by noteId, together with iid
 * and rid. getParams converts the three stored fields to string parameters, and getResponseClazz
 * types the reply as ActivityNoteDelAppResponse.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ActivityNoteDelAppParam extends AbstractParam {
    private Long apiIid;
    private Long apiRid; //	role ID
    /**
     * A text id, matching the String noteId that the add request sends.
     */
    private String apiNoteId;  //	游记ID

    @Override
    public String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/activity/note/del/app";
    }

    @Override
    public int getMethod() {
        return 1;
    }

    public ActivityNoteDelAppParam(String apiToken) {
        super(apiToken);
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
    
    public void setApiNoteId(String noteId) {
        this.apiNoteId = noteId;
    }

    public String getApiNoteId() {
        return apiNoteId;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        // All three keys always go out, with null becoming an empty string; with only apiNoteId
        // set, iid and rid are sent empty, while noteId carries valueToString of the id.
        if (apiIid != null) {
            setParam("iid", valueToString(apiIid));
        } else {
            setParam("iid", "");
        }
        if (apiRid != null) {
            setParam("rid", valueToString(apiRid));
        } else {
            setParam("rid", "");
        }
        if (apiNoteId != null) {
            setParam("noteId", valueToString(apiNoteId));
        } else {
            setParam("noteId", "");
        }
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    public Class<ActivityNoteDelAppResponse> getResponseClazz() {
        return ActivityNoteDelAppResponse.class;
    }
}
