/*
 * Response holder carrying a list of PayItemBean entries in data, next to the AbstractResponse
 * fields; getData returns the stored reference, which is null until setData runs.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.app.module.base.integral.bean.PayItemBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class IntegralPayListResponse extends AbstractResponse {
    private List<PayItemBean> data;

    public List<PayItemBean> getData() {
        return data;
    }

    public void setData(List<PayItemBean> data) {
        this.data = data;
    }
}
