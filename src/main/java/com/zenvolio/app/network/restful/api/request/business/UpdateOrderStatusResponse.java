/*
 * Holds the order status reply's ret as a String, unlike the int ret in
 * ShoppingCartUpdateResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class UpdateOrderStatusResponse extends AbstractResponse {

    private String ret;

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getRet() {
        return ret;
    }
}
