/*
 * Holds the reply's long ret value, which stays 0 when the reply has no ret key.
 */
package com.zenvolio.app.network.restful.api.request.shop;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class GoodsAddStoreResponse extends AbstractResponse {


    private long ret;

    public long getRet() {
        return ret;
    }

    public void setRet(long ret) {
        this.ret = ret;
    }
}
