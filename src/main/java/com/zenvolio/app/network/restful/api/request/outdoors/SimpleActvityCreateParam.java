/*
 * Builds the request parameters for creating or updating a simple activity. The edit flag is fixed
 * in the constructor and is read by getRestUrl, to choose the update or add path, and by
 * getParams, to decide whether "id" is sent. Nullable fields are written as their text or as "",
 * so their keys are always present. The primitive cost and feeType are always written with their
 * values and default to 0 when unset. The reply is parsed as MateCreateResponse.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

/**
 * 创建或修改活动
 */
public class SimpleActvityCreateParam extends AbstractParam{
    //ID
    private java.lang.Long apiId;
    //公众号ID
    private java.lang.Long apiIid;
    //领队角色的RID
    private java.lang.Long apiRid;
    //活动费用
    private float apiCost;
    //领队名称
    private java.lang.String apiLeaderName;
    //领队电话
    private java.lang.String apiLeaderPhone;
    //活动标题
    private java.lang.String apiTitle;
    //活动地址
    private java.lang.String apiAddress;
    //经度
    private java.lang.String apiLng;
    //纬度
    private java.lang.String apiLat;
    //活动开始时间
    private java.lang.Long apiStartTime;
    //活动海报
    private java.lang.String apiPoster;
    //活动标签
    private java.lang.String apiTags;
    //活动介绍
    private java.lang.String apiIntroduce;
    //数据类型
    private java.lang.Integer apiDataType;
    //报名须知
    private java.lang.String apiRegistNotice;
    /**
     * This field is an int with no null case: unset means 0, and getParams always sends it as
     * "feeType".
     */
    private int feeType;

    // true 时为修改活动，否则为创建
    private boolean edit;

