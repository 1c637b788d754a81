/*
 * Builds the video-list request on Url.YUN_SERVER_URL + /online/list. Each setter puts one value
 * into the inherited params map, and numbers are turned into strings with String.valueOf (e.g.
 * pageNo 2 becomes "2").
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import android.text.TextUtils;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class LiveVideoParam extends BaseApiParam {
	//视频列表

	@Override
	protected String getRestUrl() {
		return Url.YUN_SERVER_URL + "/online/list";
	}

	@Override
	public Class getResponseClazz() {
		return VideoListResponse.class;
	}
	public void setDuring(long during) {
		params.put("during", String.valueOf(during));
	}
	public void setIid(String iid) {
		if (iid == null) {
			params.put("iid", "  ");
		} else {
			params.put("iid", iid);
		}
	}
	public void setPageNo(int pageNo) {
		params.put("pageNo", String.valueOf(pageNo));
	}
	public void setRid(long rid) {
		params.put("rid", String.valueOf(rid));
	}

	/**
	 * An empty or null tag adds no tag key at all, whereas setIid always puts an iid key, even
	 * when given null.
	 */
	public void setTag(String tag){
		if (!TextUtils.isEmpty(tag)){
			params.put("tag",tag);
		}
	}
}
