/*
 * Holds one RescueDetail as the data payload of an AbstractResponse; the getter returns whatever
 * was last set, or null until then.
 */
package com.zenvolio.app.module.rescue.bean.response;

import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class RescueDetailResponse extends AbstractResponse{
    private RescueDetail data;

    public RescueDetail getData() {
        return data;
    }

    public void setData(RescueDetail data) {
        this.data = data;
    }
}
