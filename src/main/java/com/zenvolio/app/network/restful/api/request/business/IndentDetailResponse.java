/*
 * Holds the reply of the order-detail request. The indent field carries an Order, read through
 * getIndent.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.Order;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class IndentDetailResponse extends AbstractResponse {

    private Order indent;

    public Order getIndent() {
        return indent;
    }

    public void setIndent(Order order) {
        this.indent = order;
    }
}
