/*
 * Carries the list of RescuePeopleBean items decoded from the reply's data field; the list is null
 * if the reply has no data.
 */
package com.zenvolio.app.network.restful.api.request.rescue;

import com.zenvolio.app.module.rescue.bean.RescuePeopleBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class RescueReportResponse extends AbstractResponse{

    private List<RescuePeopleBean> data;

    public List<RescuePeopleBean> getData() {
        return data;
    }

    public void setData(List<RescuePeopleBean> data) {
        this.data = data;
    }
}
