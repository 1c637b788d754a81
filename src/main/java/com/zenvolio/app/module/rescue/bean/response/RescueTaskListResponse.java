/*
 * Holds a list of RescueDetail as the data payload of an AbstractResponse; RescueListFragment
 * requests this class for each page and reads the page from getData.
 */
package com.zenvolio.app.module.rescue.bean.response;

import com.zenvolio.app.module.rescue.bean.RescueDetail;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class RescueTaskListResponse extends AbstractResponse{
    private List<RescueDetail> data;

    public List<RescueDetail> getData() {
        return data;
    }

    public void setData(List<RescueDetail> data) {
        this.data = data;
    }
}
