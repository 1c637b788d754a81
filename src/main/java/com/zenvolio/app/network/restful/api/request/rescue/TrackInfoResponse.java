/*
 * Wraps one TrackBean decoded from the reply's data field; getData returns whatever was decoded,
 * possibly null.
 */
package com.zenvolio.app.network.restful.api.request.rescue;

import com.zenvolio.app.module.rescue.bean.TrackBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class TrackInfoResponse extends AbstractResponse {

    private TrackBean data;

    public TrackBean getData() {
        return data;
    }

    public void setData(TrackBean data) {
        this.data = data;
    }
}
