/*
 * Builds the request for adding a comment through /v1/component/comment/add. Callers set the
 * nullable api* fields through setters before getPathParams is read. getPathParams then gives each
 * field an entry under the same name as its {name} placeholder in getRestUrl. Headers and params
 * are returned from the inherited maps, and this class puts nothing into params itself.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class ComponentCommentAddParam extends AbstractParam {

	@Override
    public String getRestUrl() {
        // Nine placeholders, each matching a key written in getPathParams. Renaming one, such as
        // replyroleid, in only one of the two places breaks the pairing.
        return Url.HEAD_SERVER_URL + "/v1/component/comment/add?iid={iid}&keyPoint={keyPoint}&subKeyPoint={subKeyPoint}&roleId={roleId}&replyroleid={replyroleid}&replyname={replyname}&comment={comment}&ext={ext}&replyCommentId={replyCommentId}&";
    }

	public int getMethod() {
        return 0;
    }
	
    /**
     * All request fields are boxed, so an unset value stays null and is sent as an empty string
     * rather than as 0.
     */
    private Long apiIid;
    private String apiKeyPoint;
    private String apiSubKeyPoint;
    private Long apiRoleId;
    private Long apiReplyroleid;
    private String apiReplyname;
    private String apiComment;
    private String apiExt;
    private Long apiReplyCommentId;

    public ComponentCommentAddParam(String token) {
        super(token);
    }

    public void setApiIid(Long iid) {
        this.apiIid = iid;
    }

    public Long getApiIid() {
        return apiIid;
    }

    public void setApiKeyPoint(String keyPoint) {
        this.apiKeyPoint = keyPoint;
    }

    public String getApiKeyPoint() {
        return apiKeyPoint;
    }

    public void setApiSubKeyPoint(String subKeyPoint) {
        this.apiSubKeyPoint = subKeyPoint;
    }

    public String getApiSubKeyPoint() {
        return apiSubKeyPoint;
    }

    public void setApiRoleId(Long roleId) {
        this.apiRoleId = roleId;
    }

    public Long getApiRoleId() {
        return apiRoleId;
    }

    public void setApiReplyroleid(Long replyroleid) {
        this.apiReplyroleid = replyroleid;
    }

    public Long getApiReplyroleid() {
        return apiReplyroleid;
    }

    public void setApiReplyname(String replyname) {
        this.apiReplyname = replyname;
    }

    public String getApiReplyname() {
        return apiReplyname;
    }

    public void setApiComment(String comment) {
        this.apiComment = comment;
    }

    public String getApiComment() {
        return apiComment;
    }

    public void setApiExt(String ext) {
        this.apiExt = ext;
    }

    public String getApiExt() {
        return apiExt;
    }

    /**
     * The reply fields replyroleid, replyname and replyCommentId are set independently of one
     * another, and leaving any of them unset sends an empty value for that key.
     */
    public void setApiReplyCommentId(Long replyCommentId) {
        this.apiReplyCommentId = replyCommentId;
    }

    public Long getApiReplyCommentId() {
        return apiReplyCommentId;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
    
    @Override
    public Map<String, String> getParams() {
		// Returned as inherited; every value for this endpoint travels in the path params instead.
		return params;
	}
    
    @Override
    public Map<String, String> getPathParams() {

    	// Each field is written on every call: a non-null value goes through valueToString and a
    	// null becomes an empty string, so all nine placeholder keys are always present. For
    	// example, with only iid 42 and a comment set, iid and comment get their values and the
    	// other seven keys map to empty strings.
    	if (this.apiIid != null) {
            this.setPathParams("iid", valueToString(this.apiIid));
        } else {
            this.setPathParams("iid", "");
        }

        if (this.apiKeyPoint != null) {
            this.setPathParams("keyPoint", valueToString(this.apiKeyPoint));
        } else {
            this.setPathParams("keyPoint", "");
        }

        if (this.apiSubKeyPoint != null) {
            this.setPathParams("subKeyPoint", valueToString(this.apiSubKeyPoint));
        } else {
            this.setPathParams("subKeyPoint", "");
        }

        if (this.apiRoleId != null) {
            this.setPathParams("roleId", valueToString(this.apiRoleId));
        } else {
            this.setPathParams("roleId", "");
        }

        if (this.apiReplyroleid != null) {
            this.setPathParams("replyroleid", valueToString(this.apiReplyroleid));
        } else {
            this.setPathParams("replyroleid", "");
        }

        if (this.apiReplyname != null) {
            this.setPathParams("replyname", valueToString(this.apiReplyname));
        } else {
            this.setPathParams("replyname", "");
        }

        if (this.apiComment != null) {
            this.setPathParams("comment", valueToString(this.apiComment));
        } else {
            this.setPathParams("comment", "");
        }

        if (this.apiExt != null) {
            this.setPathParams("ext", valueToString(this.apiExt));
        } else {
            this.setPathParams("ext", "");
        }

        if (this.apiReplyCommentId != null) {
            this.setPathParams("replyCommentId", valueToString(this.apiReplyCommentId));
        } else {
            this.setPathParams("replyCommentId", "");
        }

        
        return pathParams;
    }

    @Override
    public Class<ComponentCommentAddResponse> getResponseClazz() {
        return ComponentCommentAddResponse.class;
    }

}
