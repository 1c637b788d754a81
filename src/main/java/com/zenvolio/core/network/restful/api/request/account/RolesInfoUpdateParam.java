/*
 * Describes a role-info update sent to a fixed URL with no placeholders. A caller builds it with
 * an access token and sets any of nine optional values: ids, nickname, signature, image paths, sex
 * and two flags. Unlike the list queries, it carries those values in the params map, which
 * getParams fills, while path params pass through empty of any values set here. The reply is
 * parsed as a plain ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.Map;

public class RolesInfoUpdateParam extends AbstractParam {

	@Override
	public String getRestUrl() {
		return Url.HEAD_SERVER_URL + "/v1/roles/info/update";
	}

	@Override
	public int getMethod() {
		// Returns 1, the same code the nearby-users destroy request uses; the list queries return
		// 0.
		return 1;
	}

	/* 请求参数，对应java类型 */
	private Long apiUid;
	private Long apiRid;
	private String apiNickname;
	private String apiSignature;
	private String apiImgPath;
	private String apiBackgroundImgPath;
	private Integer apiSex;
	private Boolean apiRolePublic;
	private Boolean apiIsClearSignature;

	/* Constructor */
	public RolesInfoUpdateParam(String accessToken) {
		super(accessToken);
	}

	/* paramName */

	/**
	 * uid   用户id
	 */
	public void setApiUid(Long uid) {
		this.apiUid = uid;
	}

	public Long getApiUid() {
		return this.apiUid;
	}

	/**
	 * 角色编号
	 */
	public void setApiRid(Long rid) {
		this.apiRid = rid;
	}

	public Long getApiRid() {
		return this.apiRid;
	}

	/**
	 * 个人昵称
	 */
	public void setApiNickname(String nickname) {
		this.apiNickname = nickname;
	}

	public String getApiNickname() {
		return this.apiNickname;
	}

	/**
	 * 个性签名
	 */
	public void setApiSignature(String signature) {
		this.apiSignature = signature;
	}

	public String getApiSignature() {
		return this.apiSignature;
	}

	/**
	 * 头像图片文件
	 */
	public void setApiImgPath(String imgPath) {
		this.apiImgPath = imgPath;
	}

	public String getApiImgPath() {
		return this.apiImgPath;
	}

	/**
	 * 背景图片文件
	 */
	public void setApiBackgroundImgPath(String backgroundImgPath) {
		this.apiBackgroundImgPath = backgroundImgPath;
	}

	public String getApiBackgroundImgPath() {
		return this.apiBackgroundImgPath;
	}

	/**
	 * 性别
	 */
	public void setApiSex(Integer sex) {
		this.apiSex = sex;
	}

	public Integer getApiSex() {
		return this.apiSex;
	}

	/**
	 * 是否设置对全世界可见
	 */
	public void setApiRolePublic(Boolean rolePublic) {
		this.apiRolePublic = rolePublic;
	}

	public Boolean getApiRolePublic() {
		return this.apiRolePublic;
	}

	/**
	 * 是否清除签名
	 */
	public void setApiIsClearSignature(Boolean isClearSignature) {
		this.apiIsClearSignature = isClearSignature;
	}

	public Boolean getApiIsClearSignature() {
		return this.apiIsClearSignature;
	}

	/* Override */
	@Override
	public Map<String, String> getHeaders() {
		return this.headers;
	}

	@Override
	public Map<String, String> getParams() {
		// All nine keys are written on every call, and a null field becomes an empty string, so
		// each param name is always present in the map. For example, with only rid 7 and nickname
		// set, rid and nickname get valueToString of those values, and uid, signature, imgPath,
		// backgroundImgPath, sex, rolePublic and isClearSignature each get an empty string. Each
		// call rewrites the keys from the current fields, so setters used after an earlier call
		// take effect on the next one.
		if (this.apiUid != null) {
			setParam("uid", this.valueToString(apiUid));
		} else {
			setParam("uid", "");
		}
		if (this.apiRid != null) {
			setParam("rid", this.valueToString(apiRid));
		} else {
			setParam("rid", "");
		}
		if (this.apiNickname != null) {
			setParam("nickname", this.valueToString(apiNickname));
		} else {
			setParam("nickname", "");
		}
		if (this.apiSignature != null) {
			setParam("signature", this.valueToString(apiSignature));
		} else {
			setParam("signature", "");
		}
		if (this.apiImgPath != null) {
			setParam("imgPath", this.valueToString(apiImgPath));
		} else {
			setParam("imgPath", "");
		}
		if (this.apiBackgroundImgPath != null) {
			setParam("backgroundImgPath",
					this.valueToString(apiBackgroundImgPath));
		} else {
			setParam("backgroundImgPath", "");
		}
		if (this.apiSex != null) {
			setParam("sex", this.valueToString(apiSex));
		} else {
			setParam("sex", "");
		}
		if (this.apiRolePublic != null) {
			setParam("rolePublic", this.valueToString(apiRolePublic));
		} else {
			setParam("rolePublic", "");
		}
		if (this.apiIsClearSignature != null) {
			setParam("isClearSignature",
					this.valueToString(apiIsClearSignature));
		} else {
			setParam("isClearSignature", "");
		}
		return this.params;
	}

	@Override
	public Map<String, String> getPathParams() {
		// The URL has no placeholders, so the inherited path-param map is returned as it is.
		return this.pathParams;
	}

	@Override
	public Class<ApiResponse> getResponseClazz() {
		return ApiResponse.class;
	}

}
