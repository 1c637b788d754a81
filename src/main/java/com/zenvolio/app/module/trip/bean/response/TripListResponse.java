/*
 * Carries two lists from one trip list call: TripListItem entries under data and UserRole entries
 * under data1. Each list has a plain getter and setter on top of what AbstractResponse holds.
 */
package com.zenvolio.app.module.trip.bean.response;

import com.zenvolio.app.module.trip.bean.TripListItem;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

public class TripListResponse extends AbstractResponse{
    /**
     * 活动列表
     */
    private List<TripListItem> data;

    /**
     * 会加入的俱乐部列表
     */
    private List<UserRole> data1;

    public List<UserRole> getData1() {
        return data1;
    }

    public void setData1(List<UserRole> data1) {
        this.data1 = data1;
    }


    public List<TripListItem> getData() {
        return data;
    }

    public void setData(List<TripListItem> data) {
        this.data = data;
    }
}
