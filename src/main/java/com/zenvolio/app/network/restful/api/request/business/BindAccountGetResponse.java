/*
 * Holds the reply to the bound account lookup: AbstractResponse is extended with one BusinessUser
 * under the field distributor, with a plain getter and setter.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * 获取绑定的收款账户
 */
public class BindAccountGetResponse extends AbstractResponse {
    private BusinessUser distributor;

    public BusinessUser getDistributor() {
        return distributor;
    }

    public void setDistributor(BusinessUser distributor) {
        this.distributor = distributor;
    }
}
