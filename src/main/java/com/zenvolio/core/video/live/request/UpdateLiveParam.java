/*
 * Builds the request for the server's /online/update endpoint, with the reply parsed only as a
 * plain ApiResponse. Numbers are sent in String.valueOf form, so a dur of 12.5f becomes "12.5".
 * roomNo and cover go to setParam as given, without the null-to-empty handling of CreateRoomParam.
 */
package com.zenvolio.core.video.live.request;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class UpdateLiveParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.YUN_SERVER_URL + "/online/update";
    }

    @Override
    public Class getResponseClazz() {
        return ApiResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    public void setRoomNo(String roomNo) {
        setParam("roomNo", roomNo);
    }

    public void setDur(float dur) {
        setParam("dur", String.valueOf(dur));
    }

    public void setStatus(int status) {
        setParam("status", String.valueOf(status));
    }

    public void setCover(String cover) {
        setParam("cover", cover);
    }
}
