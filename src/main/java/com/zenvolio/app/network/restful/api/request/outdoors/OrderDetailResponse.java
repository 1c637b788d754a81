/*
 * Reply body for an outdoor order detail request, holding one OutdoorOrder in the field t, which
 * is null until it is set or filled.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.OutdoorOrder;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class OrderDetailResponse extends AbstractResponse {

    private OutdoorOrder t;

    public OutdoorOrder getT() {
        return t;
    }

    public void setT(OutdoorOrder t) {
        this.t = t;
    }
}
