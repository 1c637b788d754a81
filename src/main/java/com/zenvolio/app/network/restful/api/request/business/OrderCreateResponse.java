/*
 * Reply of order creation. Its ret String, read through getRet, carries the server's value.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class OrderCreateResponse extends AbstractResponse {

    private String ret;

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getRet() {
        return ret;
    }
}
