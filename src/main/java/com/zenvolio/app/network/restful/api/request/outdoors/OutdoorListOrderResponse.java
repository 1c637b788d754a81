/*
 * Reply body for an outdoor order list, holding OrderItem entries in the field t, which is null
 * rather than an empty list when unfilled.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.OrderItem;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class OutdoorListOrderResponse extends AbstractResponse {

    private List<OrderItem> t;

    public List<OrderItem> getT() {
        return t;
    }

    public void setT(List<OrderItem> t) {
        this.t = t;
    }
}
