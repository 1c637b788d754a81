/*
 * Holds the reply of a bnb package detail request: AbstractResponse is extended with one
 * BnbPackageDetailBean under the field pack, with a plain getter and setter.
 */
package com.zenvolio.app.network.restful.api.request.bnb;

import com.zenvolio.app.module.base.bnb.bean.BnbPackageDetailBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class BnbPackageDetailResponse extends AbstractResponse {
    private BnbPackageDetailBean pack;

    public BnbPackageDetailBean getPack() {
        return pack;
    }

    public void setPack(BnbPackageDetailBean pack) {
        this.pack = pack;
    }
}
