/*
 * Response holder whose single OrderConfirm payload sits in field t, read and written only through
 * getT and setT.
 */
package com.zenvolio.app.network.restful.api.request.order;

import com.zenvolio.app.module.base.order.bean.OrderConfirm;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class OrderConfirmResponse extends AbstractResponse {
    private OrderConfirm t;

    public OrderConfirm getT() {
        return t;
    }

    public void setT(OrderConfirm t) {
        this.t = t;
    }
}