    public int getFeeType() {
        return feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public String getApiRegistNotice() {
        return apiRegistNotice;
    }

    public void setApiRegistNotice(String apiRegistNotice) {
        this.apiRegistNotice = apiRegistNotice;
    }

	@Override
	public String getRestUrl() {
        // Both paths are appended to HEAD_SERVER_URL. A true edit flag gives
        // "/v1/simpleAct/update", and false gives "/v1/simpleAct/add".
        return edit ? Url.HEAD_SERVER_URL + "/v1/simpleAct/update" :
				Url.HEAD_SERVER_URL + "/v1/simpleAct/add";
	}

    @Override
    public int getMethod() {
        return 1;
    }

	/**
	 * 构造创建编辑活动 参数
	 */
	public SimpleActvityCreateParam(String token,boolean edit) {
		super(token);
        // There is no setter for edit, so an instance stays bound to the mode chosen here.
        this.edit = edit;
	}

    public java.lang.Long getApiId() {
        return apiId;
    }

    public void setApiId(java.lang.Long apiId) {
        this.apiId = apiId;
    }

    public void setApiIid(java.lang.Long value) {
		this.apiIid = value;
	}

	public java.lang.Long getApiIid() {
		return this.apiIid;
	}

	public void setApiRid(java.lang.Long value) {
		this.apiRid = value;
	}

	public java.lang.Long getApiRid() {
		return this.apiRid;
	}

	/**
	 * The cost is a primitive float, so it is 0.0 until set and can never be null.
	 */
	public float getApiCost() {
		return apiCost;
	}

	public void setApiCost(float value) {
		this.apiCost = value;
	}

	public void setApiLeaderName(java.lang.String value) {
		this.apiLeaderName = value;
	}

	public java.lang.String getApiLeaderName() {
		return this.apiLeaderName;
	}

	public void setApiLeaderPhone(java.lang.String value) {
		this.apiLeaderPhone = value;
	}

	public java.lang.String getApiLeaderPhone() {
		return this.apiLeaderPhone;
	}

	public void setApiTitle(java.lang.String value) {
		this.apiTitle = value;
	}

	public java.lang.String getApiTitle() {
		return this.apiTitle;
	}

	public void setApiAddress(java.lang.String value) {
		this.apiAddress = value;
	}

	public java.lang.String getApiAddress() {
		return this.apiAddress;
	}

	public void setApiLng(java.lang.String value) {
		this.apiLng = value;
	}

	public java.lang.String getApiLng() {
		return this.apiLng;
	}

	public void setApiLat(java.lang.String value) {
		this.apiLat = value;
	}

	public java.lang.String getApiLat() {
		return this.apiLat;
	}

	public void setApiStartTime(java.lang.Long value) {
		this.apiStartTime = value;
	}

	public java.lang.Long getApiStartTime() {
		return this.apiStartTime;
	}

	public void setApiPoster(java.lang.String value) {
		this.apiPoster = value;
	}

	public java.lang.String getApiPoster() {
		return this.apiPoster;
	}

	public void setApiTags(java.lang.String value) {
		this.apiTags = value;
	}

	public java.lang.String getApiTags() {
		return this.apiTags;
	}

	public void setApiIntroduce(java.lang.String value) {
		this.apiIntroduce = value;
	}

	public java.lang.String getApiIntroduce() {
		return this.apiIntroduce;
	}

	public void setApiDataType(java.lang.Integer value) {
		this.apiDataType = value;
	}

	public java.lang.Integer getApiDataType() {
		return this.apiDataType;
	}

    @Override
	public Map<java.lang.String, java.lang.String> getHeaders() {
		return this.headers;
	}

	@Override
	public Map<java.lang.String, java.lang.String> getParams() {
        // Unlike the other keys, "id" has no "" fallback. It is sent only when edit is true and
        // apiId is set. A create request therefore never carries "id", and an edit with a null
        // apiId leaves the key out.
        if(this.apiId != null && edit){
            setParam("id",valueToString(this.apiId));
        }
		if (this.apiIid != null) {
			setParam("iid", valueToString(this.apiIid));
		} else {
			setParam("iid", "");
		}
		// The rid field is sent under the key "leaderRid", not "rid".
		if (this.apiRid != null) {
			setParam("leaderRid", valueToString(this.apiRid));
		} else {
			setParam("leaderRid", "");
		}
		if (this.apiLeaderName != null) {
			setParam("leaderName", valueToString(this.apiLeaderName));
		} else {
			setParam("leaderName", "");
		}
		// No null check is needed because cost is a float. An unset cost is sent as the text of
		// 0.0f.
		setParam("cost", valueToString(this.apiCost));
		if (this.apiLeaderPhone != null) {
			setParam("leaderPhone", valueToString(this.apiLeaderPhone));
		} else {
			setParam("leaderPhone", "");
		}
		if (this.apiTitle != null) {
			setParam("title", valueToString(this.apiTitle));
		} else {
			setParam("title", "");
		}
		if (this.apiAddress != null) {
			setParam("address", valueToString(this.apiAddress));
		} else {
			setParam("address", "");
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
		if (this.apiStartTime != null) {
			setParam("startTime", valueToString(this.apiStartTime));
		} else {
			setParam("startTime", "");
		}
		if (this.apiPoster != null) {
			setParam("poster", valueToString(this.apiPoster));
		} else {
			setParam("poster", "");
		}
		if (this.apiTags != null) {
			setParam("tags", valueToString(this.apiTags));
		} else {
			setParam("tags", "");
		}
		if (this.apiIntroduce != null) {
			setParam("introduce", valueToString(this.apiIntroduce));
		} else {
			setParam("introduce", "");
		}
		if (this.apiDataType != null) {
			setParam("dataType", valueToString(this.apiDataType));
		} else {
			setParam("dataType", "");
		}
		if (this.apiRegistNotice != null) {
			setParam("registNotice", valueToString(this.apiRegistNotice));
		} else {
			setParam("registNotice", "");
		}
        // feeType is sent last, and always with its int value.
        setParam("feeType",valueToString(feeType));
		return this.params;
	}

	@Override
	public Map<java.lang.String, java.lang.String> getPathParams() {
		return this.pathParams;
	}

    @Override
    public Class<MateCreateResponse> getResponseClazz() {
        return MateCreateResponse.class;
    }
}
