/*
 * Holds the list of TrackRecordBean items decoded from a reply's data field; it is null, not
 * empty, if the reply omits data.
 */
package com.zenvolio.app.network.restful.api.request.running;

import com.zenvolio.app.module.running.bean.TrackRecordBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class RunTrackListResponse extends AbstractResponse {
    private List<TrackRecordBean> data;

    public List<TrackRecordBean> getData() {
        return data;
    }

    public void setData(List<TrackRecordBean> data) {
        this.data = data;
    }
}
