/*
 * Reply of the distributor request. It holds one BusinessUser in distributor and a long in time,
 * each with a getter and setter.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class MyAccountResponse extends AbstractResponse {

    private BusinessUser distributor;
    /**
     * time is a primitive long, so it reads 0 unless setTime is called.
     */
    private long time;

    public BusinessUser getDistributor() {
        return distributor;
    }

    public void setDistributor(BusinessUser distributor) {
        this.distributor = distributor;
    }
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
