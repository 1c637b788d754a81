/*
 * Response holder pairing a VipAccount in data with a VipConfLevel in data1; the two are set and
 * read separately, so one may be null while the other is filled.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.app.module.base.integral.bean.VipAccount;
import com.zenvolio.app.module.base.integral.bean.VipConfLevel;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class VipResponse extends AbstractResponse {
    private VipAccount data;

    private VipConfLevel data1;

    public VipAccount getData() {
        return data;
    }

    public void setData(VipAccount data) {
        this.data = data;
    }

    public VipConfLevel getData1() {
        return data1;
    }

    public void setData1(VipConfLevel data1) {
        this.data1 = data1;
    }
}
