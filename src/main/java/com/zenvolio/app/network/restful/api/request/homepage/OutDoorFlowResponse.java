/*
 * Holds a reply whose data field is a list of OutDoorFlowDetails; the whole list is set and read
 * through one accessor pair.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.module.outdoors.bean.OutDoorFlowDetails;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class OutDoorFlowResponse extends AbstractResponse {

    private List<OutDoorFlowDetails> data;

    public List<OutDoorFlowDetails> getData() {
        return data;
    }

    public void setData(List<OutDoorFlowDetails> data) {
        this.data = data;
    }
}
