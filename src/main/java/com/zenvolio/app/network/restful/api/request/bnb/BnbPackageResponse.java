/*
 * Holds a bnb package list reply: AbstractResponse is extended with a list of BnbPackBean entries
 * under packs, exposed through a plain getter and setter.
 */
package com.zenvolio.app.network.restful.api.request.bnb;

import com.zenvolio.app.module.base.bnb.bean.BnbPackBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class BnbPackageResponse extends AbstractResponse {
    private List<BnbPackBean> packs;

    public List<BnbPackBean> getPacks() {
        return packs;
    }

    public void setPacks(List<BnbPackBean> packs) {
        this.packs = packs;
    }
}
