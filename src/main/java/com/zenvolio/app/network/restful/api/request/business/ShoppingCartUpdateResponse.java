/*
 * Carries the cart update reply's single int ret, which is 0 until setRet is called.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ShoppingCartUpdateResponse extends AbstractResponse {

    private int ret;

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getRet() {
        return ret;
    }
}
