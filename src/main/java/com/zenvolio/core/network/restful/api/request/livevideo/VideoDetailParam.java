/*
 * Builds the room-entry request on Url.YUN_SERVER_URL + /online/enter by putting values into the
 * inherited params map through setters.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class VideoDetailParam extends BaseApiParam {
	//直播间信息

	@Override
	protected String getRestUrl() {
		return Url.YUN_SERVER_URL + "/online/enter";
	}

	@Override
	public Class getResponseClazz() {
		return VideoDetailResponse.class;
	}
	public void setDuring(long during) {
		params.put("during", String.valueOf(during));
	}
	/**
	 * iid, roomNo and rid each map a null argument to an empty string, so the key is present once
	 * its setter has been called.
	 */
	public void setIid(String iid) {
		if (iid == null) {
			params.put("iid", "");
		} else {
			params.put("iid", iid);
		}
	}
	public void setRoomNo(String roomNo) {
		if (roomNo == null) {
			params.put("roomNo", "");
		} else {
			params.put("roomNo", roomNo);
		}
	}
	public void setRid(String rid) {
		if (rid == null) {
			params.put("rid", "");
		} else {
			params.put("rid", rid);
		}
	}
}
