/*
 * Holds a list of MyTripBean records in data, on top of what AbstractResponse carries, for a
 * response that returns several trips.
 */
package com.zenvolio.app.module.trip.bean.response;

import com.zenvolio.app.module.trip.bean.MyTripBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class MyTripListResponse extends AbstractResponse {
    private List<MyTripBean> data;

    public List<MyTripBean> getData() {
        return data;
    }

    public void setData(List<MyTripBean> data) {
        this.data = data;
    }
}
