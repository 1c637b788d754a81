/*
 * Response holder carrying a list of IntegralRecordBean entries in data; no copy is made, so
 * getData returns whatever list setData received, and null when nothing was set.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.app.module.base.integral.bean.IntegralRecordBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class IntegralRecordListResponse extends AbstractResponse {
    private List<IntegralRecordBean> data;

    public List<IntegralRecordBean> getData() {
        return data;
    }

    public void setData(List<IntegralRecordBean> data) {
        this.data = data;
    }


}
