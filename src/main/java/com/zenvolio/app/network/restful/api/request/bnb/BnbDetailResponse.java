/*
 * Holds the reply of a bnb detail request: AbstractResponse is extended with one BnbDetailBean,
 * which is read and written through a plain getter and setter.
 */
package com.zenvolio.app.network.restful.api.request.bnb;

import com.zenvolio.app.module.base.bnb.bean.BnbDetailBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class BnbDetailResponse extends AbstractResponse {
    private BnbDetailBean bnb;

    public BnbDetailBean getBnb() {
        return bnb;
    }

    public void setBnb(BnbDetailBean bnb) {
        this.bnb = bnb;
    }
}
