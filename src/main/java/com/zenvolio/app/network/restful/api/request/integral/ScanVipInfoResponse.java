/*
 * Response holder whose payload is a single VipBean in data rather than a list; getData returns
 * null until setData stores one.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.app.module.base.integral.bean.VipBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ScanVipInfoResponse extends AbstractResponse {
    private VipBean data;

    public VipBean getData() {
        return data;
    }

    public void setData(VipBean data) {
        this.data = data;
    }
}
