/*
 * Reads data as a list of TrackBean; it is null when the reply has no data key.
 */
package com.zenvolio.app.network.restful.api.request.rescue;

import com.zenvolio.app.module.rescue.bean.TrackBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class TrackListResponse extends AbstractResponse {

    private List<TrackBean> data;

    public List<TrackBean> getData() {
        return data;
    }
}
